/*
 * Shows a centered ad image with a close icon below it, and each time it becomes visible it
 * schedules a jump to the ad's target page three seconds later. The jump runnable chooses an H5
 * URL for interaction type 2 or c_url for type 1, opens it through a DownloadChain, reports a
 * landing event and dismisses. Tapping the image reports a user jump, cancels the pending timer
 * and runs the same jump at once, while the close icon only dismisses. Because dismiss removes the
 * pending runnable first, a closed dialog never jumps later.
 */
package com.telrono.overseas.advlib.__remote__.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.dialog.DialogBase;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoReporter;

public class CountdownAdDialog extends DialogBase {
    public static final String TAG = "c";

    private Context context;
    protected AdsObject ad;
    /**
     * Bound to the main looper, so the delayed jump runs on the UI thread no matter which thread
     * calls show.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            String targetUrl = "";

            // A type-2 ad with an empty h5_url does not fall back to c_url, because the else-if
            // only tests type 1. Example: type 2 with h5_url "" leaves targetUrl empty.
            if (ad.getInteractionType() == 2 && !TextUtils.isEmpty(ad.native_material.h5_url)) {
                targetUrl = ad.native_material.h5_url;
            } else if (ad.getInteractionType() == 1) {
                targetUrl = ad.native_material.c_url;
            }

            // An empty URL, or any interaction type other than 1 or 2, returns here. Nothing is
            // reported and the dialog stays open.
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            // Builds a chain for this ad that jumps to targetUrl, then runs it with a null
            // argument.
            new DownloadChain.DownloadChainBuilder().addAdsObject(ad)
                    .addJumpToTargetH5(context, targetUrl, true)
                    .build().execute(null);
            // The landing event is reported only after the chain has run and before the dialog
            // closes.
            InciteVideoReporter.reportEvent(getContext(), ad, InciteViewBuilder.EVENT_LANDING);
            dismiss();
        }
    };
    /**
     * Milliseconds between show and the automatic jump.
     */
    private static final int DELAY_MS = 3000;
    private static final String IMAGE_URL = "https://cdn.media-assets.example/nsdk/res/imgstatic/incite_video_jindan_pop.png";
    private static final String CLOSE_URL = "https://cdn.media-assets.example/nsdk/res/imgstatic/ic_close_pop.png";

    public CountdownAdDialog(Context context, AdsObject ad) {
        super(context);
        this.ad = ad;
        this.context = context;

        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.TRANSPARENT);

        ImageView imageView = new ImageView(context);
        ImageLoaderFacade.builder()
                .url(IMAGE_URL)
                .into(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Sets the image size to 339x322 dp, converted to pixels for this context.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, 339), ScreenUtils.dpToPx(context, 322));
        root.addView(imageView, imageLayoutParams);

        ImageView closeView = new ImageView(context);
        ImageLoaderFacade.builder()
                .url(CLOSE_URL)
                .into(closeView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, 36), ScreenUtils.dpToPx(context, 36));
        // Leaves a 40 dp gap between the bottom of the image and the 36 dp close icon.
        closeLayoutParams.topMargin = ScreenUtils.dpToPx(context, 40);
        root.addView(closeView, closeLayoutParams);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InciteVideoReporter.reportEvent(getContext(), ad, InciteViewBuilder.EVENT_JUMP_BY_USER);

                // Cancels the timed jump before running it by hand. When the URL is empty, run
                // returns without dismissing, so without this removal the jump would run a second
                // time.
                handler.removeCallbacks(jumpRunnable);
                jumpRunnable.run();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against repeated taps calling dismiss on a dialog that is already hidden.
                if (isShowing()) {
                    CountdownAdDialog.this.dismiss();
                }
            }
        });

        setContentView(root);
        // ColorDrawable(0) makes the window background fully transparent, and full width lets the
        // root center the 339 dp image horizontally.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        // Calling show on a visible dialog does nothing, so the jump is never posted twice.
        if (!isShowing()) {
            super.show();
            handler.postDelayed(jumpRunnable, DELAY_MS);
        }
    }

    @Override
    public void dismiss() {
        // Each dismiss path (close icon, jump, cancel) cancels a jump that has not yet run.
        handler.removeCallbacks(jumpRunnable);
        super.dismiss();
    }
}
