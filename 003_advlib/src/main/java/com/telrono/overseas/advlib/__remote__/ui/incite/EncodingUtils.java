/*
 * Two encoders for outgoing strings. getEncryptedConfig encrypts AdStateHolder's imei value with
 * CipherUtils keys and URL-encodes the result. gzipBase64 compresses text and Base64-encodes it.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.text.TextUtils;
import android.util.Base64;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CipherUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

public class EncodingUtils {
    public static String getEncryptedConfig() {
        String config = "";
        try {
            String imei = AdStateHolder.imeiValue;
            // Returns an empty string when the value is empty or when encryption or encoding
            // throws.
            if (!TextUtils.isEmpty(imei)) {
                config = URLEncoder.encode(CipherUtils.encrypt(imei, CipherUtils.resolveKey("PWD_TYPE"), CipherUtils.resolveKey("PWD_KEY")));
            }
        } catch (Throwable ignore) {
        }
        return config;
    }

    public static String gzipBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // getBytes uses the platform's default charset.
                gzip.write(data.getBytes());
                gzip.flush();
                // Closing before toByteArray writes the gzip trailer; reading the bytes first
                // would give an incomplete stream.
                gzip.close();
                byte[] bytes = out.toByteArray();
                out.flush();
                out.close();
                // One line with no '=' padding, so the receiver must accept unpadded Base64; empty
                // input or any failure returns null instead.
                return new String(Base64.encode(bytes, Base64.NO_WRAP | Base64.NO_PADDING));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
