package com.ixlerel.dev770514.app872992;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest
{
	@Test
	public void formatsMinutesAndSecondsAndHoursFromAnHourOn()
	{
		assertEquals("0:00", TimeFormatter.format(-1));
		assertEquals("1:05", TimeFormatter.format(65999));
		assertEquals("1:00:07", TimeFormatter.format(3607000));
	}
}
