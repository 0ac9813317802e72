package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadTriggerView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ThemedDownloadButton;

/**
 * Download button for templates, dialogs and landing pages. Unlike DownloadBar it has no ad sign
 * or app name: the whole bar is one progress button. It is configured first (ad, text size and
 * color, optional trigger look) and built by downLoadInit().
 */
public class DownloadBar2 extends DownloadBar {

    /**
     * Told when the bar's trigger is clicked.
     */
    public interface TriggerClickCallBack {
        void clicked();
    }

    private String pageType;
    private String style;
    private boolean forceBold;
    private DownloadTriggerView.IndicatorConfig triggerProperty;

    public DownloadBar2(Context context) {
        super(context);
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    /**
     * Where the bar is shown ("float", "detail_bottom" ...).
     */
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * The look asked for ("video_end", "land_page" ...).
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Text size in dp for the button text.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Color of the button text and state, as "#RRGGBB" or "#AARRGGBB", and whether the text is
     * forced bold.
     */
    public void setControlAndTextColor(String color, boolean forceBold) {
        this.controlColor = color;
        this.forceBold = forceBold;
    }

    /**
     * The look of the progress button; without it a default look is used. Must be set before
     * downLoadInit.
     */
    public void setTriggerProperty(DownloadTriggerView.IndicatorConfig triggerProperty) {
        this.triggerProperty = triggerProperty;
    }

    /**
     * Builds the button for the ad set with setAdsObject and joins the bars of the same download,
     * so it shows the current download state. Does nothing without an ad.
     */
    public void downLoadInit() {
        if (adsObject == null) {
            return;
        }
        DownloadBarInit(adsObject);
    }

    /**
     * No ad sign or app name on this bar.
     */
    @Override
    public void initSignal(AdsObject adsObject) {
    }

    @Override
    public void initDownloadTrigger(AdsObject adsObject) {
        DownloadTriggerView.IndicatorConfig config = triggerProperty;
        if (config == null) {
            config = new DownloadTriggerView.IndicatorConfig();
        }
        if (forceBold) {
            config.setForceBold(true);
        }
        downloadTrigger = ThemedDownloadButton.create(getContext(), config, this, adsObject, null);
        downloadTrigger.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(downloadTrigger, layoutParams);
    }
}
