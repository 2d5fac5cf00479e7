/*
 * Runs dangerous-permission requests for an Activity, one permission at a time from a
 * caller-supplied list of names. Names missing from the DangerousPermissions array are recorded as
 * granted without a request. The rest are checked, requested, or first explained in a rationale
 * dialog. Each step ends by posting a message to an internal Handler, which advances a shared
 * index and runs the next step, so steps run one per message instead of as nested calls. Two
 * parallel lists collect per-permission flags, and at the end they are wrapped in a
 * PermissionsResult and sent to the caller's Handler under the caller's message id.
 */
package com.zenvetia.permissionsmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Walks through the user's permission list one by one, requests the dangerous ones
 * and reports the collected result to the caller's handler.
 */
public class PermissionNewMain implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Passed to every requestPermissions call here; onRequestPermissionsResult ignores results
     * carrying any other code, so other requests made by the same Activity don't advance this
     * walk.
     */
    private final int PERMISSIONS_REQUEST_CODE = 2000;
    private final int BELOW_MARSHMALLOW = 0;

    /**
     * Read at index mCounts, so it must be in the same order as the user permission list and at
     * least as long; the entry is shown in the rationale dialog followed directly by the
     * permission name.
     */
    private ArrayList<String> mDialogRationaleString;
    /**
     * Also indexed by mCounts and parallel to the user permission list; the entry is shown as a
     * toast when the stored request count for the current permission is nonzero.
     */
    private ArrayList<String> mDontAskAgainString;

    private PermissionsResult mPermissionsResult;
    /**
     * Position in mUserPermissions of the permission being handled; only the internal handler's
     * next message increments it, so each handled permission should lead to exactly one next
     * message.
     */
    private int mCounts = 0;
    /**
     * When true, the first denial reported to onRequestPermissionsResult ends the walk early; a
     * Cancel in the rationale dialog does not.
     */
    private boolean mIsNecessary = false;
    /**
     * Set in checkPermissions when the stored request count is zero; while true,
     * onRequestPermissionsResult adds one to the stored count.
     */
    private boolean mIsFirst = false;

    /**
     * One entry per handled permission, in list order; false only for names absent from the
     * dangerous array, true for every other name, even one already granted without a dialog.
     */
    private ArrayList<Boolean> mHasRequest;
    /**
     * Parallel to mHasRequest; true when the permission is granted or the name is absent from the
     * dangerous array.
     */
    private ArrayList<Boolean> mIsGranted;

    private ArrayList<String> mUserPermissions;
    private ArrayList<String> mPackagePermissions;
    /**
     * Names are matched by exact string equality, and a name's array position is also the case
     * number used in the request-count switches.
     */
    private String[] mGetDangerousPermissions;
    private DangerousPermissions mDangerousPermissions;


    /**
     * Cast to Activity for rationale checks and requests, so it must be an Activity whenever a
     * dangerous permission is reached.
     */
    private Context mContext;
    /**
     * Receives the final message: what is mCallFinishID, arg1 is the status code, and for status 0
     * obj is the PermissionsResult.
     */
    private Handler mCalleUserHandler;
    private int mCallFinishID;
    private Handler mPermissionMainActivityHandler;

    public PermissionNewMain(Context iContext, Handler iCalleUserHandler, int iCallFinishID) {
        this.mContext = iContext;
        this.mCalleUserHandler = iCalleUserHandler;
        this.mCallFinishID = iCallFinishID;
        // The result lists and the internal handler must exist before startAskPermissions runs the
        // first step.
        init();
    }

    /**
     * The caller's list is stored by reference, so later changes the caller makes to it are seen
     * by the walk.
     */
    public void setUserPermission(ArrayList<String> iUserPermissions) {
        this.mUserPermissions = iUserPermissions;
    }

    public void setDialogRationaleString(ArrayList<String> iRationale) {
        this.mDialogRationaleString = iRationale;
    }

    public void setDontAskAgainString(ArrayList<String> iDontAskAgainString) {
        this.mDontAskAgainString = iDontAskAgainString;
    }


    /**
     * @param iIsNecessary = true,必填.
     * @param iIsNecessary = false,選填.
     */
    public void setIsNecessary(boolean iIsNecessary) {
        this.mIsNecessary = iIsNecessary;
    }

    /**
     * use it to start mPermissionMainActivityHandler.
     */
    public boolean startAskPermissions() {
        // Returns false and starts nothing for a null or empty list; otherwise the first step runs
        // inside this call and the rest run through the internal handler.
        boolean aResult = false;
        //判斷有沒有賦值直接忽略
        if (mUserPermissions != null && mUserPermissions.size() > 0) {
            permissionsManager();
            aResult = true;
        }
        return aResult;
    }

    private void init() {

        mHasRequest = new ArrayList<Boolean>();//Is call the request function;
        mIsGranted = new ArrayList<Boolean>();//Is have been allowed or denied;

        mDangerousPermissions = new DangerousPermissions(mContext);
        mGetDangerousPermissions = mDangerousPermissions.getDangerousPermissions();//Have RequestTimes Number;
        /**
         * permissionsManagerHandler.
         */
        mPermissionMainActivityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // The index is advanced before the step runs, so a step that posts next hands
                // control to the following permission.
                if (msg.what == R.id.permissionsManager_next_permissions) {
                    mCounts++;
                    permissionsManager();
                } else if (msg.what == R.id.permissionsManager_permissions_request_finish) {
                    // Status 0 delivers the collected results to the caller.
                    goBack(0);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Permission manager main;
     */
    private void permissionsManager() {
        // Example: take a two-name list whose first name is absent from the dangerous array. Step
        // 0 records (false, true) and posts next, and the handler raises mCounts to 1. If the
        // second name is granted, its next raises mCounts to 2, this test fails, and finish is
        // posted.
        if (mUserPermissions.size() > mCounts) {

            if (checkIsNormalPermissions(mCounts)) {
                setResultData(false, true);//has not to request,and allow it;
                callHandlerNextPermissions();
            } else {
                checkPermissions(mUserPermissions.get(mCounts));
            }
        } else
            mPermissionMainActivityHandler.sendMessage(new Message().obtain(mPermissionMainActivityHandler, R.id.permissionsManager_permissions_request_finish));//finish
    }

    /**
     * @param iHasRequest
     * @param iIsGranted
     */
    private void setResultData(boolean iHasRequest, boolean iIsGranted) {
        // Entries are appended in step order, so list positions line up with mUserPermissions
        // positions only while every step records exactly once.
        mHasRequest.add(iHasRequest);
        mIsGranted.add(iIsGranted);
    }

    /**
     * check if the premission in GetDangerousPermissions
     *
     * @param aPermissionNub
     * @return
     */
    private boolean checkIsNormalPermissions(int aPermissionNub) {
        // Returns true, meaning no request is needed, when the name matches no array entry; the
        // loop checks every entry, and an unknown name is handled the same way.
        boolean Result = true;
        for (int i = 0; i < mGetDangerousPermissions.length; i++) {
            if (mGetDangerousPermissions[i].equals(mUserPermissions.get(aPermissionNub))) {
                Result = false;
            }
        }
        return Result;
    }

    /**
     * @param iCode
     */
    private void goBack(int iCode) {
        Bundle mResultBundle = new Bundle();
        Intent mResultIntent = new Intent();
        Message res = new Message();

        switch (iCode) {
            case 0:
                // The count passed is the number of handled permissions; it is smaller than the
                // list size when a required denial ended the walk early.
                mPermissionsResult = new PermissionsResult(mUserPermissions, mHasRequest, mIsGranted, mHasRequest.size());
                res.obj = mPermissionsResult;
                mResultBundle.putInt("ActivityPermissionsResultStatus", iCode);
                mResultBundle.putSerializable("PermissionsResultStatus", mPermissionsResult);
                mResultIntent.putExtras(mResultBundle);
                break;
            // Status 1 puts no result object in the message, so the caller gets obj as null.
            case 1:
                mResultBundle.putInt("ActivityPermissionsResultStatus", iCode);
                mResultIntent.putExtras(mResultBundle);
                break;
        }

        // The caller recognises the message by its what value and tells outcomes apart by arg1.
        res.arg1 = iCode;
        res.what = mCallFinishID;
        mCalleUserHandler.sendMessage(res);
    }


    /**
     *
     * @param aPermissions
     * @return
     */
    private int getPermissionID(String aPermissions){
        // Linear search that keeps the last matching position; a name not in the array yields 0,
        // the same as the first entry, so only names already found in the array give a meaningful
        // position.
        int returnID = 0;
        for (int i = 0; i < mGetDangerousPermissions.length; i++) {
            if (mGetDangerousPermissions[i].equals(aPermissions)) {
                returnID = i;
            }
        }
        return returnID;
    }
    /**
     *
     * @param iPermissionID
     * @return
     */
    private int getPermissionsPreferences(int iPermissionID){
        int returnID = 0;
        // Case numbers are positions in mGetDangerousPermissions, so that array must list
        // permissions in the order the case comments give; a position outside 0 to 23 returns 0,
        // which checkPermissions treats as a first request.
        switch (iPermissionID) {
            case 0://Manifest.permission.READ_CALENDAR
                returnID = mDangerousPermissions.getReadCalendarRequestTimes();
                break;
            case 1://Manifest.permission.WRITE_CALENDAR
                returnID = mDangerousPermissions.getWriteCalendarRequestTimes();
                break;
            case 2://Manifest.permission.CAMERA
                returnID = mDangerousPermissions.getCameraRequestTimes();
                break;
            case 3://Manifest.permission.READ_CONTACTS
                returnID = mDangerousPermissions.getReadContactsRequestTimes();
                break;
            case 4://Manifest.permission.WRITE_CONTACTS
                returnID = mDangerousPermissions.getWriteContactsRequestTimes();
                break;
            case 5://Manifest.permission.GET_ACCOUNTS
                returnID = mDangerousPermissions.getGetAccountsRequestTimes();
                break;
            case 6://Manifest.permission.ACCESS_FINE_LOCATION
                returnID = mDangerousPermissions.getAccessFineLocationRequestTimes();
                break;
            case 7://Manifest.permission.ACCESS_COARSE_LOCATION
                returnID = mDangerousPermissions.getAccessCoarseLocationRequestTimes();
                break;
            case 8://Manifest.permission.RECORD_AUDIO
                returnID = mDangerousPermissions.getRecordAudioRequestTimes();
                break;
            case 9://Manifest.permission.READ_PHONE_STATE
                returnID = mDangerousPermissions.getReadPhoneStateRequestTimes();
                break;
            case 10://Manifest.permission.CALL_PHONE
                returnID = mDangerousPermissions.getCallPhoneRequestTimes();
                break;
            case 11://Manifest.permission.READ_CALL_LOG
                returnID = mDangerousPermissions.getReadCallLogRequestTimes();
                break;
            case 12://Manifest.permission.WRITE_CALL_LOG
                returnID = mDangerousPermissions.getWriteCallLogRequestTimes();
                break;
            case 13://Manifest.permission.ADD_VOICEMAIL
                returnID = mDangerousPermissions.getAddVoicemailRequestTimes();
                break;
            case 14://Manifest.permission.USE_SIP
                returnID = mDangerousPermissions.getUseSipRequestTimes();
                break;
            case 15://Manifest.permission.PROCESS_OUTGOING_CALLS
                returnID = mDangerousPermissions.getProcessOutgoingCallsRequestTimes();
                break;
            case 16://Manifest.permission.BODY_SENSORS
                returnID = mDangerousPermissions.getBodySensorsRequestTimes();
                break;
            case 17://Manifest.permission.SEND_SMS
                returnID = mDangerousPermissions.getSendSMSRequestTimes();
                break;
            case 18://Manifest.permission.RECEIVE_SMS
                returnID = mDangerousPermissions.getReceiveSMSRequestTimes();
                break;
            case 19://Manifest.permission.READ_SMS
                returnID = mDangerousPermissions.getReadSMSRequestTimes();
                break;
            case 20://Manifest.permission.RECEIVE_WAP_PUSH
                returnID = mDangerousPermissions.getReceiveWapPushRequestTimes();
                break;
            case 21://Manifest.permission.RECEIVE_MMS
                returnID = mDangerousPermissions.getReceiveMMSRequestTimes();
                break;
            case 22://Manifest.permission.READ_EXTERNAL_STORAGE
                returnID = mDangerousPermissions.getReadExternalStorageRequestTimes();
                break;
            case 23://Manifest.permission.WRITE_EXTERNAL_STORAGE
                returnID = mDangerousPermissions.getWriteExternalStorageRequestTimes();
                break;
            default:
                break;
        }
        return returnID;
    }

    /**
     *
     * @param iPermissionID
     */
    private void setPermissionsPreferences(int iPermissionID, int iNumber){
        // Matches getPermissionsPreferences case for case; an unmatched position stores nothing.
        switch (iPermissionID) {
            case 0://Manifest.permission.READ_CALENDAR
                mDangerousPermissions.setReadCalendarRequestTimes(iNumber);
                break;
            case 1://Manifest.permission.WRITE_CALENDAR
                mDangerousPermissions.setWriteCalendarRequestTimes(iNumber);
                break;
            case 2://Manifest.permission.CAMERA
                mDangerousPermissions.setCameraRequestTimes(iNumber);
                break;
            case 3://Manifest.permission.READ_CONTACTS
                mDangerousPermissions.setReadContactsRequestTimes(iNumber);
                break;
            case 4://Manifest.permission.WRITE_CONTACTS
                mDangerousPermissions.setWriteContactsRequestTimes(iNumber);
                break;
            case 5://Manifest.permission.GET_ACCOUNTS
                mDangerousPermissions.setGetAccountsRequestTimes(iNumber);
                break;
            case 6://Manifest.permission.ACCESS_FINE_LOCATION
                mDangerousPermissions.setAccessFineLocationRequestTimes(iNumber);
                break;
            case 7://Manifest.permission.ACCESS_COARSE_LOCATION
                mDangerousPermissions.setAccessCoarseLocationRequestTimes(iNumber);
                break;
            case 8://Manifest.permission.RECORD_AUDIO
                mDangerousPermissions.setRecordAudioRequestTimes(iNumber);
                break;
            case 9://Manifest.permission.READ_PHONE_STATE
                mDangerousPermissions.setReadPhoneStateRequestTimes(iNumber);
                break;
            case 10://Manifest.permission.CALL_PHONE
                mDangerousPermissions.setCallPhoneRequestTimes(iNumber);
                break;
            case 11://Manifest.permission.READ_CALL_LOG
                mDangerousPermissions.setReadCallLogRequestTimes(iNumber);
                break;
            case 12://Manifest.permission.WRITE_CALL_LOG
                mDangerousPermissions.setWriteCallLogRequestTimes(iNumber);
                break;
            case 13://Manifest.permission.ADD_VOICEMAIL
                mDangerousPermissions.setAddVoicemailRequestTimes(iNumber);
                break;
            case 14://Manifest.permission.USE_SIP
                mDangerousPermissions.setUseSipRequestTimes(iNumber);
                break;
            case 15://Manifest.permission.PROCESS_OUTGOING_CALLS
                mDangerousPermissions.setProcessOutgoingCallsRequestTimes(iNumber);
                break;
            case 16://Manifest.permission.BODY_SENSORS
                mDangerousPermissions.setBodySensorsRequestTimes(iNumber);
                break;
            case 17://Manifest.permission.SEND_SMS
                mDangerousPermissions.setSendSMSRequestTimes(iNumber);
                break;
            case 18://Manifest.permission.RECEIVE_SMS
                mDangerousPermissions.setReceiveSMSRequestTimes(iNumber);
                break;
            case 19://Manifest.permission.READ_SMS
                mDangerousPermissions.setReadSMSRequestTimes(iNumber);
                break;
            case 20://Manifest.permission.RECEIVE_WAP_PUSH
                mDangerousPermissions.setReceiveWapPushRequestTimes(iNumber);
                break;
            case 21://Manifest.permission.RECEIVE_MMS
                mDangerousPermissions.setReceiveMMSRequestTimes(iNumber);
                break;
            case 22://Manifest.permission.READ_EXTERNAL_STORAGE
                mDangerousPermissions.setReadExternalStorageRequestTimes(iNumber);
                break;
            case 23://Manifest.permission.WRITE_EXTERNAL_STORAGE
                mDangerousPermissions.setWriteExternalStorageRequestTimes(iNumber);
                break;
            default:
                break;
        }
    }

    /**
     * Adds each permission the app's package declares as requested to mPackagePermissions; a
     * package with none is only logged, and a failed lookup prints the stack trace without
     * rethrowing.
     */
    private void getAppManifest() {
        PackageManager pm = mContext.getPackageManager();  //獲得PackageManager物件
        try {

            PackageInfo aPI = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] aPermissions = aPI.requestedPermissions;//得到該應用請求的所有權限
            if (aPermissions != null) {
                for (int i = 0; i < aPermissions.length; i++) {
                    mPackagePermissions.add(aPermissions[i]);
                }
            } else {
                Log.d("20151126DevLog", aPI.packageName + ": no permissions");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * check is permissions allowed.
     * if allowed call next permission.
     *
     * @param aPermissions
     */
    private void checkPermissions(final String aPermissions) {

        // Only names found in the dangerous array reach here; an already granted one is recorded
        // as requested and granted, and no dialog is shown.
        if (ContextCompat.checkSelfPermission(mContext, aPermissions) != PackageManager.PERMISSION_GRANTED) {

            // 是否曾經拒絕.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, aPermissions)) {
                // After an earlier denial a dialog comes before any request: OK requests the
                // permission and leaves progress to the result callback, while Cancel records a
                // denial and moves on with no system request.
                showMessageOKCancel(mDialogRationaleString.get(mCounts) + aPermissions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{aPermissions}, PERMISSIONS_REQUEST_CODE);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Posting before recording is harmless, because the handler runs
                                // the next step only after this click handler returns, so the
                                // denial is recorded before mCounts moves.
                                callHandlerNextPermissions();//call next permission.
                                setResultData(true, false);
                            }
                        });
                // Skips the direct request below; this path posts no next message itself, because
                // the dialog buttons or the result callback do.
                return;
            }

            // Position 0 holds the permission's array position, and position 1 holds its stored
            // request count.
            int[] aNub = getPermissionsIdAndRequestPreferencesTimes();
            // A zero count marks a first request, so the result callback will raise the stored
            // count.
            if (aNub[1] == 0)
                mIsFirst = true;

            // Already requested before: show the "don't ask again" hint.
            if (aNub[1] != 0)
                Toast.makeText(mContext, mDontAskAgainString.get(mCounts), Toast.LENGTH_SHORT).show();
            // The walk pauses here until the result callback posts next or finish.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{aPermissions}, PERMISSIONS_REQUEST_CODE);

        } else {
            //has allowed call next permission.
            setResultData(true, true);
            callHandlerNextPermissions();
        }
    }

    /**
     * 取權限Id
     *
     * @return
     */
    private int[] getPermissionsIdAndRequestPreferencesTimes() {
        // get permission id and permission request times;
        int a[] = new int[2];
        // Reads the permission at mCounts, so the result callback depends on mCounts not having
        // moved since the request was made.
        a[0] = getPermissionID(mUserPermissions.get(mCounts));
        a[1] = getPermissionsPreferences(a[0]);
        return a;
    }


    /**
     * @param aMsg
     * @param aPositiveButton onClickListener.
     * @param aNegativeButton onClickListener.
     */
    private void showMessageOKCancel(String aMsg, DialogInterface.OnClickListener aPositiveButton, DialogInterface.OnClickListener aNegativeButton) {
        // Not cancelable, so back presses and outside taps can't close it without a choice, and
        // one of the two listeners keeps the walk moving.
        new AlertDialog.Builder(mContext)
                .setMessage(aMsg)
                .setPositiveButton(mContext.getString(R.string.permissionsManager_confirm), aPositiveButton)
                .setNegativeButton(mContext.getString(R.string.permissionsManager_cancel), aNegativeButton)
                .setCancelable(false)
                .show();
    }

    /**
     * send the next-permission message.
     */
    private void callHandlerNextPermissions() {
        // Sending through the handler instead of calling permissionsManager directly defers the
        // next step to a later looper pass, so a long run of skipped or granted permissions
        // doesn't nest calls.
        mPermissionMainActivityHandler.sendMessage(new Message().obtain(mPermissionMainActivityHandler, R.id.permissionsManager_next_permissions));//Next Permissions
    }

    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The system delivers results to the Activity, so this runs only when the Activity passes
        // them on.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Recomputed from mCounts and not from the permissions argument.
            int[] aNub = getPermissionsIdAndRequestPreferencesTimes();

            // For a first request a stored count of 0 becomes 1, so the next check of this
            // permission through mDangerousPermissions sees a nonzero count and shows the toast.
            if (mIsFirst)
                setPermissionsPreferences(aNub[0], aNub[1] + 1);


            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResultData(true, true);
                callHandlerNextPermissions();
            } else {
                setResultData(true, false);


                // A required denial posts finish instead of next, so goBack(0) reports only the
                // permissions handled so far; for example, a denial at index 1 of 3 gives a result
                // with 2 entries.
                if (mIsNecessary) {
                    Message res = new Message();
                    res.what = R.id.permissionsManager_permissions_request_finish;
                    mPermissionMainActivityHandler.sendMessage(res);
                } else
                    callHandlerNextPermissions();
            }
        }
    }

}
