/*
 * Wraps a BluetoothManager singleton behind a singleton facade that connects a scanner pen, passes
 * its status, battery, firmware, button and image events to a ScanCallBack listener, and saves
 * scanned images as BMP files. getInstance with arguments stores the context, window, image path
 * and name, and the CPEN flag in static fields before the first construction, because the
 * constructor's init() reads them to fetch the manager and create the image folder. connectPen
 * opens Bluetooth, registers a local broadcast receiver for pen events and gives
 * mBluetoothReceiver to the manager as its listener. Manager results then drive further connect
 * attempts and a 60-second timeout, and pen broadcasts end the attempt. setScanCallBackListener
 * must be called before connecting, because the handlers call mScanCallBack without a null check.
 */
package com.zenvetia.blemanager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;

import com.zenvetia.utility.raw2bmp.raw2bmp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BluetoothMain {

    // Pen setting.
    private int mScanParameter = 0;
    /**
     * Starts at 100 until a battery broadcast (code 16) arrives after the connection has finished;
     * connectPen reports this value at once when a device is already connected.
     */
    private int mPenBattery = 100;
    /**
     * Appended to the trimmed device name when the pen connects (code 15) to build msg.
     */
    private String mCompanyName = ",compagnia";
    /**
     * Replaced by the name and address pair carried by each -1002 result.
     */
    private String[] mDeviceInfo = new String[2];

    /**
     * Set false only by connectPen(0) while an attempt runs; failure results, the timeout and the
     * connect or disconnect broadcasts set it true again.
     */
    private boolean mIsConnectActionFinish = true;
    /**
     * Keeps registerPenBroadcastReceiver from registering the same receiver twice with
     * LocalBroadcastManager.
     */
    private boolean mHasRegisterPenBroadcastReceiver = false;
    /**
     * Bound to the looper of the thread that builds the singleton; it runs timeOutRunnable.
     */
    private Handler mHandler = new Handler();
    private BluetoothManager mBtManager = null;
    private ScanCallBack mScanCallBack ;
    /**
     * Static, so the getInstance overload with arguments can set it before the constructor runs
     * init(), which reads it.
     */
    private static Context mContext;
    private static BluetoothMain mInstance;
    // Constants.
    public static final int NOT_SUPPORT_BLUETOOTH = 1;
    /**
     * Result codes of openBluetooth; connectPen forwards any nonzero code to the listener under
     * BLUETOOTH_ERROR_CODE.
     */
    public static final int BLUETOOTH_ENABLE_ERROR = 2;
    public static final int ERROR = 3;
    public static final int OPEN_BLUETOOTH_SUCCESS = 0;

    /**
     * Default folder and base name for saved scans. saveBMP(byte[]) joins folder and name by plain
     * concatenation, so the folder needs a trailing separator, e.g. "/sdcard/TestForDemo/" +
     * "ScannerDemo" + ".bmp".
     */
    private static String mImagePath = "/sdcard/TestForDemo/";
    private static String mImageName = "ScannerDemo";

    /**
     * fixBitmapForNewPen maps scan quality 0 to code 1032 and any other value to code 1033.
     */
    public static final int SCAN_QULITY_300 = 0;
    public static final int SCAN_QULITY_600 = 1;

    private Intent mBtIntent;
    private static Window mWindow;
    /**
     * Holds the result of bindService in startScanPenService; disconnectScanPenService unbinds
     * only while it is true.
     */
    private boolean mIsBindedSuccess;
    /**
     * Defaults to false; while it stays false, connectPen and the runnable posted by
     * connectPenForFreeWriter turn auto-connect off.
     */
    private static boolean mIsFirstOpenApp;
    /**
     * Passed to the manager in init(); when true, the connect paths also register the manager's
     * old Bluetooth receiver.
     */
    private static boolean mIsNeedScanCPEN = true;

    /**
     * Calls init(), which reads the static context, so a context should be stored through
     * getInstance before the first construction.
     */
    public BluetoothMain() {
        init();
    }

    /**
     * The static fields are overwritten on every call, even when the instance already exists.
     * init() runs only once, so a later call with a new path does not create that folder and does
     * not pass the new CPEN flag to the manager.
     */
    public static BluetoothMain getInstance(Context context, Window window, String filePath, String fileName, boolean isNeedScanCPen) {
        mContext = context;
        mWindow = window;
        mImagePath = filePath;
        mImageName = fileName;
        mIsNeedScanCPEN = isNeedScanCPen;

        if (mInstance == null) {
            mInstance = new BluetoothMain();
        }
        return mInstance;
    }

    /**
     * Uses whatever context the other overload stored; if it has never been called, init() gets
     * the default null context.
     */
    public static BluetoothMain getInstance() {
        if (mInstance == null) {
            mInstance = new BluetoothMain();
        }
        return mInstance;
    }

    public BluetoothDevice getBluetoothDevice() {
        // Reads the static device field of BluetoothManager directly rather than going through
        // mBtManager.
        return BluetoothManager.mDevice;
    }

    public void setScanCallBackListener(ScanCallBack callBack) {
        this.mScanCallBack = callBack;
    }

    /**
     * Fetches the manager with the stored context, passes the CPEN flag, then makes sure the image
     * folder returned by getImageParameter exists.
     */
    private void init() {
        // init create need bluetooth instance.
        mBtManager = BluetoothManager.getInstance(mContext);
        mBtManager.isNeedScanCPEN(mIsNeedScanCPEN);

        String filePath = getImageParameter()[0];
        File fileFolder = new File(filePath);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        Log.d("20180906devLog", "BluetoothMain init()");
    }

    public int getBattery() {
        return mPenBattery;
    }

    public boolean isConnectActionFinish() {
        return mIsConnectActionFinish;
    }

    public boolean isConnect() {
        return mBtManager.isConnectFinish();
    }

    public boolean isDeviceConnected() {
        return mBtManager.isDeviceConnected();
    }

    // connectAction: 0 connects, 1 reconnects.
    public void connectPen(int connectAction) {
        // Values other than 0 and 1 do nothing.
        switch (connectAction) {
            case 0:
                Log.d("20180906devLog", "BluetoothMain connectPen()");
                // Marks an attempt in progress; every failure branch below sets it back to true
                // before reporting.
                mIsConnectActionFinish = false;

                int status = openBluetooth(mContext);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                Log.d("20180906devLog", "BluetoothMain connectPen() status: " + status);
                // Copies any known nonzero code into the bundle. For example, status 2 gives
                // BLUETOOTH_ERROR_CODE=2 in the "DATA" extra and then scanPenStatus(3, intent). An
                // unknown nonzero status is still reported as 3, but with an empty bundle.
                switch (status) {
                    case OPEN_BLUETOOTH_SUCCESS:
                        break;
                    case NOT_SUPPORT_BLUETOOTH:
                        bundle.putInt("BLUETOOTH_ERROR_CODE", status);
                        break;
                    case BLUETOOTH_ENABLE_ERROR:
                        bundle.putInt("BLUETOOTH_ERROR_CODE", status);
                        break;
                    case ERROR:
                        bundle.putInt("BLUETOOTH_ERROR_CODE", status);
                        break;
                    default:
                        break;
                }
                if (status != OPEN_BLUETOOTH_SUCCESS) {
                    mIsConnectActionFinish = true;
                    intent.putExtra("DATA", bundle);
                    mScanCallBack.scanPenStatus(3, intent);
                }

                // open bluetooth to connect scanpen.
                if (status == OPEN_BLUETOOTH_SUCCESS) {
                    // The pen broadcast receiver is registered before the manager gets its
                    // listener, so later pen events are caught.
                    registerPenBroadcastReceiver();

                    if (mBtManager != null) {
                        if (mIsNeedScanCPEN) {
                            mBtManager.registerOldBtReceiver(mContext);
                        }
                        mBtManager.setListener(mBluetoothReceiver);
                    }

                    // A device that is already connected gets its last known battery level
                    // reported at once.
                    boolean isConnected = mBtManager != null ? mBtManager.isDeviceConnected() : false;
                    if (isConnected) {
                        mScanCallBack.scanPenUpdateBattery(this.mPenBattery);
                    }

                    boolean isSupportBluetooth = mBtManager.isBtEnable();
                    boolean isPairing = mBtManager.isPairing();
                    boolean isConnectFinish = mBtManager.isConnectFinish();
                    boolean isAutoConnect = mBtManager.getIsAutoConnect();

                    // Auto-connect is switched off before checkConnectable runs unless
                    // mIsFirstOpenApp is true.
                    if (!mIsFirstOpenApp) {
                        mBtManager.setIsAutoConnect(false);
                    }
                    Log.d("20180906devLog", "BluetoothMain connectPen() isSupportBluetooth: " + isSupportBluetooth);
                    // If Bluetooth is still not enabled after opening it, status 3 is reported
                    // with a null intent, unlike the error branch above.
                    if (isSupportBluetooth) {
                        mBtManager.checkConnectable();
                    } else {
                        mIsConnectActionFinish = true;
                        mScanCallBack.scanPenStatus(3, null);
                    }
                }
                break;
            case 1:
                reconnect();
                break;
        }
    }

    /**
     * Does the same registrations as the success branch of connectPen, but skips opening
     * Bluetooth, the in-progress flag, the battery report and the auto-connect change, so
     * Bluetooth should already be on.
     */
    public void directConnection() {
        registerPenBroadcastReceiver();

        if (mBtManager != null) {
            if (mIsNeedScanCPEN) {
                mBtManager.registerOldBtReceiver(mContext);
            }
            mBtManager.setListener(mBluetoothReceiver);
        }
        mBtManager.checkConnectable();
    }

    public void setIsAutoConnect(boolean isAutoConnect) {
        mBtManager.setIsAutoConnect(isAutoConnect);
    }

    public boolean getIsAutoConnect() {
        return mBtManager.getIsAutoConnect();
    }

    public boolean isPairing() {
        return mBtManager.isPairing();
    }

    public boolean isBlueToothEnable() {
        return mBtManager.isBtEnable();
    }

    //check if registerPenBroadcastReceiver
    private void registerPenBroadcastReceiver() {
        if (!mHasRegisterPenBroadcastReceiver) {
            // The flag is set before registering, and only unregisterPenBroadcastReceiver clears
            // it.
            mHasRegisterPenBroadcastReceiver = true;
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.zenvetia.blemanager");
            lbm.registerReceiver(mPenBroadcastReceiver, iFilter);
        }
    }

    //remove PenBroadcastReceiver
    private void unregisterPenBroadcastReceiver() {
        // Clearing the flag lets the next connect register the receiver again.
        mHasRegisterPenBroadcastReceiver = false;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.unregisterReceiver(mPenBroadcastReceiver);
    }

    /**
     * Refreshes the manager and settles the previous state first. A finished attempt with no
     * connected device, or a connection still in progress, is closed; an already connected device
     * only gets its battery reported.
     */
    private void connectPenForFreeWriter() {
        mBtManager = BluetoothManager.getInstance(mContext);
        mBtManager.isNeedScanCPEN(mIsNeedScanCPEN);

        boolean isConnected = mBtManager != null ? mBtManager.isDeviceConnected() : false;
        if (mBtManager.isConnectFinish() && isConnected == false) { // 警告！！ 先斷開原來的藍芽服務，代碼需修改
            closeBluetoothPenService();
        }else if (isConnected) { // 已連接
            mScanCallBack.scanPenUpdateBattery(mPenBattery);
        }else if (mBtManager != null && mBtManager.isConnectFinish() == false
                && mBtManager.isConnected()) {            // 連接中狀態
            closeBluetoothPenService();
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.zenvetia.blemanager");
        lbm.registerReceiver(mPenBroadcastReceiver, iFilter);

        // pausePenListener resets this to false.
        Global.mIsAppRunning = true;

        if (mBtManager != null) {
            if (mIsNeedScanCPEN) {
                mBtManager.registerOldBtReceiver(mContext);
            }
            mBtManager.setListener(mBluetoothReceiver);
        }

        // Defers the auto-connect decision to the content view's message queue, so it runs on the
        // UI thread after work already queued there.
        mWindow.getDecorView().findViewById(android.R.id.content)
                .post(new Runnable() {

                    @Override
                    public void run() {
                        boolean isSupportBluetooth = mBtManager.isBtEnable();
                        boolean isPairing = mBtManager.isPairing();
                        boolean isConnectFinish = mBtManager.isConnectFinish();
                        boolean isAutoConnect = mBtManager.getIsAutoConnect();

                        // Starts a connection only when Bluetooth is enabled, no pairing is under
                        // way, no connection has finished and auto-connect is on.
                        if (isSupportBluetooth && !isPairing
                                && isConnectFinish == false && isAutoConnect == true) {
                            mBtManager.checkConnectable();
                        }

                        if (!mIsFirstOpenApp) {
                            mBtManager.setIsAutoConnect(false);
                        }
                        // After this first run, later calls to this method turn auto-connect off.
                        mIsFirstOpenApp = false;
                    }
                });
    }

    public int openBluetooth(Context context) {
        // connectPen reads the result against the OPEN_BLUETOOTH_SUCCESS and error constants.
        return mBtManager.OpenBluetooth(context);
    }

    public void closeBluetooth() {
        mBtManager.disableBT();
    }

    public void reconnect() {
        // Drops any current connection before asking the manager to connect again.
        closeBluetoothPenService();
        mBtManager.connect();
    }

    public String getDeviceName() {
        return mBtManager.getDeviceName();
    }

    public String getDeviceAddress() {
        return mBtManager.getDeviceAddress();
    }

    /**
     * After the delay it marks the attempt finished and reports status 2. It is posted by
     * timeOut() and by the -1002 result, and removed by the connect and disconnect broadcasts,
     * pausePenListener and disconnectScanPen.
     */
    Runnable timeOutRunnable = new Runnable() {

        @Override
        public void run() {
            mIsConnectActionFinish = true;
            mScanCallBack.scanPenStatus(2, null);
        }
    };

    public void timeOut() {
        // 60 * 1000 = 60000 ms. Each call posts another copy, and removeCallbacks removes every
        // pending copy.
        mHandler.postDelayed(timeOutRunnable, 60 * 1000);
    }

    /**
     * Detaches both listeners and cancels the timeout. The pen is disconnected only if its
     * connection has not finished, so an established connection is kept.
     */
    public void pausePenListener() {
        mBtManager.unregisterOldBtReceiver(mContext);

        mBtManager.setListener(null);
        unregisterPenBroadcastReceiver();

        mHandler.removeCallbacks(timeOutRunnable);
        if (!mBtManager.isConnectFinish()) {
            closeBluetoothPenService();
        }
        Global.mIsAppRunning = false;
    }

    public void disconnectScanPen() {
        if (mBtManager != null) {
            // Auto-connect is turned back on so a later connect may reconnect on its own.
            mBtManager.setIsAutoConnect(true);
        }

        mIsConnectActionFinish = true;
        // Listeners are detached before the disconnect, so mBluetoothReceiver is no longer the
        // manager's listener when the link closes.
        mBtManager.unregisterOldBtReceiver(mContext);
        mBtManager.setListener(null);
        unregisterPenBroadcastReceiver();
        mHandler.removeCallbacks(timeOutRunnable);
        closeBluetoothPenService();
        disconnectScanPenService();
    }

    private void closeBluetoothPenService() {
        if (mBtManager != null) {
            mBtManager.disconnect();
        }
    }

    /**
     * Marks the manager disconnected and acts only if the service is found running by class name.
     * It unbinds only after a successful bind and ignores IllegalArgumentException from a service
     * that was not bound, then stops the service.
     */
    private void disconnectScanPenService() {
        mBtManager.setIsConnect(false);
        if (mBtIntent == null) {
            mBtIntent = new Intent(mContext, BluetoothService.class);
        }
        if (BleUtility.isServiceRunning(mContext, "com.zenvetia.blemanager.BluetoothService")) {
            if(mIsBindedSuccess) {
                try {
                    mContext.unbindService(Global.mBtServiceConn);
                } catch (IllegalArgumentException err) {
                    //has not bind service
                }
                mIsBindedSuccess = false;
            }
            mContext.stopService(mBtIntent);
        }
    }

    public boolean forgetBluetoothScanPen(Context context) {
        return mBtManager.forgetScanPen(context);
    }

    /**
     * Creates a new intent on every call and binds with BIND_AUTO_CREATE only when the service is
     * not already running, recording whether the bind succeeded.
     */
    public void startScanPenService() {
        Log.d("20180906devLog", "BluetoothMain startScanPenService()");
        mBtIntent = new Intent(mContext, BluetoothService.class);
        Log.d("20180906devLog", "BluetoothMain startScanPenService() mBtIntent == null");

        boolean isBTServiceRunning = BleUtility.isServiceRunning(mContext, "com.zenvetia.blemanager.BluetoothService");
        if (!isBTServiceRunning) {
            mIsBindedSuccess = mContext.bindService(mBtIntent,
                    Global.mBtServiceConn,
                    Context.BIND_AUTO_CREATE);

            Log.d("20180906devLog", "BluetoothMain startScanPenService() run mIsBindedSuccess: " + mIsBindedSuccess);
        } else {
            Log.d("20180906devLog", "BluetoothMain startScanPenService() !run");
        }
    }

    public void stopScanPen() {
        mBtManager.stopBluetoothScanPen();
    }

    public void selectBLEDevice(BluetoothDevice device){
        mBtManager.selectBLEDevice(device);
    }

    public boolean isConnectBLE(){
        return mBtManager.isConnected();
    }

    /**
     * Delegates to raw2bmp with a fixed first argument of 2; szOutData receives the decoded
     * output.
     */
    public int RawDecode(int dwImgWidth,byte[] szStrokeData,byte[] szOutData)
    {
        return raw2bmp.RawDecode(2,dwImgWidth,szStrokeData,szOutData);
    }

    public void setImageParameter(String filePath, String fileName) {
        mImagePath = filePath;
        mImageName = fileName;
    }

    public String[] getImageParameter() {
        return new String[] { mImagePath, mImageName };
    }

    /**
     * Handedness and rotation are always stored in preferences, but scan quality goes to the
     * manager only when it changes. For example, with the current value 0, passing 1 calls
     * setScanParam(1), and passing 1 again does nothing.
     */
    public void setSettingParameter(int handness, int rotateNum, int scanQulity) {
        BluetoothManager.mPreferenceInfoManager.setHandedness(handness);
        BluetoothManager.mPreferenceInfoManager.setRecogHK(rotateNum);
        if (mScanParameter != scanQulity) {
            mScanParameter = scanQulity;
            mBtManager.setScanParam(scanQulity);
        }
    }

    /**
     * Writes to mImagePath/mImageName.bmp. It returns the concatenated path, or an empty string
     * when external storage is not mounted.
     */
    public String saveBMP(byte[] data) {
        String path = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // FileNotFoundException is printed and any other IOException is swallowed, so the path
            // is returned even if the write failed.
            try {
                try {
                    path = mImagePath + mImageName + ".bmp";
                    File file = new File(mImagePath, mImageName + ".bmp");
                    OutputStream outStream = new FileOutputStream(file);
                    outStream.write(data);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
            }
        }
        return path;
    }

    /**
     * Rotates only for device names containing "SCANPEN"; other images are returned unchanged.
     * With code 1033, handKey 0 or 2 rotates 90 and any other value rotates 270. With code 1032,
     * handKey 1 rotates 270 and then mirrors, 2 rotates 90, and others rotate 270. Example:
     * scanQuality 1 with handKey 1 gives code 1033 and a 270 rotation.
     */
    public byte[] fixBitmapForNewPen(byte[] data, int scanQuality, int handKey, String devName){
        int qulity = 1033;
        byte[] rotateData = data;
        if (scanQuality == 0) {
            qulity = 1032;
        }
        if (devName.contains("SCANPEN")) {
            if (qulity == 1033) {

                if (handKey == 0 || handKey == 2) {
                    rotateData = raw2bmp.PP_RotateBitmap(90, rotateData);
                } else {
                    rotateData = raw2bmp.PP_RotateBitmap(270, rotateData);
                }
            } else if (qulity == 1032) {
                if (handKey == 1) {
                    rotateData = raw2bmp.PP_RotateBitmap(270, rotateData);
                    rotateData = raw2bmp.PP_MirrorBitmap(rotateData, handKey);
                } else if (handKey == 2) {
                    rotateData = raw2bmp.PP_RotateBitmap(90, rotateData);
                } else {
                    rotateData = raw2bmp.PP_RotateBitmap(270, rotateData);
                }
            }
        }

        return rotateData;
    }

    public int getHandednessKey(){
        // Returns the handedness stored in preferences by setSettingParameter.
        return BluetoothManager.mPreferenceInfoManager.getHandedness();
    }

    /**
     * Writes to the given full path. It returns that path, or an empty string when storage is not
     * mounted, and write failures are handled as in the other overload.
     */
    public String saveBMP(byte[] data, String path) {
        String save_path = path;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                try {
                    File file = new File(save_path);
                    OutputStream outStream = new FileOutputStream(file);
                    outStream.write(data);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
            }
        } else {
            save_path = "";
        }
        return save_path;
    }

    // register ResultReceiver
    private ResultReceiver mBluetoothReceiver = new ResultReceiver(new Handler()) {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // If no device is connected, it loads the stored scan quality, applies it, then
                // connects.
                case -1001:
                    if(mBtManager.isConnected() == false) {
                        mScanParameter = BluetoothManager.mPreferenceInfoManager.getScanImageQuality();
                        mBtManager.setScanParam(mScanParameter);
                        mBtManager.connect();
                    }
                    break;
                case -1007:
                    mScanCallBack.scanPenStatus(8, null);
                    break;
                // Reports status 0 with the device info, then tries to connect if needed
                // (reporting 7 first). If a connection now exists, the 60-second timeout is armed;
                // otherwise status 6 is reported and the manager disconnects.
                case -1002:
                    Log.d("20180906devLog", "mBluetoothReceiver() BT_FINISH");
                    String[] deviceInfo = new String[2];

                    // An empty bundle leaves both entries null; they are still passed to the
                    // listener.
                    if (!resultData.isEmpty()) {
                        deviceInfo[0] = resultData.getString("DeviceName");
                        deviceInfo[1] = resultData.getString("DeviceAddress");
                    }
                    mDeviceInfo = deviceInfo;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("DEVICE_INFO", deviceInfo);
                    intent.putExtra("DATA", bundle);
                    mScanCallBack.scanPenStatus(0, intent);

                    Log.d("20180906devLog", "mBluetoothReceiver() mBtManager.isConnected(): " + mBtManager.isConnected());
                    if (mBtManager.isConnected() == false) {
                        try {
                            mScanCallBack.scanPenStatus(7, null);
                            mScanParameter = BluetoothManager.mPreferenceInfoManager.getScanImageQuality();
                            mBtManager.connect();
                            mBtManager.setScanParam(mScanParameter);
                        } catch (Exception e) {
                            Log.d("20180906devLog", "mBluetoothReceiver() e: " + e);
                            e.printStackTrace();
                        }
                    }

                    // isConnected is checked again here because connect() above may have changed
                    // it.
                    if (mBtManager.isConnected()) {
                        mHandler.postDelayed(timeOutRunnable, 60 * 1000);
                    } else {
                        mIsConnectActionFinish = true;
                        mScanCallBack.scanPenStatus(6, null);
                        mBtManager.disconnect();
                    }
                    break;
                case -1000:
                    mIsConnectActionFinish = true;
                    mScanCallBack.scanPenStatus(1, null);
                    break;
                case -1003:
                    mIsConnectActionFinish = true;
                    break;
                case -1006:
                    mIsConnectActionFinish = true;
                    mScanCallBack.scanPenStatus(6, null);
                    break;
                case -1004:
                    // Dialog mode 1 reports status 1, mode 2 only ends the attempt, and mode 3
                    // passes the discovered devices and their RSSI values to haveMultiScanPen. The
                    // mode is then reset to 3 in every case.
                    switch (BluetoothManager.mIsNeedShowDialog) {
                        case 1:
                            mScanCallBack.scanPenStatus(1, null);
                            break;
                        case 2:
                            mIsConnectActionFinish = true;
                            break;
                        case 3:
                            mScanCallBack.haveMultiScanPen(BluetoothManager.mDiscoveredDevices, BluetoothManager.mDevicesRSSI);
                            break;
                    }
                    BluetoothManager.mIsNeedShowDialog = 3;
                    break;
                case -1005:
                    mIsConnectActionFinish = true;
                    mScanCallBack.scanPenStatus(1, null);
                    break;
                default:
                    break;
            }
        }
    };

    // register PenReceiver
    private final BroadcastReceiver mPenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", -1);
            String msg;
            switch (code) {
                case 14: // disconnected
                    mIsConnectActionFinish = true;
                    // The pen is disconnected only while the global service reference is set.
                    if (Global.mBtService != null) {
                        closeBluetoothPenService();
                        intent.putExtra("code", 14);
                    }
                    Bundle msgData = intent.getBundleExtra("data");
                    if (msgData != null) {
                        int value = msgData.getInt("StatusCode", 0);
                        Log.d("BluetoothMain", "Const.CPEN_CALLBACK_DISCONNECT value: " + value);
                    }
                    if (mHandler != null) {
                        mHandler.removeCallbacks(timeOutRunnable);
                    }
                    mScanCallBack.scanPenStatus(5, null);
                    break;
                case 15: // connected
                    mIsConnectActionFinish = true;

                    // Marks the manager connected and finished, saves the name and address to
                    // preferences, cancels the timeout and reports status 4.
                    mBtManager.setIsConnect(true);
                    mBtManager.setIsConnectFinish(true);

                    BluetoothManager.mPreferenceInfoManager.setDeviceName(mBtManager.getDeviceName());
                    BluetoothManager.mPreferenceInfoManager.setDeviceAddress(mBtManager.getDeviceAddress());
                    String name = mBtManager.getDeviceName().trim();
                    // While TrendScanPen reports a connection, the name is cut to its first 7
                    // characters, which needs a name at least that long.
                    if (TrendScanPen.isConnect()) {
                        name = mBtManager.getDeviceName().substring(0, 7);
                    }
                    msg = name + mCompanyName;

                    String dataDirPath = mContext.getApplicationInfo().dataDir + "/";
                    if (mHandler != null) {
                        mHandler.removeCallbacks(timeOutRunnable);
                    }
                    mScanCallBack.scanPenStatus(4, null);
                    break;
                case 16: // battery
                    if (mBtManager != null) {
                        if (mBtManager.isConnectFinish()) {
                            Bundle bundleData = intent.getExtras();
                            // The level is taken from the intent extras only once the connection
                            // has finished.
                            int battery = bundleData.getInt("Battery");
                            mPenBattery = battery;
                            mScanCallBack.scanPenUpdateBattery(mPenBattery);
                        }
                    }
                    break;
                case 17: // firmware
                    if (mBtManager != null) {
                        if (mBtManager.isConnectFinish()) {
                            Bundle bundleData = intent.getExtras();
                            String firmware = bundleData.getString("FirmWare");
                            // The firmware string goes to the listener and is then saved to
                            // preferences.
                            mScanCallBack.scanPenUpdateFirmware(firmware);
                            BluetoothManager.mPreferenceInfoManager.setDeviceFirmware(firmware);
                        }
                    }
                    break;
                case 10: // scan data
                    byte[] data;
                    // The data is saved only when non-empty and is then cleared in the manager;
                    // the listener still receives the array even when it is null or empty.
                    data = mBtManager.getScanData();
                    if ((data != null) && !(data.length == 0)) {
                        String path = saveBMP(data);
                    }
                    mBtManager.clearScanData();

                    String filePath = getImageParameter()[0];
                    String fileName = getImageParameter()[1];

                    mScanCallBack.scanPenImage(data);
                    break;
                case 11: // pen button
                    // Forwards a pen button press to the listener with no state change.
                    mScanCallBack.scanPenButton();
                    break;
                default:
                    break;
            }
        }
    };
}
