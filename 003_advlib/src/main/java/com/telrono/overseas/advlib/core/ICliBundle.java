package com.telrono.overseas.advlib.core;

import android.os.Bundle;

import androidx.annotation.Keep;

/**
 * Flat view of one ad handed between the SDK's public layer and its renderers. The named fields
 * carry the display basics; tbundle carries everything else by key (e.g. "ad_json",
 * "bottoming_data", "appInfo", "interaction_type", "draw_command").
 */
@Keep
public class ICliBundle {

    /**
     * 1 for ad material.
     */
    public int DataType;

    /**
     * Material type of the ad.
     */
    public int DataContent;

    public String title;
    public String content;
    public String img_extra_title;
    public String img_extra_desc;
    public int img_width;
    public int img_height;
    public int video_duration;

    public Bundle tbundle = new Bundle();
}
