/*
 * Holds the integer result codes used by the crash package: zero means success and minus one means
 * failure.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

public final class CrashCodes {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private CrashCodes() {
    }
}
