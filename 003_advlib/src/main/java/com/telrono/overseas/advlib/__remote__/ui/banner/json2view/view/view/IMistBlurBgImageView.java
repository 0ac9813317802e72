package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for MistBlurBgImageView, an image over a blurred copy of itself.
 */
public class IMistBlurBgImageView extends IImageView {
}
