package com.telrono.overseas.advlib.__remote__.framework.config.bean;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;
import java.util.Map;

/**
 * Config node "cache_pool" of the ad pool: {"enable":1,"ttl":30,"max_fail":3,"adslots":{"<slot>":
 * {...}}}. The manager copies the top-level keys into every adslots entry before parsing, so each
 * slot entry is a complete CachePoolConfig of its own.
 */
public class CachePoolConfig implements Serializable {
    private static final long serialVersionUID = 7731630512897423911L;

    public int enable;
    /**
     * Seconds an exhausted slot rests before it is asked again.
     */
    public int ttl = 30;
    /**
     * Failed answers after which the slot counts as exhausted.
     */
    @JSONBeanFrm.MarshalField(fieldname = "max_fail")
    public int maxFail = 3;
    public Map<String, CachePoolConfig> adslots;

    /**
     * The entry of the slot, or null when the slot has no pool.
     */
    public CachePoolConfig getSlotConfig(String adslotId) {
        if (adslots == null || adslotId == null) {
            return null;
        }
        return adslots.get(adslotId);
    }
}
