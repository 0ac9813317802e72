// Stand-in for the InnoSecure library (no public artifact): only the members this project calls.
package com.inno.innosecure;

import android.content.Context;

/**
 * Encoder object of the library. Its native library is absent here, so the class cannot be
 * initialized (loading it fails with an UnsatisfiedLinkError).
 */
public class InnoSecureMain {

    static {
        NativeLibrary.require();
    }

    public InnoSecureMain(Context context, String scene, String keyData, String packageName) {
        throw NativeLibrary.missing();
    }

    public byte[] innoSecureEncodeV2(String source) {
        throw NativeLibrary.missing();
    }

    public byte[] innoSecureEncodeData(byte[] source) {
        throw NativeLibrary.missing();
    }

    public byte[] innoSecureDecodeV2(byte[] source) {
        throw NativeLibrary.missing();
    }
}
