/*
 * Declares what a renderer can ask of one native ad: numeric codes for material, placement, style
 * and action, state flags, price, text and media fields, and optional hooks that build or render a
 * view. Many methods have defaults that return an empty string, -1, a zero size or null, so an
 * implementer overrides only what its network supplies. The default logo lookup maps a network
 * name to a fixed logo address by substring match.
 */
package com.telrono.overseas.advlib.core;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface NativeAdObject {

    // TYPE
    int TYPE_IMAGE = 0x00, TYPE_VIDEO = 0x01, TYPE_TEXT = 0x02, TYPE_HTML = 0x03, TYPE_PLAYABLE = 0x04;

    // TAG
    int TYPE_NATIVE_BANNER = 0x06, TYPE_INTERSTITIAL = 0x07, TYPE_REWARDED = 0x08;

    /**
     * Placement codes continue the TYPE_ numbering without reusing 0x00 to 0x04, so each TYPE_
     * constant is distinct; for example TYPE_ICON is 0x0C and TYPE_BANNER is 0x10.
     */
    int TYPE_SPLASH = 0x09, TYPE_ICON = 0x0C, TYPE_BANNER = 0x10;

    /**
     * STYLE_ codes reuse 0x00 to 0x04, the same numbers as the material TYPE_ codes, so a value
     * means nothing until its group is known.
     */
    int STYLE_DEFAULT = 0x00, STYLE_COMPACT = 0x01, STYLE_WIDE = 0x02, STYLE_TALL = 0x03, STYLE_FULL = 0x04;

    /**
     * Interaction codes run from 0x00 to 0x05 and also overlap the numbers of the other groups.
     */
    int ACTION_NONE = 0x00, ACTION_DOWNLOAD = 0x01, ACTION_OPEN = 0x02, ACTION_CALL = 0x03, ACTION_DEEPLINK = 0x04,
            ACTION_FORM = 0x05;

    boolean isExpired();

    boolean isSkippable();

    boolean isPaused();

    boolean isInteractive();

    boolean isClickable();

    boolean isEnabled();

    double getPrice();

    int getMaterialType();

    int getInteractionType();

    /**
     * Returns the title of this ad.
     */
    String getTitle();

    AppInformation getAppInformation();

    default String getDescription() {
        return "";
    }

    default String getBody() {
        return "";
    }

    /**
     * Returns the warning of this ad.
     */
    String getWarning();

    int getVideoDuration();

    String getMainImageUrl();

    List<String> getImageUrls();

    default String getAdm() {
        return "";
    }

    String getChannel();

    int getMaterialTypeForLayout(boolean isIdeaChannel);

    String getCallToAction();

    String getPackageName();

    String getVersion();

    String getDeepLink();

    /**
     * Returns the logo URL of the network whose name is contained in networkName,
     * or defaultUrl if no known network matches.
     */
    default String getNetworkLogoUrl(String defaultUrl, String networkName) {
        // Starts from defaultUrl, so a name that matches none of the checks returns it unchanged.
        String finalUrl = defaultUrl;
        // The checks run in this order and the first substring hit wins, so "applovin_admob" gets
        // the applovin logo. contains is case-sensitive, so "AdMob" matches nothing and gets
        // defaultUrl. A null networkName throws NullPointerException here.
        if (networkName.contains("applovin")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/max_logo.png";
        } else if (networkName.contains("pangle")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/pangle_logo_1.png";
        } else if (networkName.contains("adseye")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/own_logo.png";
        } else if (networkName.contains("admob")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/admob_logo.png";
        } else if (networkName.contains("facebook")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/meta_logo.png";
        } else if (networkName.contains("inmobi")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/inmobi_logo.png";
        } else if (networkName.contains("ironsource")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/ironsource_logo.png";
        } else if (networkName.contains("liftoff")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/liftoff_logo.png";
        } else if (networkName.contains("mintegral")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/mintegral_logo.png";
        } else if (networkName.contains("unity")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/unity_logo.png";
        } else if (networkName.contains("bigo")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/bigo_logo.png";
        } else if (networkName.contains("yandex")) {
            finalUrl = "https://cdn.adlogos.example/nsdk/res/imgstatic/yandex_logo.png";
        }
        return finalUrl;
    }

    /**
     * Defaults to -1 rather than 0 for an implementation that supplies no rating.
     */
    default float getRating(){
        return -1;
    }

    /**
     * The default returns null, so callers must handle an ad that has no view of its own; the same
     * holds for getAdView and renderAdView.
     */
    default View createAdView(Context context){
        return null;
    }

    /**
     * The default builds a new (0, 0) pair on each call.
     */
    default Pair<Integer, Integer> getAdSize() {
        return new Pair<Integer, Integer>(0, 0);
    }

    default View getAdView(Context context) {
        return null;
    }

    default View renderAdView(Context context, ViewGroup adView) {
        return null;
    }

    default String getAppName(){
        return "";
    }

    Pair<Integer, Integer> getSize();
    String getAdFrom();

    /**
     * The default is the shared immutable empty map from Collections, so callers must not put
     * entries into it. The raw Map type means entries come back untyped.
     */
    default Map getExtras() {
        return Collections.emptyMap();
    }

    default String getSubtitle() {
        return "";
    }

    default String getCategory(){
        return "";
    }

    Object getExtra();

    boolean isVideoAd();
}
