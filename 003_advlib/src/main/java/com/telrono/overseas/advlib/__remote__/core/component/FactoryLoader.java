package com.telrono.overseas.advlib.__remote__.core.component;

/**
 * 工厂加载器
 */
public interface FactoryLoader {
    /**
     * 加载工厂类，返回工厂实例
     *
     * @param factoryClass 工厂的类对象
     */
    ComponentFactory loadFactory(Class<? extends ComponentFactory> factoryClass) throws ClassNotFoundException;

}
