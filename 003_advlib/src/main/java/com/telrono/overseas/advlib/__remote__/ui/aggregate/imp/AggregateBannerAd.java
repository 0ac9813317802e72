package com.telrono.overseas.advlib.__remote__.ui.aggregate.imp;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.model.ViewSpec;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.util.List;

import app.aggregate.AggregateAdBase;

/**
 * Aggregate banner: draws each of its ad bundles as a banner, one below the other, into the
 * container of the ViewSpec it is bound to, and tells the event listener of each one's exposure
 * and click.
 */
public class AggregateBannerAd extends AggregateAdBase {
    private static final String TAG = "AggregateBannerAd";

    public AggregateBannerAd(Context context, List<ICliBundle> ads, String placementId,
                             IMultiAdObject.ADStateListener stateListener) {
        super(context, ads, placementId, stateListener);
    }

    @Override
    public void bindView(ViewSpec spec) {
        ViewGroup container = spec == null ? null : spec.getContainer();
        if (container == null || banners == null) {
            return;
        }
        Context ctx = context != null ? context : container.getContext();
        container.removeAllViews();
        for (ICliBundle bundle : banners) {
            if (bundle == null) {
                continue;
            }
            try {
                ADBanner banner = new ADBanner(ctx);
                banner.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (stateListener != null) {
                    banner.setADStateListener(stateListener);
                }
                if (eventListener != null) {
                    banner.setStateListener(new ICliUtils.BannerStateListener() {
                        @Override
                        public void onADEventTriggered(int event, Bundle ext) {
                            if (event == 0) {
                                eventListener.onAdClick();
                            }
                        }

                        @Override
                        public void onADShown() {
                            eventListener.onADExposed();
                        }
                    });
                }
                banner.UpdateView(bundle);
                container.addView(banner);
            } catch (Throwable e) {
                LogUtils.error(TAG, "bindView Throwable: " + e.getMessage());
            }
        }
    }
}
