/*
 * Asks for a set of runtime permissions and reports each outcome to a caller that is both a
 * Context and a permission-result callback. requestPermissions wraps that caller in a
 * ResultReceiver. If every permission's stored state is "Silence", it reports them all as denied
 * at once without any UI. Otherwise it starts PermissionRequestActivity, passing the receiver, the
 * permissions, the request code and the rationale texts as extras. The activity walks the
 * permissions in order, showing a rationale dialog or the system prompt for each, and sends each
 * single-permission result through the receiver before moving on. Per-permission states are read
 * from and written to Settings.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.ArrayList;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();
    private static final String TAG_FOR_DEBUG = "Dev20180312";
    private static final String TAG_FOR_DEBUG_ALT = "Dev201800312";

    /**
     * Static, so each call to requestPermissions replaces the receiver, and only the most recent
     * caller is reachable through this field.
     */
    static ResultReceiver mResultReceiver;

    /**
     * These names are used as both Intent extra keys and Bundle keys, so the helper, the activity
     * and the receiver must all use the same constants.
     */
    public static String PermissionsResultReceiver = "PERMISSIONS_RESULT_RECEIVER";
    public static String RequestedPermissions = "REQUESTED_PERMISSIONS";
    public static String PermissionsGrantResults = "PERMISSIONS_GRANT_RESULTS";
    public static String PermissionsRequestResultCode = "PERMISSIONS_REQUEST_RESULT_CODE";
    public static String PermissionRequestRationalMessages = "PERMISSIONS_RATIONAL_MESSAGES";

    /**
     * rationalMessages needs an entry at every index whose permission may show a rationale dialog,
     * because the dialog reads rationalMessages[index].
     */
    public static <T extends Context & ActivityCompat.OnRequestPermissionsResultCallback>
    void requestPermissions(final T context, String[] permissions, int requestCode, String dialogTitle, String dialogMessage, int iconResId, String[] rationalMessages) {
        // The handler is bound to the context's main looper, so onReceiveResult runs on the main
        // thread whichever thread calls send. resultCode carries the request code, which the
        // callback receives as its requestCode.
        mResultReceiver = new ResultReceiver(new Handler(context.getMainLooper()))  {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                PPLog.releaseLog(TAG, "onReceiveResult, resultCode = " + resultCode);

                String[] requestedPermissions = resultData.getStringArray(RequestedPermissions);
                int[] grantResults = resultData.getIntArray(PermissionsGrantResults);

                ((ActivityCompat.OnRequestPermissionsResultCallback) context).onRequestPermissionsResult(resultCode, requestedPermissions, grantResults);
            }
        };

        boolean noRequest = false;

        // Every permission starts as granted, and only Silence entries are flipped to denied
        // below; this array is read only on the path that shows no UI.
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }

        // 只有全部權限都是 Silence 狀態時才不啟動授權介面
        for (int i = 0; i < permissions.length; i++) {
            String permissionState = Settings.getPermissionState(context, permissions[i]);
            PPLog.debugLog(TAG_FOR_DEBUG, "權限 = " + permissions[i] +
                    ", 之前的狀態是? " + permissionState);
            if("Silence".equalsIgnoreCase(permissionState)) {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
                // noRequest becomes true only when index 0 is Silence, and any non-Silence entry
                // resets it, since later Silence entries can only keep an existing true. Example:
                // states {Silence, other, Silence} give true, false, false, so the activity is
                // started. An empty array leaves it false, so the activity is still started.
                noRequest = (i == 0) || noRequest;
            } else {
                noRequest = false;
            }
        }

        PPLog.debugLog(TAG_FOR_DEBUG, "需要啟動授權介面麼? " + !noRequest);

        // 不啟動授權介面時，直接回應 Silence 狀態的權限為拒絕
        if (noRequest == false) {
            Intent intent = new Intent(context, PermissionRequestActivity.class);
            intent.putExtra(PermissionsResultReceiver, mResultReceiver);
            intent.putExtra(RequestedPermissions, permissions);
            intent.putExtra(PermissionsRequestResultCode, requestCode);
            intent.putExtra(PermissionRequestRationalMessages, rationalMessages);
            // NEW_TASK is needed because the context passed in may not be an Activity, and
            // Context.startActivity requires it then.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PPLog.debugLog(TAG_FOR_DEBUG, "正在啟動授權介面");

            // If the start throws, only a log line is written, and the caller gets no result for
            // this request.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                PPLog.debugLog(TAG_FOR_DEBUG, "Cannot start Activity", e);
            }
        } else {
            // On this path every permission is Silence, so all of them are collected here in input
            // order.
            ArrayList<String> deniedPermissions = new ArrayList<String>();
            for(int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            deniedPermissions.trimToSize();
            if(deniedPermissions.size() > 0) {
                String[] requestedPermissions = new String[deniedPermissions.size()];
                int[] permissionGrantResults = new int[deniedPermissions.size()];

                for(int i = 0; i < deniedPermissions.size(); i++) {
                    requestedPermissions[i] = deniedPermissions.get(i);
                    permissionGrantResults[i] = PackageManager.PERMISSION_DENIED;
                }
                Bundle bundle = new Bundle();
                bundle.putStringArray(RequestedPermissions, requestedPermissions);
                bundle.putIntArray(PermissionsGrantResults, permissionGrantResults);

                // The result goes through the same receiver as the activity path, so the caller
                // gets one callback that lists every permission as denied under requestCode.
                if(mResultReceiver != null) {
                    mResultReceiver.send(requestCode, bundle);
                }
            }
        }
    }

    /**
     * Both system prompts and the shortcuts for a dialog denial or a Silence state end in
     * onRequestPermissionsResult. That method is the single place that forwards a result and moves
     * on to the next permission.
     */
    public static class PermissionRequestActivity
            extends AppCompatActivity
            implements ActivityCompat.OnRequestPermissionsResultCallback {
        ResultReceiver resultReceiver;
        String[] permissions;
        int requestCode;
        /**
         * Index of the next permission to ask for; requestNextPermission post-increments it.
         */
        int mIndex;
        String[] mRationalMessages;
        /**
         * Set to true while a rationale dialog or system prompt is pending and to false when a
         * result arrives; only the onPause log reads it.
         */
        private boolean mBooleanNoDismiss = false;
        /**
         * Created when the activity is constructed and bound to that thread's looper; used only to
         * delay finish.
         */
        Handler handler = new Handler();
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                PPLog.debugLog(TAG_FOR_DEBUG, "PermissionRequestActivity 結束任務.");
                finish();
            }
        };

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PPLog.debugLog(TAG_FOR_DEBUG, "onRequestPermissionsResult, requestCode = " + requestCode);
            mBooleanNoDismiss = false;

            Bundle bundle = new Bundle();
            // This loop only logs denied permissions whose state was set to Rational by the
            // dialog's grant button; it does not change the result that is sent.
            for(int i = 0;i < permissions.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if("Rational".equalsIgnoreCase(Settings.getPermissionState(this, permissions[i]))) {
                        PPLog.releaseLog(TAG, "需要再次說服使用者授權 : " + permissions[i]);
                    }
                }
            }

            bundle.putStringArray(RequestedPermissions, permissions);
            bundle.putIntArray(PermissionsGrantResults, grantResults);

            PPLog.debugLog(TAG_FOR_DEBUG_ALT, "PermissionRequestActivity.onRequestPermissionsResult, send to receiver");
            if (resultReceiver != null) {
                // Each permission is reported on its own, so a request for three permissions
                // produces three callbacks, each with one-element arrays.
                resultReceiver.send(requestCode, bundle);
            }

            // requestNextPermission can call back into this method directly for a Silence state or
            // a dialog denial. A run of such permissions is therefore handled by recursion within
            // one call stack.
            if (mIndex < this.permissions.length) {
                requestNextPermission();
                return;
            }

            PPLog.debugLog(TAG_FOR_DEBUG_ALT, "PermissionRequestActivity.onRequestPermissionsResult, calling finish");

            PPLog.debugLog(TAG_FOR_DEBUG, "要求授權結束" + ", Handler = " + handler + ", r = " + finishRunnable);
            if (handler != null && finishRunnable != null) {
                // Removes any finish that is already pending, so only one finish runs, 500 ms
                // after the last result.
                handler.removeCallbacksAndMessages(null);
                PPLog.debugLog(TAG_FOR_DEBUG, "要求授權結束, 500ms 之後結束");
                handler.postDelayed(finishRunnable, 500);
            }
        }

        @Override
        protected void onStart() {
            super.onStart();

            PPLog.debugLog(TAG_FOR_DEBUG, "開始進行授權");

            // All extras are read again, and the sequence restarts from the first permission each
            // time onStart runs.
            resultReceiver = getIntent().getParcelableExtra(PermissionsResultReceiver);
            permissions = getIntent().getStringArrayExtra(RequestedPermissions);
            requestCode = getIntent().getIntExtra(PermissionsRequestResultCode, 0);

            mRationalMessages = getIntent().getStringArrayExtra(PermissionRequestRationalMessages);
            mIndex = 0;
            requestNextPermission();
        }

        private void requestNextPermission() {
            if (mIndex < permissions.length) {
                String[] rationalMessages = mRationalMessages;
                // Captured as final for the dialog listeners, because mIndex has already advanced
                // by the time they fire.
                final int index = mIndex++;
                final String permission = permissions[index];
                PPLog.debugLog(TAG_FOR_DEBUG, "目前要求的權限是 : " + permission);

                // When the platform says a rationale should be shown, a dialog with
                // rationalMessages[index] appears before any system prompt.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    mBooleanNoDismiss = true;

                    // 先跳出說明的提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.play_icon);
                    builder.setMessage(rationalMessages[index]);
                    builder.setNegativeButton(R.string.buttonTitlePermissionDenied, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Denying in the dialog skips the system prompt and reports this
                            // permission as denied, which also moves on to the next one.
                            onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    });
                    builder.setPositiveButton(getString(R.string.buttonTitlePermissionGranted), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the permission Rational before asking, so a later denial of it
                            // is logged in onRequestPermissionsResult.
                            Settings.setPermissionState(PermissionRequestActivity.this, permission, "Rational");
                            ActivityCompat.requestPermissions(PermissionRequestActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            // Cancelling finishes the activity without sending any result, for
                            // this permission or for the ones still remaining.
                            finish();
                        }
                    });
                    builder.setTitle(Utility.getAPPName(this));
                    AlertDialog dialog = builder.create();
                    // With FLAG_ALT_FOCUSABLE_IM set and FLAG_NOT_FOCUSABLE unset, the dialog
                    // window is not expected to interact with an input method and can be placed
                    // above it.
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.show();
                } else {
                    // A permission in Silence state is denied at once without any prompt; any
                    // other goes to the system prompt, whose answer arrives in
                    // onRequestPermissionsResult.
                    if(!"Silence".equalsIgnoreCase(Settings.getPermissionState(this, permission))) {
                        // 再次詢問使用者
                        ActivityCompat.requestPermissions(PermissionRequestActivity.this,
                                new String[]{permission},
                                requestCode);
                        mBooleanNoDismiss = true;
                    } else {
                        onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
                    }

                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            PPLog.debugLog(TAG_FOR_DEBUG, "PermissionRequestActivity.onPause executed." +
                    " mBooleanNoDismiss = " + mBooleanNoDismiss);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
