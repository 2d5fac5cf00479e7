/*
 * Finds a known pen among the attached USB devices and streams its bulk-IN data to the event
 * listener on its own thread. open only checks that GetCpenUsbDevice finds a matching device,
 * which also records it in mDevice and sends PenConnect. run then opens and claims the device,
 * picks its bulk endpoints and loops over timed bulk reads until close sets the shared terminate
 * flag. open must be called before start, because run uses the device that open found.
 */
package com.gartenex.cpen.devicecom;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

@TargetApi(12)
public class USBDevice extends Thread {
	
	private final String        LOG_TAG = "USBDevice";
	private CPenDeviceComEvents m_cpde;
	private UsbDevice           mDevice = null;
	UsbInterface				usbIf;
	UsbEndpoint epIN = null;
	UsbEndpoint epOUT = null;
    UsbManager mUsbManager;
    UsbDeviceConnection conn;
    boolean             terminate = false;

	Context mContext = null;
	
	/**
	 * Serialises the bulk reads; run is the only code shown that takes it.
	 */
	private Object lock = new Object();
	
	protected USBDevice(CPenDeviceComEvents cpde, boolean UsingUSBTransport, Context context ) {
		m_cpde = cpde;
		mContext=context;
		
	}
	
	public boolean open() {
        return GetCpenUsbDevice()!=null;
    }
	
	public void close() {
    	try {
    		// PenDisconnect is sent first, even when no connection was ever opened.
    		m_cpde.PenDisconnect();
    		terminate  = true;
    		if(conn != null)
            {
               // run sees terminate once its current bulk read returns.
               conn.close();
                Log.d(LOG_TAG, "usbDevice close");
            }
    	} catch (Exception e) {
            Log.d(LOG_TAG, "UsbDevice " + e);
            e.printStackTrace();
        }
    }
	
    @TargetApi(12)
    private void setDevice(UsbDevice device) {
        if (device != null) {
        	mDevice = device;
        	// openDevice returns null when the device cannot be opened, and setDevice then returns
        	// with conn still null.
        	conn = mUsbManager.openDevice(mDevice);
        	
        	if(conn==null)
        	{
        		return;
        	}
            
            // Interface 0 is claimed with force set, which detaches any kernel driver bound to it.
            if(!conn.claimInterface(device.getInterface(0), true))
            {
            	return;
            }
            usbIf=device.getInterface(0);
            for(int i=0;i<usbIf.getEndpointCount();i++)
            {
            	CLog.LogD(LOG_TAG, "EP: "+ String.format("0x%02X", usbIf.getEndpoint(i).getAddress()));
                CLog.LogD(LOG_TAG, "enpoints: "+ String.format("0x%02X", usbIf.getEndpointCount()));
                CLog.LogD(LOG_TAG, "enpoint type: "+ String.format("0x%02X", usbIf.getEndpoint(i).getType()));
            	// Each bulk endpoint is kept by its direction, so when there are several in one
            	// direction the last one wins; non-bulk endpoints are skipped.
            	if(usbIf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK){
                    CLog.LogD(LOG_TAG, "Bulk Endpoint");
                    if (usbIf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN){
                		epIN = usbIf.getEndpoint(i);
                    }else{
                    	epOUT = usbIf.getEndpoint(i);
                    }
                }else{
                	CLog.LogD(LOG_TAG, "Not Bulk");
                }
            }
        }
    }
    
    public UsbDevice GetCpenUsbDevice()
    {
    	
	   	// Queries the manager again on every call, so the result reflects devices attached or
	   	// removed since the last call.
	   	mUsbManager=(UsbManager) mContext.getSystemService(Context.USB_SERVICE);        
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while(iterator.hasNext()){
        	UsbDevice usbDevice = iterator.next();            
            Log.d("usb","Pen product id: " + usbDevice.getProductId() );
            // A device matches on vendor 0xA93 with one of three product IDs; the first match in
            // the map's iteration order wins.
            if (usbDevice.getProductId()==0x202 && usbDevice.getVendorId()==0xA93) {
            	m_cpde.PenConnect();
            	mDevice = usbDevice;
                return usbDevice;
            }
            else if(usbDevice.getProductId()==0x10B && usbDevice.getVendorId()==0xA93) {
            	m_cpde.PenConnect();
            	mDevice = usbDevice;
                return usbDevice;
            }
            else if(usbDevice.getProductId()==0x108 && usbDevice.getVendorId()==0xA93) {
            	m_cpde.PenConnect();
            	mDevice = usbDevice;
                return usbDevice;
            }
        }
        return null;
    }
    
    public void run() {
    	setDevice( mDevice );
        
    	byte rbuffer[] = new byte[1500];
    	
        try{
	        while (!terminate) {
	        	synchronized (lock) {
                    // Blocks for up to 1000 ms, so the loop checks terminate again at least once
                    // per second; dd is the byte count, or negative on timeout or error.
                    int dd = conn.bulkTransfer( epIN, rbuffer, 1500, 1000);
                    if(dd > 0)
                        m_cpde.NewPenPacketUsb(rbuffer, dd);
                }
	        }
        } catch (Exception e) {
        	CLog.LogD(LOG_TAG, "exception listen bulk :" + e.toString());
        }
    }
}
