package com.telrono.overseas.advlib.core;

import androidx.annotation.Keep;

/**
 * Host-side events passed to AiClkAdManager.traceMedia. The event string is the action name sent
 * with the media trace report.
 */
@Keep
public enum MediaEventType {
    APP_LAUNCH("app_launch"),
    PAGE_ENTER("page_enter"),
    PAGE_EXIT("page_exit"),
    AD_POSITION_ENTER("ad_position_enter"),
    AD_POSITION_SHOW("ad_position_show"),
    AD_POSITION_CLICK("ad_position_click");

    private final String eventString;

    MediaEventType(String eventString) {
        this.eventString = eventString;
    }

    public String getEventString() {
        return eventString;
    }
}
