/*
 * Keeps one process-wide record of a pen device (name, address, BluetoothDevice, and connection
 * and pairing flags) in static fields, and drives the search for it over both BLE scanning and
 * classic Bluetooth discovery. A search usually starts in checkConnectable or checkDeviceConnect,
 * which call doBLESearch. The BLE scan result arrives in mBtLeDiscoverCallback, which either
 * adopts a device directly or posts scanCPenProcessRunnable to classify the results, possibly
 * falling back to doDiscover. Classic discovery and bonding results arrive through
 * mOldBluetoothDiscoverReceiver, which is active only between registerOldBtReceiver and
 * unregisterOldBtReceiver. Each adopted device is persisted through mPreferenceInfoManager and
 * announced to the listener as code -1002 with DeviceName and DeviceAddress extras; getInstance
 * must run first to supply the context and the preference manager.
 */
package com.zenvetia.blemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import com.gartenex.cpen.demo.CPenCoreDemo;
import com.bralavia.libble.BluetoothLeScanActive;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import java.util.ArrayList;
import java.util.Set;

/**
 * The instance owns mHandler, mIsNeedScanCPEN, the classic receiver and mDiscoverRegisteredTo,
 * while the device record and flags are static so the static BLE callback can read and change them
 * too.
 */
public class BluetoothManager {

    private static final String TAG = "BluetoothManager";
    /**
     * Values 0 to 3 are stored in mIsNeedShowDialog by scanCPenProcessRunnable; they are a
     * separate numbering from the pen-model constants below, which reuse 0 to 2.
     */
    public static final int FIND_CPEN = 0x00 ;
    public static final int NONE_FUNDED = 0x01 ;
    public static final int PARING_BEFORE_DEVICE = 0x02 ;
    public static final int HAS_MULTI_DEVICE = 0x03 ;
    /**
     * Pen-model codes kept in mUsedPenModel; connect picks one from the device name, and
     * getScanData, clearScanData, setScanParam and isDeviceConnected dispatch on it.
     */
    public static final int BralaVia_ScanPen = 2;
    public static final int CPen = 1;
    public static final int UNKNOW = 0;
    /**
     * Devices collected by the current search: the BLE callback appends each new device together
     * with its RSSI to mDevicesRSSI, while the classic receiver appends matching devices alone.
     * Cleared at the start of each doBLESearch and doDiscover.
     */
    public static ArrayList<BluetoothDevice> mDiscoveredDevices = new ArrayList<BluetoothDevice>();
    /**
     * Set from the remote service's connect result or from setIsConnect; isConnected returns it,
     * whereas isDeviceConnected asks the pen class instead.
     */
    protected static boolean mIsConnected = false;
    protected static boolean mIsConnectFinish = false;
    /**
     * An empty string means no pen is recorded; checkDeviceConnect and selectBLEDevice branch on
     * isEmpty, and forgetScanPen and a BOND_NONE broadcast reset name and address to empty.
     */
    protected static String mDeviceName = "";
    protected static String mDeviceAddress = "";
    /**
     * Only stored and read here; forgetScanPen sets it back to true after disconnecting a live
     * pen.
     */
    protected static boolean mIsAutoConnect = true;
    
    
    //Used to record the pen model in use: CPen, BralaVia, or unknown
    protected static int mUsedPenModel = BralaVia_ScanPen;
    /**
     * Re-fetched on every getInstance call; it must be set before any path that persists the
     * device.
     */
    public static PreferenceWPSManager mPreferenceInfoManager;
    /**
     * Passed as the duration argument of every startScan call.
     */
    private static final int mSearchTime = 3000;
    /**
     * True while a BLE search started with isNeedBtKey false is running; while it and BLE support
     * are both true, mOldBluetoothDiscoverReceiver ignores every broadcast.
     */
    protected static boolean mIsBLEDiscover = false;
    private static boolean mTryNewPen = false;
    /**
     * Set when classic discovery ends with nothing found, so the next BOND_NONE broadcast sends a
     * second -1005 instead of wiping the stored device.
     */
    private static boolean mBtPenNotFound = false;
    
    /**
     * Outcome of scanCPenProcessRunnable: FIND_CPEN when classic discovery was started,
     * NONE_FUNDED when nothing was found and the classic fallback is off, PARING_BEFORE_DEVICE
     * when the stored pen was found, and HAS_MULTI_DEVICE otherwise.
     */
    public static int mIsNeedShowDialog = HAS_MULTI_DEVICE;
    
    /**
     * Result codes from this class go to this receiver; set it through setListener before starting
     * a search.
     */
    private static ResultReceiver mBluetoothReceiver;
    protected static BluetoothDevice mDevice;
    private static BluetoothManager mInstance;
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced with a fresh scanner on each BLE doBLESearch; selectBLEDevice and
     * stopBluetoothScanPen reuse the current one.
     */
    private static BluetoothLeScanActive mBtLeDiscover;
    /**
     * Raised when a search starts and lowered when a device is adopted or a search ends without
     * one; isPairing exposes it.
     */
    protected static boolean mIsPairing = false;
    /**
     * Name filter passed to startScan, and also the substring that marks a BLE pen name in
     * connect, checkDeviceConnect and scanCPenProcessRunnable.
     */
    private static final String mBtLeName = "SCANPEN";
    /**
     * UI list of BLE results; created on the first BLE search and cleared by each later one.
     */
    private static LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * called getInstance.
     */
    private final Handler mHandler = new Handler();
    /**
     * When false, searches never fall back to classic discovery and report NONE_FUNDED or -1005
     * instead.
     */
    private boolean mIsNeedScanCPEN = true;
    /**
     * Overwritten by each getInstance call, so the most recent caller's context is the one used
     * for BLE checks, the scanner, the list adapter and toasts.
     */
    private static Context mContext;
    public static ArrayList<Integer> mDevicesRSSI = new ArrayList<Integer>();
    /**
     * Context passed to registerOldBtReceiver; unregisterOldBtReceiver acts only when it is given
     * this same object.
     */
    private Context mDiscoverRegisteredTo = null;

