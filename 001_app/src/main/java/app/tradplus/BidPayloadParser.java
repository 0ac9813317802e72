/*
 * Extracts a price and impression URLs from an OpenRTB-style bid payload string, walking seatbid
 * entries and then their bid entries in order.
 */
package app.tradplus;

import android.text.TextUtils;

import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidPayloadParser {
    // Takes the first price and the first non-empty impurl list found across all bids
    public static Map<String, String> parseBidPayload(String payloadJson) {
        // Keys are present only when found, so callers may get null for price or impurl; empty or
        // unparsable input yields an empty map.
        Map<String, String> result = new HashMap<>();
        if (ValueUtils.isStringEmpty(payloadJson)) {
            return result;
        }
        try {
            JSONObject root = new JSONObject(payloadJson);
            JSONArray seatbidArray = root.optJSONArray("seatbid");
            if (seatbidArray == null) {
                return result;
            }
            for (int i = 0; i < seatbidArray.length(); i++) {
                JSONObject seatbidItem = seatbidArray.optJSONObject(i);
                if (seatbidItem == null) continue;
                JSONArray bidArray = seatbidItem.optJSONArray("bid");
                if (bidArray == null) continue;
                for (int j = 0; j < bidArray.length(); j++) {
                    JSONObject bidItem = bidArray.optJSONObject(j);
                    if (bidItem == null) continue;
                    // Price is kept from the first bid whose price is not null; a non-numeric
                    // value becomes 0.0, and 1.5 is stored as "1.5" while 2 is stored as "2.0".
                    if (!result.containsKey("price") && !bidItem.isNull("price")) {
                        double price = bidItem.optDouble("price", 0.0d);
                        result.put("price", String.valueOf(price));
                    }
                    if (!result.containsKey("impurl")) {
                        JSONObject extObj = bidItem.optJSONObject("ext");
                        if (extObj != null) {
                            JSONArray impurlArray = extObj.optJSONArray("impurl");
                            // An empty impurl array is skipped so that a later bid can supply one,
                            // but an array holding only empty strings stores "" and ends the
                            // search for impurl.
                            if (impurlArray != null && impurlArray.length() > 0) {
                                List<String> impList = new ArrayList<>();
                                for (int k = 0; k < impurlArray.length(); k++) {
                                    String url = impurlArray.optString(k);
                                    if (!TextUtils.isEmpty(url)) {
                                        impList.add(url);
                                    }
                                }
                                String impJoined = !impList.isEmpty() ? TextUtils.join(",", impList) : "";
                                result.put("impurl", impJoined);
                            }
                        }
                    }
                    // Scanning stops at the first bid after which both keys are set; otherwise
                    // every bid in every seatbid is visited.
                    if (result.containsKey("price") && result.containsKey("impurl")) {
                        return result;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}
