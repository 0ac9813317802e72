/*
 * Landing view whose web layer can be dragged vertically between the bottom of the navigation bar
 * and the bottom of the video, plus the content block when it is visible. attachWebView has to run
 * first: it builds the ViewDragHelper and adds this view, a back icon and the navigation bar to
 * the parent. Touches pass through onInterceptTouchEvent and onTouchEvent into the helper, whose
 * callback clamps and snaps the layer, and computeScroll drives the settle animation. The
 * navigation bar's alpha follows the layer's offset during a drag and is set to 0 or 1 when a drag
 * with a video is released.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;

/**
 * 网页层可上下拖拽的落地页视图
 */
public class DragDownBrowserView extends MediaLandingView {

    private ViewDragHelper dragHelper;
    /**
     * Set after the first layout so the web layer's height is fixed only once.
     */
    private boolean laidOut;
    /**
     * This view's height at the previous web-layer layout change; 0 means there is none yet, which
     * skips the bottom correction.
     */
    private int lastHeight;

    public DragDownBrowserView(Context context, AdsObject ads) {
        super(context, ads);
    }

    private void initDragHelper() {
        // A sensitivity of 1.0 keeps the helper's normal touch slop, and only the web layer can be
        // captured.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return (child == webLayer);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returning the current left turns any horizontal motion into a no-op, so drags
                // are purely vertical.
                return webLayer.getLeft();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // With a video, the top is held between the navigation bar's bottom and the video
                // height plus any visible content height. For example, with the bar bottom at 150
                // and a 600 video, a requested 700 becomes 600 and 100 becomes 150. Without a
                // video the default callback pins the top to 0.
                if (videoPlayer != null) {
                    int minTop = naviBar.getBottom();
                    int maxTop = videoPlayer.getMeasuredHeight();
                    if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
                        maxTop += contentLayout.getMeasuredHeight();
                    }
                    return Math.min(Math.max(minTop, top), maxTop);
                }
                return super.clampViewPositionVertical(child, top, dy);
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // On release the layer snaps to whichever end is nearer the midpoint. With a 600
                // video and 200 of content, middleTop is 800, so a top of 450 (over 400) settles
                // at 800 and hides the bar, while 300 settles under the bar and shows it.
                if (child == webLayer && videoPlayer != null) {
                    int middleTop = videoPlayer.getMeasuredHeight();
                    if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
                        middleTop += contentLayout.getMeasuredHeight();
                    }
                    if (child.getTop() > middleTop / 2) {
                        dragHelper.settleCapturedViewAt(0, middleTop);
                        naviBar.setAlpha(0);
                    } else {
                        dragHelper.settleCapturedViewAt(0, naviBar.getBottom());
                        naviBar.setAlpha(1);
                    }
                    invalidate();
                }
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // Any positive range lets the helper start vertical drags once the touch slop is
                // passed; the real limits come from the vertical clamp.
                return 1;
            }

        });
    }

    @Override
    public void attachWebView(ViewGroup parent, int contentViewId) {
        // The helper must exist before this view can receive touches, so it is built before the
        // view is added.
        initDragHelper();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content view's id anchors the ABOVE rule.
        layoutParams.addRule(RelativeLayout.ABOVE, contentViewId);
        parent.addView(this, layoutParams);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.leftMargin = ScreenUtils.dpToPx(getContext(), 10);
        backParams.topMargin = ScreenUtils.dpToPx(getContext(), 10);
        ImageView backIconView = new ImageView(getContext());
        backIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the landing view.
                forceClose();
            }
        });
        ImageLoaderFacade.builder().url("https://cdn.adnetwork.example/nsdk/res/imgstatic/icon_web_pinjie_back.png").into(backIconView);
        // Added after this view, so the back icon and then the navigation bar are drawn above the
        // web content.
        parent.addView(backIconView, backParams);
        RelativeLayout.LayoutParams naviParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ScreenUtils.dpToPx(getContext(), 50));
        parent.addView(naviBar, naviParams);
        // When a relayout moves the web layer, it is put back at its previous top and bottom so a
        // dragged position survives; an old top of 0 or less is left as laid out.
        webLayer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (ads != null) {
                    // 自身高度变化明显时，按差值修正旧底部
                    int currentHeight = getHeight();
                    int diff = currentHeight - lastHeight;
                    // If this view's height changed by more than displayHeight / 4 since the last
                    // call, the old bottom is shifted by the difference. For example, 1000 to 1200
                    // with a threshold of 100 adds 200.
                    if (lastHeight != 0 && Math.abs(diff) > AdStateHolder.displayHeight / 4) {
                        oldBottom += diff;
                    }
                    lastHeight = currentHeight;
                }
                if (oldTop != top) {
                    if (oldTop > 0) {
                        v.setTop(oldTop);
                        v.setBottom(oldBottom);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the layer sits right under the bar and the page is already scrolled, moves are
        // left to the WebView so the page scrolls instead of the layer being dragged.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && (webLayer.getTop() == naviBar.getBottom())
                && webView.getScrollY() > 0) {
            return false;
        }
        boolean b = dragHelper != null && dragHelper.shouldInterceptTouchEvent(event);
        // Once a drag is intercepted, the media controls are hidden so they do not float over the
        // moving layer.
        if (b && mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View videoView = videoPlayer;
        // Alpha falls linearly from 1 at the bar's bottom to 0 at maxTop. With maxTop 400 and the
        // layer 100 below the bar, alpha is 0.75. It uses the position from before this event is
        // processed.
        float top = webLayer.getTop() - naviBar.getBottom();
        float maxTop = 0;
        if (videoView != null) {
            maxTop = videoView.getMeasuredHeight() - naviBar.getMeasuredHeight();
            if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
                maxTop += contentLayout.getMeasuredHeight();
            }
        }
        if (top >= 0 && maxTop > 0) {
            naviBar.setAlpha(1 - top / maxTop);
        }
        // Errors from the helper are printed, and the event is still consumed because every touch
        // returns true.
        try {
            dragHelper.processTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The framework calls this while drawing; invalidating for as long as the helper is settling
     * keeps the snap animation moving frame by frame.
     */
    public void computeScroll() {
        if (dragHelper != null) {
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The web layer takes this view's height minus the 50 dp navigation bar, the same bar
        // height that attachWebView uses.
        if (!laidOut) {
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getMeasuredHeight() - ScreenUtils.dpToPx(getContext(), 50));
            webLayer.setLayoutParams(webParams);
            laidOut = true;
        }
    }
}
