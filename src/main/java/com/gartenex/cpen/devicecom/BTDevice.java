/*
 * Runs a Bluetooth RFCOMM server on its own thread that accepts one pen connection at a time and
 * hands the socket to a BTStreamer. run opens a listening socket and blocks in accept. It then
 * closes the listener so no second client can join, reports PenConnect, and joins the streamer
 * thread until it ends. After that it reports PenDisconnect and listens again. close, called from
 * another thread, sets the shared terminate flag and closes the streamer, the connected socket and
 * the listener, which unblocks a pending accept so the loop can exit.
 */
package com.gartenex.cpen.devicecom;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.util.UUID;

class BTDevice extends Thread {
    /**
     * Service UUID used when the constructor receives null; a caller-supplied string must be in a
     * form UUID.fromString accepts, or open throws.
     */
    final String        CPEN_UUID   = "c78b8fcd-1ac1-4575-843e-c823c7c3aa20";
    BTStreamer          m_cpen      = null;
    BluetoothSocket     connection  = null;
    /**
     * Read by run at the top of each pass and set only by close, so the thread ends after the
     * current pass.
     */
    boolean             terminate   = false;
    String              m_uuid  = "";

    private final String        LOG_TAG = "BTDevice";
    private BluetoothServerSocket      m_server  = null;
    private String              m_name;
    private BluetoothAdapter    m_adapter;
    private CPenDeviceComEvents m_cpde;

    protected BTDevice( String name, CPenDeviceComEvents cpde, String uuid) {
        m_name = name;
        // May be null on hardware without Bluetooth; open checks for that before using it.
        m_adapter = BluetoothAdapter.getDefaultAdapter();
        m_cpde = cpde;
        if(uuid != null)
            m_uuid = uuid;
        else
            m_uuid = CPEN_UUID;
    }

    public void close() {
        try {                
            if(m_cpen != null)
                m_cpen.close();
            // Set before the sockets are closed so that run, woken by the resulting IOException,
            // sees it and leaves its loop.
            terminate  = true;
            
            if(connection != null)
            {
                connection.close();
                CLog.LogI(LOG_TAG, "close");
            }
            if(m_server != null) {
                m_server.close();
                // Nulled so a later open creates a fresh listener instead of reporting that one
                // already exists.
                m_server = null;
            }
        } catch (IOException e) {
            CLog.LogI(LOG_TAG, "BluetoothSocket " + e);
            e.printStackTrace();
        }
    }
    @TargetApi(10)
    public boolean open() {
        
        // BluetoothAdapter.getDefaultAdapter() returns null when the bluetooth is not supported on device
        if( m_adapter == null ) {
            CLog.LogE(LOG_TAG, "bluetooth not supported on device");
            return false;
        }
        
        // Only creates a listener when none exists, so repeated calls return true without creating
        // a second one; run relies on this by calling open on every pass.
        if( m_server == null ) {
            UUID uuid = UUID.fromString(m_uuid);
            try {
                // From API 11 the insecure variant is used, which does not require an
                // authenticated link; older versions only offer the secure one.
                if (Build.VERSION.SDK_INT >= 11)
                    m_server = m_adapter.listenUsingInsecureRfcommWithServiceRecord(m_name, uuid);
                else
                    m_server = m_adapter.listenUsingRfcommWithServiceRecord(m_name, uuid);
                CLog.LogI(LOG_TAG, "created server socket");
            } catch (IOException e) {
                CLog.LogE(LOG_TAG, "listen() failed " + e);
                return false;
            }
        }
        else {
            CLog.LogI(LOG_TAG, "device allready listening");
        }
        return true;
    }
    
    private boolean checkBluetoothStatus()
    {
        // Returns true only when an adapter exists and is currently switched on.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth != null) {
            if (bluetooth.isEnabled()) {
                return true;
            }
        }
        return false;
    }
    
    public void run() {
                
        CLog.LogI(LOG_TAG, "start thread");
        // The first open acts as a precondition check; if it fails the loop never starts.
        if(open()) {
            while(!terminate) {
                try {
                    // Recreates the listener on each pass, because it is closed and nulled after
                    // every accepted connection.
                    if( open() ) {
                        CLog.LogI(LOG_TAG, "Start listening");
                        // Blocks until a pen connects; close from another thread aborts it with an
                        // IOException, handled below.
                        connection  = m_server.accept();
                        CLog.LogI(LOG_TAG, "Connection accepted");
                        // Closing the listener right after accept limits the server to one pen at
                        // a time.
                        m_server.close();
                        m_server = null;
                        CLog.LogI(LOG_TAG, "Stop listening");
                        m_cpde.PenConnect();
                        m_cpen       = new BTStreamer(connection, m_cpde);
                        m_cpen.start();
                        // Waits for the streamer to finish before listening again; it ends when
                        // the link drops or close stops it.
                        m_cpen.join();
                    }
                    else {
                        CLog.LogI(LOG_TAG, "open fail, terminating");
                        close();
                    }
                } catch( IOException e ) {
                    CLog.LogD(LOG_TAG, "IOException handled");
                } catch (InterruptedException e) {
                    CLog.LogD(LOG_TAG, "InterruptedException handled");
                } finally {
                    CLog.LogD(LOG_TAG, "finalizer");
                    // If Bluetooth was switched off, the thread shuts itself down instead of
                    // retrying open in a loop.
                    if(!checkBluetoothStatus()){
                         CLog.LogE(LOG_TAG, "bt disabled exit");
                         close();
                    }   
                    // Runs after every pass, including passes that ended by an exception before
                    // PenConnect was sent.
                    m_cpde.PenDisconnect();
                }
            }
        } else
            CLog.LogE(LOG_TAG, "open() failed");
        CLog.LogI(LOG_TAG, "exit thread");
    }
}
