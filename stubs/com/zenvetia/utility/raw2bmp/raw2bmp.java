/*
 * RawDecode turns each grey byte into an equal-RGB pixel and hands the pixels to encode. The
 * rotate and mirror methods decode a BMP into pixels, move them and encode again, always bottom-up
 * behind a 54-byte header. They return their input unchanged when it is not a 24-bit BMP.
 */
package com.zenvetia.utility.raw2bmp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the pen's native image decoder (a JNI library that is not available), written in
 * Java. The raw image it decodes is the one the stand-in pens send: scan lines of 8-bit grey, one
 * after the other, each as many pixels long as the pen's sensor window (8/25 inch: 96 pixels at
 * 300 dpi, 192 at 600 dpi). RawDecode writes it as a 24-bit BMP, one scan line a row, the way the
 * pen sees the paper; PP_RotateBitmap and PP_MirrorBitmap then turn such a BMP into reading order.
 */
public class raw2bmp {

    /** Raw layout of both pen families: 8-bit grey scan lines. */
    public static final int MODE_GREY_LINES = 2;

    /**
     * Decodes the raw file at rawPath into a BMP at bmpPath (paths as bytes, an ending NUL
     * allowed). Returns 0, or -1 for an unknown mode or dpi, -2 for a raw image that is empty or
     * not whole lines, -3 when a file cannot be read or written.
     */
    public static int RawDecode(int mode, int dpi, byte[] rawPath, byte[] bmpPath) {
        // At 300 dpi, 300*8/25 = 96 pixels a line; any dpi below 4 gives 0 and is refused.
        int line = dpi * 8 / 25;
        if (mode != MODE_GREY_LINES || line <= 0) {
            return -1;
        }
        try {
            byte[] raw = Files.readAllBytes(new File(path(rawPath)).toPath());
            if (raw.length == 0 || raw.length % line != 0) {
                return -2;
            }
            int lines = raw.length / line;
            int[] rgb = new int[raw.length];
            for (int i = 0; i < raw.length; i++) {
                int g = raw[i] & 0xff;
                rgb[i] = g << 16 | g << 8 | g;
            }
            OutputStream out = new FileOutputStream(path(bmpPath));
            try {
                out.write(encode(rgb, line, lines));
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }

    /** Rotates a 24-bit BMP clockwise by 90, 180 or 270 degrees; other angles leave it as it is. */
    public static byte[] PP_RotateBitmap(int degree, byte[] bmp) {
        int[] size = new int[2];
        int[] src = decode(bmp, size);
        int w = size[0], h = size[1];
        if (src == null || (degree != 90 && degree != 180 && degree != 270)) {
            return bmp;
        }
        boolean turn = degree != 180;
        int nw = turn ? h : w, nh = turn ? w : h;
        int[] dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                if (degree == 90) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (degree == 180) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                dst[ny * nw + nx] = src[y * w + x];
            }
        }
        return encode(dst, nw, nh);
    }

    /**
     * Mirrors a 24-bit BMP: for hand 1 (a left hand scanning left to right, the pen upside down)
     * top to bottom, for any other hand left to right.
     */
    public static byte[] PP_MirrorBitmap(byte[] bmp, int hand) {
        int[] size = new int[2];
        int[] src = decode(bmp, size);
        if (src == null) {
            return bmp;
        }
        int w = size[0], h = size[1];
        int[] dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int to = hand == 1 ? (h - 1 - y) * w + x : y * w + (w - 1 - x);
                dst[to] = src[y * w + x];
            }
        }
        return encode(dst, w, h);
    }

    private static String path(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n);
    }

    /** Pixels (0xRRGGBB, top row first) of a 24-bit BMP, its width and height in size; else null. */
    private static int[] decode(byte[] bmp, int[] size) {
        if (bmp == null || bmp.length < 54 || bmp[0] != 'B' || bmp[1] != 'M' || le(bmp, 28, 2) != 24) {
            return null;
        }
        int offset = le(bmp, 10, 4), w = le(bmp, 18, 4), h = le(bmp, 22, 4);
        boolean topDown = h < 0;
        h = Math.abs(h);
        // Rows are padded to four bytes: a width of 5 needs 15 bytes and is stored as 16.
        int stride = (w * 3 + 3) & ~3;
        if (w <= 0 || h == 0 || offset + (long) stride * h > bmp.length) {
            return null;
        }
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = offset + (topDown ? y : h - 1 - y) * stride;
            for (int x = 0; x < w; x++) {
                int p = row + x * 3;
                px[y * w + x] = (bmp[p + 2] & 0xff) << 16 | (bmp[p + 1] & 0xff) << 8 | (bmp[p] & 0xff);
            }
        }
        size[0] = w;
        size[1] = h;
        return px;
    }

    /** A bottom-up 24-bit BMP of the pixels (0xRRGGBB, top row first). */
    private static byte[] encode(int[] px, int w, int h) {
        int stride = (w * 3 + 3) & ~3;
        byte[] bmp = new byte[54 + stride * h];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putLe(bmp, 2, bmp.length);
        putLe(bmp, 10, 54);
        putLe(bmp, 14, 40);
        putLe(bmp, 18, w);
        putLe(bmp, 22, h);
        putLe(bmp, 26, 1 | 24 << 16);           // one plane, 24 bits a pixel
        putLe(bmp, 34, stride * h);
        putLe(bmp, 38, 11811);                  // 300 dpi in pixels a metre
        putLe(bmp, 42, 11811);
        for (int y = 0; y < h; y++) {
            int row = 54 + (h - 1 - y) * stride;
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x], p = row + x * 3;
                bmp[p] = (byte) c;
                bmp[p + 1] = (byte) (c >> 8);
                bmp[p + 2] = (byte) (c >> 16);
            }
        }
        return bmp;
    }

    private static int le(byte[] b, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[at + i] & 0xff);
        }
        return n == 2 ? (short) v : v;
    }

    private static void putLe(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
