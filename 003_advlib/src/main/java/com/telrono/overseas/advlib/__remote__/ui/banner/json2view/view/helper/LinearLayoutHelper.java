package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.MGravity;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * Applies orientation ("vertical" or "horizontal") and gravity of a LinearLayout template node.
 */
public class LinearLayoutHelper extends ViewHelper {

    public LinearLayoutHelper(IView baseView, View view) {
        super(baseView, view);
    }

    @Override
    public void setViewProperties() {
        super.setViewProperties();
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout layout = (LinearLayout) view;
        if ("vertical".equals(baseView.getOrientation())) {
            layout.setOrientation(LinearLayout.VERTICAL);
        } else if ("horizontal".equals(baseView.getOrientation())) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (!TextUtils.isEmpty(baseView.getGravity())) {
            layout.setGravity(MGravity.getGravityInt(baseView.getGravity()));
        }
    }
}
