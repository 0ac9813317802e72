package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentLifecycle;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.platform.factory.AdMostPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;

/**
 * Registers the AdMost platform; the other hooks are empty.
 */
public class AdMostComponent implements ComponentLifecycle {

    @Override
    public void register(QMConfig config) {
        // The platform factory returns null when the AdMost SDK classes are absent;
        // registerPlatform ignores null.
        AdPlatformManager.getInstance().registerPlatform(new AdMostPlatformFactory().getPlatform());
    }
}
