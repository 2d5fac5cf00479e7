package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library's checker. There is no licence server here: every
 * check is refused (dontAllow), and the policy records the refusal.
 */
public class LicenseChecker {

	private final ServerManagedPolicy mPolicy;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
		mPolicy = policy;
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		mPolicy.processServerResponse(ServerManagedPolicy.NOT_LICENSED);
		callback.dontAllow();
	}
}
