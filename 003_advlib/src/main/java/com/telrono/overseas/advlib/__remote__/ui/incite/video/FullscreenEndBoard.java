/*
 * Incite video layout that keeps only the end board. The float board, start board, countdown view
 * and voice icon hooks are overridden to do nothing, while the end board is first built by the
 * base class and then given a close handler. The end board uses the
 * "incitevideodashboardendfullscreen" style id. bindBoard sends taps on the player's download view
 * to onDownloadClick, together with the board's "downloadbar" view.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;

public class FullscreenEndBoard extends InciteVideoLayout {


    public FullscreenEndBoard(Context context, AdsObject adsObject, Intent intent) {
        super(context, adsObject, intent);
    }

    public FullscreenEndBoard(Context context) {
        super(context);
    }

    @Override
    protected void createFloatBoard(AdsObject adsObject) {

    }

    @Override
    protected void createStartBoard(AdsObject adsObject) {

    }

    @Override
    protected void createEndBoard(AdsObject adsObject) {
        super.createEndBoard(adsObject);
        // bottomBoard can still be null after the base build, and a style may have no
        // "image_close" view; in either case no close handler is set.
        if (bottomBoard != null) {
            View iv_close = bottomBoard.findViewByName("image_close");
            if (iv_close != null) {
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view's context is checked because finish() exists only on
                        // Activity; with any other context the tap does nothing.
                        Context context = v.getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void createCountdownView(AdsObject adsObject) {

    }

    @Override
    protected void createVoiceIcon(AdsObject adsObject) {

    }

    @Override
    public String getEndBoardStyleId() {
        return "incitevideodashboardendfullscreen";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // only resume when the hosting activity comes back
        if (activity.hashCode() == activityHash) resumePlayback();
    }

    @Override
    public void setupWithAd(Context context, AdsObject adsObject, Intent data) {
        super.setupWithAd(context, adsObject, data);
    }

    @Override
    protected void bindBoard(BannerViewBuilder builder, boolean isEnd) {
        super.bindBoard(builder, isEnd);

        // Looked up in the builder passed in, so it is null when that style has no "downloadbar"
        // view; onDownloadClick receives it either way.
        final View downloadBar = builder.findViewByName("downloadbar");

        // This replaces any click listener already on the player's download view, so it must run
        // after the base bindBoard.
        player.getDownloadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick(v, downloadBar);
            }
        });
    }
}
