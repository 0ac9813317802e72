package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for a ScrollView ("ScrollView" key).
 */
public class IScrollView extends IView {
}
