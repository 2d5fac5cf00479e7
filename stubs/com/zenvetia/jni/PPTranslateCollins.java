package com.zenvetia.jni;

/**
 * Stand-in for the native Collins entry decoder (a native library that is not available). The
 * real engine unpacks entries stored in its own format; this stand-in reads entries stored as
 * plain UTF-8 text: it copies the entry's bytes and ends them with a zero byte.
 */
public class PPTranslateCollins {

	/** Copies the size bytes of the stored entry into out (zero-terminated); the count copied. */
	public static int getTranslate(byte[] entry, int size, byte[] out) {
		int n = Math.min(Math.min(size, entry.length), out.length - 1);
		System.arraycopy(entry, 0, out, 0, n);
		out[n] = 0;
		return n;
	}
}
