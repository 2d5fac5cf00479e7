/*
 * Holds at most one BluetoothGatt and turns its callbacks into broadcasts. A bound client calls
 * initialize and then connect; the callbacks then report the connection, start service discovery
 * and report its result. After that the client enables notifications and writes chunks.
 * cmd_sendding is shared with callers: this class only ever clears it, on the write callback or
 * when a write cannot start. close releases the connection and also runs on unbind.
 */
package com.bralavia.libble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * GATT client of one pen. Its events go out as broadcasts limited to this app's package
 * ("com.example.bluetooth.le.ACTION_..."); a notification's bytes travel as EXTRA_DATA.
 */
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";

	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String ACTION_CMD_FINISH = "com.example.bluetooth.le.ACTION_CMD_FINISH";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	public static final String EXTRA_CMD_FINISH = "com.example.bluetooth.le.EXTRA_CMD_FINISH";

	/**
	 * The standard Client Characteristic Configuration descriptor; writing it is what tells the
	 * remote side to start or stop notifying.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * True from a write's start until the pen has taken it; a caller writing several chunks in
	 * a row waits on it. Cleared on the GATT callback's thread, not the main thread.
	 */
	public volatile boolean cmd_sendding = false;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	/**
	 * In-process binding only: getService hands back the service object itself, so clients call
	 * its methods directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * These callbacks arrive on a Bluetooth binder thread, not the main thread.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(new Intent(ACTION_GATT_CONNECTED));
				// Discovery starts right after the connect broadcast.
				// ACTION_GATT_SERVICES_DISCOVERED follows only on success; a failure is only
				// logged.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The status argument is not looked at, so a failed connect attempt and a dropped
				// link give the same broadcast.
				broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// A copy: the characteristic's buffer is reused for the next notification.
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, characteristic.getValue().clone());
			broadcastUpdate(intent);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Cleared before the broadcast goes out, so a receiver of ACTION_CMD_FINISH already
			// sees the flag clear; a failed write clears it too.
			cmd_sendding = false;
			Intent intent = new Intent(ACTION_CMD_FINISH);
			// The extra is true only for GATT_SUCCESS; any other status arrives as false.
			intent.putExtra(EXTRA_CMD_FINISH, status == BluetoothGatt.GATT_SUCCESS);
			broadcastUpdate(intent);
		}
	};

	private void broadcastUpdate(Intent intent) {
		// Restricting the intent to this app's package keeps these action strings from reaching
		// other apps' receivers.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding drops the connection entirely, so a client that binds again must call connect
		// again.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Repeat calls keep the first adapter; the result is false only on a device with no Bluetooth
	 * adapter.
	 */
	public boolean initialize() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mBluetoothAdapter != null;
	}

	/**
	 * Starts a connection to the pen at address; the outcome arrives as ACTION_GATT_CONNECTED or
	 * ACTION_GATT_DISCONNECTED. An earlier connection is closed first.
	 */
	public boolean connect(String address) {
		// Also rejects a string that is not a well-formed Bluetooth address, so getRemoteDevice
		// below never sees one.
		if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Closing first means a second connect never leaves an earlier BluetoothGatt open
		// alongside the new one.
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect false asks for a direct connection attempt now rather than waiting for the
		// device to come into range.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// true only means the attempt was started; whether it succeeded comes later by broadcast.
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Drops the link but keeps the object; only close releases it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// null before connect and after close; the list is only worth reading once
		// ACTION_GATT_SERVICES_DISCOVERED has arrived.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// The local flag only lets the stack pass notifications up; the descriptor write below is
		// what asks the pen to send them.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// Without the configuration descriptor, only the local flag changes.
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// The write completes asynchronously, and no broadcast reports its end.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Writes one chunk (at most 20 bytes). A write that cannot start clears cmd_sendding at once,
	 * so a caller waiting on it goes on.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
		// Clearing the flag on this early return keeps a caller that waits on it from waiting
		// forever.
		if (mBluetoothGatt == null || characteristic == null) {
			cmd_sendding = false;
			return;
		}
		characteristic.setValue(value);
		// false means the stack would not start the write, so no onCharacteristicWrite will follow
		// to clear the flag.
		if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
			cmd_sendding = false;
		}
	}
}
