/*
 * Watches a banner view for scroll, global layout and attach events and calls a ShowCallback when
 * the view is partly on screen. Scroll and layout checks fire only when the ad's exp feature
 * contains 100010, while the attach check fires whenever the view is visible. Nothing here stops
 * repeat calls, so the callback owner unregisters the listeners after the first show.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;

import java.lang.ref.WeakReference;

public class BannerViewMonitor implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {
    /**
     * Both references are weak, so the monitor does not keep the view or the callback alive after
     * their owners drop them.
     */
    private WeakReference<View> viewRef;
    private WeakReference<ShowCallback> callbackRef;

    private String expFeature;

    /**
     * Reused on every scroll and layout check to avoid allocating a rect each time.
     */
    private final Rect visibleRect = new Rect();

    public BannerViewMonitor(@NonNull AdsObject adsObject, View view, ShowCallback callback) {
        viewRef = new WeakReference<>(view);
        expFeature = adsObject.getExpFeature();
        callbackRef = new WeakReference<>(callback);
    }

    private void checkVisibility() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        // getLocalVisibleRect returns true when any part of the view is visible.
        boolean needCallback = view.getLocalVisibleRect(visibleRect);
        if (TemplateUtils.containsWord(this.expFeature,"100010")) {
            if (needCallback) {
                notifyShow();
            }
        }

    }


    /**
     * 需要真实可见时才能上报
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        // Unlike checkVisibility, this path does not test the exp feature.
        boolean needCallback = v.getLocalVisibleRect(new Rect());
        if (needCallback) {
            notifyShow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }


    @Override
    public void onGlobalLayout() {
        checkVisibility();
    }


    @Override
    public void onScrollChanged() {
        checkVisibility();
    }

    public void notifyShow() {
        // The callback may have been collected, which makes this a silent no-op.
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onShow();
        }
    }

    public interface ShowCallback {
        void onShow();
    }
}
