// Stand-in for the SDK's servers (ad server, config servers, report endpoints, CDNs), which can't be had here: the config servers.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Answers /v1/getFlags and /v1/getConfig of the two config servers, in the shape their parsers
 * read (MtlConfigManager.ConfigParseTask and BiddingConfigManager.parseBiddingResponse):
 * {"code":0,"data":{"features":{"&lt;name sent&gt;":{"config":{...},"config_md5":"..."}}}}.
 * The feature is the one named by the request's "name" parameter; a request naming none gets a
 * non-zero code, which both parsers treat as "keep the current config". /v1/getConfig is the
 * encrypted endpoint: the stand-in holds no key for it and answers it with a non-zero code too
 * (the SDK asks /v1/getFlags with its debug switch on).
 */
final class ConfigAnswers {

    static final String PLATFORM_HOST = "config.adplatform.example";
    static final String BIDDING_HOST = "config.example";
    /** Auto refresh interval (s on screen) of the slots named for banners. */
    static final int BANNER_REFRESH_SECONDS = 5;

    /**
     * A feed slot whose id ends in this is followed by an automatic interstitial of the slot named
     * by the id without it ("host_interstitial_auto" -> "host_interstitial").
     */
    static final String NEXT_REVENUE_SUFFIX = "_auto";
    /** Daily limit of the automatic interstitial after a feed ad. */
    static final int NEXT_REVENUE_DAILY_LIMIT = 2;
    /** Seconds between the feed ad's exposure and the automatic interstitial. */
    static final int NEXT_REVENUE_DELAY_SECONDS = 1;

    private final StandInServer server;

    ConfigAnswers(StandInServer server) {
        this.server = server;
    }

    StandInServer.Answer answer(StandInServer.Incoming in) {
        String name = in.param("name");
        if (name.isEmpty()) {
            return StandInServer.Answer.json(200,
                    "{\"code\":1001,\"message\":\"no feature named in the request\"}", "config error: no feature named");
        }
        if (in.path.equals("/v1/getConfig")) {
            return StandInServer.Answer.json(200,
                    "{\"code\":1002,\"message\":\"encrypted config is not served by the stand-in; ask /v1/getFlags\"}",
                    "config error: encrypted endpoint (" + name + ")");
        }
        try {
            JSONObject config;
            String summary;
            if (in.host.equals(BIDDING_HOST)) {
                config = biddingConfig(in, name);
                summary = "bidding config " + name + ", slots " + config.getJSONArray("slotConfig").length();
            } else {
                config = platformConfig();
                summary = "config " + name;
            }
            JSONObject feature = new JSONObject();
            feature.put("config", config);
            feature.put("config_md5", md5(config.toString()));
            JSONObject features = new JSONObject();
            features.put(name, feature);
            JSONObject data = new JSONObject();
            data.put("features", features);
            JSONObject root = new JSONObject();
            root.put("code", 0);
            root.put("message", "ok");
            root.put("data", data);
            return StandInServer.Answer.json(200, root.toString(), summary);
        } catch (JSONException e) {
            return StandInServer.Answer.json(200, "{\"code\":1003,\"message\":\"config failure\"}", "config failure: " + e);
        }
    }

    /**
     * Node config of MtlConfigManager: "common" holds the keys of MtlConfigEntity.
     */
    private JSONObject platformConfig() throws JSONException {
        JSONObject common = new JSONObject();
        common.put("switch_req_report", 1);
        common.put("switch_error_notice", 0);
        common.put("switch_win_loss_notice", 0);
        common.put("banner_refresh_time", 30);
        common.put("total_cache_time", 50);
        common.put("residual_cache_time", 10);
        common.put("splash_countdown_time", 5);
        common.put("preplayAd_skipbtn_showtime", 5);
        common.put("sdk_init_failed_forbid_request", 0);
        common.put("anti_fraud_report_switch", 0);
        JSONObject config = new JSONObject();
        config.put("common", common);
        return config;
    }

