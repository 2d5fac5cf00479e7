/*
 * Drives a request and reply exchange with a BLE peripheral through a bound BluetoothLeService,
 * and reports every outcome as an int status to a single BLEDataConnectCallback. BLEDeviceConnect
 * binds the service and registers a broadcast receiver. Once services are discovered, the write
 * and notify characteristics are picked out and notifications are enabled. Each public Read_ or
 * Write_ call fills a command template, sends it behind a header as 20-byte packets, and arms a
 * 400 ms response watchdog (timerRun2). Notifications arrive in putReciveData, which parses a
 * 40-byte reply header, gathers the payload under a stall watchdog (timerRun), checks a byte
 * checksum and acknowledges it. All of this state lives in shared fields, and flagCMDBusy allows
 * only one outstanding command at a time.
 */
package com.bralavia.libble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLeDataConnectActive {

	/**
	 * One listener receives every status code below, from the receiver, the handler runnables and
	 * the public methods, so it must be set through setDataConnectCallback before BLEDeviceConnect
	 * is called.
	 */
	public interface BLEDataConnectCallback {
		public void BLEDataConnecttatus(int status);
	}

	/**
	 * Timer-driven form of the stall check; each run just delegates to CheckData.
	 */
	public class timerTask extends TimerTask {

		public void run() {
			CheckData();
		}

	}

	/**
	 * Status codes passed to BLEDataConnecttatus; the values are not contiguous, so compare
	 * against the constants rather than ranges.
	 */
	public static final int BLE_CONNECT_FINISH = 2;
	public static final int BLE_CONNECT_FAILED = 3;
	public static final int BLE_DISCONNECT_FINISH = 4;
	public static final int BLE_DATA_TRANSFER_FINISH = 5;
	public static final int BLE_DATA_TRANSFER_CHECKSUM_FAILED = 6;
	public static final int BLE_DATA_TRANSFER_ERROR = 7;
	public static final int BLE_SCAN_STATUS_CHANGE = 8;
	public static final int BLE_DISCONNECT_ERROR = 9;
	public static final int BLE_RECIEVE_UNKNOW_CMD = 16;
	public static final int BLE_CMD_BUSY = 18;
	public static final int BLE_CMD_NEXT = 19;
	public static final int BLE_CMD_NO_RSP = 17;
	/**
	 * Parser states held in state_process: first a 40-byte header is awaited, then the payload
	 * that header announced.
	 */
	private static final int RECIVE_CMD_STATE = 1;
	private static final int RECIVE_DATA_STATE = 2;
	/**
	 * Values stored in cmd_state for the last command sent, so timerRun2 can resend it with the
	 * arguments saved in the Current* fields.
	 */
	private static final int CMD_READ_MEMORE_STATE = 1;
	private static final int CMD_READ_VID_STATE = 2;
	private static final int CMD_READ_PID_STATE = 3;
	private static final int CMD_READ_SERIAL_NUM_STATE = 4;
	private static final int CMD_READ_VERSION_STATE = 5;
	private static final int CMD_READ_BUTTON_STATUS_STATE = 6;
	private static final int CMD_READ_BATTERY_STAUS_STATE = 7;
	private static final int CMD_READ_SCANNER_STATUS_STATE = 8;
	private static final int CMD_READ_SCAN_IMAGE_INFO_STATE = 9;

	private static final int CMD_READ_BT_VERSION = 19;

	private static final int CMD_WRITE_EOP_STATE = 16;
	private static final int CMD_WRITE_SCAN_MODE_STATE = 17;
	private static final int CMD_WRITE_ASSIGN_FILE_AREA_STATE = 18;

	/**
	 * Fragments matched with indexOf inside the UUID strings of services and characteristics, not
	 * compared as full UUIDs.
	 */
	private static final String MainService = "ffe0";
	private static final String WriteService = "fff1";
	private static final String NodifyService = "fff4";

	private static final String ReadVersionService = "fff3";
	private BluetoothGattCharacteristic mWritecharacteristic;
	private BluetoothGattCharacteristic mNotifycharacteristic;
	private BluetoothGattCharacteristic mWriteVersioncharacteristic;
	private char state_process = RECIVE_CMD_STATE;
	/**
	 * Header plus payload rounded up to whole 40-byte blocks, as computed when a 0x4 header is
	 * parsed.
	 */
	private int totalReciveLength = 0;
	private byte ReciveDataChecksum = 0;
	/**
	 * Filled with the payload just before BLE_DATA_TRANSFER_FINISH is reported and set to null by
	 * init_value right after, so a listener must copy it inside the callback.
	 */
	public byte[] ReceiveDataBuffer;
	private Timer timer;
	/**
	 * Bytes currently buffered in Recivebytes; timerRun compares it with cbPreReciveBytes, the
	 * value seen at the previous tick, to detect progress.
	 */
	private int cbCurrentReciveBytes = 0;
	/**
	 * Padded payload bytes still expected, reduced by 3080 for each full window in a long
	 * transfer.
	 */
	private int cbRemainBytes = 0;
	private int cbPreReciveBytes = 0;
	/**
	 * Stalled watchdog ticks counted since init_value or the last retry; they need not be
	 * consecutive, and two of them trigger action.
	 */
	private int erroe_cnt = 0;
	private int retury_cnt = 0;
	/**
	 * Write position in ReceiveDataBuffer, advanced by 3080 per full window.
	 */
	private int cbCurrentOffset = 0;
	/**
	 * Both handlers are created with new Handler(), so the instance must be constructed on a
	 * thread that has a Looper.
	 */
	private Handler mHandlerTime = new Handler();
	private Handler mHandlerTime2 = new Handler();
	private boolean flagCalcCheckSum = true;
	private int cbTotalRemainBytes = 0;
	/**
	 * Set to 1 once a header for the current command has been parsed; timerRun2 only retries or
	 * times out while it is still 0.
	 */
	private int flagCMDRespons = 0;
	private char cmd_state = 0;
	private byte[] CurrentMemAddr = new byte[4];
	private byte[] CurrentMemSize = new byte[4];
	private byte CurrentEop;
	private int CMDRetryCnt = 0;
	private int CMDReciveErrorCnt = 0;
	private byte CurrentStatusOfprocess;
	private byte CurrentScanMode;
	private byte CurrentAreaNumber;
	/**
	 * 1 while a command is outstanding; every completion, error and timeout path clears it, while
	 * init_value does not.
	 */
	private int flagCMDBusy = 0;
	private boolean cmd_sendding = false;
	/**
	 * Raw notification chunks in arrival order, joined with sysCopy once enough bytes are present.
	 */
	List<byte[]> Recivebytes = new ArrayList<byte[]>();
	private boolean flagUnKnowcmd = false;
	/**
	 * Public progress counters: the announced payload length, and every received byte, header
	 * included, since the last init_value.
	 */
	public int cbTotalDataLength = 0;
	public int cbCurrentTransByte = 0;

	/**
	 * Total byte count across all chunks; an empty list gives 0.
	 */
	public static int GetDataLen(List<byte[]> triple2) {
		int sumLen = 0;
		for (byte[] triple : triple2) {
			sumLen += triple.length;
		}
		return sumLen;
	}

	/**
	 * Joins chunks in list order into one array of exact size; for example, chunks of 20 and 20
	 * bytes give 40 bytes, with the second chunk at offset 20.
	 */
	public static byte[] sysCopy(List<byte[]> srcArrays) {
		int len = 0;
		for (byte[] srcArray : srcArrays) {
			len += srcArray.length;

		}
		byte[] destArray = new byte[len];
		int destLen = 0;
		for (byte[] srcArray : srcArrays) {
			System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
			destLen += srcArray.length;
		}
		return destArray;
	}

	/**
	 * Same result as sysCopy built through a stream; returns null if a write throws.
	 */
	public static byte[] streamCopy(List<byte[]> srcArrays) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			for (byte[] srcArray : srcArrays) {
				stream.write(srcArray);
			}
			stream.flush();
			return stream.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	private BluetoothLeService mBluetoothLeService;

	private BLEDataConnectCallback mBLEDataConnectCallback;
	private String mDeviceAddress;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		// On the first connect, the device connection starts only here, after bindService
		// completes. An initialize failure is only logged and connect is still attempted, while a
		// false connect result is reported as BLE_CONNECT_FAILED.
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e("TAG", "Unable to initialize Bluetooth");
			}
			boolean result = mBluetoothLeService.connect(mDeviceAddress);
			if (result) {
			} else {
				mBLEDataConnectCallback
						.BLEDataConnecttatus(BLE_CONNECT_FAILED);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// With the reference cleared, SendReadCmd and SendVersionCmd do nothing, and the next
			// BLEDeviceConnect binds again.
			mBluetoothLeService = null;
		}
	};

	/**
	 * Clears all three chosen characteristics, then, inside any service whose UUID contains
	 * MainService, keeps the last characteristic that matches each fragment. BLE_CONNECT_FINISH is
	 * reported once for each such service that has both write and notify characteristics; without
	 * them, no status is reported at all.
	 */
	private void discoverGattServices(List<BluetoothGattService> gattServices) {

		if (gattServices == null)
			return;
		mWritecharacteristic = null;
		mNotifycharacteristic = null;
		mWriteVersioncharacteristic = null;
		for (BluetoothGattService gattService : gattServices) {
			String uuid = null;
			uuid = gattService.getUuid().toString();
			if (uuid.indexOf(MainService) != -1) {

				for (BluetoothGattCharacteristic gattCharacteristic : gattService
						.getCharacteristics()) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.indexOf(WriteService) != -1) {
						mWritecharacteristic = gattCharacteristic;
						continue;
					}
					if (uuid.indexOf(NodifyService) != -1) {
						mNotifycharacteristic = gattCharacteristic;
						continue;
					}
					if (uuid.indexOf(ReadVersionService) != -1) {
						mWriteVersioncharacteristic = gattCharacteristic;
						continue;
					}

				}
				if (mWritecharacteristic != null
						&& mNotifycharacteristic != null) {
					try {

						// Blocks the thread running the receiver for 100 ms before readiness is
						// reported.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mBLEDataConnectCallback
							.BLEDataConnecttatus(BLE_CONNECT_FINISH);
				}

			}

		}

	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// BLEDeviceDisConnect reports BLE_DISCONNECT_FINISH itself while still bound and
				// unregisters this receiver, so the listener hears FINISH and then
				// BLE_DISCONNECT_ERROR.
				BLEDeviceDisConnect();
				mBLEDataConnectCallback.BLEDataConnecttatus(BLE_DISCONNECT_ERROR);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Characteristics must be chosen before enabling notifications, because
				// SetNotifyCharacteristics returns early while mNotifycharacteristic is null.
				discoverGattServices(mBluetoothLeService.getSupportedGattServices());
				SetNotifyCharacteristics();

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				byte[] DataValue = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				putReciveData(DataValue);

			} else if ("com.example.bluetooth.le.ACTION_CMD_FINISH".equals(action)) {
				intent.getBooleanExtra(
						"com.example.bluetooth.le.EXTRA_CMD_FINISH", cmd_sendding);

			}
		}
	};

	/**
	 * Only these five actions reach mGattUpdateReceiver; each must match a string tested in
	 * onReceive.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_CMD_FINISH");
		return intentFilter;
	}

	/**
	 * Enables notifications on the chosen notify characteristic; does nothing until
	 * discoverGattServices has found one.
	 */
	private void SetNotifyCharacteristics() {
		if (null == mNotifycharacteristic) {
			return;
		}

		final int charaProp = mNotifycharacteristic.getProperties();
		if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

			mBluetoothLeService.setCharacteristicNotification(
					mNotifycharacteristic, true);
		}

	}

	// Sends the command in 20-byte packets, waiting until the previous packet has been written
	private void writeCharacteristics(byte[] cmd) {
		// Copies exactly 20 bytes per packet into the reused pp buffer and subtracts 20 from len,
		// so command length is expected to be a multiple of 20; a 40-byte command goes out as two
		// writes. The calling thread spins until the service clears cmd_sendding, and the method
		// returns right after the last packet is issued.
		int len = cmd.length;
		byte[] pp = new byte[20];
		int index = 0;
		mBluetoothLeService.cmd_sendding = false;
		while (len > 0) {
			if (!mBluetoothLeService.cmd_sendding) {
				for (int i = 0; i < 20; index++, i++) {
					pp[i] = cmd[index];
				}
				len -= 20;
				mBluetoothLeService.cmd_sendding = true;
				mBluetoothLeService.writeCharacteristic(mWritecharacteristic,
						pp);

			}

		}

	}

	/**
	 * Byte sum that wraps at 8 bits: 0x80 + 0x90 = 0x110, kept as 0x10. It fills header byte 19 on
	 * send and is compared with reply byte 19 on receive.
	 */
	private byte CheckSum(byte[] data) {
		byte checkSum = 0;
		for (int i = 0; i < data.length; i++) {
			checkSum += data[i];
		}

		return checkSum;
	}

	private void putReciveData(byte[] value) {

		// Any incoming chunk cancels the pending command retry, since a reply has begun.
		mHandlerTime2.removeCallbacks(timerRun2);
		Recivebytes.add(value);
		cbCurrentTransByte += value.length;
		cbCurrentReciveBytes = GetDataLen(Recivebytes);
		switch (state_process) {
		case RECIVE_CMD_STATE: {
			// A header is 40 bytes; until that many arrive, chunks just stay buffered.
			if (cbCurrentReciveBytes < 40)
				break;
			byte[] cmdByte = sysCopy(Recivebytes);

			flagCMDRespons = 1;

			// Type 0x4 announces a separate payload: bytes 2 to 5 hold its little-endian length
			// and byte 19 its checksum.
			if (0x4 == cmdByte[0]) {
				CMDReciveErrorCnt = 0;
				int dataLength =  (cmdByte[5] & 0xFF) << 24 | (cmdByte[4] & 0xFF) << 16
						| (cmdByte[3] & 0xFF) << 8 | (cmdByte[2] & 0xFF);
				if (dataLength < 0 || dataLength > Integer.MAX_VALUE - 80) {
					flagCMDBusy = 0;
					mBLEDataConnectCallback
							.BLEDataConnecttatus(BLE_DATA_TRANSFER_ERROR);
					init_value();
					break;
				}
		        cbTotalDataLength = dataLength;
				// The payload is padded to whole 40-byte blocks and the header is added: 100 bytes
				// gives 3 blocks, so 3*40+40 = 160, while exactly 80 gives 2*40+40 = 120.
				int totalLength = ((dataLength % 40) == 0 ? (dataLength / 40)
						: (dataLength / 40 + 1)) * 40 + 40;
				
				totalReciveLength = totalLength;
				cbRemainBytes = totalReciveLength;
				cbTotalRemainBytes = cbTotalDataLength;
				ReciveDataChecksum = cmdByte[19];
				Recivebytes.clear();
				// Bytes past the header already belong to the payload and become the first
				// buffered chunk.
				if (cmdByte.length > 40) {
					byte[] modifyDate = new byte[cmdByte.length - 40];

					System.arraycopy(cmdByte, 40, modifyDate, 0,
							cmdByte.length - 40);

					Recivebytes.add(modifyDate);

				}
				// After the header is removed, this is the padded payload still due, 120 for the
				// 100-byte example.
				cbRemainBytes = cbRemainBytes - 40;
				ReceiveDataBuffer = new byte[dataLength];
				state_process = RECIVE_DATA_STATE;
				mHandlerTime.postDelayed(timerRun, 400);
				break;

			}
			// Type 0x5 carries no payload; the buffer is dropped, and only byte 1 equal to 0x9 is
			// reported.
			if (0x5 == cmdByte[0]) {
				CMDReciveErrorCnt = 0;
				Recivebytes.clear();
				if (0x9 == cmdByte[1]) {
					mBLEDataConnectCallback
							.BLEDataConnecttatus(BLE_SCAN_STATUS_CHANGE);
				}

				break;

			}
			// Type 0x6 carries its payload inline from byte 20, and the announced length must fit
			// in the bytes already received; with 40 bytes buffered, at most 20 fit.
			if (0x6 == cmdByte[0]) {
				int dataLength = (cmdByte[5] & 0xFF) << 24
						| (cmdByte[4] & 0xFF) << 16
						| (cmdByte[3] & 0xFF) << 8 | (cmdByte[2] & 0xFF);
				if (dataLength < 0 || dataLength > cmdByte.length - 20) {
					flagCMDBusy = 0;
					mBLEDataConnectCallback
							.BLEDataConnecttatus(BLE_DATA_TRANSFER_ERROR);
					init_value();
					break;
				}
				cbTotalDataLength = dataLength;
				ReceiveDataBuffer = new byte[dataLength];
				System.arraycopy(cmdByte, 20, ReceiveDataBuffer, 0, dataLength);
				flagCMDBusy = 0;
				mBLEDataConnectCallback
						.BLEDataConnecttatus(BLE_DATA_TRANSFER_FINISH);
				init_value();
				break;

			}
			// For an unrecognised first byte, the first occurrence arms timerRun, whose second
			// stalled tick sends the C string and sets CMDReciveErrorCnt to 1. After that, a
			// further unknown header only clears busy and stops the watchdog, and the buffer is
			// kept either way.
			if (CMDReciveErrorCnt == 0) {
				flagUnKnowcmd = true;
				mHandlerTime.postDelayed(timerRun, 400);
			} else {
				flagCMDBusy = 0;
				mHandlerTime.removeCallbacks(timerRun);
				break;
			}

		}
			break;
		case RECIVE_DATA_STATE: {
			// Short transfer: done once exactly the padded payload is buffered, 120 bytes for a
			// 160 total. Only cbTotalDataLength bytes are copied, so the padding is dropped.
			if (cbCurrentReciveBytes == totalReciveLength - 40
					&& totalReciveLength <= 3120)
			{
				byte[] dataPack = sysCopy(Recivebytes);

				mHandlerTime.removeCallbacks(timerRun);
				System.arraycopy(dataPack, 0, ReceiveDataBuffer, 0,
						cbTotalDataLength);
				// Checksum over the unpadded payload; the Write_ commands set flagCalcCheckSum
				// false, so their replies always count as finished.
				byte checkSum = CheckSum(ReceiveDataBuffer);
				if (true == flagCalcCheckSum) {
					if (ReciveDataChecksum == checkSum) {

						// Acknowledgement is written in every branch before the status is reported
						// and state is reset.
						writeCharacteristics("F000000000000000000000000000000000000000"
								.getBytes());
						flagCMDBusy = 0;
						mBLEDataConnectCallback
								.BLEDataConnecttatus(BLE_DATA_TRANSFER_FINISH);
						init_value();
					} else {
						writeCharacteristics("F000000000000000000000000000000000000000"
								.getBytes());
						flagCMDBusy = 0;
						mBLEDataConnectCallback
								.BLEDataConnecttatus(BLE_DATA_TRANSFER_CHECKSUM_FAILED);
						init_value();
					}
				} else {

					writeCharacteristics("F000000000000000000000000000000000000000"
							.getBytes());
					flagCMDBusy = 0;
					mBLEDataConnectCallback
							.BLEDataConnecttatus(BLE_DATA_TRANSFER_FINISH);
					init_value();
				}
				// BLE_CMD_NEXT follows the finish or checksum status, after init_value has already
				// cleared the parser.
				mBLEDataConnectCallback.BLEDataConnecttatus(BLE_CMD_NEXT);

			} else if (totalReciveLength > 3120) {
				if (cbRemainBytes <= 3080) {
					byte[] dataPack = sysCopy(Recivebytes);
					if (cbRemainBytes == cbCurrentReciveBytes) {

						mHandlerTime.removeCallbacks(timerRun);
						System.arraycopy(dataPack, 0, ReceiveDataBuffer,
								cbCurrentOffset, cbTotalRemainBytes);
						byte checkSum = CheckSum(ReceiveDataBuffer);
						if (true == flagCalcCheckSum) {
							if (ReciveDataChecksum == checkSum) {

								writeCharacteristics("F000000000000000000000000000000000000000"
										.getBytes());
								flagCMDBusy = 0;
								mBLEDataConnectCallback
										.BLEDataConnecttatus(BLE_DATA_TRANSFER_FINISH);
								init_value();
							} else {
								writeCharacteristics("F000000000000000000000000000000000000000"
										.getBytes());
								flagCMDBusy = 0;
								mBLEDataConnectCallback
										.BLEDataConnecttatus(BLE_DATA_TRANSFER_CHECKSUM_FAILED);
								init_value();
							}
						} else {

							writeCharacteristics("F000000000000000000000000000000000000000"
									.getBytes());
							flagCMDBusy = 0;
							mBLEDataConnectCallback
									.BLEDataConnecttatus(BLE_DATA_TRANSFER_FINISH);
							init_value();
						} 
						mBLEDataConnectCallback.BLEDataConnecttatus(BLE_CMD_NEXT);

					}
				} else {
					// A full window is taken only when exactly 3080 bytes are buffered.
					if (3080 == cbCurrentReciveBytes) {
						byte[] dataPack = sysCopy(Recivebytes);

						System.arraycopy(dataPack, 0, ReceiveDataBuffer,
								cbCurrentOffset, 3080);
						cbCurrentOffset += 3080;
						cbRemainBytes -= 3080;
						cbTotalRemainBytes -= 3080;
						writeCharacteristics("F000000000000000000000000000000000000000"
								.getBytes());
						Recivebytes.clear();
					}
				}
			}

		}
			break;
		}

	}

	/**
	 * A tick that sees progress only records the count. Two stalled ticks send the E string, clear
	 * the buffer and allow one retry; two more send the S string, report BLE_DATA_TRANSFER_ERROR
	 * and reset.
	 */
	private void CheckData() {
		if (cbCurrentReciveBytes != cbPreReciveBytes) {
			cbPreReciveBytes = cbCurrentReciveBytes;
			return;
		}
		if (cbCurrentReciveBytes == cbPreReciveBytes) {
			erroe_cnt++;
			if (2 == erroe_cnt) {
				if (retury_cnt == 0) {
					writeCharacteristics("E000000000000000000000000000000000000000"
							.getBytes());
					Recivebytes.clear();
					retury_cnt = 1;
					erroe_cnt = 0;
				} else {
					writeCharacteristics("S000000000000000000000000000000000000000"
							.getBytes());
					flagCMDBusy = 0;
					mBLEDataConnectCallback
							.BLEDataConnecttatus(BLE_DATA_TRANSFER_ERROR);
					timer.cancel();
					init_value();
				}
			}
		}

	}

	/**
	 * Prepares the parser for a fresh reply. flagCMDBusy, CMDRetryCnt, CMDReciveErrorCnt,
	 * cbRemainBytes and cbTotalRemainBytes are left alone, so callers clear busy themselves and
	 * the next header recomputes the remaining counts.
	 */
	private void init_value() {
		Recivebytes.clear();
		cbTotalDataLength = 0;
		totalReciveLength = 0;
		ReciveDataChecksum = 0;
		cbCurrentReciveBytes = 0;
		cbPreReciveBytes = 0;
		erroe_cnt = 0;
		retury_cnt = 0;
		cbCurrentOffset = 0;
		ReceiveDataBuffer = null;
		cbCurrentTransByte = 0;
		flagCMDRespons = 0;
		flagUnKnowcmd = false;
		state_process = RECIVE_CMD_STATE;
	}

	public BluetoothLeDataConnectActive(Context context) {
		// The context registers the receiver and binds the service for the life of the connection.
		mContext = context;
	}

	/**
	 * When no service is bound, this registers the receiver and binds, and the connect happens
	 * later in onServiceConnected. Once bound, it connects directly and reports BLE_CONNECT_FAILED
	 * synchronously on a false result.
	 */
	public void BLEDeviceConnect(String address) {
		mDeviceAddress = address;
		if (mBluetoothLeService == null) {
			mContext.registerReceiver(mGattUpdateReceiver,
					makeGattUpdateIntentFilter());
			Intent gattServiceIntent = new Intent(mContext,
					BluetoothLeService.class);
			mContext.bindService(gattServiceIntent, mServiceConnection,
					Context.BIND_AUTO_CREATE);
		} else {
			boolean result = mBluetoothLeService.connect(mDeviceAddress);
			if (result) {
			} else {
				mBLEDataConnectCallback
						.BLEDataConnecttatus(BLE_CONNECT_FAILED);
			}

		}

	}

	/**
	 * Acts only while bound, so BLE_DISCONNECT_FINISH is reported at most once per binding, and it
	 * undoes the registration made by BLEDeviceConnect.
	 */
	public void BLEDeviceDisConnect() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
			mContext.unbindService(mServiceConnection);
			mBluetoothLeService = null;
			mContext.unregisterReceiver(mGattUpdateReceiver);
			flagCMDBusy = 0;
			mBLEDataConnectCallback
					.BLEDataConnecttatus(BLE_DISCONNECT_FINISH);
		}

	}

	public void setDataConnectCallback(BLEDataConnectCallback call) {
		this.mBLEDataConnectCallback = call;
	}

	private final Context mContext;

	/**
	 * Payload stall watchdog that reposts itself every 400 ms until it gives up or a transfer
	 * completes.
	 */
	private final Runnable timerRun = new Runnable() {

		public void run() {

			boolean fPost_Status = false;
			if (cbCurrentReciveBytes != cbPreReciveBytes) {
				cbPreReciveBytes = cbCurrentReciveBytes;
				fPost_Status = true;
			} else if (cbCurrentReciveBytes == cbPreReciveBytes
					|| cbCurrentReciveBytes == 3120) {
				// For the unknown-header case, the second stalled tick sends the C string, reports
				// BLE_RECIEVE_UNKNOW_CMD and stops reposting.
				if (flagUnKnowcmd) {
					erroe_cnt++;
					if (2 == erroe_cnt) {
						CMDReciveErrorCnt = 1;
						cbCurrentReciveBytes = 0;
						Recivebytes.clear();
						byte[] cmd = "C000000000000000000000000000000000000000"
								.getBytes();
						writeCharacteristics(cmd);
						flagCMDBusy = 0;
						mHandlerTime.removeCallbacks(timerRun);
						mBLEDataConnectCallback
								.BLEDataConnecttatus(BLE_RECIEVE_UNKNOW_CMD);
					} else {
						fPost_Status = true;
					}
				} else {
					erroe_cnt++;
					if (2 == erroe_cnt) {
						// First failure sends the E string and resets erroe_cnt, so two more
						// stalls are needed; the second sends the S string, reports
						// BLE_DATA_TRANSFER_ERROR, resets, and is not reposted.
						if (retury_cnt == 0) {
							byte[] cmd = "E000000000000000000000000000000000000000"
									.getBytes();
							writeCharacteristics(cmd);
							Recivebytes.clear();
							retury_cnt = 1;
							erroe_cnt = 0;
							fPost_Status = true;
						} else {
							byte[] cmd = "S000000000000000000000000000000000000000"
									.getBytes();
							writeCharacteristics(cmd);
							flagCMDBusy = 0;
							mBLEDataConnectCallback
									.BLEDataConnecttatus(BLE_DATA_TRANSFER_ERROR);
							init_value();
						}
					} else {
						fPost_Status = true;
					}
				}
			} else {
				fPost_Status = true;
			}

			if (fPost_Status) {
				mHandlerTime.postDelayed(this, 400);
			}

		}
	};
	private final Runnable timerRun2 = new Runnable() {

		// Runs 400 ms after a send unless a chunk cancels it. With no header parsed, the first
		// tick resends the command named by cmd_state, clearing flagCMDBusy first so the send is
		// not refused; the next reports BLE_CMD_NO_RSP and stops.
		@Override
		public void run() {
			boolean fPost_Status = true;
			if ((flagCMDRespons == 0) && (CMDRetryCnt == 0)) {
				try {
					Thread.sleep(32);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CMDRetryCnt = 1;
				flagCMDBusy = 0;
				switch (cmd_state) {
				case CMD_READ_MEMORE_STATE:
					Read_Memory(CurrentMemAddr, CurrentMemSize, CurrentEop);
					break;
				case CMD_READ_VID_STATE:
					Read_VID();
					break;
				case CMD_READ_PID_STATE:
					Read_PID();
					break;
				case CMD_READ_SERIAL_NUM_STATE:
					Read_Serial_Number();
					break;
				case CMD_READ_VERSION_STATE:
					Read_Version();
					break;
				case CMD_READ_BUTTON_STATUS_STATE:
					Read_Button_Status();
					break;
				case CMD_READ_BATTERY_STAUS_STATE:
					Read_Battery_Status();
					break;
				case CMD_READ_SCAN_IMAGE_INFO_STATE:
					Read_Scan_Image_Info();
					break;
				case CMD_READ_SCANNER_STATUS_STATE:
					Read_Scanner_Status();
					break;
				case CMD_WRITE_EOP_STATE:
					Write_EOP(CurrentStatusOfprocess);
					break;
				case CMD_WRITE_SCAN_MODE_STATE:
					Write_Scan_Mode(CurrentScanMode);
					break;
				case CMD_WRITE_ASSIGN_FILE_AREA_STATE:
					Write_Assign_File_Area(CurrentAreaNumber);
					break;
				// CMD_READ_BT_VERSION has no case here, so that command is never resent.
				default:

					break;
				}
			} else if ((flagCMDRespons == 0) && (CMDRetryCnt == 1)) {
				CMDRetryCnt = 0;
				flagCMDBusy = 0;
				mHandlerTime2.removeCallbacks(timerRun2);
				mBLEDataConnectCallback.BLEDataConnecttatus(BLE_CMD_NO_RSP);
				fPost_Status = false;
			}

			if (fPost_Status) {
				mHandlerTime2.postDelayed(this, 400);
			}
		}
	};

	/**
	 * Header sent before every SendReadCmd command; it is static and its bytes 2 and 19 are
	 * rewritten per call, so all instances share it.
	 */
	private static final byte[] cmd_read_base = { 0x03, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };

	/**
	 * Command templates are static, and their argument bytes are overwritten in place on each
	 * call.
	 */
	private static final byte[] cmd_read_memory = { 0x00, 0x02, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_vid = { 0x00, 0x03, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00 };
	private static final byte[] cmd_read_pid = { 0x00, 0x04, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00 };
	private static final byte[] cmd_read_serial_number = { 0x00, 0x05, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_version = { 0x00, 0x06, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_button_status = { 0x00, 0x0d, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_battery_status = { 0x00, 0x0e, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_scanner_status = { 0x00, 0x0f, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_scan_image_info = { 0x00, 0x10, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_read_bt_version = { 0x00, 0x11, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_write_eop = { 0x01, 0x07, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };
	private static final byte[] cmd_write_scan_mode = { 0x01, 0x08, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static final byte[] cmd_write_assign_file_area = { 0x01, 0x0b,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Forty-character replies written as ASCII bytes (two packets each), told apart by the leading
	 * letter: F after a complete window or transfer, E on the first stall, S on the final stall, C
	 * after an unknown header.
	 */
	private static final String CMD_RECIEVE_CMD_ERROR = "C000000000000000000000000000000000000000";
	private static final String CMD_RECIEVE_SEND_FAIL = "S000000000000000000000000000000000000000";
	private static final String CMD_RECIEVE_FINISH = "F000000000000000000000000000000000000000";
	private static final String CMD_RECIEVE_FAIL = "E000000000000000000000000000000000000000";

	/**
	 * Ignored when no service is bound, and answered with BLE_CMD_BUSY while a command is
	 * outstanding. Byte 2 of the header gets len and byte 19 the command's checksum; the parser is
	 * reset before the header and command are written, then the response watchdog is armed.
	 */
	private void SendReadCmd(byte[] cmd, byte len) {

		if (mBluetoothLeService != null) {
			if (flagCMDBusy == 0) {
				flagCMDBusy = 1;
				byte check = CheckSum(cmd);
				cmd_read_base[2] = len;
				cmd_read_base[19] = check;
				init_value();
				writeCharacteristics(cmd_read_base);
				writeCharacteristics(cmd);
				mHandlerTime2.postDelayed(timerRun2, 400);
			} else {
				mBLEDataConnectCallback.BLEDataConnecttatus(BLE_CMD_BUSY);
			}

		}
	}

	/**
	 * Sends the command in a single write, without header or 20-byte splitting, under the same
	 * busy and watchdog rules.
	 */
	private void SendVersionCmd(byte[] cmd) {

		if (mBluetoothLeService != null) {
			if (flagCMDBusy == 0) {
				flagCMDBusy = 1;
				init_value();
				mBluetoothLeService.writeCharacteristic(mWritecharacteristic,
						cmd);
				mHandlerTime2.postDelayed(timerRun2, 400);
			} else {
				mBLEDataConnectCallback.BLEDataConnecttatus(BLE_CMD_BUSY);
			}

		}
	}

	/**
	 * Address bytes go to 2 to 5, length bytes to 6 to 9 and the EOP status to 10; copies are kept
	 * so timerRun2 can resend. Both arrays need at least four elements.
	 */
	public void Read_Memory(byte[] mem_adr, byte[] mem_len, byte status_of_eop) {
		flagCalcCheckSum = true;
		cmd_read_memory[2] = mem_adr[0];
		cmd_read_memory[3] = mem_adr[1];
		cmd_read_memory[4] = mem_adr[2];
		cmd_read_memory[5] = mem_adr[3];
		cmd_read_memory[6] = mem_len[0];
		cmd_read_memory[7] = mem_len[1];
		cmd_read_memory[8] = mem_len[2];
		cmd_read_memory[9] = mem_len[3];
		cmd_read_memory[10] = status_of_eop;
		CurrentMemAddr[0] = mem_adr[0];
		CurrentMemAddr[1] = mem_adr[1];
		CurrentMemAddr[2] = mem_adr[2];
		CurrentMemAddr[3] = mem_adr[3];
		CurrentMemSize[0] = mem_len[0];
		CurrentMemSize[1] = mem_len[1];
		CurrentMemSize[2] = mem_len[2];
		CurrentMemSize[3] = mem_len[3];
		CurrentEop = status_of_eop;
		cmd_state = CMD_READ_MEMORE_STATE;
		SendReadCmd(cmd_read_memory, (byte) 0x0b);
	}

	/**
	 * These parameterless reads differ only in template and cmd_state, and send header length 2.
	 */
	public void Read_VID() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_VID_STATE;
		SendReadCmd(cmd_read_vid, (byte) 0x02);
	}

	public void Read_PID() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_PID_STATE;
		SendReadCmd(cmd_read_pid, (byte) 0x02);
	}

	public void Read_Serial_Number() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_SERIAL_NUM_STATE;
		SendReadCmd(cmd_read_serial_number, (byte) 0x02);
	}

	/**
	 * flagCalcCheckSum is not set here, so the checksum is checked only if the previous command
	 * left it true.
	 */
	public void Read_Version() {
		cmd_state = CMD_READ_VERSION_STATE;
		SendReadCmd(cmd_read_version, (byte) 0x02);
	}

	public void Read_Button_Status() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_BUTTON_STATUS_STATE;
		SendReadCmd(cmd_read_button_status, (byte) 0x02);
	}

	public void Read_Battery_Status() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_BATTERY_STAUS_STATE;
		SendReadCmd(cmd_read_battery_status, (byte) 0x02);
	}

	public void Read_Scan_Image_Info() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_SCAN_IMAGE_INFO_STATE;
		SendReadCmd(cmd_read_scan_image_info, (byte) 0x02);
	}

	public void Read_Scanner_Status() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_SCANNER_STATUS_STATE;
		SendReadCmd(cmd_read_scanner_status, (byte) 0x02);
	}

	public void Read_BT_Version() {
		flagCalcCheckSum = true;
		cmd_state = CMD_READ_BT_VERSION;
		SendVersionCmd(cmd_read_bt_version);
	}

	/**
	 * Write commands place their argument in byte 2, save it for resending, turn checksum checking
	 * off and send header length 3.
	 */
	public void Write_EOP(byte new_status_of_eop) {
		flagCalcCheckSum = false;
		cmd_write_eop[2] = new_status_of_eop;
		CurrentStatusOfprocess = new_status_of_eop;
		cmd_state = CMD_WRITE_EOP_STATE;
		SendReadCmd(cmd_write_eop, (byte) 0x03);
	}

	public void Write_Scan_Mode(byte scan_mode) {
		flagCalcCheckSum = false;
		cmd_write_scan_mode[2] = scan_mode;
		CurrentScanMode = scan_mode;
		cmd_state = CMD_WRITE_SCAN_MODE_STATE;
		SendReadCmd(cmd_write_scan_mode, (byte) 0x03);
	}

	public void Write_Assign_File_Area(byte area) {
		flagCalcCheckSum = false;
		cmd_write_assign_file_area[2] = area;
		CurrentAreaNumber = area;
		cmd_state = CMD_WRITE_ASSIGN_FILE_AREA_STATE;
		SendReadCmd(cmd_write_assign_file_area, (byte) 0x03);
	}
}
