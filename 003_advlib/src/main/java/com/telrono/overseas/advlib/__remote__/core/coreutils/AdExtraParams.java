/*
 * Stores and reads typed extras in the Bundle carried by an AdRequestParam, creating that Bundle
 * on the first write. putExtra keeps Boolean, String and other Serializable values and ignores
 * anything else. getExtra returns the stored value cast to the caller's type, or the default when
 * the request, the Bundle or the entry is absent or null. matchesFeature reads the feature id with
 * an empty-string default and tests it against a target through TemplateUtils.containsWord.
 */
package com.telrono.overseas.advlib.__remote__.core.coreutils;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;

import java.io.Serializable;

public class AdExtraParams {
    public static final String featureIdKey = "feature_id";

    // 激励视频展示落地页
    public static final String convertLandpageKey = "incite_video_convert_landpage";

    // rtb 投放
    public static final String rtbKey = "qm_rtb";

    /**
     * 用于添加使用字符串索引的 Extra，支持 Boolean、String 和 Serializable 类型的值
     */
    public static void putExtra(AdRequestParam bundle, @NonNull String featureIdKey, @NonNull Object featureIdValue) {
        if (bundle == null) return;
        Bundle extraBundle = bundle.getExtraBundle();
        if (extraBundle == null) {
            extraBundle = new Bundle();
            bundle.setExtraBundle(extraBundle);
        }
        // Boolean and String are tested before Serializable because both are also Serializable;
        // this order picks the typed Bundle setter for them.
        if (featureIdValue instanceof Boolean) {
            extraBundle.putBoolean(featureIdKey, (Boolean) featureIdValue);
        } else if (featureIdValue instanceof String) {
            extraBundle.putString(featureIdKey, (String) featureIdValue);
        } else if (featureIdValue instanceof Serializable) {
            extraBundle.putSerializable(featureIdKey, (Serializable) featureIdValue);
        }
    }

    /**
     * 用于获取使用字符串索引的 Extra，不存在或为 null 时返回默认值
     */
    public static <T> T getExtra(AdRequestParam bundle, @NonNull String featureIdKey, T defaultValue) {
        if (bundle == null) return defaultValue;
        Bundle extraBundle = bundle.getExtraBundle();
        if (extraBundle == null || !extraBundle.containsKey(featureIdKey) || extraBundle.get(featureIdKey) == null)
            return defaultValue;
        // The cast is unchecked, so a stored value of another type surfaces as ClassCastException
        // where the caller uses the result.
        return (T) extraBundle.get(featureIdKey);
    }

    /**
     * 通过 featureId 匹配获取是否为目标广告位
     *
     * @param featureIdToMatch 需要进行匹配的目标 feature Id
     */
    public static boolean matchesFeature(AdRequestParam bundle, String featureIdToMatch) {
        String featureId = getExtra(bundle, featureIdKey, "");
        return TemplateUtils.containsWord(featureId, featureIdToMatch);
    }
}
