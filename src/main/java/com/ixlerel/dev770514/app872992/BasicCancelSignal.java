/*
 * A one-way cancel flag; volatile, so other threads see cancel() at once.
 */
package com.ixlerel.dev770514.app872992;

public class BasicCancelSignal implements CancelSignal
{
	private volatile boolean cancelled;

	@Override
	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}
}
