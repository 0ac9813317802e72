package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * ExImageView2 template nodes load their image like ImageView nodes.
 */
public class ExImageView2Helper extends ImageViewHelper {

    public ExImageView2Helper(IView baseView, View view) {
        super(baseView, view);
    }
}
