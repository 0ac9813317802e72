// Stand-in for the SDK's servers (ad server, config servers, report endpoints, CDNs), which can't be had here: the ad server.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Answers the ad endpoint (gateway.example /v4/json, /v5/json, /v6/json). The body is the JSON of
 * the SDK's request bean (adslot, media, device, client, network, search_id), plain, gzip'd or
 * Base64 of either. The answer is the plain JSON that Response / AdsObject / NativeMaterial map by
 * field name: {"code":0,"search_id":..,"adslot_id":..,"ads":[{..,"native_material":{..}}]}, with
 * adslot.ad_num ads for adslot.id and adslot.type. A request naming no slot, or a body that is not
 * readable JSON (an encrypted one), gets HTTP 400 with an ErrResponse body (err_code, err_msg,
 * resp_code), which the SDK passes to its error callback. An adslot with ad_package_name, or a slot
 * whose id contains "download", gets app download ads (c_url: the .apk on the CDN host; a package
 * name containing "fail" is refused there).
 */
final class AdAnswers {

    private static final int MAX_ADS = 10;

    private final StandInServer server;

    AdAnswers(StandInServer server) {
        this.server = server;
    }

    StandInServer.Answer answer(StandInServer.Incoming in) {
        JSONObject request = readRequest(in);
        if (request == null) {
            return error(400, "request body is not readable JSON (encrypted or empty)");
        }
        JSONObject adslot = request.optJSONObject("adslot");
        String slotId = adslot != null ? adslot.optString("id", "") : "";
        if (slotId.isEmpty()) {
            slotId = in.param("adslot_id");
        }
        if (slotId.isEmpty()) {
            return error(400, "no ad slot in the request");
        }
        server.slotSeen(slotId);
        if (slotId.toLowerCase(Locale.ROOT).contains("refused")) {
            // a slot the publisher has no ads for: the ad server refuses it
            return error(400, "ad slot " + slotId + " is refused");
        }
        int adType = adslot != null ? adslot.optInt("type", 1) : 1;
        int count = adslot != null ? adslot.optInt("ad_num", 1) : 1;
        count = Math.max(1, Math.min(count, MAX_ADS));
        String searchId = request.optString("search_id", "");
        if (searchId.isEmpty()) {
            searchId = server.nextSearchId();
        }
        String pkg = "";
        JSONObject media = request.optJSONObject("media");
        if (media != null && media.optJSONObject("app") != null) {
            pkg = media.optJSONObject("app").optString("package_name", "");
        }
        String downloadPackage = adslot != null ? adslot.optString("ad_package_name", "") : "";
        if (downloadPackage.isEmpty() && slotId.toLowerCase(Locale.ROOT).contains("download")) {
            // the SDK sends no ad_package_name: a slot named for downloads gets app download ads
            downloadPackage = "com.standin." + slotId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        }
        int[] size = imageSize(adType, adslot, request.optJSONObject("device"));
        try {
            JSONArray ads = new JSONArray();
            for (int n = 1; n <= count; n++) {
                ads.put(buildAd(slotId, adType, n, searchId, pkg, downloadPackage, size));
            }
            JSONObject root = new JSONObject();
            root.put("code", 0);
            root.put("message", "");
            root.put("search_id", searchId);
            root.put("adslot_id", slotId);
            root.put("cooldown_time", 0);
            root.put("ads", ads);
            return StandInServer.Answer.json(200, root.toString(),
                    count + " ad(s) for slot " + slotId + ", type " + adType + ", search id " + searchId);
        } catch (JSONException e) {
            return error(500, "stand-in failure: " + e.getMessage());
        }
    }

