/*
 * Builds a white error page in code: a remotely loaded splash image near the top, a gray
 * access-failure message under it, a rounded outlined reload button under that, and a remotely
 * loaded footer image pinned to the bottom. All three constructors call initViews, so the layout
 * is the same whether the view is created in code or inflated from XML. Callers attach behaviour
 * afterwards through the two listener setters, which reach the button and footer fields assigned
 * in initViews.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;

public class FailureView extends RelativeLayout {
    /**
     * Kept as fields so the listener setters can attach click handlers after construction.
     */
    private RoundRectButton reloadButton;
    private ImageView footerImage;

    public FailureView(Context context) {
        super(context);
        initViews();
    }

    public FailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FailureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xffffffff);
        Context ctx = getContext();
        ImageView splash = new ImageView(ctx);
        ImageLoaderFacade.builder().url("https://cdn.sdk-assets.example/nsdk/res/imgstatic/lp_failure_splash.png").into(splash);
        // Fixed ids let the RelativeLayout rules below refer to these views: the message is placed
        // BELOW id 1000 and the button BELOW id 1001, so changing an id means changing the rule
        // that uses it.
        splash.setId(1000);
        int splashWidth = ScreenUtils.dpToPx(ctx, 290);
        int splashHeight = ScreenUtils.dpToPx(ctx, 175);
        LayoutParams splashParams = new LayoutParams(splashWidth, splashHeight);
        splashParams.addRule(CENTER_HORIZONTAL);
        splashParams.topMargin = ScreenUtils.dpToPx(ctx, 50);
        addView(splash, splashParams);

        ExTextView tip = new ExTextView(ctx);
        tip.setText(R.string.qm_oversea_local_page_access_failure);
        tip.setTextColor(Color.parseColor("#d9d9d9"));
        tip.setTextSize(12);
        tip.setId(1001);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(BELOW, splash.getId());
        tipParams.topMargin = ScreenUtils.dpToPx(ctx, 10);
        tipParams.addRule(CENTER_HORIZONTAL);
        addView(tip, tipParams);


        int padding = ScreenUtils.dpToPx(ctx, 60);
        int vPadding = ScreenUtils.dpToPx(ctx, 15);
        // Padding of 60 dp across and 15 dp down sizes the wrap-content button around its text.
        // The builder's textColor also sets the stroke colour, so the strokenColor call after it
        // is what turns the outline #d9d9d9 instead of #666666.
        reloadButton = new RoundRectButton.Builder(ctx)
                .text(getContext().getResources().getString(R.string.qm_oversea_local_reload))
                .textSize(15)
                .textColor(Color.parseColor("#666666"))
                .strokenColor(Color.parseColor("#d9d9d9"))
                .padding(padding, vPadding, padding, vPadding)
                .build();
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(BELOW, tip.getId());
        buttonParams.addRule(CENTER_HORIZONTAL);
        buttonParams.topMargin = ScreenUtils.dpToPx(ctx, 35);
        addView(reloadButton, buttonParams);


        // The footer spans the full width at 150 dp high, is center-cropped, and is aligned to the
        // parent bottom regardless of the stacked content above it.
        footerImage = new ImageView(ctx);
        int imgHeight = ScreenUtils.dpToPx(ctx, 150);
        footerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderFacade.builder().url("https://cdn.sdk-assets.example/nsdk/res/imgstatic/lp_failure_foot.png").into(footerImage);
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, imgHeight);
        imgParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(footerImage, imgParams);

        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Forwards the listener to the reload button built in initViews.
     */
    public void setReoldClickListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }

    /**
     * Only clicks on the bottom image reach this listener.
     */
    public void setAdClickListener(OnClickListener listener) {
        footerImage.setOnClickListener(listener);
    }

}
