package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener;

/**
 * Clicks that a view asks ClickListenerFactory for without a template node.
 */
public enum ClickEventType {
    /** Opens the ad's page in the SDK browser. */
    PAGE
}
