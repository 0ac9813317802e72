/*
 * Reports, on a background thread, what a TopOn adapter loaded for a slot. A single-worker
 * executor reads the ATBaseAdAdapter-typed field off the given instance. For interstitial or
 * rewarded-video adapters it passes the unit group info to AdDataFinder, parses the result with
 * AdJsonUtils and sends a mediation_sdk_dsp_fetch event marked success or fail through
 * AsyncNetReporter. Other adapter types and null unit group info send nothing.
 */
package app.adutil;

import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter.TopOnSdkHelper;
import com.anythink.core.api.bridge.ATBaseAdAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TopOnReporter {
    private static final String TAG = "TopOnUtils";
    /**
     * One worker thread and a queue of 60: tasks run one at a time in arrival order, and once 60
     * are waiting, further reports are dropped silently by DiscardPolicy.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(60), new ThreadPoolExecutor.DiscardPolicy());

    // Same as reportTopOnFetch.
    public static void reportTopAdInfo(Object instance, String slotId) {
        reportTopOnFetch(instance, slotId);
    }

    /**
     * Returns at once, and a null instance is only logged; slotId is captured and sent as it is,
     * even when null.
     */
    public static void reportTopOnFetch(final Object instance, final String slotId){
        if(instance == null){
            LogUtils.log(TAG, "TopOnAdInfo is null!");
            return;
        }
        EXECUTOR.execute(()->{
            try {
                // Matches only a field declared exactly as ATBaseAdAdapter; a field declared with
                // a subclass type would not be found.
                Object targetAdInfo = ReflectUtils.getFieldValueByType(instance, ATBaseAdAdapter.class);

                // The interstitial and rewarded-video branches are the same apart from the cast
                // and the log text, so a change to the event keys must be made in both.
                if (targetAdInfo instanceof CustomInterstitialAdapter) {
                    if (((CustomInterstitialAdapter) targetAdInfo).getUnitGroupInfo() != null) {
                        Object ad_info = AdDataFinder.findAdInfo(((CustomInterstitialAdapter) targetAdInfo).getUnitGroupInfo());
                        // AdDataFinder signals failure with strings containing Error, so such text
                        // is reported as fail along with the SDK version instead of parsed fields.
                        if (ad_info == null || ad_info.toString().contains("Error")) {
                            Map<String, String> postFetchMap = new HashMap<>();
                            postFetchMap.put("op1", "fail");
                            postFetchMap.put("opt_src", "topon");
                            postFetchMap.put("opt_slotid", slotId);
                            postFetchMap.put("opt_dsp_sdk_version", TopOnSdkHelper.getSdkVersion());
                            AsyncNetReporter.reportAdEvent(null, new NetRequest(), "mediation_sdk_dsp_fetch", postFetchMap);
                            LogUtils.log(TAG, "CustomInterstitialAdapter 失败");
                            return;
                        }
                        // ad_info is non-null here, so a map comes back; if parsing failed the map
                        // is empty and every opt_ value below is null.
                        Map<String,String> ad_info_map = AdJsonUtils.parseAdInfo(ad_info);
                        Map<String, String> postFetchMap = new HashMap<>();
                        postFetchMap.put("op1", "success");
                        postFetchMap.put("opt_src", "topon");
                        postFetchMap.put("opt_slotid", slotId);
                        postFetchMap.put("opt_price", ad_info_map.get("price"));
                        postFetchMap.put("opt_full_u", ad_info_map.get("full_u"));
                        postFetchMap.put("opt_tp_logo_u", ad_info_map.get("tp_logo_u"));
                        postFetchMap.put("opt_click_u", ad_info_map.get("click_u"));
                        // opt_imp carries the comma-joined tk.imp URLs.
                        postFetchMap.put("opt_imp", ad_info_map.get("tk_imp"));
                        postFetchMap.put("opt_dsp_id", ad_info_map.get("dsp_id"));
                        AsyncNetReporter.reportAdEvent(null, new NetRequest(), "mediation_sdk_dsp_fetch", postFetchMap);
                        LogUtils.log(TAG, "CustomInterstitialAdapter 成功: "+ad_info.toString());
                        return;
                    }
                }else if(targetAdInfo instanceof CustomRewardVideoAdapter){
                    if(((CustomRewardVideoAdapter) targetAdInfo).getUnitGroupInfo() != null){
                        Object ad_info = AdDataFinder.findAdInfo(((CustomRewardVideoAdapter) targetAdInfo).getUnitGroupInfo());
                        if (ad_info == null || ad_info.toString().contains("Error")) {
                            Map<String, String> postFetchMap = new HashMap<>();
                            postFetchMap.put("op1", "fail");
                            postFetchMap.put("opt_src", "topon");
                            postFetchMap.put("opt_slotid", slotId);
                            postFetchMap.put("opt_dsp_sdk_version", TopOnSdkHelper.getSdkVersion());
                            AsyncNetReporter.reportAdEvent(null, new NetRequest(), "mediation_sdk_dsp_fetch", postFetchMap);
                            LogUtils.log(TAG, "CustomRewardVideoAdapter 失败");
                            return;
                        }
                        Map<String,String> ad_info_map = AdJsonUtils.parseAdInfo(ad_info);
                        Map<String, String> postFetchMap = new HashMap<>();
                        postFetchMap.put("op1", "success");
                        postFetchMap.put("opt_src", "topon");
                        postFetchMap.put("opt_slotid", slotId);
                        postFetchMap.put("opt_price", ad_info_map.get("price"));
                        postFetchMap.put("opt_full_u", ad_info_map.get("full_u"));
                        postFetchMap.put("opt_tp_logo_u", ad_info_map.get("tp_logo_u"));
                        postFetchMap.put("opt_click_u", ad_info_map.get("click_u"));
                        postFetchMap.put("opt_imp", ad_info_map.get("tk_imp"));
                        postFetchMap.put("opt_dsp_id", ad_info_map.get("dsp_id"));
                        AsyncNetReporter.reportAdEvent(null, new NetRequest(), "mediation_sdk_dsp_fetch", postFetchMap);
                        LogUtils.log(TAG, "CustomRewardVideoAdapter 成功: "+ad_info.toString());
                    }
                }
            }catch (Throwable e){}
        });
    }
}
