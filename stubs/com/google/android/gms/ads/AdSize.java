// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

/** Size of a banner, in dp. */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
