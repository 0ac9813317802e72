package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for the web view MyWebView.
 */
public class IMyWebView extends IView {
}
