// Stand-in for the TradPlus SDK (not served by any registry): what the SDK does inside for one ad, here
// asked from the stand-in network (standin.PlatformNetwork): the ad it filled, the ad info and the bid
// payload it caches for it, how the ad looks, its impression and its click.
package com.tradplus.ads.core;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.core.cache.AdCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import standin.NetworkAd;
import standin.PlatformNetwork;

/** One ad the network filled for an ad unit. */
public final class TPNetworkAd extends NetworkAd {
    /** TradPlus's own exchange, the source that fills every ad of this stand-in. */
    public static final String SOURCE_NAME = "Adx";

    public interface LoadListener {
        void onLoaded(TPNetworkAd ad);

        void onFailed(TPAdError error);
    }

    public final TPAdInfo adInfo = new TPAdInfo();

    private TPNetworkAd(String adUnitId, PlatformNetwork.Fill fill) {
        super(fill);
        adInfo.tpAdUnitId = adUnitId;
        adInfo.adSourceName = SOURCE_NAME;
        adInfo.adSourceId = fill.placement;
        adInfo.ecpm = String.valueOf(fill.ecpm);
        adInfo.ecpmPrecision = "exact";
        // the SDK caches the loaded ad with the exchange's bid payload
        AdCacheManager.getInstance().putReadyAd(adUnitId,
                new AdCache(new AdCache.ConfigBean(new AdCache.PayLoadInfo(payload(fill)))));
    }

    /** Asks the network for one ad of the ad unit, in a format of PlatformNetwork.load. */
    public static void load(final String adUnitId, String format, final LoadListener listener) {
        PlatformNetwork.load("tradplus", adUnitId, format, 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                listener.onLoaded(new TPNetworkAd(adUnitId, ads.get(0)));
            }

            @Override
            public void onNoFill(String message) {
                listener.onFailed(new TPAdError(TPAdError.NO_FILL, message));
            }
        });
    }

    /** The exchange's bid response for the ad (OpenRTB), as the SDK keeps it in its cache. */
    private static String payload(PlatformNetwork.Fill fill) {
        try {
            JSONObject bid = new JSONObject();
            bid.put("id", fill.id);
            bid.put("price", fill.ecpm);
            bid.put("ext", new JSONObject().put("impurl", new JSONArray().put(fill.impressionUrl)));
            JSONObject seat = new JSONObject().put("bid", new JSONArray().put(bid));
            return new JSONObject().put("seatbid", new JSONArray().put(seat)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
