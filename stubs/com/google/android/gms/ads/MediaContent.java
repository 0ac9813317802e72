// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/** The media (image or video) of a native ad. */
public interface MediaContent {
    boolean hasVideoContent();

    VideoController getVideoController();

    Drawable getMainImage();
}
