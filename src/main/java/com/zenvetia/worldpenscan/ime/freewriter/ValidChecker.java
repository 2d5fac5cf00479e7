/*
 * Reports the app as valid and switches it out of lite mode. isValid always returns true; it
 * lazily creates the single instance, stores the Context in a static field for the instance
 * helpers, and posts message 103 to the caller's Handler. mHandler is the usual receiver: on 103
 * it sets Const.isLiteVersion to false, and on 28 it only logs. The remaining flags, constants and
 * private checks are never reached from isValid.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;

import java.util.Timer;

public class ValidChecker {

    static final String TAG = "ValidChecker";
    static final boolean CHECKIMEI = false;
    static final boolean CHECKLVL = false;
    static final boolean CHECKPRODUCT = false;
    static final boolean CHECK_DEVICE = false;
    static final boolean CHECK_DATE = false;
    static final boolean CHECK_MODEL_NAME = false;
    static final boolean CHECK_BRAND_NAME = false;
    static final boolean CHECK_PEN = true ;

    static final String BRAND = "MOTO";
    static final String PRODUCT1 = "a1_fet";
    static final String PRODUCT2 = "a1_csl";
    static final String MODEL[] = {"Samsung i9250","Galaxy Nexus"};
    private static ValidChecker mInstance;
    private static Context mContext;
    private static java.util.Timer mCheckLVLtimer;
    
    private static final int MAX_CHECKLVLTIME = 500;

    
    private final String[] mValidImeiString = new String[]{
        "004401020477598", "356693030007654",
        "354059022248320", "353508030000009",
        "354717043633909"
    };
    
    /**
     * From API 23 this returns false without the READ_PHONE_STATE grant, before reading the ID.
     * Otherwise it compares the device ID case-insensitively with each entry of mValidImeiString.
     */
    private boolean validDeviceID(Context c) {
        final TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

        int marshmallow = Build.VERSION.SDK_INT;
                if (marshmallow>= 23) {
                    if ( ActivityCompat.checkSelfPermission(c,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                         return false;
            }
        }
        final String imei = tm.getDeviceId().toString();
        PPLog.debugLog(TAG, "my IMEI=" + imei);
        for (String str : mValidImeiString) {
            if (imei.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * The result is always true. With a null handler no message is sent, so Const.isLiteVersion
	 * keeps whatever value it had.
	 */
	public static boolean isValid(Context c,Handler handler) {

	    PPLog.releaseLog(TAG, "********"+TAG+"/isValid, context = "+c+" Handler = "+handler);
        // The instance is created on the first call and reused afterwards; isValid itself never
        // uses it.
        if (mInstance == null) {
            mInstance = new ValidChecker();
        }
        
        mContext = c;
        
            PPLog.debugLog("Kai20180312", "ValidChecker, 是正式版 / SI 版本.");
            PPLog.debugLog("Kai20180312", "ValidChecker, CHECKLVL = " + CHECKLVL);
            PPLog.debugLog("Kai20180312", "ValidChecker, LVLChecker.mbCheckfinish = " + LVLChecker.mbCheckfinish);
                if (handler != null) {
                    PPLog.debugLog("Kai20180312", "ValidChecker, 检查结果: 已经购买");
                    // sendEmptyMessage only queues the message. If the handler belongs to the
                    // caller's thread, the flag changes only after isValid has returned.
                    handler.sendEmptyMessage(103); // 已經購買
                }

                return true;
    }

    private boolean isVaildDevice(String brand, String model) {
        PPLog.debugLog(TAG, "current brand="+brand);
        PPLog.debugLog(TAG, "current model="+model);
            String info = mContext.getResources().getString(R.string.device_info_invalid);
            Toast.makeText(mContext,info, Toast.LENGTH_SHORT).show();
            return false;
    }

    /**
     * The parameters hide the PRODUCT1 and PRODUCT2 constants, so this checks only whether the two
     * arguments are equal strings.
     */
    private boolean IsVaildProduct(String PRODUCT1, String PRODUCT2) {
        if (PRODUCT1.equals(PRODUCT2)) {
            return true;
        }
        return false;
    }
    private boolean isValidDate() {
    	return true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes ValidChecker.
     * That thread must have a Looper, or the constructor throws while the class is being
     * initialized.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 103 changes state; any code other than 103 and 28 is ignored.
            switch (msg.what) {
                case 103:
                    PPLog.debugLog(TAG, "******** MSG_IS_PAID_VERSION : "+ "這是正式版, 所以可以使用所有的正式版功能" );
                    Const.isLiteVersion = false;
                    break;

                case 28:
                    PPLog.debugLog(TAG, "******** MSG_NETWORK_CONNECT_TIMEOUT");
                    break;
            }
        }
    };

}
