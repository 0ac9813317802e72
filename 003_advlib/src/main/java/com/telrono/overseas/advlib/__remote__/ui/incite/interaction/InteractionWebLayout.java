/*
 * Wraps an ad's preloaded web view in a full-screen RelativeLayout with a continue button pinned
 * top-right, and tells a page-exit listener when the page should close. createView builds the
 * layout and then calls startCountdown, which keeps the button hidden and unclickable for the ad's
 * countdown seconds before showing it. The button's end callback exits the page. refresh reloads
 * the web content, or exits when there is none. destroy cancels the pending reveal and releases
 * the web view. Call setExitListener before createView, because createView reports its failures
 * only to a listener that is already set.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.interaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeAdView;
import com.telrono.overseas.advlib.__remote__.ui.elements.CommonCountdownView;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

public class InteractionWebLayout implements InteractionLayout {

    private static final String TAG = "InteractionWebViewLayout";

    /**
     * Receives every exit request; destroy clears it, and after that exits are silent.
     */
    private PageExitListener pageListener;
    /**
     * Set only when the preloaded view is a Ch4omeAdView; refresh and destroy depend on it, and
     * refresh exits the page when it is null.
     */
    private Ch4omeAdView webContainer;

    private View countdownView;
    private final AdsObject adsObject;
    /**
     * Counted in seconds, not milliseconds; stays 0 when there is no ad object.
     */
    private int countDownTime = 0;
    /**
     * Kept so destroy can remove the delayed reveal from the main handler before it fires.
     */
    private Runnable showRunnable;

    public InteractionWebLayout(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    // Hides the countdown view and shows it again after the ad's countdown time
    private void startCountdown() {
        if (adsObject != null) {
            countDownTime = adsObject.getCountDownTime();
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.INVISIBLE);
            countdownView.setClickable(false);
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    if (countdownView != null) {
                        countdownView.setVisibility(View.VISIBLE);
                        countdownView.setClickable(true);
                    }
                }
            };
            // The long literal makes the product a long, so a large seconds value cannot overflow
            // int; for example 5 seconds posts the reveal after 5000 ms, and 0 posts it for the
            // next turn of the main loop.
            ThreadUtils.getMainHandler().postDelayed(showRunnable, countDownTime * 1000L);
        }
    }

    @Override
    public View createView(View sourceView) {
        // Without a source view, an ad or its preloaded web view the page is asked to exit, and
        // null is returned, so callers must handle a null view.
        if (sourceView == null || adsObject == null || adsObject.preloadWebView == null) {
            if (pageListener != null) {
                pageListener.exitPage();
            }
            return null;
        }
        View view = adsObject.preloadWebView;
        View child = view;
        Context context = child.getContext();
        if (view instanceof Ch4omeAdView) {
            webContainer = (Ch4omeAdView) view;
        }
        ViewGroup viewGroup = new RelativeLayout(context);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first tap reports the click and then removes this listener, so later taps are not
        // reported again.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsObject.onClickedReport();
                v.setOnClickListener(null);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A view can have only one parent, so the preloaded view is detached from any earlier
        // container before being added here; otherwise addView would throw.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        viewGroup.addView(child, layoutParams);
        CommonCountdownView.CountdownListener listener = new CommonCountdownView.CountdownListener() {
            @Override
            public void onEnd() {
                if (pageListener != null) {
                    pageListener.exitPage();
                }
            }

            @Override
            public void onTimeOver() {

            }
        };
        // The button's end callback goes to the same exit listener as the failure paths above.
        countdownView = CommonCountdownView.createContinueButton(context, -1, false, adsObject, listener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Places the button 39 dp below the top edge and 12 dp in from the right edge.
        params.setMargins(0, ScreenUtils.dpToPx(context, 39), ScreenUtils.dpToPx(context, 12), 0);
        countdownView.setLayoutParams(params);
        viewGroup.addView(countdownView);
        // Must run after countdownView is assigned, because startCountdown does nothing while it
        // is null.
        startCountdown();
        return viewGroup;
    }

    @Override
    public void setExitListener(PageExitListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Reloads in place when a web view is available; otherwise asks the page to exit, which also
     * happens if createView never ran or destroy has already cleared the container.
     */
    public void refresh() {
        if (webContainer != null && webContainer.getWebView() != null) {
            webContainer.getWebView().reload();
        } else {
            if (pageListener != null) {
                pageListener.exitPage();
            }
        }
    }

    @Override
    public void destroy() {
        // Removing the callback first keeps the delayed reveal from touching the button after
        // teardown.
        if (showRunnable != null) {
            ThreadUtils.getMainHandler().removeCallbacks(showRunnable);
            showRunnable = null;
        }
        if (webContainer != null) {
            if (webContainer.getWebView() != null) {
                webContainer.getWebView().release();
            }
            // The released view is also detached from whatever parent holds it, normally the
            // wrapper built by createView.
            if (webContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) webContainer.getParent()).removeView(webContainer);
            }
            webContainer = null;
        }
        pageListener = null;
        countdownView = null;
    }
}
