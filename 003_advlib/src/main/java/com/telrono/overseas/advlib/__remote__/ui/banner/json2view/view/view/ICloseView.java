package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for the close button CloseView.
 */
public class ICloseView extends IView {
}
