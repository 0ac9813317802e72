// Stand-in for the InnoSecure library (no public artifact): only the members this project calls.
package com.inno.innosecure;

import android.content.Context;

/**
 * Static helpers of the library. Its native library is absent here, so the class cannot be
 * initialized (loading it fails with an UnsatisfiedLinkError).
 */
public class InnoSecureUtils {

    static {
        NativeLibrary.require();
    }

    private InnoSecureUtils() {
    }

    public static byte[] secureSo(Context context, String source, String packageName) {
        throw NativeLibrary.missing();
    }

    public static byte[] decodeSo(Context context, byte[] source, String packageName) {
        throw NativeLibrary.missing();
    }
}
