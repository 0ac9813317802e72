/*
 * Keeps per-group counters that decide whether getTwistAdIds returns its two fixed ids for a slot.
 * init must run before the other calls: it loads the group config from BiddingConfigManager and
 * seeds groupCountMap from SpStore, with one stored count per group plus one shared count for
 * slots in no group. isReachCount resolves a slot to its group and limit through
 * TwistEntity.getTwistConfigBySlotId and compares the counter with that limit. updateTwistCount
 * overwrites a counter in memory. A holder class creates the singleton lazily, and the counter map
 * is concurrent.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.util.Pair;

import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.TwistEntity;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.FeatureUtils;

import app.prefs.SpStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TwistCountManager {

    /** 多少个未配置分组 */
    private final int mode = 1;
    /**
     * Stays null until init finds a freqGroup; in that case null is passed to the slot lookup as
     * is.
     */
    private Map<String, TwistEntity.SlotIdSaveConfig> slotIdConfigs;
    private ConcurrentHashMap<String, Integer> groupCountMap = new ConcurrentHashMap<>();
    private static final String NO_GROUP_COUNT_KEY = "twist_no_group_count";
    private static final String ENABLE_FEATURE_KEY = "enable_feature";

    private static final String TAG = "AutoClickUvManager";

    private void initData() {
        int twistNoGroupCount = SpStore.getInt("sp_splash_height_sensitivity_count");
        groupCountMap.put(NO_GROUP_COUNT_KEY, twistNoGroupCount);
        AdxLog.debug(TAG, "initData noGroupConfigCount =" + mode + ",noGroupCount=" + twistNoGroupCount);
        TwistEntity twistEntity = BiddingConfigManager.getInstance().getTwistConfig();
        AdxLog.debug(TAG, "initData twistEntity =" + twistEntity);
        if (twistEntity != null) {
            Map<String, TwistEntity.SlotIdSaveConfig> freqGroup = twistEntity.freqGroup;
            if (freqGroup != null) {
                this.slotIdConfigs = freqGroup;
                Set<String> freqGroupKeySet = this.slotIdConfigs.keySet();
                for (String group : freqGroupKeySet) {
                    int twistCount = SpStore.getInt("sp_twist_count_" + group);
                    groupCountMap.put(group, twistCount);
                }
            }
        }
        // With the feature on, every counter is dropped, so isReachCount finds no count and
        // reports false until updateTwistCount stores one.
        if (FeatureUtils.isFeatureEnabled(ENABLE_FEATURE_KEY)) {
            groupCountMap.clear();
        }
        AdxLog.debug(TAG, "initData groupMap =" + groupCountMap);

    }

    /**
     * For a grouped slot the limit is reached only when the group's limit is positive and the
     * stored count is at least that limit. For example, limit 3 with count 3 gives true and count
     * 2 gives false, while a limit of 0 or less is never reached. For a slot in no group, the
     * shared count must be at least mode.
     */
    private boolean isReachCount(String adSlotId) {
        Pair<String, Integer> twistConfigBySlotId = TwistEntity.getTwistConfigBySlotId(slotIdConfigs, adSlotId);
        AdxLog.debug(TAG, "isReachCount twistConfigBySlotId =" + twistConfigBySlotId);
        if (twistConfigBySlotId == null) {
            Integer twistNoGroupCount = groupCountMap.get(NO_GROUP_COUNT_KEY);
            AdxLog.debug(TAG, "isReachCount twistNoGroupCount =" + twistNoGroupCount);
            return (twistNoGroupCount != null && twistNoGroupCount >= mode);
        }
        Integer groupConfigCount = twistConfigBySlotId.second;
        Integer groupCount = groupCountMap.get(twistConfigBySlotId.first);
        AdxLog.debug(TAG, "isReachCount groupConfigCount =" + groupConfigCount + ",currentGroupCount=" + groupCount);
        return (groupConfigCount > 0) && (groupCount != null && groupCount >= groupConfigCount);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class loading
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final TwistCountManager INSTANCE = new TwistCountManager();
    }

    public static TwistCountManager getInstance() {
        return TwistCountManager.SingletonHolder.INSTANCE;
    }

    public void init() {
        initData();
    }

    /**
     * Only positions 6 and 2 can get ids. Both ids are left out once the slot's count reaches its
     * limit, and every call returns a new list.
     */
    public List<String> getTwistAdIds(int position, String adslotId) {
        if (position == 6 || position == 2) {
            List<String> ids = new ArrayList<>();
            if (!isReachCount(adslotId)) {
                ids.add("283597");
                ids.add("358436");
            }
            return ids;
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the stored count rather than adding to it, and writes nothing back to SpStore.
     * Every slot without a group shares the single no-group counter.
     */
    public void updateTwistCount(String adslotId, int twistCount) {
        AdxLog.debug(TAG, "updateTwistCount adslotId =" + adslotId + ",count=" + twistCount);
        Pair<String, Integer> twistConfigBySlotId = TwistEntity.getTwistConfigBySlotId(slotIdConfigs, adslotId);
        AdxLog.debug(TAG, "updateTwistCount twistConfigBySlotId =" + twistConfigBySlotId);

        if (twistConfigBySlotId == null) {
            groupCountMap.put(NO_GROUP_COUNT_KEY, twistCount);
            AdxLog.debug(TAG, "updateTwistCount groupMap =" + groupCountMap);
            return;
        }
        groupCountMap.put(twistConfigBySlotId.first, twistCount);
        AdxLog.debug(TAG, "updateTwistCount groupMap =" + groupCountMap);

    }
}
