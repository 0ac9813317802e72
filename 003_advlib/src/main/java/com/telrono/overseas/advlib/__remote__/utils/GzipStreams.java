/*
 * Detects gzip data by its two-byte header and collects bytes as a list of chunks. ChunkBuffer
 * appends arrays or whole streams and joins the chunks into one array on demand. GzipInflater
 * stores the decompressed form of gzip input, and GzipDeflater stores the compressed form of plain
 * input. Both do this by overriding add, which the one-array constructor also calls.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipStreams {

    public static boolean isGzip(byte... head) {
        // The first two bytes are combined little-endian and masked to 16 bits. For the header
        // 0x1f, 0x8b this gives 0x8b1f, because the mask removes the sign extension of 0x8b as a
        // byte. Arrays shorter than three bytes never match.
        return head != null && head.length > 2 && ((head[1] << 8 | head[0]) & 0xffff) == 0x8b1f;
    }

    public static boolean isGzipStream(InputStream in) throws IOException {
        final byte[] buf = new byte[2];
        // Consumes up to two bytes from the stream and does not push them back. The zero third
        // byte is passed only to meet the length check in isGzip.
        return in.read(buf) > 1 && isGzip(buf[0], buf[1], (byte) 0);
    }

    public static class ChunkBuffer {

        /**
         * Methods that change the list lock on the list itself.
         */
        private List<byte[]> chunks;

        public ChunkBuffer() {
            chunks = new ArrayList<>();
        }

        public ChunkBuffer(byte[] buf) throws IOException {
            this();
            add(buf);
        }

        public void add(byte... buf) throws IOException {
            synchronized (chunks) {
                appendChunk(buf);
            }
        }

        /**
         * Both add methods call this while holding the list lock.
         */
        protected void appendChunk(byte... buf) throws IOException {
            chunks.add(buf);
        }

        public void add(InputStream in) throws IOException {
            synchronized (chunks) {
                while (true) {
                    final byte[] buf = new byte[1024];
                    final int c = in.read(buf);
                    // Only the end of the stream ends the loop; a short read keeps its bytes and
                    // reading continues. A count of -1 gives an empty last chunk.
                    if (c < 0) {
                        // a negative count means the end of the stream
                        appendChunk(Arrays.copyOf(buf, Math.max(c, 0)));
                        return;
                    }
                    appendChunk(c < 1024 ? Arrays.copyOf(buf, c) : buf);
                }
            }
        }

        public int length() {
            int len = 0;
            for (byte[] bytes : chunks) {
                len += bytes.length;
            }
            return len;
        }

        /**
         * Joins several chunks in order into one array of the total length, so later calls see a
         * single chunk: chunks of 1024 and 300 bytes become one 1324-byte array.
         */
        public void trim() {
            synchronized (chunks) {
                if (chunks.size() > 1) {
                    final byte[] buffer = new byte[length()];
                    int offset = 0;
                    for (byte[] bytes : chunks) {
                        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
                        offset += bytes.length;
                    }
                    chunks.clear();
                    chunks.add(buffer);
                }
            }
        }

        public byte[] toByteArray() {
            if (chunks.size() > 1) {
                trim();
            }
            // At least one chunk must exist; on an empty list, get(0) throws
            // IndexOutOfBoundsException.
            return chunks.get(0);
        }
    }


    public static class GzipInflater extends ChunkBuffer {

        /**
         * The superclass constructor calls the overridden add, so the given array is decompressed
         * during construction.
         */
        public GzipInflater(byte[] buf) throws IOException {
            super(buf);
        }

        @Override
        public void add(byte... buf) throws IOException {
            // Input without the gzip header is dropped rather than stored. Gzip input is
            // decompressed and read in 1024-byte chunks through the stream version of add.
            if (isGzip(buf)) {
                GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(buf));
                super.add(in);
                in.close();
            }
        }
    }

    public static class GzipDeflater extends ChunkBuffer {

        public GzipDeflater(byte[] buf) throws IOException {
            super(buf);
        }

        @Override
        public void add(byte... buf) throws IOException {
            // Input that already starts with the gzip header is stored unchanged; other input is
            // compressed whole into one chunk. Null is passed to the superclass unchanged.
            if (buf != null && !isGzip(buf)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(buf);
                gzip.flush();
                gzip.close();
                buf = out.toByteArray();
            }
            super.add(buf);
        }
    }
}
