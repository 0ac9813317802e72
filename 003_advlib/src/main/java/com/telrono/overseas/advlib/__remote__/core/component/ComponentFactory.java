/*
 * Subclasses supply buildComponent; callers go through the final createComponent, which simply
 * delegates to it.
 */
package com.telrono.overseas.advlib.__remote__.core.component;

/**
 * 工厂基类，所有初始化组件的工厂都要继承该类
 */
public abstract class ComponentFactory {
    public final Component createComponent() {
        return buildComponent();
    }

    protected abstract Component buildComponent();
}