    /**
     * Static so it can be handed to the scanner; it reaches instance behaviour only through
     * getInstance(mContext), which also refreshes mPreferenceInfoManager.
     */
    private static final BluetoothLeScanActive.BLEStatusCallback mBtLeDiscoverCallback = new BluetoothLeScanActive.BLEStatusCallback() {

        @Override
        public void BLEActionStatus(int Actionstatus) {
            log("Actionstatus = " + Actionstatus);
            BluetoothDevice device ;
            int rssi ;

            // Only status 1 is handled; every other status is logged and ignored.
            switch (Actionstatus) {
                case 1: // scan finished
                    log( "藍芽4.0 BLE BluetoothLeScanActive.BluetoothLeScanActive.BLE_SCAN_FINISH");
                    log( "mBtLeDiscover.isScanning() = " + mBtLeDiscover.isScanning());

                    // mLeDevices and mRssi are parallel lists on the scanner, so index i of one
                    // pairs with index i of the other.
                    int found = mBtLeDiscover.mLeDevices.size();
                    log( "found device count = " + found);
                    
                    if (found > 0) {
                        log("找到裝置");
                    } else {
                        log("找不到裝置");
                    }
                    
                    boolean found_device = false;
                    for (int i = 0; i < found; i++) {
                        device = mBtLeDiscover.mLeDevices.get(i);
                        rssi = mBtLeDiscover.mRssi.get(i);

                        // Every result goes into the list adapter, while mDiscoveredDevices keeps
                        // each device only once; a repeated device adds no second RSSI entry.
                        mLeDeviceListAdapter.addDevice(device, rssi);
                        
                        if (!mDiscoveredDevices.contains(device)) {
                            mDiscoveredDevices.add(device);
                            mDevicesRSSI.add(rssi);
                        }
                        
                        log( "mDeviceAddress = " + mDeviceAddress + " device found = " + device.getAddress());
                        // An address match against the stored pen wins at once: the device is
                        // adopted, persisted and announced, and the loop stops, so later results
                        // are not copied into the lists.
                        if(device.getAddress().equals(mDeviceAddress)) {
                            // matching address
                            
                            found_device = true;
                            // Issued before the device is adopted, with false as the third
                            // argument, as in selectBLEDevice and stopBluetoothScanPen.
                            mBtLeDiscover.startScan("", mSearchTime, false);
                            mDevice = device;
                            mIsPairing = false;
                            mIsBLEDiscover = false;
                            // The stored name is kept as it was, because only the address had to
                            // match; a pen renamed since then is saved under its old name.
                            mPreferenceInfoManager.setDeviceName(mDeviceName);
                            mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
                            
                            if (mBluetoothReceiver != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("DeviceName", mDeviceName);
                                bundle.putString("DeviceAddress", mDeviceAddress);
                                mBluetoothReceiver.send(-1002, bundle);
                                
                            }
                            
                            log("回調函數找到已經配對的二代筆," + " 關閉進度對話盒.");

                            break;
                        }
                    }
                    
                    // Without an address match, the branches below are checked in order. All four
                    // need the scanner to have stopped, so a finish callback that arrives while
                    // scanning continues changes nothing.
                    if (!found_device) {
                        // Example: with no stored name, no device and exactly one listed result,
                        // that result becomes the pen without asking the user. With a stored name,
                        // a single result falls through to the next branch instead.
                        if ( (!mBtLeDiscover.isScanning()) &&
                                (mDevice == null ) &&
                                (mDeviceName.isEmpty()) &&
                                (mLeDeviceListAdapter.getCount() == 1) ) {
                            log("只找到一個裝置, 立即建立連線");
                            
                            device = mLeDeviceListAdapter.getDevice(0);
                            mDevice = device;
                            // The name comes from the device and replaces the empty stored name.
                            mDeviceName = mDevice.getName();
                            mDeviceAddress = device.getAddress();
                            mIsPairing = false;
                            mIsBLEDiscover = false;
                            mPreferenceInfoManager.setDeviceName(mDeviceName);
                            mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
                           
                            if (mBluetoothReceiver != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("DeviceName", mDeviceName);
                                bundle.putString("DeviceAddress", mDeviceAddress);
                                mBluetoothReceiver.send(-1002, bundle);
                            }
                            
                            log("回調函數只有找到一個裝置, 立即連線並且關閉進度對話盒.");
                            
                        } else if ( (!mBtLeDiscover.isScanning()) &&
                                (mDevice == null ) &&
                                (mLeDeviceListAdapter.getCount() != 0) ) {
                            // One or more results were listed but none was adopted: the runnable
                            // is posted to classify the list, and -1004 is sent right away.
                            log("需要使用者確認是否要連接另外一支二代筆?");
                            log("mLeDeviceListAdapter.getCount() = " + mLeDeviceListAdapter.getCount());
                            
                            intermediate(BluetoothManager.getInstance(mContext));
                            mBluetoothReceiver.send(-1004, Bundle.EMPTY);
                            
                        } else if ( (!mBtLeDiscover.isScanning()) &&
                                (mDevice == null ) &&
                                (mLeDeviceListAdapter.getCount() == 0) ) {
                            // With an empty list the runnable is still posted; given an empty
                            // mDiscoveredDevices, it falls back to classic discovery or to
                            // NONE_FUNDED.
                            log("一連線之後就會遺忘原來配對過的筆");
                            intermediate(BluetoothManager.getInstance(mContext));
                            mLeDeviceListAdapter.notifyDataSetChanged();
                        } else if ( (!mBtLeDiscover.isScanning()) ) {
                            // Reached when mDevice is already set, for example by an earlier
                            // adoption, so only the search flags are cleared.
                            mIsPairing = false;
                            mIsBLEDiscover = false;
                            
                            log("找不到任何二代筆裝置, 而且掃描已經停止, 關閉進度對話盒.");
                        }
                    }
                    break;
                    
                default:
                    break;
            }
        }
    };

    

    //一代筆與二代筆的搜索
    final Runnable scanCPenProcessRunnable  = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler after showLeDevice posts it. Example: two BLE results, one matching
            // the stored name and address, give mDevice set and PARING_BEFORE_DEVICE; two results
            // with no match and mDevice still null give HAS_MULTI_DEVICE.
            final int size = mDiscoveredDevices.size();
            log("in handler mDiscoveredDevices.size() = " + size);
            
