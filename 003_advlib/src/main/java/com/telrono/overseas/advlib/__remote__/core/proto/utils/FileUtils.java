/*
 * Reads and appends whole files in the app's private storage through Context.openFileInput and
 * openFileOutput. Reads copy the file in 1 KB chunks into memory and return null on any failure,
 * including a missing file. Writes open in MODE_APPEND, so each call adds to the end of the file
 * rather than replacing its content.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    public static String readString(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 only at end of file. Each chunk writes only bytesRead bytes, so a
            // short last chunk adds no stale buffer data.
            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

            fis.close();
            bos.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] readBytes(Context context, String fileName, int bufferSize) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            // bufferSize is only the starting capacity of the output buffer, not a limit. Zero or
            // a negative value becomes 32, and the buffer grows as needed, so a 5000-byte file is
            // still read in full.
            if (bufferSize <= 0) {
                bufferSize = 32;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream(bufferSize);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeString(Context context, String fileName, String str) {
        // A null string is ignored; an empty string still creates the file if it is missing.
        if (str == null) {
            return;
        }
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeBytes(Context context, String fileName, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            FileOutputStream fos = context.openFileOutput(fileName,
                    Context.MODE_APPEND);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
