package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

/**
 * String helpers: names and ids built from bytes, times and random characters, version strings and
 * codes, URL checks and query parsing, and message formatting.
 * <p>
 * encode(String) and decode(String) mark strings in the code and give them back unchanged.
 */
public final class ByteEncoder {

    /** Version of this SDK core, the same value the request and report classes send as sdk_version. */
    private static final String SDK_VERSION = "1.050";

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final char[] ALPHANUMERIC =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private ByteEncoder() {
    }

    /**
     * Marks a string; the value is returned as given.
     */
    public static String encode(String value) {
        return value;
    }

    /**
     * Marks a string; the value is returned as given.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * MD5 of {@code length} bytes from {@code offset}, as 32 lowercase hex characters: a fixed
     * length name that is safe in file names. Returns null when the digest is unavailable or the
     * range is invalid.
     */
    public static String encode(byte[] data, int offset, int length) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, offset, length);
            byte[] digest = md.digest();
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The number in base 36 (digits and lowercase letters), a short form of a time stamp.
     */
    public static String encode(long value) {
        return Long.toString(value, Character.MAX_RADIX);
    }

    /**
     * A random string of {@code length} digits and letters.
     */
    public static String generate(int length) {
        if (length <= 0) {
            return "";
        }
        Random random = RandomUtils.getRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)]);
        }
        return sb.toString();
    }

    /**
     * Version of the client that talks to the ad server: this SDK core.
     */
    public static String getClientVersion() {
        return SDK_VERSION;
    }

    public static String readSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Numeric code of a dotted version: its digits read as one number, so "1.050" gives 1050 and
     * later versions give larger codes. A value without digits gives 0.
     */
    public static long encodeVersionCode(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0L;
        }
        long code = 0L;
        boolean any = false;
        for (int i = 0; i < version.length(); i++) {
            char c = version.charAt(i);
            if (c >= '0' && c <= '9') {
                code = code * 10 + (c - '0');
                any = true;
            }
        }
        return any ? code : 0L;
    }

    /**
     * Same as encodeVersionCode.
     */
    public static long toVersionCode(String version) {
        return encodeVersionCode(version);
    }

    /**
     * String.format with the given values; a pattern that does not fit the values is returned
     * unformatted.
     */
    public static String format(String pattern, Object... values) {
        if (pattern == null) {
            return null;
        }
        try {
            return String.format(Locale.getDefault(), pattern, values);
        } catch (Throwable e) {
            return pattern;
        }
    }

    /**
     * True for http:// and https:// URLs, in any letter case.
     */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.US);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    /**
     * The decoded query parameters of a URL, in their order; the first value wins for a repeated
     * name. An unparsable or empty URL gives an empty map.
     */
    public static ArrayMap<String, String> parseQueryParams(String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return params;
            }
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                params.put(name, value == null ? "" : value);
            }
        } catch (Throwable ignore) {
        }
        return params;
    }

    /**
     * The character with the given Unicode code point, as a string (9785 gives a frowning face).
     */
    public static String toText(int codePoint) {
        try {
            return new String(Character.toChars(codePoint));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
