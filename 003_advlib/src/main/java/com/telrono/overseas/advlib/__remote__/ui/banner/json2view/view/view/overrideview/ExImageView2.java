package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.util.AttributeSet;

import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;

/**
 * The image view of templates and full-screen layers: an ExImageView (plays GIFs) that can be
 * built by name from a template with only a Context.
 */
public class ExImageView2 extends ExImageView {

    public ExImageView2(Context context) {
        super(context);
    }

    public ExImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
