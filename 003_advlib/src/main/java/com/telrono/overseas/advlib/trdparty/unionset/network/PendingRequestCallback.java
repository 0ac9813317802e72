package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Callback of the priority-0 stage of a plain request round. An ad from that stage is handed to
 * the host; otherwise the remaining adapters run (with the cached ads) as the second stage, in
 * the time left of the overall DSP timeout, and its result ends the round.
 */
public class PendingRequestCallback implements MultiNetUtils.RequestCallback {
    private static final String TAG = "PendingRequestCallback";

    private final String adslotId;
    private final AdRequestObserver info;
    private final long beginTime;
    private final List<AdAdapter> pendingRequests;
    private final long totalTimeout;

    public PendingRequestCallback(String adslotId, AdRequestObserver info, long beginTime,
                                  List<AdAdapter> pendingRequests, long totalTimeout) {
        this.adslotId = adslotId;
        this.info = info;
        this.beginTime = beginTime;
        this.pendingRequests = pendingRequests;
        this.totalTimeout = totalTimeout;
    }

    @Override
    public void callback(AdSlotRequest adnd) {
        if (adnd != null && adnd.getAdData() != null) {
            MultiNetUtils.callbackSuccess(info.getRequestParam(), Collections.singletonList(adnd), beginTime, info.getExtras());
            return;
        }
        long remaining = totalTimeout - (System.currentTimeMillis() - beginTime);
        Set<String> cached = info.getCachedSlotIds();
        boolean hasCache = cached != null && !cached.isEmpty();
        boolean hasRequests = pendingRequests != null && !pendingRequests.isEmpty();
        if (remaining <= 0 || (!hasRequests && !hasCache)) {
            LogUtils.debug(TAG, adslotId + ": P0 failed, nothing left (remaining " + remaining + " ms)", new Object[0]);
            MultiNetUtils.callbackFailure(info, beginTime);
            return;
        }
        LogUtils.debug(TAG, adslotId + ": P0 failed, starting " + (hasRequests ? pendingRequests.size() : 0) + " requests", new Object[0]);
        info.setRequestCount(hasRequests ? pendingRequests.size() : 0);
        info.setLayer(1);
        info.setCallback(new MultiNetUtils.RequestCallback() {
            @Override
            public void callback(AdSlotRequest result) {
                if (result != null && result.getAdData() != null) {
                    MultiNetUtils.callbackSuccess(info.getRequestParam(), Collections.singletonList(result), beginTime, info.getExtras());
                } else {
                    MultiNetUtils.callbackFailure(info, beginTime);
                }
            }
        });
        info.setTimeout(remaining);
        if (info instanceof AdObserverManager) {
            ((AdObserverManager) info).consumeCache();
        }
        if (!hasRequests) {
            info.complete();
            return;
        }
        for (AdAdapter adapter : pendingRequests) {
            adapter.execute();
        }
    }
}
