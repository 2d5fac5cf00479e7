/*
 * Runs the OCR model end to end. It removes and reinstalls the engine's core files, then draws a
 * line of black text on white. It packs the line as a BMP turned a quarter clockwise and lets
 * FixBitmapForNewPen turn it back. It then checks the recognised text and the boxes of each word,
 * and finally that an all-white image gives no result. NATIVE graphics mode makes the canvas
 * really rasterise the text, which the recogniser needs to have pixels to read. The bmp helper
 * writes the BMP bytes by hand, so the test controls both the orientation and the row layout.
 */
package com.zenvetia.worldpenscan.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A line scanned by the pen is turned upright, read, and split into words with their boxes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrecogModelTest {

	@Test
	public void readsAScannedLineAsTextAndWords() throws Exception {
		// start-up: the engine's core files are copied to the data folder, parts joined in order
		Context context = RuntimeEnvironment.getApplication();
		// Removing the files first makes the next assert fail on leftovers, so the later check
		// proves that initCoreFiles itself did the copy.
		OcrecogModel.removeCoreFiles(context);
		assertFalse(OcrecogModel.isCoreFilesExist(context));
		OcrecogModel.initCoreFiles(context);
		assertTrue(OcrecogModel.isCoreFilesExist(context));
		byte[] eng = Files.readAllBytes(new File(context.getApplicationInfo().dataDir, "dict_eng.dat").toPath());
		// The joined file must contain the text dict_eng_0 before dict_eng_1. (?s) lets .* span
		// line breaks, so this checks the order of the parts, not their exact content.
		assertTrue(new String(eng, "UTF-8").matches("(?s).*dict_eng_0.*dict_eng_1.*"));

		Bitmap line = Bitmap.createBitmap(520, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(line);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(40);
		canvas.drawText("Scan this line", 20, 55, paint);

		// the right-handed BLE pen sees the line turned a quarter clockwise, as (hand 0, 1032) it
		// is turned back, the way NewScanInput.handleBitmap does it
		byte[] fixed = OcrecogModel.FixBitmapForNewPen(bmp(line, true), 1032, 0, "SCANPEN");
		// Uses the same 1032 and 0 as the fix step. The assertion below treats result[1] as a
		// lower bound for the left edge of the first word.
		short[] result = OcrecogModel.getRecogResult(fixed, 5, 1032, 0);
		assertNotNull(result);
		assertEquals("Scan this line", OcrecogModel.getRecogStrings(result));

		// The last argument, 80, matches the height of the drawn line, and every box is expected
		// to end at or above it.
		ArrayList<HashMap<String, Object>> words = OcrecogModel.getWordRect(result, 5, 1032, 80);
		assertEquals(3, words.size());
		assertEquals("this", words.get(1).get("word"));
		RectF scan = (RectF) words.get(0).get("rect"), word = (RectF) words.get(1).get("rect");
		// The boxes are checked loosely. The first word starts between result[1] and x 40 (the
		// text was drawn from x 20) and ends before the second word begins, and the second word
		// ends before x 400.
		assertTrue(result[1] <= scan.left && scan.left < 40 && scan.right < word.left && word.right < 400);
		assertTrue(word.top > 10 && word.bottom <= 80);

		// a blank scan holds no text
		line.eraseColor(Color.WHITE);
		// This image is not turned and goes straight to recognition without FixBitmapForNewPen. A
		// blank image must give null, not an empty result.
		assertNull(OcrecogModel.getRecogResult(bmp(line, false), 5, 1032, 0));
	}

	/** A 24-bit BMP of the bitmap, turned a quarter clockwise when asked. */
	private static byte[] bmp(Bitmap b, boolean turn) {
		// Width and height swap for a turn. Each row takes 3 bytes per pixel, padded up to a
		// multiple of 4: a row 81 pixels wide needs 243 bytes and gets 244.
		int w = b.getWidth(), h = b.getHeight(), bw = turn ? h : w, bh = turn ? w : h, stride = (bw * 3 + 3) & ~3;
		byte[] out = new byte[54 + stride * bh];
		// Pairs of a byte offset and a value, each written below as a 4-byte little-endian int.
		// They are: file size at 2, pixel offset 54 at 10, header size 40 at 14, width at 18,
		// height at 22, and at 26 one plane in the low half with 24 bits per pixel in the high
		// half. Fields not listed, such as compression, stay zero.
		int[] header = {2, 54 + stride * bh, 10, 54, 14, 40, 18, bw, 22, bh, 26, 1 | (24 << 16)};
		out[0] = 'B';
		out[1] = 'M';
		for (int i = 1; i < header.length; i += 2)
			for (int k = 0; k < 4; k++)
				out[header[i - 1] + k] = (byte) (header[i] >> (8 * k));
		for (int y = 0; y < bh; y++)
			for (int x = 0; x < bw; x++) {
				// For a quarter turn clockwise, output pixel (x, y) takes source pixel (y, h-1-x).
				// So the output's left column is the source's bottom row, read left to right.
				int c = turn ? b.getPixel(y, h - 1 - x) : b.getPixel(x, y);
				// BMP rows are stored bottom-up, so output row y goes to stored row bh-1-y.
				int p = 54 + (bh - 1 - y) * stride + x * 3;
				// Bytes are stored blue, green, red: blue is the low byte of the ARGB int, and
				// alpha is dropped.
				out[p] = (byte) c;
				out[p + 1] = (byte) (c >> 8);
				out[p + 2] = (byte) (c >> 16);
			}
		return out;
	}
}
