/*
 * Supplies DspComponent through the ComponentFactory hook, and each buildComponent call returns a
 * new DspComponent whose init has not yet run.
 */
package com.telrono.overseas.advlib.trdparty.unionset.component;

import com.telrono.overseas.advlib.__remote__.core.component.ComponentFactory;
import com.telrono.overseas.advlib.__remote__.core.component.Component;

public class DspComponentFactory extends ComponentFactory {
    @Override
    protected Component buildComponent() {
        return new DspComponent();
    }
}
