package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for a FrameLayout ("FrameLayout" key).
 */
public class IFrameLayout extends IView {
}
