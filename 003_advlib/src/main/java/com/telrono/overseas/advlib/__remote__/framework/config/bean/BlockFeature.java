package com.telrono.overseas.advlib.__remote__.framework.config.bean;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;
import java.util.List;

/**
 * Config node "blockFeature": with enable 1, the experiment feature ids in features are switched
 * off on this device. Off (enable 0) when the node is missing.
 */
public class BlockFeature implements Serializable {
    private static final long serialVersionUID = -2306443528471766127L;

    public int enable = 0;
    @JSONBeanFrm.MarshalField(fieldname = "features")
    public List<String> features;

    public boolean isBlocked(String featureId) {
        return enable == 1 && features != null && featureId != null && features.contains(featureId);
    }
}
