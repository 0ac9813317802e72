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
     * SlotIDItemConfigEntity, keyed by their field names): the DSP "adx" (the own ad server) switched
     * on for the media and for each slot, each slot with one adx item for the slot itself.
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
        for (String slot : slots) {
            JSONObject item = new JSONObject();
            item.put("slotid", slot);
            item.put("dspName", "adx");
            item.put("priority", 1);
            item.put("isOn", 1);
            item.put("adCount", 1);
            JSONObject entry = new JSONObject();
            entry.put("slotid", slot);
            entry.put("dspSwitch", new JSONArray().put("adx"));
            entry.put("dspData", new JSONArray().put(item));
            entry.put("cacheEnable", 0);
            slotConfig.put(entry);
        }
        JSONObject config = new JSONObject();
        config.put("mediaID", mediaIdFor(name.endsWith("_bidding") ? name.substring(0, name.length() - 8) : name));
        config.put("dspSwitch", new JSONArray().put("adx"));
        config.put("slotConfig", slotConfig);
        return config;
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
