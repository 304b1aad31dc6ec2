/*
 * Reversibly transforms text for request and response bodies. encrypt gzips, Base64-encodes
 * without line breaks, swaps each adjacent byte pair and replaces bytes found in a small table by
 * their mirrored entry. decrypt runs the same swap-and-substitute step first, which undoes itself
 * because both parts are their own inverse and act independently of each other; it then
 * Base64-decodes and gunzips.
 */
package com.torbenia.network;

import android.util.Base64;

import java.io.IOException;

public class ByteCipher {

	/**
	 * 表中的字节换成表中对称位置的字节，其余字节不变
	 */
	private static byte substituteByte(byte b) {
		byte[] t = new byte[] { 65, 77, 87, 99, 51, 110, 68, 53, 103, 83 };
		byte result = b;
		for (int i = 0; i < t.length; i++) {
			if (b == t[i]) {
				// Entry i maps to entry length-1-i, e.g. index 0 with 9 and 4 with 5, so mapping
				// twice restores the byte.
				result = t[t.length - i - 1];
				break;
			}
		}
		return result;
	}

	public static String encrypt(String sMessage) {
        String encrypt = "";
        byte[] sMessageArray = null;
        try {
            // An IOException leaves the result empty instead of propagating.
            sMessageArray = encrypt(sMessage.getBytes("UTF-8"));
            encrypt = new String(sMessageArray, "UTF-8");
        } catch (IOException e) {
        }
        return encrypt;
    }

	public static byte[] encrypt(byte[] sMessageArray) throws IOException {
		// 先压缩在加密
		byte[] encoded = Base64.encode(GzipUtils.compress(sMessageArray), Base64.NO_WRAP);
		return substituteBytes(encoded);
	}

	public static String decrypt(String sMessage) {
		// 先解密再解压缩
		try {
			byte[] decrypted = decrypt(sMessage.getBytes("UTF-8"));
			return new String(decrypted, "UTF-8");
		} catch (Throwable e) {
			// Any failure, such as bad Base64 or gzip data, leaves as an unchecked throw of the
			// original exception.
			throw rethrow(e);
		}
	}

	public static byte[] decrypt(byte[] encryptedBytes) throws IOException {
		// Works in place, so the caller's array is changed.
		byte[] encoded = substituteBytes(encryptedBytes);
		return GzipUtils.decompress(Base64.decode(encoded, Base64.DEFAULT));
	}

	private static byte[] substituteBytes(byte[] bytes) {
		bytes = swapAdjacent(bytes);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = substituteByte(bytes[i]);
		}
		return bytes;
	}

	private static byte[] swapAdjacent(byte[] bytes) {
		// Example: [b0,b1,b2,b3,b4] becomes [b1,b0,b3,b2,b4]; an odd last byte stays where it is.
		for (int i = 0; i < bytes.length / 2; i++) {
			byte temp = bytes[i * 2 + 1];
			bytes[i * 2 + 1] = bytes[i * 2];
			bytes[i * 2] = temp;
		}
		return bytes;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
