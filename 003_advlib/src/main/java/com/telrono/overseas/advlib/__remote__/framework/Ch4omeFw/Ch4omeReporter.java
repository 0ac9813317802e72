package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeAdView;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeViewListener;
import com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle.NaviBar;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.HashMap;
import java.util.Map;

import app.debuginfo.DebugInfoDumper;

/**
 * The plain landing page of ADBrowser (no video): a navigation bar over the web layer
 * (Ch4omeAdView). Back goes through the page history first; the bar's close finishes the page.
 */
public class Ch4omeReporter extends LinearLayout implements LandingView {

    private static final String TAG = "Ch4ome";

    private final AdsObject ads;
    private final Ch4omeAdView webLayer;
    private BrowserView webView;
    private NaviBar naviBar;
    private Activity activity;

    private final Ch4omeViewListener pageListener = new Ch4omeViewListener() {
        @Override
        public void onLoadBegin(String url) {
        }

        @Override
        public void onLoadFinish(String url, String content) {
        }

        @Override
        public void onLoadFail() {
        }

        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onTitleAvailable(String title) {
            if (naviBar != null) {
                naviBar.setNaviBarTitle(title);
            }
        }

        @Override
        public void onCh4omeRequestFinish() {
            // The url was handed to another app (deep link): the page has nothing left to show.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onDownloadFileProgress(Bundle event) {
        }

        @Override
        public void onDownloadFileFinish(Bundle event) {
        }

        @Override
        public void onDownloadFileFailed(Bundle event) {
        }

        @Override
        public void onDownloadFileStart(Bundle data) {
        }

        @Override
        public void showSuperviseDialog(Bundle data) {
        }
    };

    public Ch4omeReporter(Context context, AdsObject ads) {
        super(context);
        this.ads = ads;
        setOrientation(VERTICAL);
        webLayer = new Ch4omeAdView(context, ads);
        try {
            webLayer.attachWebView(-1, pageListener);
            webLayer.initViews();
            webLayer.setupDownloadBarIfNeeded(0);
            webView = webLayer.getWebView();
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_Ch4ome_init", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void load(Bundle extras) {
        if (extras == null || webView == null) {
            LogUtils.error(TAG, "nothing to load");
            return;
        }
        String weburl = extras.getString("weburl");
        if (weburl == null || MediaLandingView.blankUrlText.equals(weburl)) {
            webView.loadUrl(MediaLandingView.blankUrlText);
        } else {
            webView.loadUrl(weburl);
        }
    }

    @Override
    public ViewGroup getViewGroup() {
        if (naviBar == null) {
            naviBar = NaviBar.create(getContext(), 0);
            naviBar.setBackgroundColor(0xFFFFFFFF);
            naviBar.setOnBackPressListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && !handleBackPressed()) {
                        activity.finish();
                    }
                }
            });
            naviBar.setOnForceClosePressListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            naviBar.setOnNaviGoToListener(new NaviBar.NaviGoToListener() {
                @Override
                public void onNaviGoto(NaviBar navibar, String url) {
                }

                @Override
                public Map<String, String> onEasterEggTriggered(NaviBar bar) {
                    return ads == null ? new HashMap<String, String>()
                            : DebugInfoDumper.getInstance(getContext()).adToMap(ads);
                }
            });
            addView(naviBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(webLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return this;
    }

    @Override
    public BrowserView getWebViewObject() {
        return webView;
    }

    @Override
    public boolean handleBackPressed() {
        try {
            return webView != null && webView.handleBack();
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_Ch4ome_handleBackPressed", String.valueOf(e.getMessage()), e);
        }
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent key) {
        return key != null && key.getKeyCode() == KeyEvent.KEYCODE_BACK && handleBackPressed();
    }
}
