/*
 * Checks that Glide's ManifestParser, reading the app manifest, finds exactly one module and that
 * it is GlideConfiguration.
 */
package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest
{
	@Test
	public void glideFindsTheModuleInTheManifest()
	{
		List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
		assertEquals(1, modules.size());
		assertEquals(GlideConfiguration.class, modules.get(0).getClass());
	}
}
