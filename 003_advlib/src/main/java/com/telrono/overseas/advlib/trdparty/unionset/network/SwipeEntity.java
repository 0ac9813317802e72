package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;

/**
 * Swipe ("slide to open") config of the splash, node "swipe" of the remote config.
 */
public class SwipeEntity implements Serializable {
    /**
     * Vertical swipe distance that triggers the click; 0 or less keeps the layout's default.
     */
    @JSONBeanFrm.MarshalField(fieldname = "distanceY")
    public int distanceY;

    @Override
    public String toString() {
        return "SwipeEntity{distanceY=" + distanceY + '}';
    }
}
