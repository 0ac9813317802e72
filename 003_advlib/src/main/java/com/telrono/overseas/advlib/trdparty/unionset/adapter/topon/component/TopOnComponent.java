/*
 * Component hook for the TopOn integration. start builds a platform from TopOnPlatformFactory and
 * registers it with the AdPlatformManager singleton, while init and release do nothing.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.component;

import com.telrono.overseas.advlib.__remote__.core.component.Component;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.platform.factory.TopOnPlatformFactory;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;

public class TopOnComponent implements Component {
    public TopOnComponent() {
    }

    @Override
    public void start(QMConfig config) {
        AdPlatformManager.getInstance().registerAdPlatform(new TopOnPlatformFactory().createPlatform());
    }

    @Override
    public void init(QMConfig config) {
    }

    @Override
    public void release(QMConfig config) {
    }
}
