package com.bralavia.libble;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zenvetia.blemanager.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a BLE scanner pen ("SCANPEN…", a device), over Robolectric's Bluetooth shadows.
 * It advertises while not connected, takes GATT connections (service ffe0: fff1 written by the
 * app, fff4 notified once its 0x2902 descriptor is enabled) and plays the pen's end of the
 * protocol of BluetoothLeDataConnectActive: commands as a 40-byte header frame ([0] 0x03, [19]
 * the command frame's signed-byte sum) and a 40-byte command frame, written in 20-byte chunks;
 * short replies (0x06); transfers (0x04, [2..5] LE length, [19] the data's signed-byte sum,
 * data padded to 40 bytes, sent in blocks of 3080 bytes that the app acknowledges with "F…",
 * "E…" resends a block, "S…" gives it up); 0x05/0x09 when it has news (a scan, a button press).
 * A scanned line is kept as raw scan lines of 8-bit grey (see raw2bmp), read back by the app
 * with the memory-read command after the scanner status has told where it lies.
 */
public class StandInPen {
	public static final UUID SERVICE = uuid("ffe0");
	public static final UUID WRITE = uuid("fff1");
	public static final UUID NOTIFY = uuid("fff4");
	private static final UUID CLIENT_CONFIG = uuid("2902");
	private static final int FRAME = 40, CHUNK = 20, BLOCK = 3080;
	private static final int BATTERY_MIN = 3300, BATTERY_MAX = 4200;   // mV

	public final String name;
	public final String address;
	/** Scan modes the app has written (0x10 300 dpi, 0x50 600 dpi), in order. */
	public final List<Byte> scanModes = new ArrayList<Byte>();
	public int battery = 80;
	public String firmware = "V102";

	private final int mRssi;
	private final BluetoothDevice mDevice;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mOn;
	private BluetoothGatt mGatt;
	private BluetoothGattCallback mApp;
	private BluetoothGattCharacteristic mNotify;
	private byte mScanMode = 0x10;
	private final List<byte[]> mImages = new ArrayList<byte[]>();
	private final List<Integer> mImageIds = new ArrayList<Integer>();
	private int mNextImageId = 1;
	private int mButtonPresses;
	private final ByteArrayOutputStream mIn = new ByteArrayOutputStream();
	private byte[] mHeader;
	private byte[] mTransfer;      // padded data of the transfer under way
	private int mBlock;            // start of the block last sent

	/**
	 * Sets the phone up as it is with the app installed: BLE present, and binding the pen services
	 * gives their binders (Robolectric starts no service on bindService). Robolectric's line on
	 * stderr for each global broadcast (one per 20 bytes from the pen) is left out.
	 */
	public static void setUpPhone() {
		if (!(System.err instanceof QuietErr)) {
			System.setErr(new QuietErr(System.err));
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		for (Class<? extends Service> c : Arrays.asList(BluetoothService.class, BluetoothLeService.class)) {
			Intent intent = new Intent(app, c);
			Service service = Robolectric.setupService(c);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, c), service.onBind(intent));
		}
	}

	public StandInPen(String name, String address, int rssi) {
		this.name = name;
		this.address = address;
		mRssi = rssi;
		mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(mDevice).setName(name);
		shadowOf(mDevice).setGattConnectionInterceptor(this::accept);
	}

	public void switchOn() {
		mOn = true;
		advertise.run();
	}

	/** Switched off: no more advertising, and a link is lost. */
	public void switchOff() {
		mOn = false;
		if (mGatt != null) {
			// The link drops at once here; a phone notices that a real pen is switched off only
			// when the link's supervision timeout runs out.
			shadowOf(mGatt).notifyDisconnection(address);
		}
	}

	public boolean isConnected() {
		return mGatt != null;
	}

	/** The pen is drawn over the line in the image (a file the user gives). */
	public void scan(File image) throws IOException {
		scan(ImageIO.read(image));
	}

	/**
	 * The pen is drawn over the line, held in the right hand from left to right: its sensor
	 * window (8/25 inch high) sees one column after the other, from the bottom up.
	 */
	public void scan(BufferedImage line) {
		int h = (mScanMode == 0x50 ? 600 : 300) * 8 / 25;
		int w = Math.max(1, Math.round(line.getWidth() * (float) h / line.getHeight()));
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(line, 0, 0, w, h, null);
		g.dispose();
		byte[] raw = new byte[w * h];
		for (int x = 0; x < w; x++) {
			for (int u = 0; u < h; u++) {
				int c = scaled.getRGB(x, h - 1 - u);
				raw[x * h + u] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
			}
		}
		mImages.add(raw);
		mImageIds.add(mNextImageId++);
		news();
	}

	public void pressButton() {
		mButtonPresses++;
		news();
	}

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			mHandler.removeCallbacks(this);
			if (!mOn || mGatt != null) {
				return;
			}
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter.isEnabled()) {
				for (BluetoothAdapter.LeScanCallback callback : new HashSet<>(shadowOf(adapter).getLeScanCallbacks())) {
					// The scan record is empty here, where a real advertisement carries its data
					// structures (flags, name, services).
					callback.onLeScan(mDevice, mRssi, new byte[0]);
				}
			}
			mHandler.postDelayed(this, 100);
		}
	};

	/** A phone opens a GATT connection to the pen: the link comes up a moment later. */
	private void accept(BluetoothGatt gatt) {
		// A pen that is off ignores the attempt and no callback comes at all, where a real
		// connection attempt fails after a timeout.
		if (!mOn) {
			return;
		}
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		final BluetoothGattCallback app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					mGatt = g;
					mApp = app;
					mNotify = notify;
					app.onConnectionStateChange(g, status, newState);
				} else {
					// the phone's stack reports a dropped link a moment later, not within disconnect()
					if (g == mGatt) {
						hangUp();
					}
					mHandler.post(() -> app.onConnectionStateChange(g, status, newState));
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				final byte[] chunk = c.getValue().clone();
				app.onCharacteristicWrite(g, c, status);
				mHandler.post(() -> receive(chunk));
			}
		});
		mHandler.postDelayed(() -> shadow.notifyConnection(address), 50);
	}

	private void hangUp() {
		mGatt = null;
		mTransfer = null;
		mHeader = null;
		mIn.reset();
		mHandler.post(advertise);
	}

	private void receive(byte[] chunk) {
		if (mGatt == null) {
			return;
		}
		mIn.write(chunk, 0, chunk.length);
		byte[] in = mIn.toByteArray();
		int at = 0;
		for (; in.length - at >= FRAME; at += FRAME) {
			byte[] frame = Arrays.copyOfRange(in, at, at + FRAME);
			if (mHeader != null) {
				byte[] header = mHeader;
				mHeader = null;
				if (header[19] == sum(frame, 0, FRAME)) {
					command(frame);
				}
			} else if (frame[0] == 0x03) {
				mHeader = frame;
			} else {
				acknowledged((char) frame[0]);
			}
		}
		mIn.reset();
		mIn.write(in, at, in.length - at);
	}

	private void command(byte[] c) {
		byte[] echo = {c[0], c[1]};
		switch (c[1]) {
			case 0x02:      // read memory: [2..5] address, [6..9] size, [10] end of processing
				int i = mImageIds.indexOf(int32(c, 2));
				if (i < 0) {
					transfer(echo);
					break;
				}
				byte[] raw = mImages.get(i);
				byte[] data = Arrays.copyOf(echo, 2 + raw.length);
				System.arraycopy(raw, 0, data, 2, raw.length);
				if (c[10] == 0x01) {
					mImages.remove(i);
					mImageIds.remove(i);
				}
				transfer(data);
				break;
			case 0x03:      // VID
				reply(echo, 0x0a, 0x93);
				break;
			case 0x04:      // PID
				reply(echo, 0x02, 0x0b);
				break;
			case 0x06:      // version: four ASCII characters
				byte[] version = firmware.getBytes();
				reply(echo, version[0], version[1], version[2], version[3]);
				break;
			case 0x0e:      // battery: min, max, current (mV, big-endian)
				int mv = BATTERY_MIN + battery * (BATTERY_MAX - BATTERY_MIN) / 100;
				reply(echo, BATTERY_MIN >> 8, BATTERY_MIN & 0xff, BATTERY_MAX >> 8, BATTERY_MAX & 0xff, mv >> 8, mv & 0xff);
				break;
			case 0x0f:      // scanner status
				transfer(status());
				break;
			case 0x08:      // write scan mode
				mScanMode = c[2];
				scanModes.add(c[2]);
				reply(echo);
				break;
			case 0x05:      // serial number
				reply(echo, '0', '0', '0', '1');
				break;
			default:        // button status, image info, end of processing, file area
				reply(echo);
				break;
		}
	}

	/** 69 bytes: [2] state (1 ready), [3] error, [5] type (1 images, 2 button), [6] count, images at 21 + 12k. */
	private byte[] status() {
		byte[] s = new byte[69];
		s[0] = 0x00;
		s[1] = 0x0f;
		s[2] = 0x01;
		if (!mImages.isEmpty()) {
			int n = Math.min(mImages.size(), (69 - 21) / 12);
			s[5] = 0x01;
			s[6] = (byte) n;
			for (int k = 0; k < n; k++) {
				byte[] raw = mImages.get(k);
				putInt32(s, 21 + 12 * k, mImageIds.get(k));
				putInt32(s, 25 + 12 * k, raw.length);
				putInt32(s, 29 + 12 * k, raw.length / ((mScanMode == 0x50 ? 600 : 300) * 8 / 25));
			}
		} else if (mButtonPresses > 0) {
			s[5] = 0x02;
			s[6] = (byte) mButtonPresses;
			mButtonPresses = 0;
		}
		return s;
	}

	private void news() {
		if (mGatt != null) {
			byte[] frame = new byte[FRAME];
			frame[0] = 0x05;
			frame[1] = 0x09;
			mHandler.post(() -> notifyApp(frame, 0, FRAME));
		}
	}

	private void reply(byte[] echo, int... data) {
		byte[] frame = new byte[FRAME];
		frame[0] = 0x06;
		frame[2] = (byte) (echo.length + data.length);
		frame[20] = echo[0];
		frame[21] = echo[1];
		for (int i = 0; i < data.length; i++) {
			frame[22 + i] = (byte) data[i];
		}
		notifyApp(frame, 0, FRAME);
	}

	private void transfer(byte[] data) {
		byte[] header = new byte[FRAME];
		header[0] = 0x04;
		header[2] = (byte) data.length;
		header[3] = (byte) (data.length >> 8);
		header[4] = (byte) (data.length >> 16);
		header[5] = (byte) (data.length >> 24);
		header[19] = sum(data, 0, data.length);
		mTransfer = Arrays.copyOf(data, (data.length + FRAME - 1) / FRAME * FRAME);
		mBlock = 0;
		notifyApp(header, 0, FRAME);
		sendBlock();
	}

	private void sendBlock() {
		notifyApp(mTransfer, mBlock, Math.min(BLOCK, mTransfer.length - mBlock));
	}

	private void acknowledged(char answer) {
		if (mTransfer == null) {
			return;
		}
		if (answer == 'F' && mBlock + BLOCK < mTransfer.length) {
			mBlock += BLOCK;
			sendBlock();
		} else if (answer == 'E') {
			sendBlock();
		} else {
			mTransfer = null;
		}
	}

	/** Notifies bytes in 20-byte chunks, once the app has enabled notifications. */
	private void notifyApp(byte[] bytes, int from, int length) {
		BluetoothGattDescriptor config = mNotify == null ? null : mNotify.getDescriptor(CLIENT_CONFIG);
		if (mGatt == null || config == null
				|| !Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			return;
		}
		for (int i = from; i < from + length; i += CHUNK) {
			mNotify.setValue(Arrays.copyOfRange(bytes, i, i + CHUNK));
			mApp.onCharacteristicChanged(mGatt, mNotify);
		}
	}

	private static byte sum(byte[] b, int from, int to) {
		byte s = 0;
		for (int i = from; i < to; i++) {
			s += b[i];
		}
		return s;
	}

	private static int int32(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	private static void putInt32(byte[] b, int at, int v) {
		b[at] = (byte) (v >> 24);
		b[at + 1] = (byte) (v >> 16);
		b[at + 2] = (byte) (v >> 8);
		b[at + 3] = (byte) v;
	}

	private static class QuietErr extends PrintStream {
		QuietErr(PrintStream err) {
			super(err, true);
		}

		@Override
		public PrintStream format(String format, Object... args) {
			return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
		}
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}
}
