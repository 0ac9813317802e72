package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for a RelativeLayout ("RelativeLayout" key).
 */
public class IRelativeLayout extends IView {
}
