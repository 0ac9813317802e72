// Stand-in for the TopOn SDK (not served by any registry): what the SDK does inside for one ad, here
// asked from the stand-in network (standin.PlatformNetwork): the ad it filled, the ad info and the bid
// it keeps for it, how the ad looks, its impression and its click.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.bridge.ATBaseAdAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.NetworkAd;
import standin.PlatformNetwork;

/** One ad the network filled for a placement. */
public final class ATNetworkAd extends NetworkAd {
    /** TopOn's own exchange, the network that fills every ad of this stand-in. */
    public static final String NETWORK_NAME = "TopOn Adx";

    public interface LoadListener {
        void onLoaded(ATNetworkAd ad);

        void onFailed(AdError error);
    }

    public final ATAdInfo adInfo;

    private ATNetworkAd(PlatformNetwork.Fill fill, String format) {
        super(fill);
        UnitGroup unitGroup = new UnitGroup(new Bid(bidJson(fill)), null);
        ATBaseAdAdapter adapter = "interstitial".equals(format) ? new InterstitialAdapter()
                : "rewarded".equals(format) ? new RewardVideoAdapter() : null;
        if (adapter != null) {
            adapter.setUnitGroupInfo(unitGroup);
        }
        // the SDK gives the revenue of one impression, the network prices a thousand
        this.adInfo = new ATAdInfo(NETWORK_NAME, fill.placement, "exact", fill.ecpm / 1000,
                Locale.getDefault().getCountry(), null, adapter);
    }

    /** Asks the network for one ad of the placement, in a format of PlatformNetwork.load. */
    public static void load(String placementId, final String format, final LoadListener listener) {
        PlatformNetwork.load("topon", placementId, format, 1, new PlatformNetwork.Callback() {
            @Override
            public void onFill(List<PlatformNetwork.Fill> ads) {
                listener.onLoaded(new ATNetworkAd(ads.get(0), format));
            }

            @Override
            public void onNoFill(String message) {
                listener.onFailed(new AdError(AdError.NO_FILL_CODE, message));
            }
        });
    }

    /** The bid the exchange won with, as it keeps its JSON. */
    private static String bidJson(PlatformNetwork.Fill fill) {
        try {
            JSONObject bid = new JSONObject();
            bid.put("oid", fill.id);
            bid.put("dsp_id", fill.network);
            bid.put("price", fill.ecpm);
            bid.put("full_u", fill.imageUrl);
            bid.put("tp_logo_u", fill.iconUrl);
            bid.put("click_u", fill.clickUrl);
            bid.put("tk", new JSONObject().put("imp", new JSONArray().put(fill.impressionUrl)));
            return new JSONObject().put("seatbid", new JSONArray().put(bid)).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** A bid of the exchange. */
    static final class Bid {
        final String json;

        Bid(String json) {
            this.json = json;
        }
    }

    /** The SDK's unit group of a load: the bid it won with, and the one it cached (none here). */
    static final class UnitGroup {
        final Bid won;
        final Bid cached;

        UnitGroup(Bid won, Bid cached) {
            this.won = won;
            this.cached = cached;
        }
    }

    /** The exchange's interstitial adapter, which the SDK keeps in the ad info. */
    static final class InterstitialAdapter extends CustomInterstitialAdapter {
        @Override
        public boolean isAdReady() {
            return true;
        }

        @Override
        public void show(Activity activity) {
        }

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        }

        @Override
        public void destory() {
        }

        @Override
        public String getNetworkPlacementId() {
            return "";
        }

        @Override
        public String getNetworkSDKVersion() {
            return ATSDK.getSDKVersionName();
        }

        @Override
        public String getNetworkName() {
            return NETWORK_NAME;
        }
    }

    /** The exchange's reward video adapter, which the SDK keeps in the ad info. */
    static final class RewardVideoAdapter extends CustomRewardVideoAdapter {
        @Override
        public boolean isAdReady() {
            return true;
        }

        @Override
        public void show(Activity activity) {
        }

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        }

        @Override
        public void destory() {
        }

        @Override
        public String getNetworkPlacementId() {
            return "";
        }

        @Override
        public String getNetworkSDKVersion() {
            return ATSDK.getSDKVersionName();
        }

        @Override
        public String getNetworkName() {
            return NETWORK_NAME;
        }
    }
}
