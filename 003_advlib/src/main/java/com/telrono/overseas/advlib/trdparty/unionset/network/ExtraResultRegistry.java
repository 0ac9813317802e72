package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The request rounds now running, by search id, so that extra results reported for a round while
 * it runs can reach its extra result listener. A round is held weakly and dropped once collected.
 */
public final class ExtraResultRegistry {
    private static final Map<String, WeakReference<AdRequestObserver>> ROUNDS = new ConcurrentHashMap<>();

    private ExtraResultRegistry() {
    }

    public static void register(AdRequestObserver observer) {
        if (observer == null || observer.getSearchId() == null) {
            return;
        }
        Iterator<Map.Entry<String, WeakReference<AdRequestObserver>>> it = ROUNDS.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().get() == null) {
                it.remove();
            }
        }
        ROUNDS.put(observer.getSearchId(), new WeakReference<>(observer));
    }
}