    /**
     * Node config of the bidding config (BiddingConfigEntity, SlotIDConfigEntity,
     * SlotIDItemConfigEntity, keyed by their field names): the DSPs of each slot (the DSP "adx", the
     * own ad server, unless StandInServer.configureSlot named others) switched on for the media and
     * for the slot, with one item, priority 1 unless named "dsp:priority", per DSP (adx: the slot itself; another DSP: the
     * placement "&lt;slot&gt;_&lt;dsp&gt;" on its network); a slot
     * whose id contains "banner" also gets an autoRefreshTime, one named for video the feature 127001, and the adx item of a slot whose id ends
     * in NEXT_REVENUE_SUFFIX a nativeNextRevenue.
     */
    private JSONObject biddingConfig(StandInServer.Incoming in, String name) throws JSONException {
        Set<String> slots = new LinkedHashSet<String>(server.knownSlots());
        for (String key : new String[]{"slotid", "slot_id", "slot_ids", "adslot_id"}) {
            for (String s : in.param(key).split(",")) {
                if (!s.trim().isEmpty()) {
                    slots.add(s.trim());
                }
            }
        }
        JSONArray slotConfig = new JSONArray();
        Set<String> mediaDsps = new LinkedHashSet<String>();
        mediaDsps.add("adx");
        for (String slot : slots) {
            JSONArray dspSwitch = new JSONArray();
            JSONArray dspData = new JSONArray();
            for (String named : server.dspsOf(slot)) {
                // "dsp", or "dsp:priority" for a layer other than 1 (0 is asked first)
                String dsp = named.split(":")[0];
                mediaDsps.add(dsp);
                dspSwitch.put(dsp);
                // the slot's placement on another DSP's network is named after the slot and the DSP
                JSONObject item = new JSONObject();
                item.put("slotid", "adx".equals(dsp) ? slot : slot + "_" + dsp);
                item.put("dspName", dsp);
                item.put("priority", named.contains(":") ? Integer.parseInt(named.split(":")[1]) : 1);
                item.put("isOn", 1);
                item.put("adCount", 1);
                if ("topon".equals(dsp) || "tradplus".equals(dsp)) {
                    // what TopOn's / TradPlus's own exchange wins is reported (mediation_sdk_dsp_fetch)
                    item.put("dspAdxFetch", 1);
                }
                if ("adx".equals(dsp) && slot.endsWith(NEXT_REVENUE_SUFFIX) && slot.length() > NEXT_REVENUE_SUFFIX.length()) {
                    item.put("nativeNextRevenue", nextRevenue(slot.substring(0, slot.length() - NEXT_REVENUE_SUFFIX.length())));
                }
                dspData.put(item);
            }
            JSONObject entry = new JSONObject();
            entry.put("slotid", slot);
            entry.put("dspSwitch", dspSwitch);
            entry.put("dspData", dspData);
            // a slot named for the cache keeps the ads that lose its bidding, or come late, for its next request
            entry.put("cacheEnable", slot.toLowerCase(java.util.Locale.ROOT).contains("cache") ? 1 : 0);
            if (slot.toLowerCase(java.util.Locale.ROOT).contains("video")) {
                // a slot named for video plays through the SDK's local video cache (experiment 127001)
                entry.put("features", new JSONArray().put("127001"));
            }
            if (slot.toLowerCase(java.util.Locale.ROOT).contains("banner")) {
                // a slot named for banners refreshes its banner every BANNER_REFRESH_SECONDS
                entry.put("autoRefreshTime", BANNER_REFRESH_SECONDS);
            }
            slotConfig.put(entry);
        }
        JSONObject config = new JSONObject();
        config.put("mediaID", mediaIdFor(name.endsWith("_bidding") ? name.substring(0, name.length() - 8) : name));
        config.put("dspSwitch", new JSONArray(mediaDsps));
        config.put("slotConfig", slotConfig);
        return config;
    }

    /**
     * Node nativeNextRevenue of a DSP item (NextRevenueConfig): on, always (probability 1, also
     * under a VPN), NEXT_REVENUE_DAILY_LIMIT a day, NEXT_REVENUE_DELAY_SECONDS after the feed ad.
     */
    private static JSONObject nextRevenue(String interstitialSlot) throws JSONException {
        JSONObject next = new JSONObject();
        next.put("isOn", 1);
        next.put("nextRevenueProbability", 1.0);
        next.put("nextRevenueDailyLimit", NEXT_REVENUE_DAILY_LIMIT);
        next.put("nextRevenueVpnOn", 1);
        next.put("nextRevenueSlotId", interstitialSlot);
        next.put("nextRevenueDelaySeconds", NEXT_REVENUE_DELAY_SECONDS);
        return next;
    }

    /**
     * A stable media id for an app (its package with dots as underscores, as the bidding config
     * name carries it).
     */
    static String mediaIdFor(String app) {
        return String.valueOf(10000 + ((app.hashCode() & 0x7fffffff) % 90000));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
