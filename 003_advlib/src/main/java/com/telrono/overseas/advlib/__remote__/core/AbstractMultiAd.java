package com.telrono.overseas.advlib.__remote__.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AppInformation;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.NativeAdInfo;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdConvertor;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

import java.util.Collections;
import java.util.List;

/**
 * Base of the loaded-ad object. The show and bind methods are the subclass's; this class answers
 * the data getters from the ad model of the current convertor (getAdModelWrapper). For ads of the
 * own ad server the model carries the AdsObject, and fields the model does not expose are read
 * from it.
 */
public abstract class AbstractMultiAd implements IMultiAdObject {
    private static final String TAG = "AbstractMultiAd";

    /**
     * elapsedRealtime at which the current convertor was made, 0 before.
     */
    protected long mCachedTime;

    protected abstract NativeAdObject getAdModelWrapper();

    protected abstract AdSlotRequest getAdInfo();

    protected abstract AdConvertor getAdConvertor();

    /**
     * Runs first in every show and bind call.
     */
    protected void prepare() {
        if (LogUtils.isDebugEnabled()) {
            long age = mCachedTime > 0 ? SystemClock.elapsedRealtime() - mCachedTime : -1;
            LogUtils.debug(TAG, "prepare: request " + getRequestId() + ", ad age " + age + " ms", new Object[0]);
        }
    }

    /**
     * The ad server's material behind the model, or null for ads of other platforms.
     */
    protected AdsObject getAdsObject() {
        NativeAdObject model = getAdModelWrapper();
        Object extra = model != null ? model.getExtra() : null;
        return extra instanceof AdsObject ? (AdsObject) extra : null;
    }

    /**
     * The model of another platform's ad, which names its texts as NativeAdInfo does; null for the
     * models that are NativeAdObjects.
     */
    protected NativeAdInfo getNativeAdInfo() {
        AdConvertor convertor = getAdConvertor();
        Object model = convertor != null ? convertor.getModel() : null;
        return model instanceof NativeAdInfo ? (NativeAdInfo) model : null;
    }

    @Override
    public boolean isReady() {
        NativeAdObject model = getAdModelWrapper();
        return model != null && !model.isExpired();
    }

    @Override
    public String getCallToAction() {
        NativeAdObject model = getAdModelWrapper();
        NativeAdInfo info = getNativeAdInfo();
        return model != null ? model.getCallToAction() : info != null ? info.getCallToAction() : "";
    }

    @Override
    public String getAdSrc() {
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getAdFrom() : "";
    }

    @Override
    public int getECPM() {
        NativeAdObject model = getAdModelWrapper();
        double price = model != null ? model.getPrice() : 0;
        if (price <= 0 && getAdInfo() != null) {
            price = getAdInfo().getBidPrice();
        }
        return (int) Math.round(price);
    }

    @Override
    public String getTitle() {
        NativeAdObject model = getAdModelWrapper();
        NativeAdInfo info = getNativeAdInfo();
        return model != null ? model.getTitle() : info != null ? info.getTitle() : "";
    }

    @Override
    public String getDesc() {
        AdsObject ads = getAdsObject();
        if (ads != null) {
            return ads.native_material != null ? ads.native_material.desc : "";
        }
        NativeAdObject model = getAdModelWrapper();
        NativeAdInfo info = getNativeAdInfo();
        return model != null ? model.getDescription() : info != null ? info.getDescription() : "";
    }

    @Override
    public String getDescription() {
        return getDesc();
    }

    @Override
    public List<String> getImageUrls() {
        NativeAdObject model = getAdModelWrapper();
        NativeAdInfo info = getNativeAdInfo();
        List<String> urls = model != null ? model.getImageUrls() : info != null ? info.getImageUrls() : null;
        return urls != null ? urls : Collections.<String>emptyList();
    }

    @Override
    public String getAppLogoUrl() {
        AdsObject ads = getAdsObject();
        return ads != null && ads.native_material != null ? ads.native_material.app_logo : "";
    }

    @Override
    public String getAppName() {
        AdsObject ads = getAdsObject();
        if (ads != null) {
            return ads.getAppName();
        }
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getAppName() : "";
    }

    @Override
    public String getAppPackageName() {
        AdsObject ads = getAdsObject();
        if (ads != null) {
            return ads.getPackageName();
        }
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getPackageName() : "";
    }

    @Override
    public int getMaterialType() {
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getMaterialTypeForLayout(true) : 0;
    }

    @Override
    public int getInteractionType() {
        AdsObject ads = getAdsObject();
        if (ads != null) {
            return ads.getInteractionType();
        }
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getInteractionType() : 0;
    }

    @Override
    public int getVideoDuration() {
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getVideoDuration() : 0;
    }

    @Override
    public AppInformation getAppInformation() {
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getAppInformation() : null;
    }

    @Override
    public View getAdLogoView(Context context) {
        AdsObject ads = getAdsObject();
        String logoUrl = ads != null ? ads.getAdLogoUrl() : "";
        if (context == null || TextUtils.isEmpty(logoUrl)) {
            return null;
        }
        ImageView logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderFacade.builder().url(logoUrl).into(logoView);
        return logoView;
    }

    @Override
    public String getSource() {
        AdsObject ads = getAdsObject();
        if (ads != null) {
            return ads.getSourceMark();
        }
        NativeAdObject model = getAdModelWrapper();
        return model != null ? model.getAdFrom() : "";
    }

    @Override
    public String getButtonText() {
        AdsObject ads = getAdsObject();
        if (ads != null && ads.native_material != null && !TextUtils.isEmpty(ads.native_material.btn_text)) {
            return ads.native_material.btn_text;
        }
        NativeAdObject model = getAdModelWrapper();
        return model != null && ads == null ? model.getCallToAction() : "";
    }

    /**
     * The app name for app ads, else the title.
     */
    @Override
    public String makeAppAdName() {
        String name = getAppName();
        return !TextUtils.isEmpty(name) ? name : getTitle();
    }

    /**
     * The description, else the title.
     */
    @Override
    public String makeAdDesc() {
        String desc = getDesc();
        return !TextUtils.isEmpty(desc) ? desc : getTitle();
    }

    /**
     * The source shown with the ad, else the platform the ad came from.
     */
    @Override
    public String makeDspName() {
        String source = getSource();
        return !TextUtils.isEmpty(source) ? source : getAdSrc();
    }
}
