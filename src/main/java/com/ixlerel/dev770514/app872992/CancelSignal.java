/*
 * Contract for a cancel flag: cancel() sets it and isCancelled() reads it.
 */
package com.ixlerel.dev770514.app872992;

public interface CancelSignal
{
	void cancel();

	boolean isCancelled();
}
