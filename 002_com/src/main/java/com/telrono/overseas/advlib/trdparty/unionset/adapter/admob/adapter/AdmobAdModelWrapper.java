/*
 * Adapts one Google Mobile Ads object of unknown type to the library's AdModel interface so
 * callers can read every ad the same way. The is*Ad checks dispatch on the held object's runtime
 * type with instanceof. Only a NativeAd yields real content: headline, body, image URIs and a
 * media-type code. Every other getter returns a fixed empty string, zero, false or null. The
 * wrapped object is set once in the constructor and never reassigned here, so every answer
 * reflects that one object.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter;

import android.util.Pair;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.telrono.overseas.advlib.core.AdModel;
import com.telrono.overseas.advlib.core.AppInformation;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class AdmobAdModelWrapper implements AdModel {
    private static final String TAG = "AdmobAdModelWrapper";
    /**
     * Held as Object because it may be any of the SDK ad types tested below; every accessor must
     * check the type before casting.
     */
    private Object ad;

    public AdmobAdModelWrapper(Object adObject) {
        this.ad = adObject;
    }

    @Override
    public boolean isNativeAd() {
        return ad instanceof NativeAd;
    }

    @Override
    public boolean isInterstitialAd() {
        return ad instanceof InterstitialAd;
    }

    @Override
    public boolean isBannerAd() {
        return ad instanceof AdView;
    }

    @Override
    public boolean isRewardedAd() {
        return false;
    }

    @Override
    public boolean isAppOpenAd() {
        return ad instanceof AppOpenAd;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    /**
     * AdmobAdConvertor builds its container (and casts to NativeAd) only under this flag: the
     * native ad is the one it lays out.
     */
    @Override
    public boolean isDownloadable() {
        return isNativeAd();
    }


    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public double getPrice() {
        return 0.0;
    }

    @Override
    public String getTitle() {
        // The cast happens only after the instanceof check, so a non-native ad gets an empty
        // string instead of a ClassCastException.
        if (isNativeAd()) {
            NativeAd nativeAd = (NativeAd) ad;
            return nativeAd.getHeadline();
        }
        return "";
    }

    @Override
    public String getAdFrom() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public String getWarning() {
        return "";
    }

    @Override
    public String getMainImageUrl() {
        return "";
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public List<String> getImageUrls() {
        // The list is returned in every case and is never null. It is empty for non-native ads and
        // for native ads without images.
        List<String> imgList = new ArrayList<>();
        // Any throwable from the SDK calls is swallowed and the URIs gathered so far are returned,
        // so a failure partway through yields a partial list.
        try {
            if (isNativeAd()) {
                NativeAd nativeAd = (NativeAd) ad;
                List<NativeAd.Image> imgs = nativeAd.getImages();
                if (ValueUtils.isCollectionNotEmpty(imgs)) {
                    for (NativeAd.Image image : imgs) {
                        // Entries with a null image or a null URI are skipped, so the result can
                        // be shorter than what getImages() returned.
                        if (image != null && image.getUri() != null) {
                            imgList.add(image.getUri().toString());
                        }
                    }
                    return imgList;
                }
            }
        } catch (Throwable e) {
        }
        return imgList;
    }

    @Override
    public int getMediaType(boolean isLandscape) {
        if (isNativeAd()) {
            NativeAd nativeAd = (NativeAd) ad;

            MediaContent mediaContent = nativeAd.getMediaContent();

            if (mediaContent != null) {
                // Returns 4 when the media content has video and 2 otherwise. The value is 0 for
                // non-native ads and for native ads without media content. The isLandscape
                // argument is not consulted.
                return mediaContent.hasVideoContent() ? 4 : 2;
            }
        }
        return 0;
    }

    @Override
    public String getHashId() {
        // The id comes from the wrapped object's hashCode, so two wrappers around the same ad
        // object report the same id.
        return String.valueOf(ad.hashCode());
    }

    @Override
    public Pair<Integer, Integer> getAdSize() {
        return null;
    }

    @Override
    public int getAdSourceId() {
        return 0;
    }

    @Override
    public String getLogoUrl() {
        return "https://cdn.sdk.example/nsdk/res/imgstatic/admob_logo.png";
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public String getButtonText() {
        return "";
    }


    @Override
    public String getCreativeId() {
        return "";
    }

    @Override
    public String getAdSource() {
        return "";
    }

    @Override
    public String getBody2() {
        // As with getTitle, the body is read only from a native ad, and every other type gets an
        // empty string.
        if (isNativeAd()) {
            NativeAd nativeAd = (NativeAd) ad;
            return nativeAd.getBody();
        }
        return "";
    }

    @Override
    public AppInformation getAppInfo() {
        return null;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public Object getRawAd() {
        return null;
    }

}
