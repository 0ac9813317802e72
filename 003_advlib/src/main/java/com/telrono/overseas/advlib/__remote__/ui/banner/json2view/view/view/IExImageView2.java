package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for the template image view ExImageView2.
 */
public class IExImageView2 extends IImageView {
}
