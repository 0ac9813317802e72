/*
 * Holds one style's JSON text along with the ad type, interaction type, recode flag and DSP flag
 * it was resolved for. getKey folds all of these into one int, which JsonStyleCache.parseStyle
 * uses as its LRU key.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean;

/**
 * JsonStyleBean 一个 Key 去绑定的话, 要保证 Key 唯一
 */

public class JsonStyleBean extends StyleBean {
    private boolean isDsp = false;
    private boolean isRecode;
    private int adType;

    public JsonStyleBean(String styleId, String styleJson ,int type,String interaction_type,boolean isRecode) {
        this.styleId = styleId;
        this.adType = type;
        this.interaction_type = interaction_type;
        this.styleJson = styleJson;
        this.isRecode = isRecode;
    }

    public boolean isRecode() {
        return isRecode;
    }

    public void setRecode(boolean recode) {
        isRecode = recode;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isDsp() {
        return isDsp;
    }

    public void setDsp(boolean dsp) {
        isDsp = dsp;
    }

    /**
     * The fields are joined into one string and hashed. For example, isRecode true, styleId "7",
     * adType 2, interaction_type "1" and isDsp false give "true721false".hashCode().
     */
    public int getKey(){
        String str_id = isRecode + styleId + adType + interaction_type + isDsp;
        return  str_id.hashCode();
    }
}
