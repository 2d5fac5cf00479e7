package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the Play licensing library's checker. There is no licence server: every check is
 * refused (dontAllow), and the policy records the refusal. As in the library, the callback runs
 * on the checker's own background thread.
 */
public class LicenseChecker {

	private final ServerManagedPolicy mPolicy;
	private final Handler mHandler;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
		mPolicy = policy;
		HandlerThread thread = new HandlerThread("background thread");
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}

	/**
	 * No licence service is asked: every check records NOT_LICENSED and refuses, unlike in the
	 * library.
	 */
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				mPolicy.processServerResponse(ServerManagedPolicy.NOT_LICENSED);
				callback.dontAllow();
			}
		});
	}
}
