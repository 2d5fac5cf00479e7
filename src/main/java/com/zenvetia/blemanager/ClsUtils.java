/*
 * Each helper looks up a public method by name on the given class, invokes it on device and
 * unboxes the Boolean it returns. Exceptions from the lookup or the call go to the caller.
 */
package com.zenvetia.blemanager;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls of BluetoothDevice reached by reflection, as the classic pen is paired from the
 * app with a preset PIN.
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method removeBond = btClass.getMethod("removeBond");
        return (Boolean) removeBond.invoke(device);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        // getBytes uses the platform default charset; the array is wrapped so it reaches setPin as
        // its single byte[] argument.
        return (Boolean) setPin.invoke(device, new Object[]{pin.getBytes()});
    }
}
