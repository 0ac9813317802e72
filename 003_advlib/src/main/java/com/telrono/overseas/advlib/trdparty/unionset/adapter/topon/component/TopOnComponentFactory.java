/*
 * Factory the component framework uses to obtain the TopOn component; each buildComponent call
 * returns a new TopOnComponent.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.component;

import com.telrono.overseas.advlib.__remote__.core.component.Component;
import com.telrono.overseas.advlib.__remote__.core.component.ComponentFactory;

public class TopOnComponentFactory extends ComponentFactory {
    public TopOnComponentFactory() {
    }

    @Override
    protected Component buildComponent() {
        return new TopOnComponent();
    }
}
