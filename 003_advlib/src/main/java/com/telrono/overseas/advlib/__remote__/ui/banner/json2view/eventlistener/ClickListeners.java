package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog.DislikeDialogNew;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.Map;

/**
 * The ad click listeners that BannerViewBuilder binds for the built-in click types. Each runs the
 * ad's click chain; a DownloadBar in the template shows the progress when the click downloads.
 */
public final class ClickListeners {

    private ClickListeners() {
    }

    /**
     * Depth-first search for the first DownloadBar under root (root included), or null.
     */
    static DownloadBar findDownloadBar(View root) {
        if (root instanceof DownloadBar) {
            return (DownloadBar) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                DownloadBar bar = findDownloadBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    static void performAdClick(Context context, View clickedView, View rootView, AdsObject adsObject) {
        if (adsObject == null) {
            return;
        }
        try {
            adsObject.doClick(context, clickedView, findDownloadBar(rootView), null);
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(ClickListeners.class, "exp_ClickListeners_performAdClick", e);
        }
    }

    /**
     * Ad click with the touch taken from the clicked node.
     */
    public static class AdViewClickListener implements View.OnClickListener {
        private final Context context;
        private final View rootView;
        private final AdsObject adsObject;

        public AdViewClickListener(Context context, View rootView, AdsObject adsObject) {
            this.context = context;
            this.rootView = rootView;
            this.adsObject = adsObject;
        }

        @Override
        public void onClick(View v) {
            performAdClick(context, v, rootView, adsObject);
        }
    }

    /**
     * Ad click counted on the template's root view, whichever node was clicked.
     */
    public static class AdRootClickListener implements View.OnClickListener {
        private final Context context;
        private final View rootView;
        private final AdsObject adsObject;

        public AdRootClickListener(Context context, View rootView, AdsObject adsObject) {
            this.context = context;
            this.rootView = rootView;
            this.adsObject = adsObject;
        }

        @Override
        public void onClick(View v) {
            performAdClick(context, rootView != null ? rootView : v, rootView, adsObject);
        }
    }

    /**
     * Ad click for an area that holds both the ad content and a blank part: a touch that went down
     * on the blank view is ignored, any other click is an ad click. Without recorded touch data
     * the click counts as an ad click.
     */
    public static class AdAreaClickListener implements View.OnClickListener {
        private final Context context;
        private final View adContentView;
        private final View adEmptyView;
        private final View rootView;
        private final AdsObject adsObject;

        public AdAreaClickListener(Context context, View adContentView, View adEmptyView, View rootView, AdsObject adsObject) {
            this.context = context;
            this.adContentView = adContentView;
            this.adEmptyView = adEmptyView;
            this.rootView = rootView;
            this.adsObject = adsObject;
        }

        @Override
        public void onClick(View v) {
            if (isTouchOnEmptyView(v)) {
                return;
            }
            performAdClick(context, adContentView != null ? adContentView : v, rootView, adsObject);
        }

        private boolean isTouchOnEmptyView(View v) {
            if (adEmptyView == null || adEmptyView.getVisibility() != View.VISIBLE) {
                return false;
            }
            Map<String, Integer> touch = TouchTracker.collectTouchData(v);
            if (touch == null || !touch.containsKey("down_x") || !touch.containsKey("down_y")) {
                return false;
            }
            int[] clicked = new int[2];
            v.getLocationOnScreen(clicked);
            int x = clicked[0] + touch.get("down_x");
            int y = clicked[1] + touch.get("down_y");
            int[] empty = new int[2];
            adEmptyView.getLocationOnScreen(empty);
            Rect emptyRect = new Rect(empty[0], empty[1], empty[0] + adEmptyView.getWidth(), empty[1] + adEmptyView.getHeight());
            return emptyRect.contains(x, y);
        }
    }

    /**
     * Opens a page of the ad (landing, privacy, permissions, function description) in the SDK
     * browser without counting an ad click. An empty URL does nothing.
     */
    public static class PageClickListener implements View.OnClickListener {
        private final Context context;
        private final AdsObject adsObject;
        private final String url;

        public PageClickListener(Context context, AdsObject adsObject, String url) {
            this.context = context;
            this.adsObject = adsObject;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (adsObject == null || url == null || url.isEmpty()) {
                return;
            }
            Context ctx = context != null ? context : v.getContext();
            new app.jump.BrowserIntents.BrowserJumper().jumpToH5(ctx, adsObject, url).jump();
        }
    }

    /**
     * Landing click: the ad's full click chain (report, deep link, landing page or download), with
     * the touch of the clicked node.
     */
    public static class LandingClickListener implements View.OnClickListener {
        private final Context context;
        private final View rootView;
        private final AdsObject adsObject;

        public LandingClickListener(Context context, View rootView, AdsObject adsObject) {
            this.context = context;
            this.rootView = rootView;
            this.adsObject = adsObject;
        }

        @Override
        public void onClick(View v) {
            performAdClick(context != null ? context : v.getContext(), v, rootView, adsObject);
        }
    }

    /**
     * The close button of a banner: the dislike popup anchored at the button. An option picked
     * there hides the banner and tells its listeners; without an ad nothing opens.
     */
    public static class DislikeClickListener implements View.OnClickListener {
        private final Context context;
        private final AdsObject adsObject;

        public DislikeClickListener(Context context, AdsObject adsObject) {
            this.context = context;
            this.adsObject = adsObject;
        }

        @Override
        public void onClick(View v) {
            if (adsObject == null) {
                return;
            }
            new DislikeDialogNew(context != null ? context : v.getContext(), v, adsObject).showPopWindow(v);
        }
    }

    /**
     * Consumes the click.
     */
    public static class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
