package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;

/**
 * What _imp_adbrowser drives: attach to the host activity, take the browser view, put the view
 * group on screen, then hand over the extras that start loading. onBackPressed returns true when
 * the back press was used by the page.
 */
public interface BrowserCore {

    void attach(Activity activity);

    BrowserView getWebViewObject();

    ViewGroup getViewGroup();

    void setExtras(Bundle extras);

    boolean onBackPressed();
}
