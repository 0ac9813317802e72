package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener;

/**
 * Values of a template node's "clickType". BannerViewBuilder binds the first four itself;
 * the rest are handled by ClickListenerFactory. A caller's listener map wins over all of them.
 */
public final class EventTypes {
    /** Ad click on the node itself. */
    public static final String CLICK_AD_VIEW = "clickAdView";
    /** Ad click counted on the template's root view. */
    public static final String CLICK_AD_ROOT = "clickAdRoot";
    /** Ad click unless the touch falls on the "adEmptyView" node. */
    public static final String CLICK_AD_AREA = "clickAdArea";
    /** Opens the ad's landing page (bound only when the ad has its URL). */
    public static final String CLICK_LANDING = "clickLanding";
    /** Opens the app's privacy policy page. */
    public static final String APP_PRIVACY = "appPrivacy";
    /** Opens the app's permission list page. */
    public static final String APP_PERMISSION = "appPermission";
    /** Opens the app's function description page. */
    public static final String APP_FUNCTION = "appFunction";
    /** The close button: opens the dislike popup (DislikeDialogNew), whose options hide the ad. */
    public static final String DISLIKE = "dislike";
    /** Takes the click and does nothing, so it does not reach the views below. */
    public static final String DO_NOTHING = "donothing";

    private EventTypes() {
    }
}
