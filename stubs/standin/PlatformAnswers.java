// Stand-in for the ad networks behind the TopOn, TradPlus, AdMob and AdMost SDKs, which can't be had here.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the fill requests of the other platforms' SDK stand-ins ({@link PlatformNetwork}):
 * GET http://&lt;network&gt;.network.standin.example/fill?placement=..&amp;format=..&amp;count=..
 * The answer is {"network":..,"placement":..,"ads":[{"id","title","description","image","icon",
 * "cta","click_url","imp_url","ecpm"}]}, the ads built from the placement asked for. A placement
 * whose name contains "nofill" gets no ad ("ads" empty, with an "error"); one whose name contains "slow"
 * gets its answer after SLOW_MS, later than a slot's DSP timeout (2 s by default). The eCPM of an ad is the one
 * {@link StandInServer#platformPrice} gave the placement, else computed from the placement's name.
 */
final class PlatformAnswers {

    static final String HOST_SUFFIX = ".network.standin.example";
    private static final int MAX_ADS = 5;
    static final long SLOW_MS = 3000;

    private final Map<String, Double> prices = new ConcurrentHashMap<String, Double>();

    void price(String placement, double ecpm) {
        prices.put(placement, ecpm);
    }

    StandInServer.Answer answer(StandInServer.Incoming in) {
        String network = in.host.substring(0, in.host.length() - HOST_SUFFIX.length());
        String placement = in.param("placement");
        String format = in.param("format");
        int count = 1;
        try {
            count = Math.max(1, Math.min(MAX_ADS, Integer.parseInt(in.param("count"))));
        } catch (NumberFormatException ignored) {
            // one ad
        }
        if (placement.toLowerCase(Locale.ROOT).contains("slow")) {
            try {
                Thread.sleep(SLOW_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            JSONObject root = new JSONObject();
            root.put("network", network);
            root.put("placement", placement);
            JSONArray ads = new JSONArray();
            if (placement.isEmpty() || placement.toLowerCase(Locale.ROOT).contains("nofill")) {
                root.put("error", "no fill for placement " + placement);
                root.put("ads", ads);
                return StandInServer.Answer.json(200, root.toString(), network + ": no fill for " + placement);
            }
            Double set = prices.get(placement);
            double ecpm = set != null ? set
                    : Math.round((0.5 + (AdAnswers.positiveHash("ecpm:" + network + ":" + placement) % 1950) / 100.0) * 100) / 100.0;
            String cdn = "http://" + StandInServer.CDN_HOST + "/img/" + AdAnswers.enc(network) + "/" + AdAnswers.enc(placement);
            String report = "http://" + StandInServer.REPORT_HOST + "/" + AdAnswers.enc(network);
            for (int n = 1; n <= count; n++) {
                String id = network + "-" + placement + "-" + n;
                JSONObject ad = new JSONObject();
                ad.put("id", id);
                ad.put("title", network + " ad " + n + " for " + placement);
                ad.put("description", "A " + format + " ad of " + network + " placement " + placement
                        + ", served by the stand-in network");
                ad.put("image", cdn + "/" + n + ".png?w=1200&h=628");
                ad.put("icon", cdn + "/" + n + "/icon.png?w=128&h=128");
                ad.put("cta", "Open");
                ad.put("click_url", "http://" + StandInServer.LANDING_HOST + "/page/" + AdAnswers.enc(id));
                ad.put("imp_url", report + "/imp?id=" + AdAnswers.enc(id));
                ad.put("ecpm", ecpm);
                ads.put(ad);
            }
            root.put("ads", ads);
            return StandInServer.Answer.json(200, root.toString(),
                    network + ": " + count + " " + format + " ad(s) for " + placement + ", ecpm " + ecpm);
        } catch (JSONException e) {
            return StandInServer.Answer.json(500, "{}", "stand-in failure: " + e.getMessage());
        }
    }
}
