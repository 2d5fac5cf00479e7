/*
 * Holds the input method's shared constants: request codes, key codes, height ratios, recognition
 * and result type codes, and license and product identifiers. Most are compile-time constants.
 * MAX_FILE_SIZE, isLiteVersion, the FREEWRITER_* names and ids, and mStatusBarHeight are plain
 * static fields that other code can reassign at runtime, so they act as shared mutable state.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.os.Environment;

public class Const {
	public static final boolean NEED_SAVE_DEBUG_INK = true;
	public static final String TOEMOJIKEYBOARD = "☺";

    public static final short MAX_CANDIDATE_NUM = 15;
    public static final short MAX_MULTI_RECOG_RESULT = 8;
	public static final String BORIS_DEBUG_TAG = "20170921DevLogA";
	
	/**
	 * 1024 * 1024 = 1,048,576 is computed in int and widened to long, which fits well below
	 * Integer.MAX_VALUE.
	 */
	public static final long VALUE_1M = 1024 * 1024;

	/**
	 * Not final, so the limit can be changed at runtime; by default it is 10 * 1,048,576 =
	 * 10,485,760 bytes.
	 */
	public static long MAX_FILE_SIZE = VALUE_1M * 10;
	/**
	 * Evaluated once when Const is first loaded, from the external storage path at that moment,
	 * and ends with a slash so file names can be appended directly.
	 */
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/FreeWriter/";
	/**
	 * The request codes 100 to 104 are distinct, so a result can be matched to the request that
	 * raised it.
	 */
	public final static int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 100;
	public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
	public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_REMOVE_CRASH_LOG = 102;
	public final static int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 103;
	public final static int ACTIVITY_REQUEST_ACCOUNT_PICKER = 104;
	/**
	 * Has the same value 101 as MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, so code that checks
	 * a request code cannot tell the two apart by value alone.
	 */
	public final static int REQ_PURCHASE_FULL_LICENSE = 101;
	
    public final static class IAP {
        public final static String LICENSE_FULL = "freewriter_license";
        public final static String[] ITEM = { LICENSE_FULL };
    }

	public static final int LITE_VERSION_LIMITATION = 300;

	/**
	 * The L suffix makes the product long: 30 days is 2,592,000,000 ms, which would overflow int
	 * (max 2,147,483,647).
	 */
	public static final long MAX_RECHECK_DAYS_30 = 1000L * 24 * 60 * 60 * 30;
	/**
	 * One day is 86,400,000 ms, computed in int; it fits and is widened to long on assignment.
	 */
	public static final long MAX_RECHECK_DAYS_1 = 1000 * 24 * 60 * 60;

	public static final double HW_AREA_HEIGHT_RATIO_SMALL = 0.35;
	public static final double HW_AREA_HEIGHT_RATIO = 0.5;
	public static final double CANDIDATE_EXPAND_HEIGHT_RATIO = 0.3;
	public static final double CANDIDATE_NORMAL_HEIGHT_RATIO = 0.068;
	public static final double ENGHW_PORT_AREA_HEIGHT_RATIO = 0.3;
	public static final double ENGHW_PORT_CANDIDATE_HEIGHT_RATIO = 0.068;
	public static final double ENGHW_LAND_AREA_HEIGHT_RATIO = 0.375;
	public static final double ENGHW_LAND_CANDIDATE_HEIGHT_RATIO = 0.125;
	public static boolean isLiteVersion = true;
	public final static class RESULT {
		public final static int TRADITIONAL = 0;
		public final static int SIMPLIFIED = 1;
		public final static int ALL = 2;
	}

	public final static class RECOG {
		public final static short TYPE_UNKNOW = 0;
		public final static short TYPE_ALL = 1;
		public final static short TYPE_ABC = 2;
		public final static short TYPE_123 = 3;
	}

	public static final int KEYCODE_SWITCH_SKB = -100;
	public static final int KEYCODE_OPTIONS = -110;
	/**
	 * 10 is the character code of a line feed, unlike the negative custom codes around it.
	 */
	public static final int KEYCODE_ENTER = 10;
	public static final int KEYCODE_MODE_MAIN_SKB = -108;
	public static final int KEYCODE_MODE_WORD_WIDTH = -109;
	public static final int KEYCODE_SWITCH_WORD_WIDTH = -107;
	public static final int KEYCODE_MODE_SWITCH_CHINESE = -106;

	public static final int KEYCODE_MODE_SWITCH_IME = -960;
	
	public static final int CHINESE_TYPE_HW = 0;
	public static final int CHINESE_TYPE_ZY = 1;
	public static final int CHINESE_TYPE_PIN = 2;
	public static final int CHINESE_TYPE_CAN = 3;
	public static final int ENGLISH_TYPE_ENGKB = 4;
	public static final int ENGLISH_TYPE_ENGCON = 5;

	public static final class Activate {
		public final static int BIND_NONE = 0;
		public final static int BIND_GMAIL = 1;
		public final static int BIND_DEVICE = 2;
	}

	public static final class LicenseCheckMechanism {
		public final static int USE_NONE = 0;
		public final static int USE_LVL = 1;
		public final static int USE_ACTIVATE_CODE = 2;
	}

	public static final class LICENSE_MODE {
		public static final int NONE = 0;
		public static final int CODE = 1;
		public static final int CHINA = 2;
		public static final int CHUNGHWA = 3;
		public static final int PLAY = 4;
		public static final int AMAZON = 5;
	}
	
	public static String FREEWRITER_LITE_CN_PACKAGE = "com.zenvetia.ime.freewriter.cn";
	public static String FREEWRITER_LITE_PLAY_PACKAGE = "com.zenvetia.ime.freewriter.play";
	public static String FREEWRITER_OFFICIAL_PACKAGE = "com.zenvetia.ime.freewriter";
	public static String FREEWRITER_WORLDPENSCAN_PACKAGE = "com.zenvetia.worldpenscan";
	/**
	 * These product ids are not final and use 0 to 3, with FREEWRITER_LITE_PLAY as 0.
	 */
	public static 	int FREEWRITER_LITE_CN = 1;
	public static 	int FREEWRITER_LITE_PLAY = 0;
	public static 	int FREEWRITER_OFFICIAL = 2;
	public static 	int FREEWRITER_WORLDPENSCAN = 3;

	public static int mStatusBarHeight = 0;

	public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
	
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String PERMISSION_RATIONAL = "Rational";
    public static final String PERMISSION_SILENCE = "Silence";
}
