/*
 * Gathers lifecycle components from a fixed DSP factory and a list of factory classes, then runs
 * init, start or release on all of them. The singleton's constructor first adds the DSP component
 * directly. It then registers one factory class by reference and three by name, and instantiates
 * each registered class reflectively through a FactoryLoader. A class that fails to load by name
 * is skipped with a debug log, and a factory that cannot be instantiated yields no component. The
 * three lifecycle calls swallow any Throwable per component, so one failure does not stop the
 * others.
 */
package com.telrono.overseas.advlib.__remote__.core.component;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.component.TopOnComponentFactory;
import com.telrono.overseas.advlib.trdparty.unionset.component.DspComponentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件管理器
 */
public class ComponentManager {

    /**
     * Static and appended to by every constructor call, so it accumulates across instances; the
     * singleton holder itself builds only one instance.
     */
    private static final List<Class<? extends ComponentFactory>> factoryClasses = new ArrayList<>();

    /**
     * Per-instance list in registration order: the DSP component at index 0, then one component
     * per factory that instantiated.
     */
    private List<Component> components = new ArrayList<>();

    private static final class SingletonHolder {
        private static final ComponentManager INSTANCE = new ComponentManager();
    }

    public static ComponentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ComponentManager() {
        FactoryLoader loader = new ReflectiveFactoryLoader();
        initFactories(loader);
    }

    private void initFactories(FactoryLoader loader) {
        addDspComponent();
        LogUtils.debug("ComponentManager", "initOtherComponentFactories --->> start");
        registerDefaultFactories();
        LogUtils.debug("ComponentManager", "initOtherComponentFactories --->> end = " + factoryClasses.size());

        loadComponents(loader);
    }

    private void loadComponents(FactoryLoader loader) {
        for (int i = 0; i < factoryClasses.size(); i++) {
            try {
                LogUtils.debug("ComponentManager", "component cls --->> " + factoryClasses.get(i));
                ComponentFactory factory = loader.loadFactory(factoryClasses.get(i));
                final ComponentFactory componentFactory = factory;
                // loadFactory returns null when newInstance fails, so such a class contributes no
                // component.
                if (componentFactory != null) {
                    components.add(componentFactory.createComponent());
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerDefaultFactories() {
        factoryClasses.add(TopOnComponentFactory.class); // TopOn
        // Loaded by name: a build without one of these platforms simply skips it.
        registerFactoryClass("com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.component.AdMobComponentFactory");
        registerFactoryClass("com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.component.TradPlusComponentFactory");
        registerFactoryClass("com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.component.AdMostComponentFactory");
    }

    /**
     * Any Throwable from Class.forName, such as ClassNotFoundException for a class absent from the
     * build, is logged at debug level and that name is skipped.
     */
    private void registerFactoryClass(String name) {
        try {
            factoryClasses.add((Class<? extends ComponentFactory>) Class.forName(name));
        } catch (Throwable throwable) {
            LogUtils.debug("ComponentManager", "initOtherComponentFactories error --->> " + throwable.getMessage());
        }
    }

    private void addDspComponent() {
        components.add(new DspComponentFactory().createComponent());
    }

    private class ReflectiveFactoryLoader implements FactoryLoader {

        @Override
        public ComponentFactory loadFactory(Class<? extends ComponentFactory> factoryClass) throws ClassNotFoundException {
            try {
                // Needs an accessible no-argument constructor; without one the exception is
                // printed or swallowed and null is returned.
                return factoryClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
            }
            return null;
        }
    }

    public void initAll(QMConfig qmConfig) {
        if (components.isEmpty()) return;
        // Walks from the last component to the first, so the registered platforms run before the
        // DSP component at index 0; the same order holds for start and release.
        for (int i = components.size() - 1; i >= 0; i--) {
            try {
                components.get(i).init(qmConfig);
            } catch (Throwable throwable) {
            }
        }
    }

    public void startAll(QMConfig qmConfig) {
        if (components.isEmpty()) return;
        for (int i = components.size() - 1; i >= 0; i--) {
            try {
                components.get(i).start(qmConfig);
            } catch (Throwable throwable) {
            }
        }
    }

    public void releaseAll(QMConfig qmConfig) {
        if (components.isEmpty()) return;
        for (int i = components.size() - 1; i >= 0; i--) {
            try {
                components.get(i).release(qmConfig);
            } catch (Throwable throwable) {
            }
        }
    }
}
