/*
 * Compresses and decompresses byte arrays in memory with gzip; ByteCipher uses it on both sides of
 * its transformation.
 */
package com.torbenia.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	
	static String charset = "UTF-8";

	/**
	 * 压缩
	 * @throws IOException
	 */
	public static byte[] compress(byte[] bytes) throws IOException {
        // Null or empty input is returned as is, with no gzip header, so an empty message stays
        // empty through ByteCipher.
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        // close must come before toByteArray: it finishes the deflater and writes the gzip
        // trailer, without which the output cannot be decompressed.
        gzip.close();
        bytes = out.toByteArray();
        
        return bytes;
    }
	/**
	 * 解压缩
	 * @throws IOException
	 */
    public static byte[] decompress(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Reads in 256-byte chunks until read returns -1 at the end of the gzip stream; corrupt
        // input throws IOException.
        while ((n = ungzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        ungzip.close();
        bytes = out.toByteArray();
        
        return bytes;
    }
}
