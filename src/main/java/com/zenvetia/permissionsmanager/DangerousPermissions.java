/*
 * Keeps one request counter per runtime permission in the private "PermissionsManager"
 * preferences. Each pair of accessors reads and writes an int under its own fixed key through the
 * two private helpers, so counts survive app restarts and a permission never requested reads 0.
 * getDangerousPermissions builds a new array on each call, so a caller changing it affects no one
 * else.
 */
package com.zenvetia.permissionsmanager;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The runtime (dangerous) permissions, in the order PermissionNewMain numbers them, and how many
 * times each has been requested, kept in the app's preferences.
 */
public class DangerousPermissions {
    private static final String PREFERENCES_NAME = "PermissionsManager";

    /**
     * Fetched once in the constructor; every counter lives in this one preferences file.
     */
    private final SharedPreferences mPreferences;

    public DangerousPermissions(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Callers number permissions by position in this array, so inserting or moving an entry shifts
     * every later number.
     */
    public String[] getDangerousPermissions() {
        return new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.BODY_SENSORS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    private int getRequestTimes(String key) {
        // 0 for a key never written.
        return mPreferences.getInt(key, 0);
    }

    private void setRequestTimes(String key, int times) {
        // apply makes the new value visible to the next read at once, writes it to disk later and
        // reports no failure.
        mPreferences.edit().putInt(key, times).apply();
    }

    /**
     * Each getter and setter below share one key string; if the two differ, a stored count is
     * never read back, and renaming a key starts its count again from 0.
     */
    public int getReadCalendarRequestTimes() {
        return getRequestTimes("ReadCalendarRequestTimes");
    }

    /**
     * Any int is stored as given, negatives included; nothing here increments, so callers read,
     * add and set.
     */
    public void setReadCalendarRequestTimes(int times) {
        setRequestTimes("ReadCalendarRequestTimes", times);
    }

    public int getWriteCalendarRequestTimes() {
        return getRequestTimes("WriteCalendarRequestTimes");
    }

    public void setWriteCalendarRequestTimes(int times) {
        setRequestTimes("WriteCalendarRequestTimes", times);
    }

    public int getCameraRequestTimes() {
        return getRequestTimes("CameraRequestTimes");
    }

    public void setCameraRequestTimes(int times) {
        setRequestTimes("CameraRequestTimes", times);
    }

    public int getReadContactsRequestTimes() {
        return getRequestTimes("ReadContactsRequestTimes");
    }

    public void setReadContactsRequestTimes(int times) {
        setRequestTimes("ReadContactsRequestTimes", times);
    }

    public int getWriteContactsRequestTimes() {
        return getRequestTimes("WriteContactsRequestTimes");
    }

    public void setWriteContactsRequestTimes(int times) {
        setRequestTimes("WriteContactsRequestTimes", times);
    }

    public int getGetAccountsRequestTimes() {
        return getRequestTimes("GetAccountsRequestTimes");
    }

    public void setGetAccountsRequestTimes(int times) {
        setRequestTimes("GetAccountsRequestTimes", times);
    }

    public int getAccessFineLocationRequestTimes() {
        return getRequestTimes("AccessFineLocationRequestTimes");
    }

    public void setAccessFineLocationRequestTimes(int times) {
        setRequestTimes("AccessFineLocationRequestTimes", times);
    }

    public int getAccessCoarseLocationRequestTimes() {
        return getRequestTimes("AccessCoarseLocationRequestTimes");
    }

    public void setAccessCoarseLocationRequestTimes(int times) {
        setRequestTimes("AccessCoarseLocationRequestTimes", times);
    }

    public int getRecordAudioRequestTimes() {
        return getRequestTimes("RecordAudioRequestTimes");
    }

    public void setRecordAudioRequestTimes(int times) {
        setRequestTimes("RecordAudioRequestTimes", times);
    }

    public int getReadPhoneStateRequestTimes() {
        return getRequestTimes("ReadPhoneStateRequestTimes");
    }

    public void setReadPhoneStateRequestTimes(int times) {
        setRequestTimes("ReadPhoneStateRequestTimes", times);
    }

    public int getCallPhoneRequestTimes() {
        return getRequestTimes("CallPhoneRequestTimes");
    }

    public void setCallPhoneRequestTimes(int times) {
        setRequestTimes("CallPhoneRequestTimes", times);
    }

    public int getReadCallLogRequestTimes() {
        return getRequestTimes("ReadCallLogRequestTimes");
    }

    public void setReadCallLogRequestTimes(int times) {
        setRequestTimes("ReadCallLogRequestTimes", times);
    }

    public int getWriteCallLogRequestTimes() {
        return getRequestTimes("WriteCallLogRequestTimes");
    }

    public void setWriteCallLogRequestTimes(int times) {
        setRequestTimes("WriteCallLogRequestTimes", times);
    }

    public int getAddVoicemailRequestTimes() {
        return getRequestTimes("AddVoicemailRequestTimes");
    }

    public void setAddVoicemailRequestTimes(int times) {
        setRequestTimes("AddVoicemailRequestTimes", times);
    }

    public int getUseSipRequestTimes() {
        return getRequestTimes("UseSipRequestTimes");
    }

    public void setUseSipRequestTimes(int times) {
        setRequestTimes("UseSipRequestTimes", times);
    }

    public int getProcessOutgoingCallsRequestTimes() {
        return getRequestTimes("ProcessOutgoingCallsRequestTimes");
    }

    public void setProcessOutgoingCallsRequestTimes(int times) {
        setRequestTimes("ProcessOutgoingCallsRequestTimes", times);
    }

    public int getBodySensorsRequestTimes() {
        return getRequestTimes("BodySensorsRequestTimes");
    }

    public void setBodySensorsRequestTimes(int times) {
        setRequestTimes("BodySensorsRequestTimes", times);
    }

    /**
     * The SMS keys spell SMS in capitals, unlike the other keys, and must stay spelled that way to
     * keep their counts.
     */
    public int getSendSMSRequestTimes() {
        return getRequestTimes("SendSMSRequestTimes");
    }

    public void setSendSMSRequestTimes(int times) {
        setRequestTimes("SendSMSRequestTimes", times);
    }

    public int getReceiveSMSRequestTimes() {
        return getRequestTimes("ReceiveSMSRequestTimes");
    }

    public void setReceiveSMSRequestTimes(int times) {
        setRequestTimes("ReceiveSMSRequestTimes", times);
    }

    public int getReadSMSRequestTimes() {
        return getRequestTimes("ReadSMSRequestTimes");
    }

    public void setReadSMSRequestTimes(int times) {
        setRequestTimes("ReadSMSRequestTimes", times);
    }

    public int getReceiveWapPushRequestTimes() {
        return getRequestTimes("ReceiveWapPushRequestTimes");
    }

    public void setReceiveWapPushRequestTimes(int times) {
        setRequestTimes("ReceiveWapPushRequestTimes", times);
    }

    public int getReceiveMMSRequestTimes() {
        return getRequestTimes("ReceiveMMSRequestTimes");
    }

    public void setReceiveMMSRequestTimes(int times) {
        setRequestTimes("ReceiveMMSRequestTimes", times);
    }

    public int getReadExternalStorageRequestTimes() {
        return getRequestTimes("ReadExternalStorageRequestTimes");
    }

    public void setReadExternalStorageRequestTimes(int times) {
        setRequestTimes("ReadExternalStorageRequestTimes", times);
    }

    /**
     * WRITE_EXTERNAL_STORAGE is the last entry of getDangerousPermissions, and this pair keeps its
     * counter.
     */
    public int getWriteExternalStorageRequestTimes() {
        return getRequestTimes("WriteExternalStorageRequestTimes");
    }

    public void setWriteExternalStorageRequestTimes(int times) {
        setRequestTimes("WriteExternalStorageRequestTimes", times);
    }
}