            // The list is empty and the stored name lacks mBtLeName, so a classic pen may be the
            // target. The final else covers an empty list whose stored name does contain
            // mBtLeName, and it does the same thing.
            if (size <= 0 && !mDeviceName.contains(mBtLeName)) {
                // 沒有二代筆, 改為檢查一代筆
                log("2 找不到二代筆可以配對, 檢查一代筆");
                log("因為找不到二代筆可以配對, 但是要檢查一代筆, 關閉進度對話盒.");
                log("因為找不到二代筆可以配對, 但是要檢查一代筆, 關閉進度對話盒. mIsNeedShowDialog: "+mIsNeedShowDialog);
                mIsBLEDiscover = false;
                if(mIsNeedScanCPEN)
                {
                    doDiscover();
                    // Set after doDiscover returns, so FIND_CPEN means discovery was requested,
                    // not that a pen was found.
                    mIsNeedShowDialog = FIND_CPEN;
                }
                else
                {
                    mIsNeedShowDialog = NONE_FUNDED;
                }
            } else if (size > 0) {
                mHandler.removeCallbacks(null, null);
                for (int i = 0; i < size; i++) {
                    BluetoothDevice device = mDiscoveredDevices.get(i);
                    String name = device.getName();
                    String btAddr = device.getAddress();
                    // Both name and address must match; a pen at the same address under another
                    // name is not adopted here.
                    if( name.equals(mDeviceName) && btAddr.equals(mDeviceAddress) ) {
                        mDevice = device;
                        mPreferenceInfoManager.setDeviceName(mDeviceName);
                        mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
                        
                        if (mBluetoothReceiver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("DeviceName", mDeviceName);
                            bundle.putString("DeviceAddress", mDeviceAddress);
                            mBluetoothReceiver.send(-1002, bundle);
                        }
                        break;
                    }
                }
                mIsPairing = false;
                mIsBLEDiscover = false;
                // mDevice may already have been set by the BLE callback before this runs, which
                // also yields PARING_BEFORE_DEVICE.
                if(mDevice != null) {
                    mIsNeedShowDialog = PARING_BEFORE_DEVICE;
                } else {
                    mIsNeedShowDialog = HAS_MULTI_DEVICE;
                }
                log("不論裝置列表中是否有已經配對的二代筆, 已經搜尋完畢了, 關閉進度對話盒."+"　mIsNeedShowDialog: "+mIsNeedShowDialog);
                
            } else {
                log("找不到掃描筆, mBluetoothReceiver = " + mBluetoothReceiver+" mIsNeedShowDialog: "+mIsNeedShowDialog);
                mIsBLEDiscover = false;
                if(mIsNeedScanCPEN)
                {
                    doDiscover();
                    mIsNeedShowDialog = FIND_CPEN;
                }
                else
                {
                    mIsNeedShowDialog = NONE_FUNDED;
                }
            }
        }
    };

    /**
     * Every call rebinds mContext and the preference manager, even when the singleton already
     * exists.
     */
    protected static BluetoothManager getInstance(Context context) {
        
    	mPreferenceInfoManager = PreferenceWPSManager.getInstance(context);
    	
        if (mInstance == null) {
            mInstance = new BluetoothManager();
        }
        
        mContext = context;
        
        return mInstance;
    }

    /**
     * Only logs differences between the stored name and address and the current mDevice, with the
     * action text as prefix; nothing is changed.
     */
    protected static void CheckDeviceCompatibility(String action) {
        if( mDevice != null ) {
            if( !mDeviceName.equals(mDevice.getName()) ) {
                log(action+" : DeviceName mismatch! recorded = "+mDeviceName+" connected = "+mDevice.getName());
            }
            if( !mDeviceAddress.equals(mDevice.getAddress()) ) {
                log(action+" : DeviceAddress mismatch! recorded = "+mDeviceAddress+" connected = "+mDevice.getAddress());
            }
        }
    }
    
    /**
     * Lets the static BLE callback reach the instance-only showLeDevice through the singleton.
     */
    private static void intermediate(BluetoothManager manager) {
    	manager.showLeDevice();
		
	}

    protected BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    /**
     * Turns the classic-discovery fallback on or off for later searches and for
     * checkDeviceConnect.
     */
    protected void isNeedScanCPEN(boolean isNeedScan) {
        mIsNeedScanCPEN = isNeedScan;
    }

    /**
     * Returns 3 for a null context without touching the adapter; otherwise the enableBT code
     * passes through, and any unexpected code is reported as 2.
     */
    protected int OpenBluetooth(Context context) {
        int status;
        if (context == null) {
            return 3;
        }

        int enable_result = enableBT();
        switch (enable_result) {
            case 0:
                status = 0;
                break;
            case 1:
                status = 1;
                break;
            case 2:
                status = 2;
                break;
            default:                // should not happen
                status = 2;
                break;
        }
        
        return status;
    }

    /**
     * Returns 0 when the adapter is already on or enabling has started, 1 when the device has no
     * adapter, and 2 when enable() refuses. enable() only starts turning the adapter on, so 0 can
     * come back before the adapter reaches STATE_ON.
     */
    protected int enableBT() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null) {
            return 1; // 裝置沒有藍芽功能
        }
        
        if (!mBluetoothAdapter.isEnabled()) {
            boolean isEnabled = mBluetoothAdapter.enable();
            if (!isEnabled) {
                return 2; // 打開藍芽失敗
            }
        }
        
        return 0; // success
    }

    /**
     * Closes the pen connection before turning the adapter off, and clears mIsConnected even when
     * the adapter was already off.
     */
    protected void disableBT() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        
        if (mBluetoothAdapter == null) {
            return;
        }
        
        if(mBluetoothAdapter.isEnabled()) {
            if (mIsConnected) {
                disconnect();
            }
            mBluetoothAdapter.disable();
        }
        
        mIsConnected = false;
    }

    protected void setIsConnectFinish(boolean isFinished) {
        log("setIsConnectFinish : isFinish = " + isFinished);
        mIsConnectFinish = isFinished;
    }

    protected void setIsConnect(boolean isConnected) {
        mIsConnected = isConnected;
    }

    protected void setIsAutoConnect(boolean isAutoConnect) {
        mIsAutoConnect = isAutoConnect;
    }

    protected boolean getIsAutoConnect() {
    	log("getIsAutoConnect, value = "+mIsAutoConnect);
        return mIsAutoConnect;
    }

    /**
     * Returns null for UNKNOW; the model is chosen in connect from the device name.
     */
    protected byte[] getScanData() {
    	if (mUsedPenModel == CPen) {
            return CPenCoreDemo.getScanData();
        } else if (mUsedPenModel == BralaVia_ScanPen) {
            return TrendScanPen.getScanData();
        } else {
            return null;
        }
    }

    protected void clearScanData() {
        if (mUsedPenModel == CPen) {
            CPenCoreDemo.clearScanData();
        } else if (mUsedPenModel == BralaVia_ScanPen) {
            TrendScanPen.clearScanData();
        }
    }

    /**
     * The quality is saved to preferences in every case, even when no pen model matches and -1 is
     * returned.
     */
    protected int setScanParam(int quality) {
        int result = -1;
        if (mUsedPenModel == CPen) {
            result = CPenCoreDemo.getInstance().setScanParam(quality);
        } else if (mUsedPenModel == BralaVia_ScanPen) {
            result = TrendScanPen.getInstance().setScanParam(quality);
        }
        
        mPreferenceInfoManager.setScanImageQuality(quality);
        return result;
    }

    
    /**
     * 取消搜索二代筆或者一代筆. 但是會保留配對關係.
     */
    protected void stopBluetoothScanPen() {
        // mBluetoothAdapter must already have been fetched by enableBT, disableBT or isBtEnable,
        // because it is used here directly. The scanner lists and mDiscoveredDevices are emptied,
        // but the stored name, address and mDevice are kept.
        if (isSupportBLE() && mBtLeDiscover != null) {
            mBtLeDiscover.startScan(mBtLeName, mSearchTime, false);
            mBtLeDiscover.mLeDevices.clear();
            mBtLeDiscover.mRssi.clear();
        }
        
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        
        mDiscoveredDevices.clear();
        mIsPairing = false;
    }

    /**
     * False without a context, below API level 18, or when the package manager lacks the BLE
     * feature.
     */
    protected boolean isSupportBLE() {
        boolean bSupport = false;
        if(mContext != null)
        {
            if (Build.VERSION.SDK_INT < 18) {
                bSupport = false;
            } else { // Use this check to determine whether BLE is supported on the device. Then you can selectively disable BLE-related features.
                if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    bSupport = true;
                }
            }
        }
        return bSupport;
    }
    
    /**
     * Resets all per-search state before scanning (scanner lists, mDiscoveredDevices, the list
     * adapter and mDevice), so a stored pen is adopted again only when the scan finds it.
     * isNeedBtKey true leaves mIsBLEDiscover false, which keeps the classic receiver active during
     * the scan; false makes that receiver ignore broadcasts.
     */
    protected void doBLESearch(Handler mHandler,boolean isNeedBtKey) {
        if(isSupportBLE()) {
            if ( mLeDeviceListAdapter == null ) {
                    mLeDeviceListAdapter = new LeDeviceListAdapter(mContext);
						
            }
						
            mBtLeDiscover = new BluetoothLeScanActive(mContext);
						
            if (mBtLeDiscover != null) {
                mBtLeDiscover.setActionCallback(mBtLeDiscoverCallback);
                mBtLeDiscover.mLeDevices.clear();
                mBtLeDiscover.mRssi.clear();
				mDiscoveredDevices.clear();
                mLeDeviceListAdapter.clear();
			    mDevice = null;
			    mIsPairing = true;
			    mIsBLEDiscover = !isNeedBtKey;

                // Results come back through mBtLeDiscoverCallback when the scanner reports status
                // 1.
                mBtLeDiscover.startScan(mBtLeName, mSearchTime, true);
            }
		    log("doBLESearch BLE");
        } else {
			// Without BLE, the method falls back to classic discovery or, when that fallback is
			// off, sends -1005.
			mDiscoveredDevices.clear();
            mDevice = null;
            if(mIsNeedScanCPEN) {
				doDiscover();
			} else {
				mBluetoothReceiver.send(-1005, Bundle.EMPTY);
			}
		    log("doBLESearch Old Bluetooth");
        }
    }

	/**
	 * Bonds to devices whose names contain WorldPenScan are removed first, so a matching pen is
	 * found unbonded and the receiver's BOND_NONE branch pairs it again. Results arrive only while
	 * mOldBluetoothDiscoverReceiver is registered.
	 */
	protected void doDiscover() {
		log("doDiscover(Handler mHandler)");
		boolean scan_status;
		
		mDiscoveredDevices.clear();
		removeBondedDevice(); 
		
		
		mIsPairing = true;
		
		log("issue discover");
		
		// The boolean only says whether discovery began; it is logged and not acted on.
		scan_status = mBluetoothAdapter.startDiscovery();
		log("scan_status = "+scan_status);
		log("issue discover done");
	    
	}
    
    /**
     * Does nothing when the adapter is missing or off. For each bonded device whose name contains
     * WorldPenScan, it removes the bond and then spins on the calling thread until the device
     * reports BOND_NONE; a false return or an exception skips the wait for that device.
     */
    private void removeBondedDevice() {
    	if (!isBtEnable()) {
			return;
		}
    	
    	log("State = "+mBluetoothAdapter.getState());
    	Set<BluetoothDevice> mPairedDevices ;
        int paired_size;

        mPairedDevices = mBluetoothAdapter.getBondedDevices();
        paired_size = mPairedDevices.size();
        log("BondedDevice.size = "+paired_size);
        for (BluetoothDevice device : mPairedDevices) {
            String name = device.getName();
            String btAddr = device.getAddress();
            log( "0 found device name = " + name);
            log( "0 found device address = " + btAddr);

            int index;
            if( name != null ) {
                index = name.indexOf("WorldPenScan");
            } else {
                index = -1;
            }
            log( "index = " + index);
            if( index != -1 ) {
                try {
                    boolean status = ClsUtils.removeBond(device.getClass(), device);
                    log( " remove bond status = " + status + " device state = " + device.getBondState());
                    if ( status ) {
                        while (true) {
                            if ( device.getBondState() == BluetoothDevice.BOND_NONE ) {
                                log("current bond state = " + device.getBondState());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when Bluetooth is off or the context is null. An active pen connection is
     * closed first and auto-connect is set back to true.
     */
    protected boolean forgetScanPen(Context context) {
    	if (!isBtEnable() || context == null) {
			return false;
		}
    	
    	boolean result = true;
    	if (isDeviceConnected()) {
    		disconnect();
    		setIsAutoConnect(true);
    	}
    	
    	// For a WorldPenScan name, success depends on actually removing a bond: result starts
    	// false and turns true once removeBond succeeds. Example: a bonded stored pen with
    	// removeBond true gives true, and the name, address and mDevice are cleared; with no
    	// bonded match, result stays false and the record is kept.
    	if (mDeviceName.contains("WorldPenScan")) {
    		boolean status;
    		Set<BluetoothDevice> mPairedDevices ;
    		result = false;
    		
    		// Up to three passes over the bonded set. Each pass first waits while the adapter is
    		// turning on, and gives up with false in any state other than on or turning on.
    		for (int i = 0; i < 3; i++) {
    			while(true) {
    				int state = mBluetoothAdapter.getState();
    				if (state == BluetoothAdapter.STATE_ON) {
    					break;
    				}
    				if (state != BluetoothAdapter.STATE_TURNING_ON) {
    					return false;
    				}
    			}
    			
    			mPairedDevices = mBluetoothAdapter.getBondedDevices();
    			for (BluetoothDevice device : mPairedDevices) {
    				String name = device.getName();
    				String btAddr = device.getAddress();
    				
    				if (mDeviceName.equals(name) && btAddr.equals(mDeviceAddress)) {
    					int state = device.getBondState();
    					if ( state == BluetoothDevice.BOND_BONDED ) {
	    					try {
	    						status = ClsUtils.removeBond(device.getClass(), device);
	    						if ( status ) {
	    							while(true) {
	    								if ( device.getBondState() == BluetoothDevice.BOND_NONE ) {
	    									break;
	    								}
	    							}
	    						}
	    						
	    						// Once any pass succeeds, result stays true even if a later
	    						// removeBond fails.
	    						if (result || status) {
	    		    				result = true;
	    		    			} else {
	    		    				result = false;
	    		    			}
	    						
	    						mDevice = null; 
		    					mDeviceAddress = "";
		    					mDeviceName = "";
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					}
	    				}
    				}
    			}
    		}
    		
    	} else {
			// Other names, including an empty one, have no bond removed here, so only the
			// in-memory record is cleared and result stays true.
			mDevice = null; 
			mDeviceAddress = "";
			mDeviceName = "";
		}
    	
    	// Preferences change only on success, so a failed forget keeps the stored pen for the next
    	// checkConnectable.
    	if (result) {
    		mPreferenceInfoManager.setDeviceName(mDeviceName);
    		mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
		}
    	
    	return result;
    }

    protected boolean isConnected() {
        return mIsConnected;
    }

    protected String getDeviceName() {
        return mDeviceName;
    }

    protected String getDeviceAddress() {
        return mDeviceAddress;
    }

    /**
     * Needs Global.mBtService; without it nothing happens and mIsConnected keeps its value. On
     * RemoteException mIsConnected is also unchanged, but the pen model is still chosen.
     */
    protected void connect() {
        if( Global.mBtService != null ) {
            Log.d("20180906traceLog", "BluetoothManager connect() Global.mBtService != null");
            try {
            	Log.d("20180906traceLog", "BluetoothManager connect() mDeviceName: "+mDeviceName+" mDeviceAddress: "+mDeviceAddress);
                mIsConnected = Global.mBtService.connect(mDeviceName, mDeviceAddress);
                Log.d("20180906traceLog", "BluetoothManager mIsConnected() mIsConnected: "+mIsConnected);
            } catch (RemoteException e) {
            	Log.d("20180906traceLog", "BluetoothManager connect() e: "+e);
                e.printStackTrace();
            }
            // Example: a name containing SCANPEN picks BralaVia_ScanPen, one containing
            // WorldPenScan picks CPen, and anything else picks UNKNOW. The SCANPEN test runs
            // first.
            if (mDeviceName.contains(mBtLeName)) {
                mUsedPenModel = BralaVia_ScanPen;
            } else if (mDeviceName.contains("WorldPenScan")) {
                mUsedPenModel = CPen;
            } else {
                mUsedPenModel = UNKNOW;
            }
        } else {
        	Log.d("20180906traceLog", "BluetoothManager connect() Global.mBtService == null");
        }
    }

    /**
     * Both flags are cleared in every case, even when the service is missing or close throws, so
     * isConnected reports false afterwards.
     */
    protected void disconnect() {
        try {
            if ( Global.mBtService != null ) {
		        if( mIsConnected ) {
		            
		            Global.mBtService.close();
		        }
		    }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mIsConnected = false;
        mIsConnectFinish = false;
    }

    protected boolean isConnectFinish() {
        return mIsConnectFinish;
    }

    /**
     * Asks the pen class for the current model instead of reading mIsConnected; UNKNOW always
     * gives false.
     */
    public boolean isDeviceConnected() {
        if(mUsedPenModel == CPen) {
            return CPenCoreDemo.isConnect();
        } else if(mUsedPenModel == BralaVia_ScanPen) {
            return TrendScanPen.isConnect();
        } else {
            return false;
        }
    }

    /**
     * Requires mBtLeDiscover from an earlier doBLESearch. Both branches adopt, persist and
     * announce the chosen device, but only the second also clears mIsPairing and mIsBLEDiscover.
     * Example: with a stored name SCANPEN-1, a chosen device of that name at another address takes
     * the second branch, while a different name, or the same address, takes the first.
     */
    protected void selectBLEDevice(final BluetoothDevice device) {
        
        mBtLeDiscover.startScan("", mSearchTime, false);

	    mHandler.removeCallbacks(null, null);
	    log("按下\"裝置\"按鈕, 關閉進度對話盒.");
        
        if ( !mDeviceName.isEmpty() && (!mDeviceName.equals(device.getName()) || mDeviceAddress.equals(device.getAddress())) ) {
            mDeviceName = device.getName();
            mDeviceAddress = device.getAddress();
            mDevice = device;

            mPreferenceInfoManager.setDeviceName(mDeviceName);
            mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
            if (mBluetoothReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("DeviceName", mDeviceName);
                bundle.putString("DeviceAddress", mDeviceAddress);
                mBluetoothReceiver.send(-1002, bundle);
            }
        } else {
            
             mDeviceName = device.getName();
             mDeviceAddress = device.getAddress();
             mIsPairing = false;
             mIsBLEDiscover = false;
             mDevice = device;

             mPreferenceInfoManager.setDeviceName(mDeviceName);
             mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
             if (mBluetoothReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("DeviceName", mDeviceName);
                bundle.putString("DeviceAddress", mDeviceAddress);
                mBluetoothReceiver.send(-1002, bundle);
            }
        }
    }

    /**
     * Posting with zero delay defers the runnable until the current callback returns to mHandler's
     * looper, instead of running it inline.
     */
    private void showLeDevice() {
        mHandler.postDelayed( scanCPenProcessRunnable , 0);
    }

    protected void setListener(ResultReceiver handler) {
        mBluetoothReceiver = handler;
    }

    /**
     * Reloads the stored pen from preferences when a context exists, then checks the connection.
     * If not connected and no BLE-only search is running, it starts a BLE search with isNeedBtKey
     * true, provided a listener is set; when connected, it persists the record and sends -1002.
     */
    protected void checkConnectable() {
    	Log.d("20180906traceLog", "BluetoothManager checkConnectable() ");
        log("checkConnectable");
        if (mContext != null) {
            mDeviceName = mPreferenceInfoManager.getDeviceName();
            mDeviceAddress = mPreferenceInfoManager.getDeviceAddress();
            CheckDeviceCompatibility(" ** getInstance : ");
            Log.d("20180906traceLog", "BluetoothManager checkConnectable() mContext != null");
        } else {
        	Log.d("20180906traceLog", "BluetoothManager checkConnectable() mContext == null");
        }
        
        // checkDeviceConnect can itself start doBLESearch with false, which sets mIsBLEDiscover,
        // so the second search below is then skipped.
        if (!checkDeviceConnect()) {
            log("checkConnectable() 未連線");
            log("bluetooth pen NOT found. Need Pairing? isConneted = " + isConnected() + " mIsBLEDiscover = " + mIsBLEDiscover);
            Log.d("20180906traceLog", "BluetoothManager checkConnectable() 未連線 mIsBLEDiscover: "+mIsBLEDiscover);
            
            boolean isconnected = isConnected();
            Log.d("20180906traceLog", "BluetoothManager checkConnectable() 未連線 mIsBLEDiscover: "+mIsBLEDiscover+" isconnected: "+isconnected);
            if ( !isconnected  && !mIsBLEDiscover) {
                if (mBluetoothReceiver != null) {
                    mIsPairing = true;
                    doBLESearch(null, true);
                }
            }
        } else {
        	Log.d("20180906traceLog", "checkConnectable() 已連線");
            log("checkConnectable() 已連線");
            if (mBluetoothReceiver != null) {
                Bundle bundle = new Bundle();
                
                mPreferenceInfoManager.setDeviceName(mDeviceName);
                mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
                bundle.putString("DeviceName", mDeviceName);
                bundle.putString("DeviceAddress", mDeviceAddress);
                mBluetoothReceiver.send(-1002, bundle);
            } else {
                log("why device not found, but mBluetoothReceiver is not null?");
            }
        }
        
        log("mBluetoothReceiver = null? " + (mBluetoothReceiver == null));

        if(mBluetoothReceiver != null)
        {
            log("Check if BT_FINISH message dispatched?");
        }
    }

    /**
     * Registers the same receiver object on each call; mDiscoverRegisteredTo keeps only the latest
     * context.
     */
    protected void registerOldBtReceiver(Context context) {
        log("registerOldBtReceiver");
        // Register for broadcasts when a device is discovered

        IntentFilter oldbtfilter = new IntentFilter();
        oldbtfilter.addAction(BluetoothDevice.ACTION_FOUND);
        oldbtfilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        oldbtfilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        oldbtfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mOldBluetoothDiscoverReceiver, oldbtfilter);

        mDiscoverRegisteredTo = context;
    }

    protected void unregisterOldBtReceiver(Context context) {
        // Unregister broadcast listeners
        if (mDiscoverRegisteredTo != null) {
            if (mDiscoverRegisteredTo == context) {
                context.unregisterReceiver(mOldBluetoothDiscoverReceiver);
                mDiscoverRegisteredTo = null;
            }
        }
    }

    /**
     * Returns true when mIsConnected is set or, for a WorldPenScan name with the classic fallback
     * on, when any bonded WorldPenScan device exists. The BLE paths only start a search and return
     * false; the answer arrives later as -1002 through the callback.
     */
    protected boolean checkDeviceConnect() {
    	Log.d("20180906traceLog", "BluetoothManager checkDeviceConnect()");
        log("checkDeviceConnect");
        log("0 expected device name = " + mDeviceName);
        log("0 expected device address = " + mDeviceAddress);

        if (mBluetoothAdapter != null) {
            log("藍牙介面能力 = " + getBtAdapterCapString(mBluetoothAdapter.getScanMode()));
            log("藍牙介面狀態 = " + getBtAdapterStateString(mBluetoothAdapter.getState()));
        }

        if (isConnected()) {
            log("checkDeviceConnect() 已經連線了");
            log(" 已經連線了");
            return true;
        } else {
            // && binds tighter than ||, so this reads as (BLE supported and name empty) or name
            // contains mBtLeName. Example: with BLE supported, an empty name returns false at the
            // empty check below, while SCANPEN-1 with an address starts doBLESearch with false.
            if (isSupportBLE() && mDeviceName.isEmpty() || mDeviceName.contains(mBtLeName)) {
                // 支援BLE或者是二代筆裝置

                if (mContext == null) {
                    log("return false for mContext == null");
                    return false;
                }

                if (mDeviceName.isEmpty() || mDeviceAddress.isEmpty()) {
                    log("return false for empty Device name and Address");
                    return false;
                }

                if (mDeviceName.isEmpty() ) {
                    //不知道配對過的裝置是那一支
                    log("checkDeviceConnect() mDeviceName.isEmpty()");
                    log(" 先檢查 BLE 裝置, 如果沒有對應的裝置, 則檢查一般的裝置");
                    doBLESearch(null, true);
                } else {
                    log("checkDeviceConnect() !mDeviceName.isEmpty()");
                    doBLESearch(null, false);
                }
            } else if (mDeviceName.contains("WorldPenScan")) {
                // 一代筆裝置
                log("checkDeviceConnect() mDeviceName.contains(WorldPenScan)");
                if(mIsNeedScanCPEN && checkIfBonded1gPen() ) {
                    return true;
                }
                log("don't find BT Device");
            }
        }

        return false;
    }

    /**
     * Any bonded device whose name contains WorldPenScan counts, not only the stored one. Up to
     * three passes, each waiting while the adapter turns on and returning false if it is in any
     * state other than on or turning on.
     */
    private boolean checkIfBonded1gPen() {
    	Set<BluetoothDevice> mPairedDevices;
    	
    	for (int i = 0; i < 3; i++) {
    		while(true) {
        		int state = mBluetoothAdapter.getState();
        		if (state == BluetoothAdapter.STATE_ON) {
        			break;
        		}
        		if (state != BluetoothAdapter.STATE_TURNING_ON) {
        			return false;
        		}
        	}
        	
        	log("State = "+mBluetoothAdapter.getState());
            mPairedDevices = mBluetoothAdapter.getBondedDevices();
            log("BondedDevice.size = "+mPairedDevices.size());
            for (BluetoothDevice device : mPairedDevices) {
                int index;
                String name = device.getName();
                String btAddr = device.getAddress();
                log( "0 found device name = " + name);
                log( "0 found device address = " + btAddr);

                index = (name != null) ? name.indexOf("WorldPenScan") : -1;

                log( "index = " + index);
                if( index != -1 ) {
                    log("Bluetooth Pen Found");
                    return true;
                }
            }
		}

    	return false;
    }
    
    /**
     * Fetches the default adapter lazily, as enableBT does. When the device has no adapter it
     * shows a toast through mContext and returns false; otherwise it reports whether the adapter
     * is on.
     */
    protected boolean isBtEnable() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, "not support bluetooth", Toast.LENGTH_SHORT).show();
            return false;
        }
        return mBluetoothAdapter.isEnabled();
    }

    protected boolean isPairing() {
        log("mIsPairing = " + mIsPairing);
        return mIsPairing;
    }
    
    private static void log(String aMessage)
    {
    	Log.d(TAG, "aMessage: "+aMessage);
    }

    // 一代筆 - start

    private final BroadcastReceiver mOldBluetoothDiscoverReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles classic discovery and bonding broadcasts, but returns at once while BLE is
            // supported and mIsBLEDiscover is true, so a BLE-only search and classic events do not
            // mix.
            String action = intent.getAction();
            log("mOldBluetoothDiscoverReceiver isSupportBLE(): "+isSupportBLE()+" mIsBLEDiscover: "+mIsBLEDiscover);
            if ( (isSupportBLE()) && (mIsBLEDiscover)) {
                log("in BLE Discover");
                return ;
            }
            
            String name ;
            String btAddr ;
            BluetoothDevice device ;
            int bound_status;
            boolean status;
            
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                log( "BluetoothDevice.ACTION_FOUND");
		        log( "ACTION_FOUND");
		        // Get the BluetoothDevice object from the Intent
		        device = intent.getParcelableExtra(
		                BluetoothDevice.EXTRA_DEVICE);
		        name = device.getName();
		        btAddr = device.getAddress();
		        
		        Log.i("DeviceTrace", "******** found device name = " + name+" address = "+btAddr);
			
				if(name != null) {
					if(name.contains(mBtLeName)) {
						Log.i("DeviceTrace", "******** 一代筆的掃瞄過程中, 找到二代筆 : name = "+name+" address = "+btAddr);
					}
				}
		        
		        log( "1 device.getName = " + name);
		        log( "1 device.getAddress = " + btAddr);
		        log( "1 expected deviceName = " + mDeviceName);
		        log( "1 expected deviceAddress = " + mDeviceAddress);
		        
		        // Devices with a null name, or without WorldPenScan in the name, are not
		        // collected. The first match cancels discovery, which leads to
		        // ACTION_DISCOVERY_FINISHED.
		        if(name != null) {
		        	if(name.indexOf("WorldPenScan") == -1) {
		        		return;
		        	}
		            
		            mDiscoveredDevices.add(device);
		            mBluetoothAdapter.cancelDiscovery();
		        }
		    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
		        log( "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
		        log( "1 ACTION_DISCOVERY_FINISHED");
		        
		        if( isSupportBLE() && mBtLeDiscover != null ) {
		            log( "1 是否正在搜尋 BLE?" + mBtLeDiscover.isScanning());

		        }
		        log( "1 if adaper is Discovering ? " + mBluetoothAdapter.isDiscovering());

		        int found;
		        // mDiscoveredDevices may also hold BLE results from the callback, which is why the
		        // first entry's name is checked below.
		        found = mDiscoveredDevices.size();
		        
		        mBtPenNotFound = false;
		        log( "1 mDiscoveredDevices.size() = " + found);
		        // Nothing was found: pairing ends, -1000 is sent, and mBtPenNotFound makes a later
		        // BOND_NONE broadcast send -1005 twice instead of forgetting the pen.
		        if( found == 0 ) {
		            mIsPairing = false;

		            if( mBluetoothReceiver != null ) {
		                log("1 送出找不到藍牙筆的訊息");
		                mBluetoothReceiver.send(-1000, Bundle.EMPTY);
		            }

		            mBtPenNotFound = true;
		            mDiscoveredDevices.clear();

		        } else if (found >= 1) {
		            // Only the first collected device is examined; any others are ignored.
		            device = mDiscoveredDevices.get(0);
		            log("name = " + device.getName());

		            name = device.getName();
		            if (name == null || !name.contains("WorldPenScan")) {
		                log("一代筆探詢完畢, 取消進度對話盒");
		                mIsPairing = false;
		                log("isSupportBLE() = " + isSupportBLE() + " && mBtLeDiscover.isScanning() = " + mBtLeDiscover.isScanning() );
		                {
		                    mBtPenNotFound = true;
		                    mDiscoveredDevices.clear();
		                    mBluetoothReceiver.send(-1000, Bundle.EMPTY);
		                }

		                return;
		            }

		            // Branches on the first device's bond state. Unbonded starts pairing and waits
		            // for ACTION_BOND_STATE_CHANGED when createBond succeeds; already bonded
		            // removes the bond, waits for BOND_NONE and sends -1000; bonding in progress
		            // sends -1007. A failed createBond falls through to the final log lines.
		            try {
		                bound_status = device.getBondState();
		                if ( bound_status == BluetoothDevice.BOND_NONE ) {
		                		log("## BluetoothAdapter.ACTION_DISCOVERY_FINISHED BondState == BluetoothDevice.BOND_NONE");
		                        log("start pairing");
		                        
		                        // A fixed PIN is set on the device before bonding is requested.
		                        ClsUtils.setPin(device.getClass(), device, "1234"); // 手機和藍芽的配對密碼
		                        
		                        status = ClsUtils.createBond(device.getClass(), device);
		                        log("2 createBound result = " + status);
		                        
		                        if(status) {
		                        	//waiting BluetoothDevice.ACTION_BOND_STATE_CHANGED
		                        	return;
		                        }
		                 } else if ( bound_status == BluetoothDevice.BOND_BONDED ) {
		                	 	log("BluetoothAdapter.ACTION_DISCOVERY_FINISHED BondState == BluetoothDevice.BOND_BONDED");
		                        log("device already bonded, connected ? " + isConnected() + " isConnectFinish ? " + isConnectFinish() + " is Pairing ? " + isPairing());
		                        
		                        log("一代筆探詢完畢, 取消進度對話盒");
		                        status = ClsUtils.removeBond(device.getClass(), device);
		                        
		                        log("2  remove bond status = " + status + " device state = " + device.getBondState());
	                            if ( status ) {
	                                while (true) {
	                                    if ( device.getBondState() == BluetoothDevice.BOND_NONE ) {
	                                        log("2 current bond state = " + device.getBondState());
	                                        break;
	                                    }
	                                }
	                            }
	                            
	                            mBluetoothReceiver.send(-1000, Bundle.EMPTY);
	                            return;
		                	 
		                 } else if ( bound_status == BluetoothDevice.BOND_BONDING ) {
		                	 	mBluetoothReceiver.send(-1007, Bundle.EMPTY);
		                    	log("BluetoothAdapter.ACTION_DISCOVERY_FINISHED BondState == BluetoothDevice.BOND_BONDING");
		                        log("device is bonding, connected ? " + isConnected() + " isConnectFinish ? " + isConnectFinish() + " isPairing ? " + isPairing());
		                        return;
		                 }
		            } catch (Exception e) {
		                e.printStackTrace();
		                log("一代筆探詢完畢, 取消進度對話盒");
		                return;
		            }
		        }
		        
		        log("ACTION_DISCOVERY_FINISHED done");
		        log("一代筆探詢完畢, 取消進度對話盒");
		    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
		        log( "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
		        log( "ACTION_BOND_STATE_CHANGED:");
		        // Get the BluetoothDevice object from the Intent
		        device = intent.getParcelableExtra(
		                BluetoothDevice.EXTRA_DEVICE);
		        log( "device name = " + device.getName());
		        log( "device address = " + device.getAddress());

		        int device_state = device.getBondState();
		        log(" wait for bonding : " + device_state);
		        // The state is read from the device in the broadcast, which can be any device
		        // whose bond changed, not only the collected pen.
		        switch (device_state) {
		            // Sends -1005, then a second -1005 when the last discovery found nothing.
		            // Otherwise the stored pen is forgotten and the empty name and address are
		            // persisted.
		            case BluetoothDevice.BOND_NONE:
		            	log("BluetoothDevice.BOND_NONE 取消配對");
		                log("cancel pairing......");
		                log("一代筆探詢完畢, 取消進度對話盒");
		                if(mBluetoothReceiver != null)
		            	{
		            		mBluetoothReceiver.send(-1005, Bundle.EMPTY);
		            	}
		                if (mBtPenNotFound) {
		                    if( mBluetoothReceiver != null ) {
		                        log("xxx 送出找不到藍牙筆的訊息");
		                        mBluetoothReceiver.send(-1005, Bundle.EMPTY);
		                    }
		                    mBtPenNotFound = false;
		                } else {
		                    mDeviceName = "";
		                    mDeviceAddress = "";
		                    mDevice = null;

		                    mPreferenceInfoManager.setDeviceName(mDeviceName);
		                    mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);

		                }
		                mIsPairing = false;
		                mTryNewPen = false;
		                break;

		            case BluetoothDevice.BOND_BONDING:
		                log("BluetoothDevice.BOND_BONDING 正在配對" + " once: " + false);
		                log("pairing...... BOND_BONDING");
		                break;

		            // Adopts whichever device just bonded as the stored pen, persists it and sends
		            // -1002.
		            case BluetoothDevice.BOND_BONDED:
		                log("BluetoothDevice.BOND_BONDED 配對完成");
		                log("finish pairing......"+"mBluetoothReceiver = "+mBluetoothReceiver);
		                
		                log("一代筆探詢完畢, 取消進度對話盒");
		                mDeviceName = device.getName();
		                mDeviceAddress = device.getAddress();
		                mDevice = device;

		                mPreferenceInfoManager.setDeviceName(mDeviceName);
		                mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);

		                if( mBluetoothReceiver != null )
		                {
		                	Bundle bundle = new Bundle();
		                	bundle.putString("DeviceName", device.getName());
		                	bundle.putString("DeviceAddress", device.getAddress());
		                    mBluetoothReceiver.send(
		                    		-1002,
		                            bundle);
		                }

		                log("BOND_BONDED : turn off pairing");
		                mIsPairing = false;
		                break;

		            // Any other bond-state value ends pairing and sends -1005.
		            default:
		            	log("BluetoothDevice.BOND_NONE default");
		                log("unknown action");
		                mIsPairing = false;
		                log("一代筆探詢完畢, 取消進度對話盒");
		                if( mBluetoothReceiver != null )
		                {
		                    mBluetoothReceiver.send(-1005, Bundle.EMPTY);
		                }
		                break;
		        }
		    }
        }

    };
    
   // 一代筆 - end


    protected String getBtAdapterCapString(int cap) {
        // Used only for log output. 20, 21 and 23 are the values of BluetoothAdapter's
        // SCAN_MODE_NONE, SCAN_MODE_CONNECTABLE and SCAN_MODE_CONNECTABLE_DISCOVERABLE; other
        // modes give an empty string.
        String str = "";
        if (cap == 20) {
            str = "藍牙介面關閉?";
        } else if (cap == 21) {
            str = "本裝置不可探詢, 但是可以被連接";
        } else if (cap == 23) {
            str = "本裝置可以被探詢, 也可以被連接";
        }

        return str;
    }

    protected String getBtAdapterStateString(int state) {
        // Used only for logging in checkDeviceConnect; a state that matches none of the constants
        // gives an empty string.
        String str = "";
        if(state == BluetoothAdapter.STATE_ON) {
            str = "藍牙介面已經打開";
        } else if(state == BluetoothAdapter.STATE_OFF) {
            str = "藍牙介面已經關閉";
        } else if(state == BluetoothAdapter.STATE_CONNECTED) {
            str = "藍牙裝置已經連接?";
        } else if(state == BluetoothAdapter.STATE_CONNECTING) {
            str = "藍牙裝置正在連接?";
        } else if(state == BluetoothAdapter.STATE_DISCONNECTED) {
            str = "藍牙裝置已經斷線?";
        } else if(state == BluetoothAdapter.STATE_DISCONNECTING) {
            str = "藍牙裝置正在斷線?";
        } else if(state == BluetoothAdapter.STATE_TURNING_OFF) {
            str = "藍牙介面正在關閉";
        } else if(state == BluetoothAdapter.STATE_TURNING_ON) {
            str = "藍牙介面正在打開";
        }
        
        return str;
    }
}
