/*
 * Wraps one AdsObject response as a NativeAdObject, so rendering code can read its texts, images,
 * links, sizes, price and app details through one interface. Most getters guard against a null
 * response or missing native material and then return an empty string, 0, a zero size or null.
 * Some answers are fixed: body, ad source, app name and warning are empty, and the click,
 * interaction, skip, expiry, pause and video flags are all false. getAdFormat works out a layout
 * format from the response's ad type and image shape, and getMaterialTypeForLayout uses it when
 * asked.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.text.TextUtils;
import android.util.Pair;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.core.AppInformation;
import com.telrono.overseas.advlib.core.NativeAdObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdxNativeAd implements NativeAdObject {

    public static final String LOGO_4_URL = "https://cdn.adnetwork.example/nsdk/res/imgstatic/brand_logo4.png";
    public static final String LOGO_5_URL = "https://cdn.adnetwork.example/nsdk/res/imgstatic/brand_logo5.png";

    private AdsObject adsObject;

    public AdxNativeAd(AdsObject ad) {
        adsObject = ad;
    }

    @Override
    public String getTitle() {
        return adsObject == null ? "" : adsObject.getTitle();
    }

    @Override
    public String getBody() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return adsObject != null ? adsObject.getLogoUrl() : "";
    }

    @Override
    public String getCallToAction() {
        // Uses h5_url and falls back to c_url only when h5_url is empty and the interaction type
        // is 2. With an empty h5_url and any other type, the raw h5_url is returned, which may be
        // null.
        if (adsObject != null && adsObject.native_material != null) {
            String callBack = adsObject.native_material.h5_url;
            if (TextUtils.isEmpty(callBack)
                    && adsObject.getInteractionType() == 2) {
                callBack = adsObject.native_material.c_url;
            }
            return callBack;
        }
        return "";
    }

    @Override
    public String getAdFrom() {
        return "";
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getWarning() {
        return "";
    }

    @Override
    public String getMainImageUrl() {
        return adsObject == null ? "" : adsObject.getMajorImageUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return adsObject.getBmpUrlList();
    }

    @Override
    public int getMaterialTypeForLayout(boolean spec) {
        // With spec set, the format from getAdFormat is used. Otherwise the material's raw type is
        // returned, or 0 when there is no material.
        if (spec) {
            return getAdFormat();
        }
        return adsObject != null && adsObject.native_material != null ?
                adsObject.native_material.type : 0;
    }

    /**
     * Maps ad types 1, 2 and 3 to themselves, type 4 to 4 or 9 by image shape, and type 7 to 10.
     * Any other type, or a null response, gives 0.
     */
    public int getAdFormat() {
        if (adsObject != null) {
            int adType = adsObject.getAdType();
            if (adType == 1) {
                return 1;
            } else if (adType == 2) {
                return 2;
            } else if (adType == 3) {
                return 3;
            } else if (adType == 4) {
                // width greater than height
                Pair<Integer, Integer> size = getSize();
                // Only strictly landscape images give 4. For example, 1280x720 gives 4, while
                // 720x1280, a square 500x500, or the 0x0 size returned without material all give
                // 9.
                if (size.first > size.second) {
                    return 4;
                }
                return 9;
            } else if(adType == 7) {
                return 10;
            }

        }
        return 0;
    }

    @Override
    public String getDeepLink() {
        if (adsObject != null) {
            if (adsObject.native_material != null) {
                // Sources 1 and 28 use the numeric idea_id as text. Other sources use idea_id_str,
                // or an empty string when it is null.
                return adsObject.native_material.ad_src == 1 || adsObject.native_material.ad_src == 28 ?
                        String.valueOf(adsObject.native_material.idea_id) :
                        adsObject.native_material.idea_id_str == null ?
                                "" : adsObject.native_material.idea_id_str;
            } else {
                // Without native material, the response's hash code is used as a string instead.
                return String.valueOf(adsObject.hashCode());
            }
        }
        return "";
    }

    @Override
    public Pair<Integer, Integer> getSize() {
        return adsObject != null && adsObject.native_material != null
                ? new Pair<>(adsObject.native_material.width, adsObject.native_material.height)
                : new Pair<>(0, 0);
    }

    @Override
    public int getMaterialType() {
        // Interaction type 3 is reported as 1; every other value passes through unchanged.
        return adsObject != null ?
                (adsObject.getInteractionType() == 3 ?
                        1 : adsObject.getInteractionType())
                : 0;
    }

    @Override
    public int getInteractionType() {
        // Reports the response's put type, not its interaction type.
        return adsObject != null ?
                adsObject.getPutType() : 0;
    }

    @Override
    public String getChannel() {
        return adsObject != null && adsObject.native_material != null ?
                adsObject.native_material.app_logo : "";
    }

    @Override
    public String getPackageName() {
        return adsObject != null ? adsObject.getAppName() : "";
    }

    @Override
    public String getVersion() {
        return adsObject != null ? adsObject.getPackageName() : "";
    }

    @Override
    public String getCategory() {
        return adsObject != null && adsObject.native_material != null ?
                adsObject.native_material.desc : "";
    }

    @Override
    public AppInformation getAppInformation() {
        // Stays null when there is no response, so callers get null rather than an empty object.
        AppInformation appInformation = null;
        if (adsObject != null) {
            appInformation = new AppInformation();
            appInformation.setDevelopers(adsObject.getDevelopers());
            appInformation.setAppVersion(adsObject.getAppVersion());
            appInformation.setPermissionProtocolUrl(adsObject.getPermissionProtocolUrl());
            appInformation.setPrivacyProtocolUrl(adsObject.getPrivacyProtocolUrl());
            appInformation.setFunctionDescUrl(adsObject.getAppFunctionUrl());
        }
        return appInformation;
    }

    @Override
    public int getVideoDuration() {
        return adsObject != null ? adsObject.getVideoDuration() : 0;
    }

    @Override
    public Object getExtra() {
        return adsObject;
    }

    public NetRequest getTraceBean() {
        return adsObject != null ? adsObject.getTraceRcvBean() : null;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // True only when the response carries price info with its filterSDK flag set.
        return adsObject != null && adsObject.sdkPriceInfo != null && adsObject.sdkPriceInfo.filterSDK;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public String getAdm() {
        return adsObject == null ? "" :  adsObject.getAdm();
    }

    @Override
    public double getPrice() {
        // Reads the price from newDspCpm; missing price info gives 0.
        return adsObject != null && adsObject.sdkPriceInfo != null ? adsObject.sdkPriceInfo.newDspCpm : 0;
    }

    @Override
    public Map getExtras() {
        if (adsObject != null && adsObject.native_material != null) {
            Map<String, Object> extras = new HashMap<>();
            // Exposes the material's close probability under the key cptRate. Without material,
            // the interface's default extras are returned.
            extras.put("cptRate", adsObject.native_material.closeProbability);
            return extras;
        }
        return NativeAdObject.super.getExtras();
    }

}
