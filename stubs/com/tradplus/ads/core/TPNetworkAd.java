// Stand-in for the TradPlus SDK (not served by any registry): what the SDK does inside for one ad, here
// asked from the stand-in network (standin.PlatformNetwork): the ad it filled, the ad info and the bid
// payload it caches for it, how the ad looks, its impression and its click.
package com.tradplus.ads.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.core.cache.AdCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import standin.PlatformNetwork;

/** One ad the network filled for an ad unit. */
public final class TPNetworkAd {
    /** TradPlus's own exchange, the source that fills every ad of this stand-in. */
    public static final String SOURCE_NAME = "Adx";
    private static final long IMPRESSION_CHECK_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface LoadListener {
        void onLoaded(TPNetworkAd ad);

        void onFailed(TPAdError error);
    }

    public final PlatformNetwork.Fill fill;
    public final TPAdInfo adInfo = new TPAdInfo();
    private boolean impressed;
    private boolean stopped;

    private TPNetworkAd(String adUnitId, PlatformNetwork.Fill fill) {
        this.fill = fill;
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

    /** The ad's creative as the SDK draws it; a tap on it is the ad's click. */
    public View render(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(fill.title + "\n" + fill.description + "\n[" + fill.callToAction + "]");
        view.setOnClickListener(onClick);
        return view;
    }

    /** Shows the creative full screen over the activity, as the SDK's own ad screen. */
    public Dialog showFullScreen(Activity activity, View.OnClickListener onClick) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(render(activity, onClick));
        dialog.show();
        return dialog;
    }

    /** Sends the impression to the network, once. */
    public void impression() {
        if (!impressed) {
            impressed = true;
            PlatformNetwork.impression(fill);
        }
    }

    /** Calls onShown once, with the impression sent to the network, when the view is on screen. */
    public void trackImpression(final View view, final Runnable onShown) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (impressed || stopped) {
                    return;
                }
                if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    impression();
                    onShown.run();
                } else {
                    MAIN.postDelayed(this, IMPRESSION_CHECK_MS);
                }
            }
        });
    }

    /** Opens the ad's click URL. */
    public void click(Context context) {
        PlatformNetwork.click(context, fill);
    }

    /** Ends the impression check of a destroyed ad. */
    public void stop() {
        stopped = true;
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
