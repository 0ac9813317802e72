package com.telrono.overseas.advlib.trdparty.unionset.network;

import android.text.TextUtils;
import android.util.Pair;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Twist ("turn the phone") config, node "twist" of the remote config.
 */
public class TwistEntity implements Serializable {
    /**
     * Frequency groups by group name: each lists its slot ids and the twist count allowed for them.
     */
    @JSONBeanFrm.MarshalField(fieldname = "freqGroup")
    public Map<String, SlotIdSaveConfig> freqGroup;

    public static class SlotIdSaveConfig implements Serializable {
        @JSONBeanFrm.MarshalField(fieldname = "slotIds")
        public List<String> slotIds;

        @JSONBeanFrm.MarshalField(fieldname = "count")
        public int count;

        @Override
        public String toString() {
            return "SlotIdSaveConfig{slotIds=" + slotIds + ", count=" + count + '}';
        }
    }

    /**
     * Finds the group that lists the slot. Returns (group name, allowed count), or null when the slot
     * is in no group.
     */
    public static Pair<String, Integer> getTwistConfigBySlotId(Map<String, SlotIdSaveConfig> groups, String slotId) {
        if (groups == null || groups.isEmpty() || TextUtils.isEmpty(slotId)) {
            return null;
        }
        for (Map.Entry<String, SlotIdSaveConfig> entry : groups.entrySet()) {
            SlotIdSaveConfig config = entry.getValue();
            if (config != null && config.slotIds != null && config.slotIds.contains(slotId)) {
                return new Pair<>(entry.getKey(), config.count);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "TwistEntity{freqGroup=" + freqGroup + '}';
    }
}
