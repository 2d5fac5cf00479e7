/*
 * Drives a Bluetooth LE scanning pen through one shared object: connect opens a
 * BluetoothLeDataConnectActive link, and the link's status callback decides what happens next.
 * Commands are never sent directly. They are appended to a FIFO list of WaitingCmd objects, and
 * the onTimeRun runnable sends them one at a time. Each reply arrives as a "job finished" status
 * and is parsed in processTransferredResult according to the code of the last command sent. That
 * method then reschedules onTimeRun, so sends and replies alternate. Results such as the decoded
 * bitmap, battery percentage, firmware text, button presses and connection changes leave as local
 * broadcasts.
 */
package com.zenvetia.blemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bralavia.libble.BluetoothLeDataConnectActive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Nearly all state is static, so it is shared with the singleton returned by getInstance. Only
 * mBluetoothMain, the command queue, mTerminate and the runnables belong to the instance.
 */
public class TrendScanPen {
	private static final String TAG = "TrendScanPen";
	private static final boolean DEBUG = false;
	/**
	 * DEBUG is a compile-time false, so these calls print nothing, but callers still build their
	 * message strings.
	 */
	private static void log(String msg) {
		if (DEBUG)
			Log.i("ZenveTia", "TrendScanPen(" + mInstance + ") " + msg);
	}
	
	/**
	 * Delay in milliseconds between handling a reply and sending the next queued command; after a
	 * connection the first send waits this plus 150.
	 */
	private static final int cmd_delay_time = 100;
	
	/**
	 * Replaced by a new link object on every connect that gets past its early checks.
	 */
	private static BluetoothLeDataConnectActive mCPen = null;
	private BluetoothMain mBluetoothMain;
	private static Context mContext;
	
    /**
     * Holds at most one command in flight at a time. New commands are added at the end and
     * onTimeRun removes index 0, so commands are sent in the order they were queued.
     */
    private ArrayList< WaitingCmd > mWaitingCmd = new ArrayList<WaitingCmd> ();		//wait for next command
    
	public static final int REQUEST_HANDLEBITMAP = 1000;
	public static final int REQUEST_CONNECT = 1001;
	public static final int REQUEST_DISCONNECT = 1002;
	public static final int REQUEST_BUTTONDOWN = 1003;
	public static final int REQUEST_UPDATE_BATTERY = 1007;			//command 7: get battery status
	public static final int REQUEST_UPDATE_FIRMWARE = 1008;			//command 5: get firmware version
	
	/**
	 * A Handler built with no Looper binds to the thread that first loads this class. Every
	 * runnable here is posted to it and removed from it.
	 */
	public static final Handler mTrendScanPenHandler = new Handler();			//for runnable events
	/**
	 * Overwritten by connect(Handler, String) only when that argument is non-null.
	 */
	private static Handler mHandler;
	
	private static TrendScanPen mInstance = null;
	
	private static boolean mIsScanning = false;
	/**
	 * Set only by the "connect finished" status, and cleared by "disconnect finished" and
	 * ErrorProcess.
	 */
	private static boolean mIsConnect = false;
	/**
	 * True from the moment a link object is created until close, disconnect or ErrorProcess; close
	 * uses it with mIsConnect to decide whether there is anything to shut down.
	 */
	private static boolean mIsCPenOpen = false;
	/**
	 * Makes close call BLEDeviceDisConnect at most once per connection; both connect methods reset
	 * it.
	 */
	public boolean mTerminate = false;
	/**
	 * Kept for periodReconnect; close clears it when it disconnects.
	 */
	private static String mDeviceAddress = "";
	
	private static boolean mIsButtonDown = false; 
	private static int mStatusCode;
	private static byte[] mScanData;
	/**
	 * Lock set by close and cleared by the "disconnect finished" status; while it is set, both
	 * connect methods return false.
	 */
	private static boolean mCloseCalled;
	/**
	 * close waits in a loop until this is true; handling a memory-read reply sets it.
	 */
	private static boolean mImageSent = true;
	
	/**
	 * Set by onTimeRun just before each send so that processTransferredResult can pick the parsing
	 * case for the reply buffer.
	 */
	private static int mCmdCode;
	/**
	 * Copied from a queued READ_MEMORY bundle; a memory reply is decoded only when this is
	 * non-zero.
	 */
	private static int mImageHeight;
	
    /**
     * Set when Read_Memory is sent and reset to zero after decoding; used only for timing logs.
     */
    private static long StartTime;
    private static long EndTime;
	
	private static short mVID;
	private static short mPID;
	
	public static final int FAIR_IMAGE_QUALITY = 0;
	public static final int HIGH_IMAGE_QUALITY = 1;
	/**
	 * Scan-mode byte written to the pen after every connection; setScanParam keeps it paired with
	 * mDecodeDpi.
	 */
	private static byte mScanParam = 0x10;
	/**
	 * Dpi handed to RawDecode when a raw image is turned into a bitmap.
	 */
	private static int mDecodeDpi = 300;
	
