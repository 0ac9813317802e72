package com.telrono.overseas.advlib.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.ui.banner._imp_adbanner;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;

/**
 * The banner view a host adds to its layout. It is the LinearLayout the banner is drawn into; the
 * drawing, reporting and listener handling are done by _imp_adbanner.
 */
public class ADBanner extends LinearLayout implements Banner {

    private final _imp_adbanner banner;

    public ADBanner(Context context) {
        this(context, null);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        banner = new _imp_adbanner(this);
        banner.OnBannerInit();
    }

    @Override
    public void OnBannerInit() {
        banner.OnBannerInit();
    }

    @Override
    public void UpdateView(ICliBundle item) {
        banner.UpdateView(item);
    }

    @Override
    public void updateViewWithAds(Object ads) {
        banner.updateViewWithAds(ads);
    }

    @Override
    public void setADStateListener(IMultiAdObject.ADStateListener listener) {
        banner.setADStateListener(listener);
    }

    @Override
    public void setStateListener(ICliUtils.BannerStateListener listener) {
        banner.setStateListener(listener);
    }

    @Override
    public void setPageUniqueId(int id) {
        banner.setPageUniqueId(id);
    }
}
