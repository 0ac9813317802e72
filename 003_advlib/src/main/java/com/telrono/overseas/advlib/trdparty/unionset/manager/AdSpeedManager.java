/*
 * Tracks a boolean flag per request id in one process-wide instance, backed by a concurrent map so
 * callers on any thread see the same state. A flag is set with setRq, read with isRq, atomically
 * flipped from true to false by consumeRq, and dropped by recycle. setRq, isRq and consumeRq
 * reject an empty id and only log it.
 */
package com.telrono.overseas.advlib.trdparty.unionset.manager;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.concurrent.ConcurrentHashMap;

public class AdSpeedManager {

    private final String TAG = "AdSpeedManager";
    private final ConcurrentHashMap<String, Boolean> rqStates;

    private AdSpeedManager() {
        rqStates = new ConcurrentHashMap<>();
    }

    /**
     * The instance is created on the first call, when the holder class is initialized, and class
     * initialization makes that creation thread-safe without locking.
     */
    public static AdSpeedManager getInstance() {
        return AdSpeedManager.SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final AdSpeedManager INSTANCE = new AdSpeedManager();
    }

    public void setRq(String rqId, boolean rq) {
        if (ValueUtils.isStringEmpty(rqId)) {
            LogUtils.error(TAG, "[setRq] rqId isEmpty");
            return;
        }

        LogUtils.debug(TAG, "[setRq] rqId is: " + rqId + " , isRq: " + rq);
        rqStates.put(rqId, rq);
    }

    public boolean isRq(String rqId) {
        if (ValueUtils.isStringEmpty(rqId)) {
            LogUtils.error(TAG, "[isRq] rqId isEmpty");
            return false;
        }

        // A missing id reads as false, the same as a stored false; only the log line tells the two
        // apart.
        Boolean isRq = rqStates.get(rqId);
        if (isRq != null) {
            LogUtils.debug(TAG, "[isRq] rqId is: " + rqId + " , isRq: " + isRq);
            return isRq;
        }

        LogUtils.error(TAG, "[isRq] isRq null , rqId is: " + rqId);
        return false;
    }

    public boolean consumeRq(String rqId) {
        if (ValueUtils.isStringEmpty(rqId)) {
            LogUtils.error(TAG, "[consumeRq] rqId isEmpty");
            return false;
        }

        // replace(key, true, false) succeeds only when the stored value equals true, so among
        // concurrent callers for one id at most one gets true; a missing or false entry returns
        // false and is left unchanged.
        boolean isConsumed = rqStates.replace(rqId, true, false);
        LogUtils.debug(TAG, "[consumeRq] rqId is: " + rqId + " , consumed: " + isConsumed);
        return isConsumed;
    }

    public void recycle(String rqId) {
        try {
            // The removal is skipped when nothing is stored, and any throwable it raises is logged
            // and swallowed.
            if (ValueUtils.isMapNotEmpty(rqStates)) {
                rqStates.remove(rqId);
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "[recycle] throwable " + throwable.getMessage());
        }
    }
}
