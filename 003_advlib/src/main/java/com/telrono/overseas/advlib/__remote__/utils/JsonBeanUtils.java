/*
 * Converts between org.json objects and beans through JsonMapper, running the extra AdsObject and
 * Response setup after mapping. Conversion failures are caught and give null rather than an
 * exception.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBeanUtils {

    public static <T> T fromJson(JSONObject jsonObject, Class<T> tClass) {
        try {
            T bean = JsonMapper.jsonToObject(jsonObject, tClass);

            // This runs after mapping, so AdsObject beans are also filled from the same JSON. An
            // exception here also makes fromJson return null.
            initObject(jsonObject, bean);

            return bean;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initObject(JSONObject jsonObject, Object object) {
        // For an AdsObject, initStash reads the raw JSON first. initArgs then runs even if
        // initStash threw a JSONException.
        if (object instanceof AdsObject) {
            try {
                ((AdsObject) object).initStash(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((AdsObject) object).initArgs();
        }
    }

    public static Response parseResponse(JSONObject jsonObject,String tagId ) {
        Response response = fromJson(jsonObject, Response.class);
        if (response != null) {
            // A null tagId keeps whatever adslot id the mapping produced. The id is set before
            // initArgs runs, so initArgs sees it.
            if(null!=tagId)
                response.setAdslotId(tagId);
            response.initArgs();
        }
        return response;
    }

    public static <T> T fromJsonString(String jsonText, Class<T> tClass) {
        try {
            return fromJson(new JSONObject(jsonText), tClass);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Same as toJsonString. */
    public static String toJson(Object obj) {
        return toJsonString(obj);
    }

    /** Same as fromJsonString. */
    public static <T> T fromJson(String jsonText, Class<T> tClass) {
        return fromJsonString(jsonText, tClass);
    }

    public static String toJsonString(Object obj) {
        try {
            JSONObject jsonObject = toJsonObject(obj);

            // If toJsonObject returned null, this line throws a NullPointerException, which the
            // catch turns into a null result.
            return jsonObject.toString();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject toJsonObject(Object obj) {
        try {
            return JsonMapper.toJson(obj);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

}
