package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;

/**
 * Reward landing page config, node "incite_landing" of the remote config.
 */
public class InciteLandingEntity implements Serializable {
    /**
     * Seconds added to the landing page countdown.
     */
    @JSONBeanFrm.MarshalField(fieldname = "count_down_time")
    public int countDownTime;

    /**
     * 1: the center area of the overlay is clickable.
     */
    @JSONBeanFrm.MarshalField(fieldname = "center_area")
    public int centerArea;

    /**
     * 1: the bottom area of the overlay is clickable.
     */
    @JSONBeanFrm.MarshalField(fieldname = "bottom_area")
    public int bottomArea;
}
