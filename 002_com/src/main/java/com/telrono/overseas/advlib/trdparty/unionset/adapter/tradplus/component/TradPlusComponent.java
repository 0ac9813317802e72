/*
 * Plugs the TradPlus ad network into component startup. Of the three lifecycle hooks only init
 * does work: it builds a TradPlusPlatformFactory and passes the platform it yields to the shared
 * AdPlatformManager. The beforeInit and afterInit hooks are left empty.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentLifecycle;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.platform.factory.TradPlusPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;

public class TradPlusComponent implements ComponentLifecycle {
    @Override
    public void beforeInit(QMConfig qmConfig) {

    }

    @Override
    public void afterInit(QMConfig qmConfig) {

    }

    @Override
    public void init(QMConfig qmConfig) {
        // Registers the TradPlus platform (null when the SDK is not present)
        AdPlatformFactory adPlatformFactory = new TradPlusPlatformFactory();
        AdPlatformManager.getInstance().registerPlatform(adPlatformFactory.getPlatform());
    }
}
