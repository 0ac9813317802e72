/*
 * Helpers for copying bytes between streams and for fetching an image over a URL connection and
 * decoding it into a Bitmap.
 */
package com.telrono.overseas.advlib.__remote__.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtils {

    public BitmapUtils() {
    }

    public static long copyStream(InputStream is, OutputStream os) throws IOException {
        // A fresh 4096-byte buffer is allocated on every call, and the returned count is whatever
        // IoUtils.copyStream reports.
        return IoUtils.copyStream(new byte[4096], is, os);
    }

    @Deprecated
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        int attemptsLeft = 3;
        while (true) {
            // At most three attempts: the post-decrement lets the counter values 3, 2 and 1
            // through, and the loop also stops as soon as one decode gives a non-null bitmap. A
            // malformed URL or an I/O failure is printed and the next attempt runs, so null comes
            // back only when every attempt fails.
            if (attemptsLeft-- > 0 && bitmap == null) {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // The 10-second connect and read limits apply to each attempt separately.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } else {
                return bitmap;
            }
        }
    }
}
