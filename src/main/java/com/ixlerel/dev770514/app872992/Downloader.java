package com.ixlerel.dev770514.app872992;

interface Downloader
{
	/**
	 * Gets the outcome of one status lookup: either a result or an error code.
	 */
	interface ResultListener
	{
		void onResult(LookupResult result);

		// codes -1 (not a status page) and -3 (HTTP error) are lasting, -2 (I/O error) may pass
		void onError(String url, int code);
	}
}
