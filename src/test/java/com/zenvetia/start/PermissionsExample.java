/*
 * Hands a fixed list of three permissions, with one rationale and one don't-ask-again text each,
 * to a PermissionNewMain and starts it. The walker reports back through mHandler with a message
 * whose what is WALK_FINISHED and whose obj is the PermissionsResult; the handler keeps it in
 * mResult and lists it on screen. The system's answers are forwarded to the walker through
 * onRequestPermissionsResult.
 */
package com.zenvetia.start;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zenvetia.permissionsmanager.PermissionNewMain;
import com.zenvetia.permissionsmanager.PermissionsResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Example host of the permission walker: asks for the permissions a scanning app needs, hands
 * the answers on to the walker and shows the result it reports.
 */
public class PermissionsExample extends Activity {
    /**
     * The message code the walker is given and the handler waits for; any other message is
     * ignored.
     */
    static final int WALK_FINISHED = 2001;
    static final ArrayList<String> PERMISSIONS = new ArrayList<String>(Arrays.asList(
            Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

    PermissionNewMain mWalker;
    PermissionsResult mResult;
    TextView mStatus;

    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WALK_FINISHED) {
                mResult = (PermissionsResult) msg.obj;
                StringBuilder text = new StringBuilder("permissions:");
                // mPermissions, mIsGranted and mHasRequest are read together by index up to
                // mCount, so each must hold at least mCount entries.
                for (int i = 0; i < mResult.mCount; i++) {
                    text.append('\n').append(mResult.mPermissions.get(i))
                            .append(mResult.mIsGranted.get(i) ? " granted" : " denied")
                            .append(mResult.mHasRequest.get(i) ? " (asked)" : "");
                }
                mStatus.setText(text);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mStatus.setText("asking for permissions");
        setContentView(mStatus);

        ArrayList<String> rationale = new ArrayList<String>();
        ArrayList<String> dontAskAgain = new ArrayList<String>();
        // One text per permission, in the same order as PERMISSIONS, so index i of each list
        // belongs to the same permission.
        for (String permission : PERMISSIONS) {
            rationale.add("This app needs ");
            dontAskAgain.add("Allow it in the settings: " + permission);
        }
        mWalker = new PermissionNewMain(this, mHandler, WALK_FINISHED);
        mWalker.setUserPermission(PERMISSIONS);
        mWalker.setDialogRationaleString(rationale);
        mWalker.setDontAskAgainString(dontAskAgain);
        // Called last, once the list and both texts are set.
        mWalker.startAskPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mWalker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
