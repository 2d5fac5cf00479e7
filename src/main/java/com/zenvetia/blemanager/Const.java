/*
 * Defines named constants only, grouped into nested holder classes by topic (connect mode,
 * handedness, Bluetooth status, callback kind), plus a broadcast action string and the extra key
 * that goes with it. Nothing here runs, so each value matters only where other code compares it or
 * sends it.
 */
package com.zenvetia.blemanager;

public class Const {

    public static final String WORLD_PEN_SCAN_ACTION = "com.zenvetia.blemanager";
    public static final String BROADCAST_CODE = "code";

    public static final class ConnectActionPref {
        public static final int CONNECT = 0x000;
        public static final int RECONNECT = 0x001;
    }

    public static final class HandednessPref {
        public static final int LEFT_TO_RIGHT_RIGHT_HAND = 0x000;
        public static final int LEFT_TO_RIGHT_LEFT_HAND = 0x001;
        public static final int RIGHT_TO_LEFT_LEFT_HAND = 0x002;
    }

    public static final class BluetoothPref {
        public static final int BT_CONNECT_DELAY = 60000;
        /**
         * Status codes run from -1000 down to -1007, one apart and all negative, so they stay
         * distinct from one another and from the small positive callback codes below.
         */
        public static final int BT_NOT_FOUND = -1000;
        public static final int BT_FOUNDED = -1001;
        public static final int BT_FINISH = -1002;
        public static final int BT_NOT_PAIRED = -1003;
        public static final int BT_HAVE_MUTI_DEVICES = -1004;
        public static final int BT_CANCEL_CONNECT = -1005;
        public static final int BT_QUIT_CONNECT = -1006;
        public static final int BT_CPEN_BONDING = -1007;
    }

    public static final class PenCallBackPref {
        public static final int CPEN_CALLBACK_IMAGE = 10;
        public static final int CPEN_CALLBACK_BUTTON = 11;
        /**
         * Codes are not in numeric order: disconnect is 14 and connect is 15, and 12 and 13 are
         * not used here, so match them by name, not by position.
         */
        public static final int CPEN_CALLBACK_CONNECT = 15;
        public static final int CPEN_CALLBACK_DISCONNECT = 14;
        public static final int CPEN_CALLBACK_UPDATE_BATTERY = 16;
        public static final int CPEN_CALLBACK_UPDATE_FIRMWARE = 17;
    }
}
