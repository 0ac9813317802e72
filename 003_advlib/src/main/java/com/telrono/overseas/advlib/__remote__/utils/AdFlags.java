/*
 * Holds two constant string keys used as global ad flags.
 */
package com.telrono.overseas.advlib.__remote__.utils;

/**
 * 全局标志
 */

public class AdFlags {

    /**
     * 广告禁止展示的标志
     */
    public static final String DISALLOW_SHOW_FLAG = "isAdDisallowShow";
    public static final String FEED_TWIST_LAYOUT_FLAG = "isAddFeedTwistLayout";
}
