package com.telrono.overseas.advlib.__remote__.ui.incite.interaction;

import android.view.View;

/**
 * Content of an interstitial page built around a source view (e.g. the ad's preloaded web view).
 * The page is told through its PageExitListener when it should close.
 */
public interface InteractionLayout {

    /**
     * @return the page's root view, or null when there is nothing to show (the page is then asked
     * to exit)
     */
    View createView(View sourceView);

    void setExitListener(PageExitListener listener);

    void destroy();
}
