package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Bottom band of the splash behind the hint texts: a gradient from clear at the top to dark at the
 * bottom, so the white texts stay readable on any creative.
 */
public class SplashBottomView extends View {
    /**
     * Height in px of the faded top strip of the band. Touches there count as on the splash, not
     * on the band (see SplashFrameOptimizeLayout.isPointInView).
     */
    public static final int TOP_OFFSET = (int) (22 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    public SplashBottomView(Context context) {
        super(context);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.TRANSPARENT, Color.parseColor("#99000000")});
        setBackground(gradient);
    }
}