	/**
	 * Scanner state values and error codes found at offsets 2 and 3 of a scanner status reply.
	 */
	private static final int BLE_SCANNER_READY = 0x01;
	private static final int BLE_SCANNER_SCANNING = 0x02;
	private static final int BLE_ERROR_NO_ERROR = 0x00;
	private static final int BLE_ERROR_BUFFER_FULL = 0x03;
	
	/**
	 * A command code selects both the send branch in onTimeRun and the parsing branch in
	 * processTransferredResult.
	 */
	private static final int BLE_CMD_READ_MEMORY = 0x01;
	private static final int BLE_CMD_NO_RESPOND = 0x0E;
	
	private static final int BLE_CMD_READ_VID = 0x02;
	private static final int BLE_CMD_READ_PID = 0x03;
	private static final int BLE_CMD_READ_SERIAL_NO = 0x04;
	private static final int BLE_CMD_READ_VERSION = 0x05;
	private static final int BLE_CMD_READ_BUTTON_STATUS = 0x06;
	private static final int BLE_CMD_READ_BATTERY_STATUS = 0x07;
	private static final int BLE_CMD_READ_SCANNER_STATUS = 0x08;
	private static final int BLE_CMD_READ_SCAN_IMAGE_INFO = 0x09;
	private static final int BLE_CMD_WRITE_EOP = 0x0A;
	private static final int BLE_CMD_WRITE_SCAN_MODE = 0x0B;
	private static final int BLE_CMD_WRITE_ASSIGN_FILE_AREA = 0x0C;
	
	/**
	 * Interrupt types found in the type byte at offset 5 of a scanner status reply.
	 */
	private static final int BLE_INTERRUPT_IMAGE = 0x01;
	private static final int BLE_INTERRUPT_BUTTON = 0x02;
	
	/**
	 * Creates the object on the first call and returns that same object afterwards; the
	 * constructor fetches the BluetoothMain singleton.
	 */
	public static TrendScanPen getInstance() {
		log("getInstance");
		if (mInstance == null) {
			mInstance = new TrendScanPen();
		}
		
		return mInstance;
	}
	
	private TrendScanPen() {
		mBluetoothMain = BluetoothMain.getInstance();
	}
	
	/**
	 * Maps selection to a scan-mode byte and a decode dpi: FAIR gives 0x10 and 300, HIGH gives
	 * 0x50 and 600, and any other value returns -1 with nothing changed. For example, if
	 * mScanParam is 0x10 and HIGH is chosen, 0x50 differs, so both fields are stored. If a
	 * connection is open it is closed, so the next connection-finished status queues
	 * WRITE_SCAN_MODE with the new byte. The method returns 0 whether or not anything changed.
	 */
	public int setScanParam(int selection) {
		int param;
		int decode_dpi;

		log("setScanQualityParam : 設置掃描影像品質參數 selection = " + selection);

		switch (selection) {
			case FAIR_IMAGE_QUALITY:
				param = 0x10;
				decode_dpi = 300;
				break;

			case HIGH_IMAGE_QUALITY:
				param = 0x50;
				decode_dpi = 600;
				break;

			default:
				return -1;
		}

		log("setScanQualityParam : mScanParam = 0x" + Integer.toHexString(mScanParam));
		log("setScanQualityParam : Param_new = 0x" + Integer.toHexString(param));

		if (mScanParam != param) {
			mScanParam = (byte)param;
			mDecodeDpi = decode_dpi;

			if (isConnect()) {
				close();
			}
		}
		return 0;
	}

    /**
     * Must run before connect, which returns false while the context is null, and before any
     * broadcast, which passes the context to LocalBroadcastManager.
     */
    public static void init(Context context) {
    	log("init");
    	mContext = context;
    }
    
    public static boolean isConnect() {
    	log("mIsConnect, ?" + mIsConnect);
    	return mIsConnect;
    }
    
    /**
     * Returns the bitmap bytes from the last successful decode, or null if the last decode failed
     * or clearScanData was called.
     */
    public static byte[] getScanData() {
    	return mScanData;
    }
    
    public static void clearScanData() {
    	mScanData = null;
    }
    
    /**
     * Sizes the array from File.length and fills it with a single read call. It returns null when
     * the file cannot be opened.
     */
    public static byte[] readBMP(String filename) {
    	byte[] data = null;
    	
    	try {
    		File f = new File(filename);
    		InputStream in = new FileInputStream(f);
    		long size = f.length();
    		
    		log("file size = " + size);
    		
    		data = new byte[(int)size];
    		in.read(data);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
    	
    	return data;
    }
    
    /**
     * Writes the raw bytes into the directory at index 0 of getImageParameter, under the base name
     * at index 1 plus ".raw", replacing any older file. The returned path is built by plain string
     * concatenation, so the directory must end with a separator to match the file actually
     * written. The result is an empty string when external storage is not mounted.
     */
    private String saveRaw(byte[] data) {
    	String status = Environment.getExternalStorageState();
		String destPath = "";
    	String savePath = mBluetoothMain.getImageParameter()[0];
		String saveName = mBluetoothMain.getImageParameter()[1];
		
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			destPath = savePath + saveName + ".raw";
			
			try {
				File file = new File(savePath, saveName + ".raw");
				if(file.exists()) {
					file.delete();
				}
				
				OutputStream out = new FileOutputStream(file);
				
				out.write(data);
				out.flush();
				out.close();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}
		}
		
		return destPath;
    }
    
