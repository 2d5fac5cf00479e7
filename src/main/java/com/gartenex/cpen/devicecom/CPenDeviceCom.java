/*
 * Chooses and starts the pen transport: either a USBDevice polling thread or a BTDevice Bluetooth
 * server thread, both reporting to the same event listener. open tries the requested transport
 * first and closes the other one. If that fails, it falls back to USB when a known pen is
 * attached, and otherwise to a new Bluetooth server. close stops whichever transports exist.
 */
package com.gartenex.cpen.devicecom;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class CPenDeviceCom {

    BTDevice                    BTServer = null;
    USBDevice                   mUSBDevice = null;
    private CPenDeviceComEvents m_CPenEvents = null;

    public CPenDeviceCom( CPenDeviceComEvents events) {
        m_CPenEvents = events;
    }

    public boolean open( String uuid, boolean UsingUSBTransport, Context context ) {
        if(UsingUSBTransport)
        {
            // The USB host APIs need API 11 or later; on older versions a USB request goes
            // straight to the fallback below.
            if(android.os.Build.VERSION.SDK_INT >= 11)
            {
                mUSBDevice = new USBDevice(m_CPenEvents, UsingUSBTransport, context);
                if(BTServer!=null)
                    BTServer.close();
                if(mUSBDevice.open())
                {
                    mUSBDevice.start();
                    return true;
                }
            }
        }
        else
        {
            BTServer = new BTDevice("CPenBTServer", m_CPenEvents, uuid);
            if(android.os.Build.VERSION.SDK_INT >= 11)
            {
                if(mUSBDevice!=null)
                    mUSBDevice.close();
            }
            if( BTServer.open() ) {
                BTServer.start();
                return true;
            }
        }

        // mUSBDevice is non-null only after a USB attempt in this or an earlier open;
        // GetCpenUsbDevice sends PenConnect when it finds a pen.
        if(mUSBDevice != null && mUSBDevice.GetCpenUsbDevice() != null)
        {
            try
            {
                mUSBDevice = new USBDevice(m_CPenEvents, true, context);
                if(mUSBDevice.open())
                {
                    mUSBDevice.start();
                    return true;
                }
            }
            catch (Throwable e) {
                // Any failure in the USB fallback, including runtime errors, is logged, and open
                // then returns false.
                Log.d("usb event", String.valueOf(e.getMessage()));
            }
        }
        else
        {
            // Reached when no pen is found over USB, including after a failed Bluetooth attempt,
            // which is then tried once more with a new server.
            BTServer = new BTDevice("CPenBTServer", m_CPenEvents, uuid);
            if( BTServer.open() ) {
                BTServer.start();
                return true;
            }
        }
        return false;
    }

    public void close() {
        if(BTServer != null){
            BTServer.close();
        }

        if(android.os.Build.VERSION.SDK_INT >= 11)
        {
            if(mUSBDevice!=null)
                mUSBDevice.close();
        }
    }
}
