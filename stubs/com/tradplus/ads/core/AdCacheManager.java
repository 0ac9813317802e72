// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.core;

import com.tradplus.ads.core.cache.AdCache;

import java.util.HashMap;
import java.util.Map;

/** The SDK's cache of loaded ads by ad unit: filled only by the code that loads an ad. */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<String, AdCache> readyAds = new HashMap<>();

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /** Caches the ad just loaded for the ad unit, as the SDK does when a load succeeds. */
    public synchronized void putReadyAd(String adUnitId, AdCache ad) {
        readyAds.put(adUnitId, ad);
    }

    /** The ready ad cached for the ad unit, or null when there is none. */
    public synchronized AdCache getReadyAd(String adUnitId) {
        return readyAds.get(adUnitId);
    }
}
