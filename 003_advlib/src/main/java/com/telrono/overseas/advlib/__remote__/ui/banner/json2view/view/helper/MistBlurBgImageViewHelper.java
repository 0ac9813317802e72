package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * MistBlurBgImageView template nodes load their image like ImageView nodes.
 */
public class MistBlurBgImageViewHelper extends ImageViewHelper {

    public MistBlurBgImageViewHelper(IView baseView, View view) {
        super(baseView, view);
    }
}
