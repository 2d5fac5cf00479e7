package com.android.vending.licensing;

/**
 * Stand-in for the Play licensing library: the callback a licence check reports to.
 */
public interface LicenseCheckerCallback {

	enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
	}

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	/** The licence server could not be reached. */
	void connectFailed();
}
