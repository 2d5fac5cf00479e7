/*
 * Feeds the pen keyboard synthetic scans: scan draws text into a bitmap and writes it as an
 * uncompressed 24-bit BMP turned a quarter, and scanPenImage hands those bytes over. Native
 * graphics mode is used so the text is really drawn. The test checks line mode, word mode stepping
 * with the pen button, and tapping a word on the shown image, reaching private fields by
 * reflection for the word's rectangle and the view's matrix.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.BluetoothKeyboard;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: a line scanned with the pen is read and typed into the field, whole or word by word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenKeyboardTest {

	@Before
	public void phoneWithAPairedPen() throws Exception {
		ImeScreen.newProcess();
		Phone.setUp(false);
		// the pen paired last (its model decides how its images are turned)
		PreferenceWPSManager pen = PreferenceWPSManager.getInstance(RuntimeEnvironment.getApplication());
		pen.setPenExist(1);
		pen.setDeviceName("SCANPEN");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void typesTheScannedLineOrItsWords() throws Exception {
		ImeScreen s = new ImeScreen("text");
		// A text field opens on the pen keyboard, so the current keyboard can be cast to it.
		BluetoothKeyboard pen = (BluetoothKeyboard) s.ime.getCurrentKeyboard();
		// the pen hands over a scanned image (a right-handed pen sees the line turned)
		pen.scanPenImage(scan("Scan this line"));
		ShadowLooper.idleMainLooper();
		// Line mode types the whole line followed by a space.
		assertEquals("Scan this line ", s.text());

		// word mode: the first word, then each press of the pen button replaces it by the next
		View mode = s.window().findViewById(R.id.bluetooth_fullscreen_toggle);
		mode.performClick();
		pen.scanPenImage(scan("Scan this line"));
		// In word mode the first word is typed after the existing text; each pen button press
		// replaces it with the next, so Scan becomes this.
		assertEquals("Scan this line Scan ", s.text());
		pen.scanPenButton();
		assertEquals("Scan this line this ", s.text());
		// a word tapped on the scanned image takes the place of the word typed
		View image = s.window().findViewById(R.id.bluetooth_display_view);
		// The centre x of the third word's rectangle (index 2, line) is in image coordinates;
		// mMatrix maps it into view coordinates for the touch, while y is fixed at 5 in view
		// space.
		float[] at = { ((RectF) ((java.util.List<java.util.Map<?, ?>>) field(pen, "mWordsAndRects")).get(2).get("rect")).centerX(), 0 };
		((Matrix) field(image, "mMatrix")).mapPoints(at);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], 5, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], 5, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("Scan this line line ", s.text());
		// The symbol layout must not be showing after the tap.
		assertTrue(s.window().findViewById(R.id.symbol_layout).getVisibility() != View.VISIBLE);
	}

	private static Object field(Object o, String name) throws Exception {
		// Looks the field up on the object's own runtime class, so it must be declared there, not
		// in a superclass.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A 24-bit BMP of the text as the pen's sensor sees it: a quarter turned clockwise. */
	private static byte[] scan(String text) {
		// 520 by 80 is the upright line; the BMP's width and height are swapped, 80 by 520,
		// because it is stored turned.
		Bitmap b = Bitmap.createBitmap(520, 80, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(40);
		new Canvas(b).drawText(text, 20, 55, paint);
		// Each BMP row is 3 bytes per pixel padded up to a multiple of 4: for width 80, 240 bytes
		// already fits, so stride is 240 and the file is 54 + 240 * 520 = 124854 bytes.
		int w = b.getWidth(), h = b.getHeight(), bw = h, bh = w, stride = (bw * 3 + 3) & ~3;
		byte[] out = new byte[54 + stride * bh];
		// Pairs of byte offset and value; each value is written after the signature as four
		// little-endian bytes, and the last packs two 16-bit values into one int.
		int[] header = {2, 54 + stride * bh, 10, 54, 14, 40, 18, bw, 22, bh, 26, 1 | (24 << 16)};
		out[0] = 'B';
		out[1] = 'M';
		for (int i = 1; i < header.length; i += 2)
			for (int k = 0; k < 4; k++)
				out[header[i - 1] + k] = (byte) (header[i] >> (8 * k));
		for (int y = 0; y < bh; y++)
			for (int x = 0; x < bw; x++) {
				// Output pixel (x, y) takes source pixel (y, h - 1 - x), turning the image; for x
				// 0, y 0 that is source (0, 79). Rows are written bottom-up, so output row 0 lands
				// last in the file.
				int c = b.getPixel(y, h - 1 - x), p = 54 + (bh - 1 - y) * stride + x * 3;
				// Bytes go in blue, green, red order from the ARGB int; alpha is dropped.
				out[p] = (byte) c;
				out[p + 1] = (byte) (c >> 8);
				out[p + 2] = (byte) (c >> 16);
			}
		return out;
	}
}
