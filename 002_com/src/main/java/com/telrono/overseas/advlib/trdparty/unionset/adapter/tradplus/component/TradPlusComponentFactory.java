/*
 * Tells the component framework which lifecycle object to use for TradPlus; each buildComponent
 * call returns a fresh TradPlusComponent.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentFactory;
import com.telrono.overseas.advlib.__remote__.core.component.ComponentLifecycle;

public class TradPlusComponentFactory extends ComponentFactory {
    @Override
    protected ComponentLifecycle buildComponent() {
        return new TradPlusComponent();
    }
}
