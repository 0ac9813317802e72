package com.telrono.overseas.advlib.ui.banner;

import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;

/**
 * What a banner view offers: it is initialised once, then drawn from an ad bundle (or an ad
 * object), and reports its state to the listeners set here.
 */
public interface Banner {

    void OnBannerInit();

    void UpdateView(ICliBundle item);

    void updateViewWithAds(Object ads);

    void setADStateListener(IMultiAdObject.ADStateListener listener);

    void setStateListener(ICliUtils.BannerStateListener listener);

    void setPageUniqueId(int id);
}
