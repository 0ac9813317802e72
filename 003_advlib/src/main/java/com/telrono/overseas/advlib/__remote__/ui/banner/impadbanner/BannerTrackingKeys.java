/*
 * String keys for touch-down and touch-up coordinates, slot width and height, and ad width and
 * height, held as constants so writers and readers use one spelling.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.impadbanner;

public class BannerTrackingKeys {
    public static final String downX = "down_x";
    public static final String downY = "down_y";
    public static final String upX = "up_x";
    public static final String upY = "up_y";
    public static final String slotWidth = "slot_w";
    public static final String slotHeight = "slot_h";
    public static final String adWidth = "ad_width";
    public static final String adHeight = "ad_height";
}
