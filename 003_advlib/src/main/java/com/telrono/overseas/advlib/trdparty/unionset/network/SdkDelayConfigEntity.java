package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;
import java.util.Map;

/**
 * Delayed SDK init config, node "sdk_delay_init_config" of the remote config.
 */
public class SdkDelayConfigEntity implements Serializable {
    /**
     * Delay in ms for a delayed platform that has no own entry in sdkDelayTime.
     */
    @JSONBeanFrm.MarshalField(fieldname = "default_time")
    public int defaultTime = 3 * 1000;

    /**
     * Platform name to switch: nonzero means the platform is initialised later.
     */
    @JSONBeanFrm.MarshalField(fieldname = "sdk_delay_switch")
    public Map<String, Integer> sdkDelaySwitch;

    /**
     * Platform name to delay in ms.
     */
    @JSONBeanFrm.MarshalField(fieldname = "sdk_delay_time")
    public Map<String, Integer> sdkDelayTime;
}
