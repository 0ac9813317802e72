package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;

/**
 * A landing page shown by ADBrowser: the activity is given first, then the page is loaded from
 * the extras (video_url, weburl, play_time). Being a BrowserCore, the BrowserCore calls map onto
 * these: attach = setActivity, setExtras = load, onBackPressed = handleBackPressed.
 */
public interface LandingView extends BrowserCore {

    void setActivity(Activity activity);

    void load(Bundle extras);

    ViewGroup getViewGroup();

    BrowserView getWebViewObject();

    /**
     * @return true when the page used the back press itself (e.g. went back in its history)
     */
    boolean handleBackPressed();

    boolean onKeyEvent(KeyEvent key);

    @Override
    default void attach(Activity activity) {
        setActivity(activity);
    }

    @Override
    default void setExtras(Bundle extras) {
        load(extras);
    }

    @Override
    default boolean onBackPressed() {
        return handleBackPressed();
    }
}
