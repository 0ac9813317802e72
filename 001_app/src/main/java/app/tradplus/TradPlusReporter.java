/*
 * Reports the cached TradPlus ad for a slot as a mediation_sdk_dsp_fetch event. It asks
 * AdCacheManager for the ready ad and reads its payload string. On success it sends the price and
 * impression URLs from BidPayloadParser; on failure it sends the TradPlus SDK version.
 */
package app.tradplus;

import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;
import com.tradplus.ads.base.TradPlus;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.cache.AdCache;

import java.util.HashMap;
import java.util.Map;

public class TradPlusReporter {
    private static final String TAG = "TradPlusUtils";

    // Same as reportTradPlusFetch.
    public static void reportFetch(String slotId) {
        reportTradPlusFetch(slotId);
    }

    /**
     * Runs on the caller's thread, unlike TopOnReporter, and any throwable raised during the call
     * is swallowed.
     */
    public static void reportTradPlusFetch(String slotId) {
        try {
            String payLoad = null;
            AdCache adr = AdCacheManager.getInstance().getReadyAd(slotId);
            // Each link of the chain is null-checked, so a missing cache entry, config or payload
            // info leads to the fail branch rather than an exception.
            if (adr != null && adr.getConfigBean() != null && adr.getConfigBean().getPayLoadInfo() != null) {
                payLoad = adr.getConfigBean().getPayLoadInfo().getPayload();
            }
            // A payload that yields no price or impurl is still reported as success, with those
            // values null.
            if (ValueUtils.isStringNotEmpty(payLoad)) {
                Map<String, String> bidMap = BidPayloadParser.parseBidPayload(payLoad);
                Map<String, String> postFetchMap = new HashMap<>();
                postFetchMap.put("op1", "success");
                postFetchMap.put("opt_src", "tradplus");
                postFetchMap.put("opt_slotid", slotId);
                postFetchMap.put("opt_price", bidMap.get("price"));
                postFetchMap.put("opt_imp", bidMap.get("impurl"));
                AsyncNetReporter.reportAdEvent(null, new NetRequest(), "mediation_sdk_dsp_fetch", postFetchMap);
                LogUtils.log(TAG, "CustomRewardVideoAdapter 成功: " + payLoad);
            } else {
                Map<String, String> postFetchMap2 = new HashMap<>();
                postFetchMap2.put("op1", "fail");
                postFetchMap2.put("opt_src", "tradplus");
                postFetchMap2.put("opt_slotid", slotId);
                // Only the failure report carries the SDK version.
                postFetchMap2.put("opt_dsp_sdk_version", TradPlus.getTradPlusVersion());
                AsyncNetReporter.reportAdEvent(null, new NetRequest(), "mediation_sdk_dsp_fetch", postFetchMap2);
                LogUtils.log(TAG, "失败");
            }
        } catch (Throwable th) {}
    }
}
