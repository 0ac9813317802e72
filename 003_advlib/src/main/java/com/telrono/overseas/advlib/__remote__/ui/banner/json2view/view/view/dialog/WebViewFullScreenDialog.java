/*
 * Fills the body of FullScreenDialog with an ad web view bound to the ad object, and loads a page
 * into it only when the dialog is shown. createBottomView runs during the superclass constructor,
 * before formUrl is assigned, so the URL is read only in show.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeAdView;

public class WebViewFullScreenDialog extends FullScreenDialog {

    private String formUrl;
    private Ch4omeAdView mWebViewContainer;



    public  WebViewFullScreenDialog(@NonNull Context context,String title,AdsObject adsObject,String formUrl, boolean isFullScreen) {
        super(context,title,adsObject,isFullScreen);
        this.formUrl = formUrl;
    }


    @Override
    protected View createBottomView(){
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(Color.WHITE);

        mWebViewContainer = new Ch4omeAdView(getContext(), super.mAdsObject);
        // Sizes the web view from the full display height in pixels minus 60, not from the
        // dialog's two-thirds window height.
        mWebViewContainer.attachWebView(getContext().getResources().getDisplayMetrics().heightPixels-60,null);
        mWebViewContainer.initViews();
        mWebViewContainer.getWebView().bindAdsObject(super.mAdsObject);
        frameLayout.addView(mWebViewContainer);

        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;

    }



    @Override
    public  void show(){

        try {

            // Loading happens before super.show, so if it throws, the catch block prints the error
            // and the dialog is not shown at all.
            mWebViewContainer.getWebView().loadPage(formUrl);
            super.show();
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
}
