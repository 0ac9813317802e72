package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentFactory;
import com.telrono.overseas.advlib.__remote__.core.component.ComponentLifecycle;

/**
 * Supplies the AdMost component to the shared component machinery.
 */
public class AdMostComponentFactory extends ComponentFactory {

    @Override
    protected ComponentLifecycle buildComponent() {
        return new AdMostComponent();
    }
}
