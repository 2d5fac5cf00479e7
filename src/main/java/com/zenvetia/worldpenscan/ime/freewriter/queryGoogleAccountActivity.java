/*
 * Makes sure the GET_ACCOUNTS permission is granted, then opens the Google account picker when the
 * device has no Google account. On Android 6.0 and later onCreate checks the permission and, if it
 * is missing, asks for it through PermissionHelper with request code 103. onResume runs again once
 * the dialog closes, and it starts the picker only while mBoolGetAccounts is set and
 * mBoolHasToFinish is clear. A permission denial, or any picker result, schedules finish() 500 ms
 * later on mHandler. A successful pick also opens ActivateActivity.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.AccountPicker;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;

public class queryGoogleAccountActivity extends Activity implements
	ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * This is created during construction on the main thread, so the delayed finish() runs there.
     */
    Handler mHandler = new Handler();
    /**
     * The field is true while the permission is held, and onResume queries accounts only in that
     * case.
     */
    private boolean mBoolGetAccounts;
    /**
     * The field is set as soon as finish() is scheduled. A resume inside the 500 ms wait then does
     * not start the picker again.
     */
    private boolean mBoolHasToFinish = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	PPLog.debugLog("Kai20180312", "queryGoogleAccountActivity.onRequestPermissionsResult called");
	// An empty grantResults array, as from a cancelled request, counts as a denial.
	if (requestCode == 103 && grantResults.length > 0
		&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		mBoolGetAccounts = true;
	} else {
		mBoolGetAccounts = false;
		// 不接受取得權限, finish 掉 Activity
		PPLog.debugLog("Kai20180312", "queryGoogleAccountActivity, L34 using Toast");
		mBoolHasToFinish = true;
		mHandler.postDelayed(
			new Runnable() {
			    @Override
			    public void run() {
				PPLog.debugLog("Kai20180312", "queryGoogleAccountActivity.onRequestPermissionsResult 呼叫 finish");
				finish();
			    }
			}
				, 500); // 0.5 秒後 執行 finish(), 由 Handler 執行
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_query_google_account);

	// Below API 23 the permission is granted at install time, so the field stays true and no
	// request is made.
	mBoolGetAccounts = true;

	int currentApiVersion = Build.VERSION.SDK_INT;
	if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
		mBoolGetAccounts = (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
			== PackageManager.PERMISSION_GRANTED);
		PPLog.debugLog("Kai20180312", "queryGoogleAccountActivity.onCreate, mBoolGetAccounts = " + mBoolGetAccounts);

		if (!mBoolGetAccounts) {
		    String NegativeBtnStr = queryGoogleAccountActivity.this.getString(R.string.yes);
		    String PositiveBtnStr = queryGoogleAccountActivity.this.getString(R.string.no);
		    String manual = String.format(getString(R.string.Com_permissions_manual_get_account));
		    String notice[] = new String[]{manual};
		    // Request code 103 must match the check in onRequestPermissionsResult.
		    PermissionHelper.requestPermissions(this,
			    new String[]{Manifest.permission.GET_ACCOUNTS},
			    103,
			    NegativeBtnStr,
			    PositiveBtnStr,
			    R.drawable.hw_notify,
			    notice);
		}
	}
    }

    @Override
    protected void onResume() {
	super.onResume();

	PPLog.debugLog("Kai20180312", "queryGoogleAccountActivity.onResume, mBoolGetAccounts = " + mBoolGetAccounts);
	// This runs on every resume, including the ones after the permission dialog and after the
	// picker closes.
	if (mBoolGetAccounts && !mBoolHasToFinish) {
	    Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
	    // If a Google account already exists, or the API level is below 23, nothing is launched
	    // and the activity stays open.
	    if (Build.VERSION.SDK_INT >= 23 && (accounts == null || accounts.length == 0)) {
		PPLog.debugLog("Kai20180302", "FreeWriterIme 調用 AccountPicker");
		// The alwaysPromptForAccount argument is true, and the result comes back to
		// onActivityResult under request code 104.
		startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
			true, null, null, null, null), 104);
	    }
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	PPLog.debugLog("Kai20180312", "queryGoogleAccount.onActivityResult, requestCode = " + requestCode);
	PPLog.debugLog("Kai20180312", "queryGoogleAccount.onActivityResult, resultCode = " + resultCode);
	// Every result for 104, whether OK or cancelled, leads to finish(). Only RESULT_OK with
	// non-null data also starts ActivateActivity.
	if (requestCode == 104) {
	    if (resultCode == RESULT_OK) {
	        PPLog.debugLog("Kai20180312", "data = " + data);
	        if (data != null) {
		    Intent activate_intent = new Intent(this, ActivateActivity.class);
		    startActivity(activate_intent);
		}
	    }

	    mBoolHasToFinish = true;
	    mHandler.postDelayed(
		    new Runnable() {
			@Override
			public void run() {
			    PPLog.debugLog("Kai20180312", "queryGoogleAccountActivity.onRequestPermissionsResult 呼叫 finish");
			    finish();
			}
		    }
			    , 500); // 0.5 秒後 執行 finish(), 由 Handler 執行
	}

	// super is called for every request code, not only for 104.
	super.onActivityResult(requestCode, resultCode, data);
    }
}
