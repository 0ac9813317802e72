// Stand-in for the InnoSecure library (no public artifact): only the members this project calls.
package com.inno.innosecure;

/**
 * The library's work is done in native code, and that native library is not part of this build.
 * Its classes therefore fail to initialize, as they do on a device where the library is missing,
 * and no member does any encoding or decoding.
 */
final class NativeLibrary {
    private NativeLibrary() {
    }

    static UnsatisfiedLinkError missing() {
        return new UnsatisfiedLinkError("InnoSecure native library is not available in this build");
    }

    /** Called from the static initializer of each class: always throws. */
    static void require() {
        throw missing();
    }
}
