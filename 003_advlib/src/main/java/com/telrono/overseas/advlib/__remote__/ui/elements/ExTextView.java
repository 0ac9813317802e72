/*
 * Text view whose one-argument setTextSize takes the size in dp instead of the platform default
 * sp, so the size does not follow the user's font scale.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ExTextView extends androidx.appcompat.widget.AppCompatTextView {

    public ExTextView(Context context) {
        super(context);
    }

    public ExTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
