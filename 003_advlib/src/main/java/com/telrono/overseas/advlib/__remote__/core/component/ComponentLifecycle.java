package com.telrono.overseas.advlib.__remote__.core.component;

import com.telrono.overseas.advlib.core.QMConfig;

/**
 * Component of a mediated platform, with named hooks around the three Component steps. A
 * component implements the hooks it needs:
 * start runs register then beforeInit, init runs onPrepare (or the component's own init), and
 * release runs onReady then afterInit. ComponentManager calls start, init and release in that
 * order, all with the SDK's config.
 */
public interface ComponentLifecycle extends Component {

    /**
     * Registers the component's platform.
     */
    default void register(QMConfig config) {
    }

    default void beforeInit(QMConfig config) {
    }

    default void onPrepare(QMConfig config) {
    }

    default void onReady(QMConfig config) {
    }

    default void afterInit(QMConfig config) {
    }

    @Override
    default void start(QMConfig config) {
        register(config);
        beforeInit(config);
    }

    @Override
    default void init(QMConfig config) {
        onPrepare(config);
    }

    @Override
    default void release(QMConfig config) {
        onReady(config);
        afterInit(config);
    }
}
