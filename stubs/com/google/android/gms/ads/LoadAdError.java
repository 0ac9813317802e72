// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

/** Why a load failed. */
public class LoadAdError extends AdError {
    /** Code given when no ad network stands behind this SDK to fill a request. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every load gets here: there is no ad network behind this stand-in. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill: no ad network available");
    }
}
