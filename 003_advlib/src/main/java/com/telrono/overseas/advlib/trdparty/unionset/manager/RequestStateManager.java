package com.telrono.overseas.advlib.trdparty.unionset.manager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether the request of an id (search id or request id) ended with an ad: false when a request
 * starts or fails, true when its ad was handed to the host. Keeps the latest ids only.
 */
public class RequestStateManager {
    private static final int MAX_ENTRIES = 100;

    private final Map<String, Boolean> states = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_ENTRIES;
        }
    });

    private static final class Holder {
        private static final RequestStateManager INSTANCE = new RequestStateManager();
    }

    public static RequestStateManager getInstance() {
        return Holder.INSTANCE;
    }

    private RequestStateManager() {
    }

    public void updateState(String id, boolean loaded) {
        if (id != null) {
            states.put(id, loaded);
        }
    }
}
