/*
 * Supplies the component framework with a new AdmobComponent on every buildComponent call, which
 * is how the AdMob adapter joins the lifecycle.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentFactory;
import com.telrono.overseas.advlib.__remote__.core.component.ComponentLifecycle;

public class AdMobComponentFactory extends ComponentFactory {

    @Override
    protected ComponentLifecycle buildComponent() {
        return new AdmobComponent();
    }
}