    /**
     * Runs on status 5. It first cancels any pending onTimeRun so that exactly one next send is
     * scheduled at the end. In every reply, bytes 0 and 1 are a header and the payload starts at
     * index 2.
     */
    private void processTransferredResult() {
    	mTrendScanPenHandler.removeCallbacks(onTimeRun);
		log("BLE transfer finish");
		log("total_data_length = " + mCPen.cbTotalDataLength);
		log("current_transfered = " + mCPen.cbCurrentTransByte);
		
		byte[] data = mCPen.ReceiveDataBuffer;
    	
		if (data != null) {
			log("data length = " + data.length);
		} else {
			log("data length == 0");
		}
    	
		// Only the NO_RESPOND case sets this to true. Replies that fail to parse still move on
		// after the normal delay.
		boolean processError = false;
		switch(mCmdCode) {
			case BLE_CMD_NO_RESPOND:
				if (data != null && data.length > 0) {
					log("Command no respond ");

					int arraySize = data.length;

					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}
				}

				processError = true;
				break;

			case BLE_CMD_READ_MEMORY:
				if (data != null && data.length >= 2) {
					log("Read Memory returned");

					log("in process_result, mImageHeight = " + mImageHeight);

					// A height of zero means no image was expected, so the reply is ignored and
					// mImageSent is left as it was.
					if (mImageHeight != 0) {
						// While close is in progress, decoding is skipped, but mImageSent is set
						// so that close's wait loop can finish.
						if (mCloseCalled) {
							mImageSent = true;
							break;
						}

						int length = mCPen.ReceiveDataBuffer.length;
						// Drops the two header bytes. For example, a 1026-byte buffer gives 1024
						// bytes of raw data, and if that arrived in 500 ms the logged rate is
						// 1024/1024*1000/500 = 2.0 KB/s.
						int bitmap_size = length - 2;

						long transferTime = System.currentTimeMillis();
						log("Start Time = " + StartTime + " TransferEndTime = " + transferTime);
						long total = transferTime - StartTime;
						Log.d("20160614penLog", "******** Start Time = " + StartTime + " TransferEndTime = " + transferTime + " bitmap size = " + bitmap_size + "bytes, transfer time = " + total + " ms, about " + (total / 1000) + " sec transfer_rate = " + ((bitmap_size / 1024.0) * 1000.0 / total) + " Kbytes/sec");
						byte[] bitmap_data = new byte[bitmap_size];

						if (bitmap_data != null) {
							// skip the 2-byte header of the received buffer
							for (int i = 0; i < bitmap_size; i++) {
								bitmap_data[i] = data[i + 2];
							}

							log("before RawDecode");
							String rawPath = saveRaw(bitmap_data);
							// The bitmap uses the same directory and base name as the raw file, so
							// each new image overwrites the previous pair of files.
							String filename = mBluetoothMain.getImageParameter()[0] + mBluetoothMain.getImageParameter()[1] + ".bmp";

							log("mScanParam = " + mScanParam + " mDecodedDpi = " + mDecodeDpi);
							File file = new File(filename);
							// Deleting the old bitmap first ensures that any file found after
							// decoding was produced by this decode.
							if (file.exists()) {
								file.delete();
							}
							// RawDecode receives the dpi and both paths as byte arrays in the
							// platform charset. A status of 0 means success: the bitmap is then
							// loaded and announced with no payload, and listeners fetch it through
							// getScanData.
							int status = mBluetoothMain.RawDecode(mDecodeDpi, rawPath.getBytes(), filename.getBytes());
							log("RawDecoded, status = " + status);
							// Cleared before the result is checked, so a failed decode leaves null
							// instead of the previous image.
							mScanData = null;
							if (status == 0) {
								mScanData = readBMP(filename);
								broadcast(REQUEST_HANDLEBITMAP, null);
							}

							EndTime = System.currentTimeMillis();
							log("Start Time = " + StartTime + " EndTime = " + EndTime);
							total = EndTime - StartTime;
							log("******** Total Time = " + total + " ms,  about " + (total / 1000) + " sec");

							total = EndTime - transferTime;

							if (mScanData != null) {
								log("******** decoded_size = " + mScanData.length + " decode Total Time = " + total + " ms,  about " + (total / 1000) + " sec");
							}

							StartTime = 0;
							EndTime = 0;
							processError = false;
						}
						mImageSent = true;
					}
				} else {
					log("Read Memory Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}
				break;

			case BLE_CMD_READ_VID:
				if (data != null && data.length >= 4) {
					log("Read VID returned");

					int arraySize = data.length;
					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					// The ID is read big-endian from bytes 2 and 3; for example, 0x12 and 0x34
					// give 0x1234.
					mVID = makeShort(data[2], data[3]);
					log("VID = " + Integer.toHexString(mVID));
					processError = false;
				} else {
					log("Read VID Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}
				break;

			case BLE_CMD_READ_PID:
				if (data != null && data.length >= 4) {
					log("Read PID returned");

					int arraySize = data.length;
					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					mPID = makeShort(data[2], data[3]);
					log("PID = " + Integer.toHexString(mPID));
					processError = false;
				} else {
					log("Read PID Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}
				break;

			case BLE_CMD_READ_SERIAL_NO:
				if (data != null && data.length > 0) {
					log("Read Serial Number returned");

					int arraySize = data.length;

					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					processError = false;
				}
				break;

			case BLE_CMD_READ_VERSION:
				if (data != null && data.length == 6) {
					log("Read Version returned");

					int arraySize = data.length;
					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					// The reply must be exactly 6 bytes. Bytes 2 to 5 become four characters; the
					// trailing '\0' lies outside the count of 4 and is not copied.
					String firmware = String.copyValueOf(new char[]{(char) data[2], (char) data[3], (char) data[4], (char) data[5], '\0'}, 0, 4);

					Bundle bundle = new Bundle();
					bundle.putString("FirmWare", firmware);
					broadcast(REQUEST_UPDATE_FIRMWARE, bundle);

					processError = false;
				} else {
					log("Read Firmware Version Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}
				break;

			case BLE_CMD_READ_BUTTON_STATUS:
				if (data != null && data.length > 0) {
					log("Read Button Status returned");

					int arraySize = data.length;

					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					processError = false;
				} else {
					log("It should not be here! This command is not supported.");
					log("Read Button Status Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}
				break;

			case BLE_CMD_READ_BATTERY_STATUS:
				// Min, max and current are big-endian shorts at offsets 2, 4 and 6. The current
				// value is clamped to max, and the percentage is computed with integer division:
				// for min 3300, max 4200 and current 3750, (450*100)/900 = 50. The result is 0
				// when max is not above min, which also avoids dividing by zero, or when current
				// is below min.
				if (data != null && data.length >= 8) {
					log("Read Battery status returned");

					int arraySize = data.length;
					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					short battery_min;
					short battery_max;
					short battery_cur;

					battery_min = makeShort(data[2], data[3]);
					battery_max = makeShort(data[4], data[5]);
					battery_cur = makeShort(data[6], data[7]);

					log("battery min = " + Integer.toHexString(battery_min) + " max = " + Integer.toHexString(battery_max) + " cur = " + Integer.toHexString(battery_cur));

					if (battery_cur > battery_max) battery_cur = battery_max;

					int battery_remains;

					if (battery_max <= battery_min || battery_cur < battery_min) {
						battery_remains = 0;
					} else {
						battery_remains = (battery_cur - battery_min) * 100 / (battery_max - battery_min);
					}

					log("battery percent = " + battery_remains);

					Bundle bundle = new Bundle();
					bundle.putInt("Battery", battery_remains);
					broadcast(REQUEST_UPDATE_BATTERY, bundle);

				} else {
					log("Read Battery Status Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}

				// Runs whether or not the reply parsed: the battery poll is queued again after
				// 3,600,000 ms, one hour. Since that poll leads back here, the readings repeat
				// hourly.
				mTrendScanPenHandler.postDelayed(periodGetBatteryStatus, 3600000);
				processError = false;
				break;

			case BLE_CMD_READ_SCANNER_STATUS:
				// The reply must be exactly 69 bytes. Byte 2 holds the state, byte 3 the error and
				// byte 4 the interrupt length. Type and count pairs start at byte 5. Image records
				// start at byte 21 in 12-byte strides: a 4-byte address, a 4-byte size and a
				// 4-byte big-endian height.
				if (data != null && data.length == 69) {
					log("Read Scanner Status returned");

					int arraySize = data.length;

					int i = 0;

					int index = 2;
					byte scanner_state;

					scanner_state = data[index];
					index++;

					byte error_code;

					error_code = data[index];
					index++;

					byte interrupt_length;

					interrupt_length = data[index];

					if (scanner_state != BLE_SCANNER_READY)
						log("Scanner state error! expected is " + BLE_SCANNER_READY + ", current state =" + scanner_state);

					if (error_code != BLE_ERROR_NO_ERROR)
						log("Scanner report error, error code = " + error_code);

					// A buffer-full error is still processed, so the images it reports can be read
					// out.
					if (error_code == BLE_ERROR_NO_ERROR || error_code == BLE_ERROR_BUFFER_FULL) {
						index = 5;

						byte type;
						byte count;
						int image_count = 0;
						int button_count = 0;

						// only the first interrupt entry is examined
						for (i = 0; i < 1; i++) {
							type = data[index];
							index++;

							count = data[index];
							index++;

							switch (type) {
								case BLE_INTERRUPT_IMAGE:
									image_count += count;
									break;

								case BLE_INTERRUPT_BUTTON:
									log("Button message, count = " + count + " total_count = " + button_count);
									button_count += count;

									break;
							}
						}

						log("ImageCount = " + image_count + " Button Count = " + button_count);

						// For button-only interrupts, one REQUEST_BUTTONDOWN is broadcast per
						// counted press, except while the scanner reports that it is scanning.
						if (button_count > 0 && image_count <= 0) {
							log(" mIsButtonDown = " + mIsButtonDown + " ScannerState = " + scanner_state + " == " + BLE_SCANNER_SCANNING);

							if (scanner_state != BLE_SCANNER_SCANNING) {
								for (i = 0; i < button_count; i++) {
									broadcast(REQUEST_BUTTONDOWN, null);
								}
							}
							processError = false;
						} else if (image_count > 0) {
							int image_height;

							// Reset here; onTimeRun loads the height again from each queued
							// READ_MEMORY bundle before sending it.
							mImageHeight = 0;

							// (69 - 21) / 12 = 4 records. Capping at 4 keeps every read inside the
							// buffer: record 3 ends at 21 + 36 + 11 = 68, the last index.
							int max_images = (data.length - 21) / 12;
							if (image_count > max_images) {
								log("Image count " + image_count + " exceeds status buffer, limited to " + max_images);
								image_count = max_images;
							}

							// Each image becomes a READ_MEMORY command at the end of the queue
							// with an EOP byte of 1. They are sent one by one after this reply,
							// and each reply is decoded into its own bitmap.
							for (int n = 0; n < image_count; n++) {
								byte[] address = new byte[4];
								byte[] size = new byte[4];

								index = 21 + (n * 12);
								address[0] = data[index];
								index++;

								address[1] = data[index];
								index++;

								address[2] = data[index];
								index++;

								address[3] = data[index];
								index++;

								size[0] = data[index];
								index++;

								size[1] = data[index];
								index++;

								size[2] = data[index];
								index++;

								size[3] = data[index];
								index++;

								// The height is the four bytes after the size, read big-endian.
								image_height = makeInt32(data[index], data[index + 1], data[index + 2], data[index + 3]);

								Bundle bundle = new Bundle();

								bundle.putByteArray("Address", address);
								bundle.putByteArray("Size", size);
								bundle.putByte("EOP", (byte) 0x01);
								bundle.putInt("Height", image_height);

								WaitingCmd waitingCmd = new WaitingCmd(BLE_CMD_READ_MEMORY, bundle);
								mWaitingCmd.add(waitingCmd);

								log("image " + n + " : " + "addr = " + makeInt32(address[0], address[1], address[2], address[3]) + " size = " + makeInt32(size[0], size[1], size[2], size[3]) + " height = " + image_height);
							}

							processError = false;
						}
					}
				} else {
					log("Read Scanner status Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}

				break;

			case BLE_CMD_READ_SCAN_IMAGE_INFO:
				if (data != null && data.length > 0) {
					log("Read Scan Image Info returned");

					int arraySize = data.length;

					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					processError = false;
				} else {
					log("Unsupported command! It should not be here!");
					log("Read Scan Image Info Error! data = " + data);
					if (data != null) {
						log("data length = " + data + " toString = " + data.toString());
					}
				}
				break;

			case BLE_CMD_WRITE_EOP:
				if (data != null && data.length > 0) {
					log("Write EOP returned");

					int arraySize = data.length;

					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					processError = false;
				}
				break;

			case BLE_CMD_WRITE_SCAN_MODE:
				if (data != null && data.length > 1) {
					log("WRITE_SCAN_MODE returned");

					if (data.length > 0) log("data[0] = " + data[0]);
					if (data.length > 1) log("data[1] = " + data[1]);

					processError = false;
				}
				break;

			case BLE_CMD_WRITE_ASSIGN_FILE_AREA:
				if (data != null && data.length > 0) {
					log("Write Assign file area returned");

					int arraySize = data.length;

					int i = 0;

					for (int j = 0; j < arraySize; j++) {
						log("data[" + i + "] = " + Integer.toHexString(data[j]));
						i++;
					}

					processError = false;
				}
				break;
		}
		
		// After an error reply the next send waits 5000 ms instead of the usual 100.
		if (processError) {
			mTrendScanPenHandler.postDelayed(onTimeRun, 5000);
		} else {
			mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);
		}
	}
	
	/**
	 * Cancels all three runnables and clears the lock before calling close, which returns at once
	 * when nothing is open. It then forces both flags false and broadcasts REQUEST_DISCONNECT with
	 * the status code under "StatusCode".
	 */
	private void ErrorProcess(int ActionStatus) {
		log("ErrorProcess : Actionstatus = " + ActionStatus);
		
		mTrendScanPenHandler.removeCallbacks(periodReconnect);
		mTrendScanPenHandler.removeCallbacks(periodGetBatteryStatus);
		mTrendScanPenHandler.removeCallbacks(onTimeRun);
		
		mCloseCalled = false;
		
		close();
		
		mIsConnect = false;
		mIsCPenOpen = false;
		
		mStatusCode = ActionStatus;
		
		Bundle bundle = new Bundle();
		bundle.putInt("StatusCode", ActionStatus);
		
	    broadcast(REQUEST_DISCONNECT, bundle);
	}
	
	/**
	 * Returns false while the lock is set or no context exists. If already connected, it
	 * re-broadcasts REQUEST_CONNECT and returns true without opening a new link. Otherwise the
	 * context is cast to Activity, so it must be one. Exceptions from BLEDeviceConnect are printed
	 * and swallowed. A true result only means an attempt started; the outcome arrives as status 2
	 * or 3.
	 */
	public boolean connect(Handler mHandler, String mac) {
		if (mCloseCalled) {
			log("######## AntiConnection Lock");
			return false;
		}
		
		if (isConnect()) {
			broadcast(REQUEST_CONNECT,null);
			return true;
		}
		
		if (mContext == null) {
			return false;
		} else {
			mTerminate = false;
			
			if (mHandler != null)	TrendScanPen.mHandler = mHandler;
			
			mCPen = new BluetoothLeDataConnectActive((Activity) mContext);
			mCPen.setDataConnectCallback(bleDataConnectCallback);
			mIsCPenOpen = true;
			
			try {
				mDeviceAddress = mac;
				mCPen.BLEDeviceConnect(mac);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Makes the same early checks as the other overload, but it also cancels pending runnables
	 * first and passes the context without a cast. It does not catch exceptions from
	 * BLEDeviceConnect, and it marks the link open only after that call returns.
	 */
	public boolean connect(String mac) {
		if (mCloseCalled) {
			log("######## AntionConnection Lock");
			return false;
		} 
		
		if (isConnect()) {
			broadcast(REQUEST_CONNECT,null);
			return true;
		}
		
		if (mContext == null) return false;
		
		mTerminate = false;
			
		mTrendScanPenHandler.removeCallbacks(periodReconnect);
		mTrendScanPenHandler.removeCallbacks(periodGetBatteryStatus);
		mTrendScanPenHandler.removeCallbacks(onTimeRun);
			
		mCPen = new BluetoothLeDataConnectActive(mContext);
		mCPen.setDataConnectCallback(bleDataConnectCallback);
			
		mDeviceAddress = mac;
		mCPen.BLEDeviceConnect(mac);
		mIsCPenOpen = true;
			
		return true;
	}
	
	/**
	 * Does nothing when neither connected nor open. Otherwise it cancels the runnables, sets the
	 * lock, then holds the calling thread in a loop until mImageSent is true. The mTerminate check
	 * makes BLEDeviceDisConnect run once per connection. The lock stays set until status 4
	 * arrives.
	 */
	public void close() {
		if (!isConnect() && !mIsCPenOpen) return;
		
		mTrendScanPenHandler.removeCallbacks(periodReconnect);
		mTrendScanPenHandler.removeCallbacks(periodGetBatteryStatus);
		mTrendScanPenHandler.removeCallbacks(onTimeRun);
		
		mIsCPenOpen = false;
		mCloseCalled = true;
		
		log("######## Enable AntiConnection Lock");
		
		log("TrendPen Try to close, mImageSent = " + mImageSent + " mTerminate = " + mTerminate);
		
		while(mImageSent == false){}
		
		log("TrendPen Ready to close, mImageSent = " + mImageSent);
		
		if (!mTerminate) {
			mTerminate = true;
			mDeviceAddress = "";
			
			mCPen.BLEDeviceDisConnect();
		}
	}
	
	/**
	 * Closes an open connection, then connects again to the remembered address.
	 */
	Runnable periodReconnect = new Runnable()
	{
		@Override
		public void run()
		{
			if (isConnect()) {
				log("######## BLE 重新連結嘗試 : 必須先斷開連結 ");
				close();
			}
			
			log("######## BLE 重新連結嘗試 : 重新連結 ");
			connect(mDeviceAddress);
		}
	};
	
	/**
	 * When connected, queues a battery read and schedules a send; the battery reply handler posts
	 * this runnable again one hour later.
	 */
	Runnable periodGetBatteryStatus = new Runnable()
	{
		@Override
		public void run()
		{
			if (isConnect() ) {
				WaitingCmd waitingCmd = new WaitingCmd(BLE_CMD_READ_BATTERY_STATUS, null);
				mWaitingCmd.add(waitingCmd);
				
				mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);
			}

		}
	};
	
	/**
	 * Status 2 queues the scan mode, battery and version commands in that order. Statuses 3, 9,
	 * 16, 17 and 18 go through ErrorProcess, status 5 hands the reply to processTransferredResult,
	 * and status 8 queues a scanner status read.
	 */
	private BluetoothLeDataConnectActive.BLEDataConnectCallback bleDataConnectCallback = new BluetoothLeDataConnectActive.BLEDataConnectCallback() {
		@Override
		public void BLEDataConnecttatus(int ActionStatus) {
			switch(ActionStatus) {
				case 2:		// connect finished
					log("BLE connect finish, mIsCPenOpen = " + mIsCPenOpen);
					log("################################ BLE 連線 ... 成功 !!");
					mTrendScanPenHandler.removeCallbacks(onTimeRun);
					mIsConnect = true;

					broadcast(REQUEST_CONNECT, null);

					{
						WaitingCmd waitingCmd;

						Bundle bundle = new Bundle();
						bundle.putByte("SCAN_MODE", mScanParam);
						log("設置掃描影像品質, Param = " + Integer.toHexString(mScanParam) + " dpi = " + mDecodeDpi);

						waitingCmd = new WaitingCmd(BLE_CMD_WRITE_SCAN_MODE, bundle);
						mWaitingCmd.add(waitingCmd);

						waitingCmd = new WaitingCmd(BLE_CMD_READ_BATTERY_STATUS, null);
						mWaitingCmd.add(waitingCmd);

						waitingCmd = new WaitingCmd(BLE_CMD_READ_VERSION, null);
						mWaitingCmd.add(waitingCmd);
					}

					// 100 + 150 = 250 ms before the first command after connecting.
					mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time + 150);

					break;

				case 3:		// connect failed
					log("BLE connect fail");

					ErrorProcess(ActionStatus);

					break;

				case 4:		// disconnect finished
					log("BLE disconnect finish");
					log("################################ BLE 斷線 ... 成功 !!");

					mTrendScanPenHandler.removeCallbacks(onTimeRun);

					// Broadcasts only if still marked connected, so a disconnect after
					// ErrorProcess, which already broadcast and cleared the flag, sends no second
					// notice.
					if(mIsConnect) broadcast(REQUEST_DISCONNECT, null);

					mIsConnect = false;
					mIsCPenOpen = false;
					mCloseCalled = false;

					break;

				case 5:		// job finished
					processTransferredResult();

					break;

				case 6:		// checksum error
					log("Data transfer checksum failed");

					// Only records the code; no send is scheduled here.
					mStatusCode = ActionStatus;

					break;

				case 7:		// transfer error
					log("Data transfer error, total is " + mCPen.cbTotalDataLength + " completed = " + mCPen.cbCurrentTransByte + " percent = " + ((double)mCPen.cbCurrentTransByte * 100 / mCPen.cbTotalDataLength));

					mStatusCode = ActionStatus;
					// The failed command has already been removed from the queue, so this moves on
					// to the next queued one.
					mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);

					break;

				case 8:		// scanner status changed
					// Cancelling first keeps only one pending onTimeRun posted.
					mTrendScanPenHandler.removeCallbacks(onTimeRun);

					log("BLE Scan Status Change");

					{
						WaitingCmd waitingCmd = new WaitingCmd(BLE_CMD_READ_SCANNER_STATUS, null);
						mWaitingCmd.add(waitingCmd);

						mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);
					}

					break;

				case 9:		// disconnect error
					log("BLE 斷線錯誤 DISCONNECT ERROR");
					ErrorProcess(ActionStatus);

					break;

				case 16:	// unknown command received
					log("RECIEVE UNKNOW CMD");

					ErrorProcess(ActionStatus);

					break;

				case 17:	// command not responded
					log("CMD NO RSP");

					ErrorProcess(ActionStatus);

					break;

				case 18:	// buffer busy
					log("BLE CMD BUSY");

					ErrorProcess(ActionStatus);

					break;

				case 19:
					log("BLE status command next");

					break;

				default:
					log("BLE unknown status code = " + ActionStatus);

					break;
			}

		}

	};
	
	/**
	 * Sends one command per run and does not reschedule itself after sending; the next run is
	 * posted by reply or status handling. With an empty queue it checks again every 500 ms.
	 * Exceptions from the link or from missing bundle entries are printed.
	 */
	private Runnable onTimeRun = new Runnable() {
		@Override
		public void run() {
			if (!mWaitingCmd.isEmpty()) {
				WaitingCmd waitingCmd = mWaitingCmd.remove(0);
				int cmd = waitingCmd.getCmd();
				Bundle data = waitingCmd.getData();
				
				// Recorded before sending so that the reply is parsed by the matching case.
				mCmdCode = cmd;
				
				switch(cmd) {
					case BLE_CMD_READ_MEMORY:
						try {
							byte[] address = data.getByteArray("Address");
							byte[] size = data.getByteArray("Size");
							byte eop = data.getByte("EOP");
							// Needed by processTransferredResult, which decodes a memory reply
							// only when the height is non-zero.
							mImageHeight = data.getInt("Height");
							
							log("in runnable, image Height = " + mImageHeight);
							
							StartTime = System.currentTimeMillis();
							mCPen.Read_Memory(address, size, eop);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
						
					case BLE_CMD_WRITE_EOP:
						try {
							byte eop =  data.getByte("EOP");
							mCPen.Write_EOP(eop);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
	
					case BLE_CMD_READ_VID:
						try {
							mCPen.Read_VID();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
						
					case BLE_CMD_READ_PID:
						try {
							mCmdCode = BLE_CMD_READ_PID;
							mCPen.Read_PID();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
	
					case BLE_CMD_READ_SERIAL_NO:
						try {
							mCPen.Read_Serial_Number();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
						
					case BLE_CMD_READ_BATTERY_STATUS:
						try {
							mCPen.Read_Battery_Status();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
						
					case BLE_CMD_READ_VERSION:
						try {
							mCPen.Read_Version();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
	
					case BLE_CMD_READ_BUTTON_STATUS:
						try {
							mCPen.Read_Button_Status();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
	
					case BLE_CMD_READ_SCANNER_STATUS:
						try {
							Log.i("ZenveTia", "******** command Read Scanner Status issuing");
							mCPen.Read_Scanner_Status();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
	
					case BLE_CMD_READ_SCAN_IMAGE_INFO:
						try {
							mCPen.Read_Scan_Image_Info();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
	
					case BLE_CMD_WRITE_SCAN_MODE:
						try {
							byte scan_mode = data.getByte("SCAN_MODE");
							log("before calling Write_Scan_Mode, mContext = " + mContext );
							log("is it a activity? " + (mContext instanceof Activity) + "");
							log("命令發送佇列 : 設置掃描影像品質, Param = " + Integer.toHexString(scan_mode));

							mCPen.Write_Scan_Mode(scan_mode);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
						
					case BLE_CMD_WRITE_ASSIGN_FILE_AREA:
						try {
							byte area_num = data.getByte("AREA_NUMBER");
							mCPen.Write_Assign_File_Area(area_num);
						} catch (Exception e) {
							e.printStackTrace();
						}
	
						break;
				}
			} else {
				mTrendScanPenHandler.postDelayed(this, 500);
			}
		}
	};
	
	/**
	 * Every intent uses the same action string and carries a fixed integer "code" per request: 10,
	 * 15, 14 and 11. DISCONNECT also attaches the bundle under "data" when present. Battery and
	 * firmware instead write codes 16 and 17 into the caller's bundle and copy all its entries as
	 * extras, so those two require a non-null bundle. An unknown request sends an intent without a
	 * code.
	 */
	private static void broadcast(int request, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("com.zenvetia.blemanager");
        
        switch(request) {
        case REQUEST_HANDLEBITMAP:
        	intent.putExtra("code", 10);
        	break;
        	
        case REQUEST_CONNECT:
        	intent.putExtra("code", 15);
        	break;
        	
        case REQUEST_DISCONNECT:
        	intent.putExtra("code", 14);
        	
        	if (bundle != null) intent.putExtra("data", bundle);
        	break;
        	
        case REQUEST_BUTTONDOWN:
        	intent.putExtra("code", 11);
        	break;
        	
        case REQUEST_UPDATE_BATTERY:
        	bundle.putInt("code", 16);
			intent.putExtras(bundle);
        	break;
        	
        case REQUEST_UPDATE_FIRMWARE:
        	bundle.putInt("code", 17);
			intent.putExtras(bundle);
        	break;
        	
        default:
        	break;
        }
        
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
	
	public short getVID() {
		return mVID;
	}
	
	public short getPID() {
		return mPID;
	}
	
	/**
	 * Big-endian: masking each byte with 0xff prevents sign extension, so 0x00 0x00 0x01 0xF4
	 * gives 500.
	 */
	private int makeInt32(byte x3, byte x2, byte x1, byte x0)
	{
	  return (((x3 & 0xff) << 24) |
			  ((x2 & 0xff) << 16) |
			  ((x1 & 0xff) << 8)  |
			  ((x0 & 0xff)));
	}

	/**
	 * Big-endian and signed: 0x01 0x2C gives 300, but 0xFF 0x10 gives (short)0xFF10, which is
	 * -240.
	 */
	private short makeShort(byte x1, byte x0)
	{
		return (short)(((short) x1 & 0xff) << 8 | ((short) x0 & 0xff));
	}

	public void SetupForCJKScan() {
	}

	public void SetupForNonCJKScan() {
	}
	
	/**
	 * Pairs a command code with its parameter bundle, or null when there are none. onTimeRun reads
	 * "Address", "Size", "EOP" and "Height" for memory reads, "EOP" for WRITE_EOP, "SCAN_MODE" for
	 * the scan mode and "AREA_NUMBER" for the file area.
	 */
	static class WaitingCmd {
		private Bundle data = null;
		private int cmd;
		
		public WaitingCmd(int cmd, Bundle data) {
			this.cmd = cmd;
			this.data = data;
		}
		
		public int getCmd() {
			return cmd;
		}
		
		public Bundle getData() {
			return data;
		}
	}
}
