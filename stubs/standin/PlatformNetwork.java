// Stand-in for the ad networks behind the TopOn, TradPlus, AdMob and AdMost SDKs, which can't be had here:
// the client that their SDK stand-ins load ads with.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the stand-in server for ads of one placement on one network ({@link PlatformAnswers}), off
 * the main thread, and answers on the main thread as the SDKs call their listeners.
 */
public final class PlatformNetwork {

    /** One ad a network filled. */
    public static final class Fill {
        public final String network;
        public final String placement;
        public final String id;
        public final String title;
        public final String description;
        public final String imageUrl;
        public final String iconUrl;
        public final String callToAction;
        public final String clickUrl;
        public final String impressionUrl;
        public final double ecpm;

        Fill(String network, String placement, JSONObject ad) {
            this.network = network;
            this.placement = placement;
            this.id = ad.optString("id");
            this.title = ad.optString("title");
            this.description = ad.optString("description");
            this.imageUrl = ad.optString("image");
            this.iconUrl = ad.optString("icon");
            this.callToAction = ad.optString("cta");
            this.clickUrl = ad.optString("click_url");
            this.impressionUrl = ad.optString("imp_url");
            this.ecpm = ad.optDouble("ecpm", 0);
        }
    }

    public interface Callback {
        void onFill(List<Fill> ads);

        void onNoFill(String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** How long a network's video ad plays. */
    private static final long VIDEO_MS = 1000;

    private PlatformNetwork() {
    }

    /** Plays a video ad on its full-screen screen: onEnd runs once it has played to its end, not when closed before. */
    public static void playVideo(final Dialog screen, final Runnable onEnd) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screen.isShowing()) {
                    onEnd.run();
                }
            }
        }, VIDEO_MS);
    }

    /** Loads count ads of a format ("native", "banner", "interstitial", "rewarded", "splash", "appopen"). */
    public static void load(final String network, final String placement, final String format, final int count,
                            final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Fill> ads = new ArrayList<Fill>();
                String error;
                try {
                    JSONObject answer = new JSONObject(get("http://" + network + PlatformAnswers.HOST_SUFFIX
                            + "/fill?placement=" + enc(placement) + "&format=" + enc(format) + "&count=" + count));
                    JSONArray list = answer.optJSONArray("ads");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        ads.add(new Fill(network, placement, list.getJSONObject(i)));
                    }
                    error = answer.optString("error", "no fill");
                } catch (Exception e) {
                    error = "network error: " + e;
                }
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ads.isEmpty()) {
                            callback.onNoFill(message);
                        } else {
                            callback.onFill(ads);
                        }
                    }
                });
            }
        }, "standin-" + network).start();
    }

    /** Tells the network an ad was shown (its impression URL), in the background. */
    public static void impression(final Fill ad) {
        ping(ad.impressionUrl);
    }

    /** Opens the ad's click URL, as the SDKs do on a click. */
    public static void click(Context context, Fill ad) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void ping(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    get(url);
                } catch (Exception ignored) {
                    // an impression that doesn't reach the network is lost, as on a device
                }
            }
        }, "standin-ping").start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            return new String(StandInServer.readAll(in), "UTF-8");
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
