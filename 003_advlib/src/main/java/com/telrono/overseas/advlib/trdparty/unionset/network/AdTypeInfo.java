/*
 * Holds an ad type name and a numeric ad type, the latter marshalled under the JSON field name
 * "ad_type".
 */
package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

public class AdTypeInfo {
    
    public String typeName;
    @JSONBeanFrm.MarshalField(fieldname = "ad_type")
    public int adType;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
