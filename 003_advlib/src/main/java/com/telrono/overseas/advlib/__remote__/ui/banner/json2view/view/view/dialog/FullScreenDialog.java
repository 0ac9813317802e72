/*
 * Shows a bottom-anchored dialog whose window takes the full width and two thirds of the screen
 * height. Its content is a white header with a centered title and a close icon, followed by
 * whatever view a subclass returns from createBottomView. The constructor stores the ad object,
 * builds the content, then sizes the window. createBottomView is called from inside this
 * constructor, before any subclass constructor body runs, so an override can use mAdsObject but
 * not the subclass's own fields.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.dialog.DialogBase;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;

/**
 * 类描述: 自己实现一个全屏dialog，承载webview
 */
public abstract class FullScreenDialog extends DialogBase {

    /**
     * Assigned before initContentView runs, so createBottomView overrides can already read it.
     */
    protected  AdsObject mAdsObject;
    private boolean isFullScreen;

    public FullScreenDialog(@NonNull Context context,String title,AdsObject adsObject,boolean isFullScreen) {
        super(context);
        this.mAdsObject=adsObject;
        this.isFullScreen=isFullScreen;
        initContentView(title);

        initSetting();
    }

    private void initSetting() {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded top corners of the content show
            // through instead of a rectangular frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //宽度铺满屏幕，高度为屏幕高度的2/3
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;
            // Replaces the MATCH_PARENT height set just above; a 2400 px tall screen gives a 1600
            // px dialog.
            layoutParams.height= (ScreenUtils.getScreenHeight(getContext()))*2/3;


            // With the reduced height, bottom gravity pins the dialog to the lower edge of the
            // screen.
            window.setGravity(Gravity.BOTTOM);
            setCancelable(true);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Receives the constructor's title, which becomes the header text.
     */
    private void initContentView(String formUrl) {

            LinearLayout backgroundLayout = new LinearLayout(getContext());
            backgroundLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            backgroundLayout.setOrientation(LinearLayout.VERTICAL);
            // This vertical layout is the dialog's whole content; the header and the bottom view
            // stack inside it in the order they are added.
            setContentView(backgroundLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));



            RelativeLayout headerView = new RelativeLayout(getContext());
            headerView.setBackgroundColor(Color.WHITE);
            float headerViewHeightDp = 42;
            RelativeLayout.LayoutParams headerViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ValueUtils.dpToPx(getContext(), headerViewHeightDp));
            headerViewLayoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(),1 );
            headerView.setLayoutParams(headerViewLayoutParams);

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#323232"));
            textView.setText(formUrl);
            // The single-argument setTextSize takes scaled pixels, so the title follows the user's
            // font-size setting.
            textView.setTextSize(17);
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(textViewLayoutParams);
            headerView.addView(textView);

            // Replaces the #F5F5F5 color set above with a white background rounded 8 dp at the two
            // top corners. The header gets the same shape so its white fill matches those corners.
            ViewCompat.setBackground(backgroundLayout, Background.build().topLeftRadius(ScreenUtils.dpToPx(AndroidUtils.getAppContext(),8)).topRightRadius(ScreenUtils.dpToPx(AndroidUtils.getAppContext(),8)).color(Color.WHITE).createBackground());

            ViewCompat.setBackground(headerView,Background.build().topLeftRadius(ScreenUtils.dpToPx(AndroidUtils.getAppContext(),8)).topRightRadius(ScreenUtils.dpToPx(AndroidUtils.getAppContext(),8)).color(Color.WHITE).createBackground());


            ImageView closeImageView = new ImageView(getContext());
            // The close icon is loaded from a remote image through the shared image loader.
            ImageLoaderFacade.getInstance().url("https://cdn.media-host.example/nsdk/res/imgstatic/icon_privacy_dialog_close.png").into(closeImageView);
            float closeImageViewSizeDp = 14;
            RelativeLayout.LayoutParams closeImageViewLayoutParams = new RelativeLayout.LayoutParams((int)ValueUtils.dpToPx(getContext(), closeImageViewSizeDp), (int)ValueUtils.dpToPx(getContext(), closeImageViewSizeDp));
            // Pinned to the right edge and centered vertically in the 42 dp header, with a 12 dp
            // right margin.
            closeImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeImageViewLayoutParams.rightMargin = (int)ValueUtils.dpToPx(getContext(), 12);
            closeImageView.setLayoutParams(closeImageViewLayoutParams);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullScreenDialog.this.dismiss();
                }
            });
            headerView.addView(closeImageView);
            backgroundLayout.addView(headerView);


            View bottomContentView = createBottomView();
            // A null bottom view leaves the dialog with only the header.
            if (bottomContentView != null) {
                backgroundLayout.addView(bottomContentView);
            }
    }

    @Nullable
    protected abstract View createBottomView();


}
