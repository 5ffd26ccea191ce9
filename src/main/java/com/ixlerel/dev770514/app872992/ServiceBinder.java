/*
 * A Binder that hands a bound client its service through a weak reference, so serviceRef.get() can
 * return null once nothing else holds the service.
 */
package com.ixlerel.dev770514.app872992;

import android.app.Service;
import android.os.Binder;

import java.lang.ref.WeakReference;

public class ServiceBinder<T extends Service> extends Binder
{
	public final WeakReference<T> serviceRef;

	public ServiceBinder(T service)
	{
		serviceRef = new WeakReference<>(service);
	}
}
