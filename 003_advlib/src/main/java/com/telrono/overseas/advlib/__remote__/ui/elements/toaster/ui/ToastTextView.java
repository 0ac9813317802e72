/*
 * Self-styled text view for toast messages: each constructor runs the same init, which sets 16sp
 * white text, 10 dp horizontal and 5 dp vertical padding, and a translucent black backing that is
 * rounded and raised where the platform allows.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.toaster.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class ToastTextView extends AppCompatTextView {
    public ToastTextView(Context context) {
        super(context);
        init();
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextSize(16);
        int padding = ScreenUtils.dpToPx(getContext(), 5);
        setPadding(padding * 2, padding, padding * 2, padding);
        setTextColor(Color.WHITE);
        // View.setBackground only exists from API 16, so older devices get a plain color with
        // square corners; alpha 0xbb is about 73% opaque black in both branches.
        if (Build.VERSION.SDK_INT >= 16) {
            final GradientDrawable background= new GradientDrawable();
            background.setCornerRadius(8);
            background.setColor(Color.argb(0xbb, 0x00, 0x00, 0x00));
            setBackground(background);
        } else {
            setBackgroundColor(Color.argb(0xbb, 0x00, 0x00, 0x00));
        }
        // Elevation exists from API 21 on; older versions get no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(5);
        }
    }
}
