package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for a LinearLayout ("LinearLayout" key).
 */
public class ILinearLayout extends IView {
}