    private JSONObject buildAd(String slot, int adType, int n, String searchId, String pkg,
                               String downloadPackage, int[] size) throws JSONException {
        String key = slot + ":" + n + ":" + searchId;
        int ideaId = 100000 + (positiveHash(key) % 900000);
        double ecpm = Math.round((0.5 + (positiveHash("ecpm:" + key) % 1950) / 100.0) * 100) / 100.0;
        String cdn = "http://" + StandInServer.CDN_HOST;
        // a slot whose id names "nolanding" gets a landing page the stand-in doesn't serve (404)
        String landing = "http://" + StandInServer.LANDING_HOST
                + (slot.toLowerCase(Locale.ROOT).contains("nolanding") ? "/missing/" : "/page/")
                + enc(slot) + "/" + n + "?sid=" + enc(searchId);
        String report = "http://" + StandInServer.REPORT_HOST;
        String ids = "slot=" + enc(slot) + "&n=" + n + "&sid=" + enc(searchId) + "&idea=" + ideaId;
        // reward video, and a native slot named for video, get video material
        boolean video = adType == 4 || (adType == 3 && slot.toLowerCase(Locale.ROOT).contains("video"));
        boolean download = !downloadPackage.isEmpty();

        JSONObject m = new JSONObject();
        m.put("type", video ? 4 : 2);
        m.put("interaction_type", download ? 2 : 1);
        m.put("title", "Stand-in ad " + n + " for slot " + slot);
        m.put("desc", "Ad " + n + " of " + typeName(adType) + " slot " + slot
                + (pkg.isEmpty() ? "" : " in " + pkg) + ", served by the stand-in ad server");
        if (video) {
            m.put("url", cdn + "/video/" + enc(slot) + "/" + n + ".mp4");
            m.put("duration", 15);
            m.put("video_logo", cdn + "/img/" + enc(slot) + "/" + n + "/cover.png?w=" + size[0] + "&h=" + size[1]);
        } else {
            m.put("url", cdn + "/img/" + enc(slot) + "/" + n + ".png?w=" + size[0] + "&h=" + size[1]);
        }
        m.put("width", size[0]);
        m.put("height", size[1]);
        m.put("logo_url", cdn + "/img/" + enc(slot) + "/" + n + "/icon.png?w=128&h=128");
        m.put("ad_logo_url", cdn + "/img/adlogo.png?w=48&h=24");
        m.put("source_mark", "Stand-in");
        if (!download) {
            // a download ad without an H5 page: its click downloads the app directly
            m.put("h5_url", landing);
        }
        m.put("btn_text", download ? "Install" : "Open");
        if (slot.toLowerCase(Locale.ROOT).contains("deeplink")) {
            // a slot whose id names "deeplink" gets ads that open an app by deep link
            m.put("dp_url", "standinapp://ad/" + enc(slot) + "/" + n);
            m.put("dp_clk", new JSONArray().put(report + "/dpclk?" + ids));
        }
        if (download) {
            String apk = cdn + "/apk/" + enc(downloadPackage) + ".apk";
            m.put("c_url", apk);
            m.put("app_package", downloadPackage);
            m.put("app_name", "Stand-in app " + downloadPackage);
            m.put("app_md5", MediaAnswers.md5Hex(MediaAnswers.apkBytes(downloadPackage)));
            m.put("app_logo", cdn + "/img/" + enc(slot) + "/" + n + "/applogo.png?w=128&h=128");
            JSONObject info = new JSONObject();
            info.put("app_version", "1.0");
            info.put("developers", "Stand-in developer");
            info.put("privacy_protocol_url", "http://" + StandInServer.LANDING_HOST + "/privacy/" + enc(downloadPackage));
            info.put("permission_protocol_url", "http://" + StandInServer.LANDING_HOST + "/permissions/" + enc(downloadPackage));
            info.put("function_desc_url", "http://" + StandInServer.LANDING_HOST + "/about/" + enc(downloadPackage));
            m.put("app_information", info);
            m.put("download_begin_monitor", new JSONArray().put(report + "/download/begin?" + ids));
            m.put("download_end_monitor", new JSONArray().put(report + "/download/end?" + ids));
            m.put("installation_begin_monitor", new JSONArray().put(report + "/install/begin?" + ids));
            m.put("installation_end_monitor", new JSONArray().put(report + "/install/end?" + ids));
        } else {
            m.put("c_url", landing);
        }
        m.put("imp", new JSONArray().put(report + "/imp?" + ids + "&ts=__TIMESTAMP__"));
        m.put("clk", new JSONArray().put(report + "/clk?" + ids + "&ts=__TIMESTAMP__"));
        m.put("win_notice_urls", new JSONArray().put(report + "/win?" + ids + "&price=" + ecpm));
        m.put("idea_id", ideaId);
        m.put("idea_id_str", String.valueOf(ideaId));
        m.put("ad_src", 1);
        m.put("dspslotid", slot);

        JSONObject priceInfo = new JSONObject();
        priceInfo.put("filter_sdk", false);
        priceInfo.put("dsp_cpm", ecpm);
        priceInfo.put("new_dsp_cpm", ecpm);

        JSONObject ad = new JSONObject();
        ad.put("search_id", searchId);
        ad.put("adslot_id", slot);
        ad.put("adslot_type", adType);
        ad.put("style_id", styleId(adType, video));
        // download ads: a slot named "supervise" gets none of these, so its click opens the
        // supervising dialog (DownloadSuperviseChain), whose bar starts the download; the others
        // 822775 (the privacy rule instead of that dialog) and 822786 (the download dialog shown
        // as the download starts)
        boolean supervise = slot.toLowerCase(Locale.ROOT).contains("supervise");
        ad.put("feature_id", download && !supervise ? "822775,822786" : "");
        // a video slot named "pagebar": its landing page downloads in place (822775) with the page's download bar (100056)
        if (video && slot.toLowerCase(Locale.ROOT).contains("pagebar")) ad.put("feature_id", "822775,100056");
        if (adType == 6 && slot.toLowerCase(Locale.ROOT).contains("swipe")) {
            // a splash slot named for the swipe gets the swipe layer (565980), whose gesture clicks
            ad.put("feature_id", "565980");
        }
        if (adType == 6 && slot.toLowerCase(Locale.ROOT).contains("twist")) {
            // and one named for the twist gets the twist layer (904827), or for "twistgyro" its
            // gyroscope variant (904828), whose gestures click
            ad.put("feature_id", slot.toLowerCase(Locale.ROOT).contains("twistgyro") ? "904828" : "904827");
        }
        ad.put("material_type", 1);
        ad.put("native_material", m);
        ad.put("sdk_price_info", priceInfo);
        ad.put("media_appsid", pkg.isEmpty() ? "" : ConfigAnswers.mediaIdFor(pkg.replace('.', '_')));
        ad.put("count_down_time", adType == 6 ? 5 : 0);
        return ad;
    }

