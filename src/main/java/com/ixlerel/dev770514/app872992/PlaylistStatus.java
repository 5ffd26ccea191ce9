package com.ixlerel.dev770514.app872992;

// What a PlaylistManager last did with its playlist; persisted by name
public enum PlaylistStatus
{
	/**
	 * Statuses are stored by name, so renaming a constant breaks reading a status saved under the
	 * old name.
	 */
	UNKNOWN,
	LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	ERROR_LOADING,
	CANCELLED_LOADING,
	EXPANDING,
	EXPANDED,
	ERROR_EXPANDING,
	CANCELLED_EXPANDING,
	SAVING,
	SAVED,
	ERROR_SAVING
}
