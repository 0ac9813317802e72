/*
 * Compresses and decompresses whole byte arrays in gzip format in memory. Both directions return
 * null for null or empty input and throw IOException on stream errors. closeQuietly closes a
 * stream and drops any checked exception.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec {

    public static byte[] compress(final byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
        final OutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream1);
        // The gzip stream writes straight into the byte array stream, using an 8192-byte buffer.
        // Closing it writes the gzip trailer, so the bytes are read only after close.
        final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(
                byteArrayOutputStream1, 8192);
        gzipOutputStream.write(data);
        bufferedOutputStream.close();
        gzipOutputStream.close();
        return byteArrayOutputStream1.toByteArray();
    }

    public static byte[] decompress(final byte[] gzippedData) throws IOException {
        byte[] zippedData = gzippedData;
        if (zippedData == null || zippedData.length == 0) {
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                byteArrayOutputStream1);

        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(zippedData);
        GZIPInputStream gzipInputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(byteArrayInputStream, 8192);
            int len;
            final byte[] buffer = new byte[1024];
            // Reads up to 1024 bytes at a time until read returns -1; a count of zero keeps the
            // loop going.
            while ((len = gzipInputStream.read(buffer)) >= 0) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            // Closing the buffered stream flushes its remaining bytes into the byte array stream
            // before toByteArray reads them.
            bufferedOutputStream.close();
            gzipInputStream.close();
        } finally {
            closeQuietly(byteArrayInputStream);
        }
        return byteArrayOutputStream1.toByteArray();
    }

    /**
     * Null does nothing. RuntimeExceptions from close still propagate; only checked exceptions are
     * dropped.
     */
    public static void closeQuietly(final Closeable target) {
        if (target == null) {
            return;
        }
        try {
            target.close();
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            // ignored
        }
    }
}
