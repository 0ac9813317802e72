package com.telrono.overseas.advlib.__remote__.core;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.request.Device;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;

import app.prefs.SpStore;

/**
 * The request object behind IMultiAdRequest. It holds no state of its own: every call goes to the
 * union request layer, which calls back the param's load listener.
 */
public class MultiAdRequest implements IMultiAdRequest {
    private static final String TAG = "MultiAdRequest";

    /**
     * Stored value of the personal recommend switch: 0 = never set (treated as on), 1 = on,
     * 2 = off.
     */
    public static final int RECOMMEND_ON = 1;
    public static final int RECOMMEND_OFF = 2;

    @Override
    public void invokeADV(AdRequestParam param) {
        if (param == null || TextUtils.isEmpty(param.getAdslotID())) {
            LogUtils.error(TAG, "invokeADV: AdRequestParam or adslotID is empty");
            if (param != null && param.getAdLoadListener() != null) {
                param.getAdLoadListener().onAdFailed("you should set adslotID at first!");
            }
            return;
        }
        MultiNetUtils.loadAd(param);
    }

    /**
     * Called by name (AiClkAdManager.setPersonalRecommend). The switch is kept in the SDK
     * preferences and sent with the next request's device info.
     */
    public void savePersonalRecommendSwitch(boolean isPersonalRecommend) {
        int value = isPersonalRecommend ? RECOMMEND_ON : RECOMMEND_OFF;
        SpStore.setInt(SpStore.PERSONAL_RECOMMEND_SWITCH, value);
        Device.is_recommend = value;
    }
}
