package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.model;

import android.view.ViewGroup;

/**
 * What an aggregate ad needs to render into: the container that receives the built view.
 */
public class ViewSpec {
    private final ViewGroup container;

    public ViewSpec(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
