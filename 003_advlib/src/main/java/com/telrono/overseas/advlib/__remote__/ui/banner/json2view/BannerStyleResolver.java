/*
 * Computes the numeric style id of a banner ad from the request's ad type, the banner size,
 * whether the ad carries markup (adm) and the material type. The result is written onto the
 * AdsObject attached as the request tag. applyStyle first picks a base style through
 * resolveFallbackStyle and resolveStyleId, then resolveStyleWithAdm may override it, and finally
 * one ad-type case extends the feature id.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

public class BannerStyleResolver {
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    public static final int STYLE_ID_SINGLE_IMAGE = 1001010;
    public static final int STYLE_ID_EXTENDED = 6450888;
    public static final int STYLE_ID_SINGLE_IMAGE_ALT = 1001011;
    public static final int STYLE_ID_SINGLE_IMAGE_WIDE = 1001012;
    public static final int STYLE_ID_ADM_OVERLAY = 5009035;
    public static final int STYLE_ID_SPLASH = 1600005;
    public static final int STYLE_ID_SPLASH_ALT = 1600006;
    public static final int STYLE_ID_SPLASH_ALT_TWO = 1600004;
    public static final int STYLE_ID_ADM_SPLASH = 5009034;
    public static final int STYLE_ID_VIDEO = 6001035;
    public static final int STYLE_ID_VIDEO_ALT = 2001012;
    public static final int STYLE_ID_VIDEO_ALT_TWO = 2001021;
    private static final int STYLE_ID_UNION_A = 5001032;
    private static final int STYLE_ID_UNION_B = 5001033;
    private static final int STYLE_ID_UNION_C = 5002032;
    private static final int STYLE_ID_UNION_D = 5002033;
    private static final int STYLE_ID_INTERSTITIAL = 6001032;
    private static final int STYLE_ID_NATIVE_PAGE = 7214100;
    private static final int STYLE_ID_NATIVE_PAGE_ALT = 7215100;


    public static void applyStyle(@NonNull AdSlotRequest request,
                                  NativeAdObject adObject, AdRequestParam mParam) {

        // Ad types handled below: 1 picks a banner style from size, 2 and 6 pick from material
        // type, 3 is fixed, and any other type yields 0.
        int requestAdType = mParam.getAdType();
        if (request.getTag() instanceof AdsObject) {
            AdsObject ads = (AdsObject) (request.getTag());
            // Request type and banner size are copied onto the ad before the style is resolved.
            ads.requestAdType = requestAdType;
            ads.bannerWidth = mParam.getBannerWidth();
            ads.bannerHeight = mParam.getBannerHeight();
            // Worked example: type 1, no adm and width 320 gives STATE_TWO, which becomes 1001011.
            // Width 300 with height 250 gives STATE_THREE, which becomes 1001012.
            int styleId = resolveStyleId(requestAdType, resolveFallbackStyle(mParam, ads), adObject);
            ads.style_id = styleId;
            // Applied after the base style, so for types 2 and 6 an ad with markup always ends
            // with 5009035, whatever resolveStyleId chose.
            int adsStyleId = resolveStyleWithAdm(mParam, ads, styleId);
            ads.style_id = adsStyleId;


            if (requestAdType == 2
                    && ads.getAdType() == 4) {
                if (ads.style_id != STYLE_ID_ADM_SPLASH) {
                    // Appends ",319" to the comma-separated feature id for type-2 requests whose
                    // ad type is 4.
                    ads.feature_id = ads.feature_id + ",319";
                }
            }
        } else {
            request.setWidth(resolveStyleId(requestAdType, 0, adObject));
            request.setHeight(mParam.getBannerWidth());
            request.setCount(mParam.getBannerHeight());
        }
    }

    /**
     * Returns 0 when no branch matches: type 2 with a material type other than 2, 4 or 9, or any
     * request type outside 1, 2, 3 and 6.
     */
    private static int resolveStyleId(int requestAdType, int fallbackStyle, NativeAdObject adObject) {
        int styleId = 0;
        if (requestAdType == 1) {
            switch (fallbackStyle) {
                case STATE_ONE:
                    styleId = STYLE_ID_SINGLE_IMAGE;
                    break;

                case STATE_TWO:
                    styleId = STYLE_ID_SINGLE_IMAGE_ALT;
                    break;

                case STATE_THREE:
                    styleId = STYLE_ID_SINGLE_IMAGE_WIDE;
                    break;
                default:
                    styleId = STYLE_ID_SINGLE_IMAGE_ALT;
                    break;
            }
        } else if (requestAdType == 2) {
            // a platform ad whose model is no NativeAdObject (AdMost, AdMob, TradPlus) has no material type
            int materialType = adObject != null ? adObject.getMaterialTypeForLayout(true) : 0;
            if (materialType == 2) {
                styleId = STYLE_ID_UNION_A;
            } else if (materialType == 4) {
                styleId = STYLE_ID_UNION_B;
            } else if (materialType == 9) {
                styleId = STYLE_ID_UNION_D;
            }
        } else if (requestAdType == 3) {
            styleId = STYLE_ID_INTERSTITIAL;
        } else if (requestAdType == 6) {
            // Material type 4 picks 1600006. Otherwise the screen decides: 1600004 on a large
            // screen and 1600005 on other screens.
            int materialType = adObject != null ? adObject.getMaterialTypeForLayout(false) : 0;
            if (materialType == 4) {
                styleId = STYLE_ID_SPLASH_ALT;
            } else {
                if (ScreenUtils.isLargeScreen(AndroidUtils.getContext())) {
                    styleId = STYLE_ID_SPLASH_ALT_TWO;
                } else {
                    styleId = STYLE_ID_SPLASH;
                }
            }
        }
        return styleId;
    }

    /**
     * Checked in order: markup present wins over size, and width 320 wins over height 250. For
     * example, a 320x250 banner without adm gives STATE_TWO.
     */
    private static int resolveFallbackStyle(AdRequestParam mParam, AdsObject ads) {
        if (!TextUtils.isEmpty(ads.getAdm())) {
            return STATE_ONE;
        } else if (mParam.getBannerWidth() == 320) {
            return STATE_TWO;
        } else if (mParam.getBannerHeight() == 250) {
            return STATE_THREE;
        } else {
            // The default equals STATE_TWO, so sizes that match neither check resolve like a
            // 320-wide banner.
            return 2;
        }
    }

    /**
     * Only ad types 6 and 2 with non-empty markup are overridden. Type 1 with markup keeps
     * 1001010, which it got via STATE_ONE.
     */
    private static int resolveStyleWithAdm(AdRequestParam mParam, AdsObject ads, int styleId) {
        if ((mParam.getAdType() == 6
                || mParam.getAdType() == 2)
                && !TextUtils.isEmpty(ads.getAdm())) {
            styleId = STYLE_ID_ADM_OVERLAY;
        }
        return styleId;
    }
}
