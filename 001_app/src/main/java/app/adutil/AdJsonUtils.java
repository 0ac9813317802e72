/*
 * Turns the text of an ad object into a flat map of strings. parseAdInfo calls toString on the
 * object that AdDataFinder found and parses the text as JSON. It reads price, dsp_id, full_u,
 * tp_logo_u, click_u and the tk.imp URL list, taking them either from the root or from the first
 * seatbid entry.
 */
package app.adutil;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdJsonUtils {
    /**
     * Returns null for null input; otherwise it returns a non-null map, which is empty when the
     * text is empty or fails to parse as a JSON object.
     */
    public static Map<String, String> parseAdInfo(Object obj) {
        if(obj == null) {return null;}
        String adBeanString = obj.toString();
        Map<String, String> result = parseAdJson(adBeanString);
        return result;
    }
    private static Map<String, String> parseAdJson(String json) {
        Map<String, String> map = new HashMap<>();
        if(TextUtils.isEmpty(json)){
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject targetObject = jsonObject;
            JSONArray seatbidArray = jsonObject.optJSONArray("seatbid");
            // Prefer the first seatbid entry when it carries the ad fields
            if(seatbidArray != null && seatbidArray.length() > 0) {
                JSONObject firstItem = seatbidArray.optJSONObject(0);
                if (firstItem != null &&
                        (firstItem.has("price") ||
                                firstItem.has("oid") ||
                                firstItem.has("full_u"))) {
                    targetObject = firstItem;
                }
            }
            // Missing keys become empty strings, so after a successful parse callers see all six
            // keys, tk_imp included.
            map.put("price", targetObject.optString("price", ""));
            map.put("dsp_id", targetObject.optString("dsp_id", ""));
            map.put("full_u", targetObject.optString("full_u", ""));
            map.put("tp_logo_u", targetObject.optString("tp_logo_u", ""));
            map.put("click_u", targetObject.optString("click_u", ""));
            List<String> imps = new ArrayList<>();
            JSONObject tkObj = targetObject.optJSONObject("tk");
            if(tkObj != null){
                JSONArray impArray = tkObj.optJSONArray("imp");
                if (impArray != null) {
                    for (int i = 0; i < impArray.length(); i++) {
                        // Empty entries are dropped; for example, imp ["a","","b"] yields tk_imp
                        // "a,b".
                        String url = impArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            imps.add(url);
                        }
                    }
                }
            }
            String tkImp = "";
            if(!imps.isEmpty()){
                tkImp = TextUtils.join(",", imps);
            }
            map.put("tk_imp", tkImp);
            return map;
        } catch (Exception e) {
            Log.e("AdJsonUtils", "Parse error: " + e.getMessage());
        }
        return map;
    }
}
