/*
 * Horizontal row of five star images for a numeric score, each loaded from a remote address
 * through ImageLoaderFacade. Stars up to the score's floor are lit, the star at its ceiling is
 * half, and the rest are grey. Star size and margin are stored in pixels, converted from dp in the
 * constructor and setters. They must be set before the stars are built.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;

public class RatingLayout extends LinearLayout {

    /**
     * Default image addresses; the setters replace them, which affects only stars built
     * afterwards.
     */
    private String grayStarUrl = "https://cdn.example/nsdk/res/imgstatic/incite_video_start_gray1.png", halfStarUrl = "https://cdn.example/nsdk/res/imgstatic/incite_video_half_start1.png", lightStarUrl = "https://cdn.example/nsdk/res/imgstatic/incite_video_start.png";
    private int starWidth;
    private Context context;

    private int starMarginRight;

    public RatingLayout(Context context) {
        super(context);
        this.context = context;
        this.starWidth = ScreenUtils.dpToPx(context, 12);
        this.starMarginRight = ScreenUtils.dpToPx(context, 2);
    }

    /**
     * Takes dp and stores pixels; star views that already exist keep their old size.
     */
    public void setStarWidth(int dpWidth) {
        this.starWidth = ScreenUtils.dpToPx(context, dpWidth);
    }

    public void setStarMarginRight(int dpRight) {
        this.starMarginRight = ScreenUtils.dpToPx(context, dpRight);
    }


    public void setLightStarUrl(String lightStarUrl) {
        this.lightStarUrl = lightStarUrl;
    }

    public void setGrayStarUrl(String grayStarUrl) {
        this.grayStarUrl = grayStarUrl;
    }

    public void setHalfStarUrl(String halfStarUrl) {
        this.halfStarUrl = halfStarUrl;
    }

    /**
     * Clears existing children first, so calling it again replaces the row. The right margin is a
     * fixed 4 dp, not starMarginRight. For example, score 3.5 gives floor 3 and ceil 4, so stars 1
     * to 3 are lit, star 4 is half and star 5 is grey. Score 4.0 gives floor and ceil 4, so star 5
     * is grey and no star is half.
     */
    public void rebuildStars(Context context, double score) {
        removeAllViews();
        int floor = (int) Math.floor(score);
        int ceil = (int) Math.ceil(score);
        // One LayoutParams object is shared by all five image views.
        LayoutParams layoutParams = new LayoutParams(starWidth, starWidth);
        layoutParams.rightMargin = ScreenUtils.dpToPx(context, 4);
        for (int i = 1; i < 6; i++) {
            ImageView imageView = new ImageView(context);
            this.addView(imageView, layoutParams);
            if (i <= floor) {
                ImageLoaderFacade.builder().url(lightStarUrl).into(imageView);
            } else if (i == ceil) {
                ImageLoaderFacade.builder().url(halfStarUrl).into(imageView);
            } else {
                ImageLoaderFacade.builder().url(grayStarUrl).into(imageView);
            }
        }
    }

    /**
     * Same star rule as rebuildStars, but it uses starMarginRight and keeps existing children, so
     * each call appends five more stars. A score of 0 or below shows five grey stars, and 5 or
     * above shows five lit ones.
     */
    public void showStars(Context context, double score) {
        int floor = (int) Math.floor(score);
        int ceil = (int) Math.ceil(score);
        LayoutParams layoutParams = new LayoutParams(starWidth, starWidth);
        layoutParams.rightMargin = starMarginRight;
        for (int i = 1; i < 6; i++) {
            ImageView imageView = new ImageView(context);
            this.addView(imageView, layoutParams);
            if (i <= floor) {
                ImageLoaderFacade.builder().url(lightStarUrl).into(imageView);
            } else if (i == ceil) {
                ImageLoaderFacade.builder().url(halfStarUrl).into(imageView);
            } else {
                ImageLoaderFacade.builder().url(grayStarUrl).into(imageView);
            }
        }
    }
}
