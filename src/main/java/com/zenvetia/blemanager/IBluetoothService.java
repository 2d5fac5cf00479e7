/*
 * Declares a Binder interface together with its marshalling code in the standard AIDL shape. A
 * caller turns an IBinder into an IBluetoothService with Stub.asInterface and gets the local
 * object when it lives in the same process, otherwise a Proxy. Each Proxy method packs an
 * interface token and its arguments into a Parcel, sends it with a fixed transaction code and
 * unpacks the reply. On the service side, Stub.onTransact checks the token, calls the concrete
 * method and writes the result back. Both sides must agree on DESCRIPTOR, on the transaction
 * numbering and on the order of every write and read.
 */
package com.zenvetia.blemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service side extends Stub and implements these methods, and the client side reaches them
 * through asInterface; every method can throw RemoteException when the call crosses processes.
 */
public interface IBluetoothService extends IInterface {

    boolean connect(String mac_address, String connect_address) throws RemoteException;
    void close() throws RemoteException;
    boolean isConnect() throws RemoteException;
    byte[] getScanData() throws RemoteException;
    void clearScanData() throws RemoteException;
    void SetupForCJKScan() throws RemoteException;
    void SetupForNonCJKScan() throws RemoteException;
    int setScanParam(int mode) throws RemoteException;
    int getPID() throws RemoteException;
    int getVID() throws RemoteException;

    /**
     * Abstract base for the service implementation. Attaching itself under DESCRIPTOR in the
     * constructor is what lets queryLocalInterface find it in asInterface, so same-process callers
     * skip marshalling.
     */
    abstract class Stub extends Binder implements IBluetoothService {

        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact; both ends must use the same string or the call fails.
         */
        private static final String DESCRIPTOR = "com.zenvetia.blemanager.IBluetoothService";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order, e.g. getScanData
         * is FIRST_CALL_TRANSACTION + 3. Proxy and onTransact share these constants, but a peer
         * process built with a different numbering would send calls to the wrong method.
         */
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isConnect = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getScanData = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clearScanData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_SetupForCJKScan = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_SetupForNonCJKScan = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setScanParam = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPID = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVID = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local Stub when the binder belongs to
         * this process and was attached with DESCRIPTOR, and otherwise a new Proxy that forwards
         * each call over the binder.
         */
        public static IBluetoothService asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IBluetoothService) {
                return (IBluetoothService) iin;
            }

            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered with
                // DESCRIPTOR and no interface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    // The two strings are read in call order, mac_address first and then
                    // connect_address. Booleans travel as an int: 1 for true, 0 for false.
                    boolean bConn = this.connect(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(bConn ? 1 : 0);
                    return true;
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnect:
                    data.enforceInterface(DESCRIPTOR);
                    boolean conn = this.isConnect();
                    reply.writeNoException();
                    reply.writeInt(conn ? 1 : 0);
                    return true;
                case TRANSACTION_getScanData:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = this.getScanData();
                    reply.writeNoException();
                    // writeByteArray also accepts a null array, and createByteArray on the Proxy
                    // side turns that back into null.
                    reply.writeByteArray(result);
                    return true;
                case TRANSACTION_clearScanData:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearScanData();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SetupForCJKScan:
                    data.enforceInterface(DESCRIPTOR);
                    this.SetupForCJKScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SetupForNonCJKScan:
                    data.enforceInterface(DESCRIPTOR);
                    this.SetupForNonCJKScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setScanParam:
                    data.enforceInterface(DESCRIPTOR);
                    // The mode int is passed through unchanged and the service's int result is
                    // returned as is; neither side checks a range.
                    int setScanParamResult = this.setScanParam(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(setScanParamResult);
                    return true;
                case TRANSACTION_getPID:
                    data.enforceInterface(DESCRIPTOR);
                    int pid = this.getPID();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                case TRANSACTION_getVID:
                    data.enforceInterface(DESCRIPTOR);
                    int vid = this.getVID();
                    reply.writeNoException();
                    reply.writeInt(vid);
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBluetoothService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean connect(String mac_address, String connect_address) throws RemoteException {

                // Both parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws. The result is therefore
                // read inside try, before recycling.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    // The token must come first so that enforceInterface on the service side can
                    // verify it before any argument is read.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(mac_address);
                    data.writeString(connect_address);
                    // Flags 0 makes this a blocking two-way call: the thread waits until
                    // onTransact has filled reply.
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    // Rethrows, in this process, an exception the service reported in the reply
                    // header; only after that is the result int read.
                    reply.readException();
                    // Any non-zero int counts as true, which matches the 1 or 0 written by
                    // onTransact.
                    return reply.readInt() != 0;

                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            public void close() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnect() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnect, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;

                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] getScanData() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getScanData, data, reply, 0);
                    reply.readException();

                    // Reads the length-prefixed array written by writeByteArray and yields null if
                    // the service returned null.
                    return reply.createByteArray();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearScanData() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearScanData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void SetupForCJKScan() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_SetupForCJKScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void SetupForNonCJKScan() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_SetupForNonCJKScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setScanParam(int mode) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only this call and connect send arguments; the other calls send the token
                    // alone.
                    data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setScanParam, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPID() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPID, data, reply, 0);
                    reply.readException();

                    return reply.readInt();

                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVID() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVID, data, reply, 0);
                    reply.readException();

                    return reply.readInt();

                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
