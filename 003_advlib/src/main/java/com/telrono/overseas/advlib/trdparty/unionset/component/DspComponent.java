/*
 * Component whose only lifecycle work happens in init, which passes the config to the shared
 * AdPlatformManager singleton; start and release do nothing.
 */
package com.telrono.overseas.advlib.trdparty.unionset.component;

import com.telrono.overseas.advlib.__remote__.core.component.Component;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;

public class DspComponent implements Component {
    @Override
    public void start(QMConfig config) {

    }

    @Override
    public void init(QMConfig config) {
        AdPlatformManager.getInstance().init(config);
    }

    @Override
    public void release(QMConfig config) {

    }
}
