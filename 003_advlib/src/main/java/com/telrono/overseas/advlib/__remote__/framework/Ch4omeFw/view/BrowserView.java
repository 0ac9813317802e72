package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

/**
 * Container of the landing page's web view, as the landing views (Ch4omeAdView, MediaLandingView,
 * the full-screen dialogs) use it. BrowserViews.createBrowserView gives the implementation.
 */
public abstract class BrowserView extends FrameLayout {

    public BrowserView(Context context) {
        super(context);
    }

    /** Applies the web settings and clients; call once before loading. */
    public abstract void initWebView();

    /** The ad whose landing page is shown (used by the reports and downloads of the page). */
    public abstract void setAdsObject(AdsObject adsObject);

    public void bindAdsObject(AdsObject adsObject) {
        setAdsObject(adsObject);
    }

    public abstract void setWebViewEventListener(Ch4omeViewListener listener);

    /**
     * Notes the url about to be shown and reports the given landing page event for it.
     */
    public abstract void prepareUrl(String url, String event, String extra);

    /** Loads a landing page url (http(s)); other schemes are opened as deep links. */
    public abstract void loadUrl(String url);

    public void loadAdUrl(String url) {
        loadUrl(url);
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    /** Handles the ad's click (download) url without leaving the page. */
    public abstract void loadClickUrl(String url);

    public abstract void reload();

    /** Loads the current landing page again (after a load error). */
    public abstract void reloadPage();

    /** Runs a script in the page. */
    public abstract void runScript(String script);

    /**
     * @return true when the back press was used by the page (history back ...)
     */
    public abstract boolean handleBack();

    /** Host activity lifecycle: "onResume" or "onPause". */
    public abstract void notifyLifecycle(String event);

    /** Stops the page and frees the web view; the view is unusable afterwards. */
    public abstract void release();

    public void destroy() {
        release();
    }
}
