package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

import java.lang.ref.WeakReference;

/**
 * One link of a click chain (DownloadChain): given the ad, the context and the clicked view, it
 * either handles the click (returns true, the chain stops) or declines (false, the next link
 * runs). Links override handle() or handleClick(); handle() runs handleClick() unless
 * overridden.
 */
public abstract class AdPresenterBase {
    protected Context context;
    protected AdsObject adsObject;
    /**
     * The clicked view; holder is the same target under the name some links use.
     */
    protected ViewTarget viewTarget;
    protected ViewTarget holder;

    /**
     * Binds the link to the ad and the clicked view before the chain runs it. A context given at
     * construction is kept; otherwise the view's context is used.
     */
    public void attach(Context context, AdsObject adsObject, View view) {
        if (this.context == null) {
            this.context = context != null ? context : (view != null ? view.getContext() : null);
        }
        if (this.adsObject == null) {
            this.adsObject = adsObject;
        }
        this.viewTarget = new ViewTarget(view);
        this.holder = this.viewTarget;
    }

    public boolean handle() {
        return handleClick();
    }

    public boolean handleClick() {
        return false;
    }

    protected boolean hasExpFeature(String featureId) {
        return adsObject != null && adsObject.hasExpFeature(featureId);
    }

    protected boolean isFeatureEnabled(String featureId) {
        return hasExpFeature(featureId);
    }

    /**
     * The clicked view, held weakly.
     */
    public static class ViewTarget {
        private final WeakReference<View> viewRef;

        public ViewTarget(View view) {
            this.viewRef = new WeakReference<View>(view);
        }

        public View getView() {
            return viewRef.get();
        }
    }
}