    /**
     * Style ids the SDK itself names for each slot type (BannerStyleResolver); the SDK picks its
     * own again when it lays out an ad.
     */
    private static int styleId(int adType, boolean video) {
        switch (adType) {
            case 1:
                return 1001011;
            case 2:
                return video ? 5001033 : 5001032;
            case 3:
                return 6001032;
            case 4:
                return 6001035;
            case 6:
                return 1600005;
            default:
                return 0;
        }
    }

    private static String typeName(int adType) {
        switch (adType) {
            case 1:
                return "banner";
            case 2:
                return "interstitial";
            case 3:
                return "feed";
            case 4:
                return "reward video";
            case 6:
                return "splash";
            default:
                return "type " + adType;
        }
    }

    /**
     * Creative size: the slot's own size for banners, the screen for splash, portrait video for
     * reward video, 1280x720 otherwise.
     */
    private static int[] imageSize(int adType, JSONObject adslot, JSONObject device) {
        int w = 1280;
        int h = 720;
        if (adType == 1 && adslot != null && adslot.optInt("width") > 0 && adslot.optInt("height") > 0) {
            w = adslot.optInt("width");
            h = adslot.optInt("height");
        } else if (adType == 6) {
            w = 720;
            h = 1280;
            if (device != null && device.optInt("width") > 0 && device.optInt("height") > 0) {
                w = device.optInt("width");
                h = device.optInt("height");
            }
        } else if (adType == 4) {
            w = 720;
            h = 1280;
        }
        return new int[]{Math.max(16, Math.min(w, 2048)), Math.max(16, Math.min(h, 2048))};
    }

    private static StandInServer.Answer error(int status, String message) {
        try {
            JSONObject err = new JSONObject();
            err.put("err_code", status);
            err.put("err_msg", message);
            err.put("resp_code", status);
            return StandInServer.Answer.json(status, err.toString(), "error: " + message);
        } catch (JSONException e) {
            return StandInServer.Answer.json(status, "{\"err_code\":" + status + "}", "error: " + message);
        }
    }

    /**
     * The request JSON from a plain, gzip'd, or Base64 (of plain or gzip'd) body; null if none of
     * these gives a JSON object.
     */
    static JSONObject readRequest(StandInServer.Incoming in) {
        byte[] body = in.body;
        if (body == null || body.length == 0) {
            return null;
        }
        JSONObject json = parse(body);
        if (json != null) {
            return json;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1).trim();
        for (Base64.Decoder decoder : new Base64.Decoder[]{Base64.getMimeDecoder(), Base64.getUrlDecoder()}) {
            try {
                json = parse(decoder.decode(text));
                if (json != null) {
                    return json;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    private static JSONObject parse(byte[] bytes) {
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try {
                bytes = StandInServer.readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
            } catch (IOException e) {
                return null;
            }
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static int positiveHash(String s) {
        return s.hashCode() & 0x7fffffff;
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s.toLowerCase(Locale.ROOT);
        }
    }
}
