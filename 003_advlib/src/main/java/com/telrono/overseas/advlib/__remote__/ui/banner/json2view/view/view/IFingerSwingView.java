package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for FingerSwingView.
 */
public class IFingerSwingView extends IView {
}
