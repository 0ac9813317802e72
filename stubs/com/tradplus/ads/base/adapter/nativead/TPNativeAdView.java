// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.adapter.nativead;

import java.util.List;

/** The assets of a loaded native ad. */
public class TPNativeAdView {
    private String title;
    private String subTitle;
    private String mainImageUrl;
    private List<String> picUrls;
    private String iconImageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    /** The stand-in network's ads name no author. */
    public String getAuthorName() {
        return null;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    /** The stand-in network's ads name no app. */
    public String getAppName() {
        return null;
    }
}
