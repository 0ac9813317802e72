/*
 * Connects the AdMob adapter to the component lifecycle. Only register does any work: it adds the
 * platform to the shared AdPlatformManager. The onPrepare and onReady callbacks are empty.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentLifecycle;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.platform.factory.AdmobPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;

public class AdmobComponent implements ComponentLifecycle {

    @Override
    public void register(QMConfig config) {
        AdPlatformManager.getInstance().registerPlatform(new AdmobPlatformFactory().getPlatform());
    }

    @Override
    public void onPrepare(QMConfig config) {
    }

    @Override
    public void onReady(QMConfig config) {

    }
}
