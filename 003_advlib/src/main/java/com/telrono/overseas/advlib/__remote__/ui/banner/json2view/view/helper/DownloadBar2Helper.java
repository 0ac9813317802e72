package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IDownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;

/**
 * Sets up a DownloadBar2 template node: background and margins as for any view, then the ad,
 * text size (dp), text color, bold and style, and builds the button.
 */
public class DownloadBar2Helper extends ViewHelper {

    public DownloadBar2Helper(IView baseView, View view) {
        super(baseView, view);
    }

    @Override
    public void setViewProperties() {
        super.setViewProperties();
        if (!(view instanceof DownloadBar2) || !(baseView instanceof IDownloadBar2)) {
            return;
        }
        DownloadBar2 bar = (DownloadBar2) view;
        IDownloadBar2 node = (IDownloadBar2) baseView;
        bar.setAdsObject(node.getAdsObject());
        if (!TextUtils.isEmpty(node.getTextSize())) {
            bar.setTextSize((int) ValueUtils.parseDimension(node.getTextSize()));
        }
        boolean bold = ValueUtils.parseBoolean(node.getForceBold()) || "bold".equals(node.getTextStyle());
        if (!TextUtils.isEmpty(node.getTextColor()) || bold) {
            bar.setControlAndTextColor(node.getTextColor(), bold);
        }
        bar.setStyle(node.getStyle());
        bar.downLoadInit();
    }
}
