package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.MultiAdObject;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdExtraParams;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded ads whose reward is earned on a landing page instead of a video (request extra
 * incite_video_convert_landpage = true), kept by ad slot id until the landing page
 * (InciteLandPageActivity) takes them. A newer ad of the same slot replaces the older one.
 */
public class InciteAdCache {

    private static final InciteAdCache INSTANCE = new InciteAdCache();

    private final ConcurrentHashMap<String, MultiAdObject> ads = new ConcurrentHashMap<>();

    public static InciteAdCache getInstance() {
        return INSTANCE;
    }

    private InciteAdCache() {
    }

    /**
     * True when the request's extras ask for the landing page variant of the reward ad.
     */
    public static boolean isConvertLandpage(Bundle extras) {
        return extras != null && extras.getBoolean(AdExtraParams.convertLandpageKey, false);
    }

    public void putAd(String slotId, MultiAdObject ad) {
        if (TextUtils.isEmpty(slotId) || ad == null) {
            return;
        }
        ads.put(slotId, ad);
    }

    /**
     * @return the latest ad cached for the slot, or null
     */
    public MultiAdObject getAd(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        return ads.get(slotId);
    }

    public void removeAd(String slotId) {
        if (!TextUtils.isEmpty(slotId)) {
            ads.remove(slotId);
        }
    }
}
