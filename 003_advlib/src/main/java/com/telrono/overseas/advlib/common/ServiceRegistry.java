package com.telrono.overseas.advlib.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide lookup of SDK services by their interface. The SDK init registers its services;
 * getService returns null for a service not (yet) registered.
 */
public final class ServiceRegistry {

    private static final class Holder {
        private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces any service registered under the same type; a null service removes it.
     */
    public <T> void register(Class<T> type, T service) {
        if (type == null) {
            return;
        }
        if (service == null) {
            services.remove(type);
        } else {
            services.put(type, service);
        }
    }

    public <T> T getService(Class<T> type) {
        if (type == null) {
            return null;
        }
        return type.cast(services.get(type));
    }
}
