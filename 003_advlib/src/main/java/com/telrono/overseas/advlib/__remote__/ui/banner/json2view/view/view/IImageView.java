package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for an ImageView ("ImageView" key). The image is named by data, then by the
 * "->"-separated priorityData keys, with defaultUrl as the fallback.
 */
public class IImageView extends IView {

    private String scaleType;
    private String defaultUrl;
    private String priorityData;

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getPriorityData() {
        return priorityData;
    }

    public void setPriorityData(String priorityData) {
        this.priorityData = priorityData;
    }
}
