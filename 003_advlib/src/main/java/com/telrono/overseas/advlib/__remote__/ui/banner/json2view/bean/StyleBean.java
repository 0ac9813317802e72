/*
 * A plain holder of public style fields with a getter and setter for each, extending JSONBeanFrm.
 * Subclasses such as JsonStyleBean write these fields directly.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

public class StyleBean extends JSONBeanFrm {
    public String styleId;
    public String styleJson;
    /**
     * JsonStyleBean's constructor never sets this String type; that class keeps its int adType
     * separately.
     */
    public String type;
    /**
     * This is a boxed Double, so it stays null until something sets it.
     */
    public Double minSdkVersion;
    public String interaction_type;



    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStyleJson() {
        return styleJson;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(Double minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public String getInteraction_type() {
        return interaction_type;
    }

    public void setInteraction_type(String interaction_type) {
        this.interaction_type = interaction_type;
    }
}
