package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

/**
 * Applies the attributes of one template node to its built view. Implementations live in this
 * package and are named after the view's simple class name plus "Helper" (TextViewHelper), which
 * is how the layout-params factory finds them; ViewHelper is the fallback for every other view.
 */
public interface Helper {

    void setViewProperties();
}
