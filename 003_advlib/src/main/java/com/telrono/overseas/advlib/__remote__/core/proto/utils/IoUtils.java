/*
 * Stream helpers: one closes several resources while ignoring failures, and the others copy all of
 * an input stream, or a byte range of it, to an output stream through a buffer the caller
 * supplies.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    public static void closeQuietly(Closeable... objs) {
        if (objs == null) {
            return;
        }
        // Null entries are skipped, and a failure closing one resource does not stop the rest from
        // being closed.
        for (Closeable obj : objs) {
            Closeable wantClose;
            if ((wantClose = obj) != null) {
                try {
                    wantClose.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static long copyStream(byte[] buf, InputStream in, OutputStream out) throws IOException {
        // A pos of 0 with length -1 means copy from the start to the end of the stream.
        return copyStreamRange(buf, in, out, 0, -1);
    }

    public static long copyStreamRange(byte[] buf, InputStream in, OutputStream out, long pos,
                                         long length) throws IOException {
        if (buf == null) {
            throw new NullPointerException("buf cannot be null!");
        }
        // If fewer than pos bytes are skipped, it returns -1 without copying anything.
        if(in.skip(pos) < pos){
            return -1;
        }
        long copyRecord = 0;
        int bytesRead;
        // Each read is capped to the bytes still wanted. For example, length 2500 with a 1024-byte
        // buffer reads 1024, 1024, then 452. Once the count reaches length, the next read asks for
        // 0 bytes and the loop breaks. At end of stream the return value may be below length.
        while ((bytesRead = in.read(buf, 0, length == -1 ? buf.length
                : (int) Math.min(buf.length, length - copyRecord))) != -1) {
            if(length == -1 || copyRecord < length){
                out.write(buf, 0, bytesRead);
                copyRecord += bytesRead;
            }else{
                break;
            }

        }
        out.flush();
        return copyRecord;
    }
}
