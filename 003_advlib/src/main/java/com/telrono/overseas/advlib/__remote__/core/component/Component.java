package com.telrono.overseas.advlib.__remote__.core.component;

import com.telrono.overseas.advlib.core.QMConfig;

/**
 * 初始化组件的接口
 */
public interface Component {
    /**
     * 初始化组件
     */
    void init(QMConfig qmConfig);

    /**
     * 启动组件
     */
    void start(QMConfig qmConfig);

    /**
     * 释放组件占用资源
     */
    void release(QMConfig qmConfig);

}
