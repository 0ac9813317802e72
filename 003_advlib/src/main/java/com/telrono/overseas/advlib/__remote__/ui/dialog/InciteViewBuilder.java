/*
 * Builds a vertical block: a one-line white description above a full-width ad image picked at
 * random from three. Clicking the image opens a CountdownAdDialog and reports a click. For the
 * third pick, a second image is stacked invisibly in the same FrameLayout; the first click hides
 * the main image, reveals the second, and opens a dialog, and clicks on the second image open
 * further dialogs. The event constants are shared with CountdownAdDialog's reports.
 */
package com.telrono.overseas.advlib.__remote__.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ExImageView2;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InciteViewBuilder {
    /**
     * Event names passed to InciteVideoReporter.reportEvent for the click, user jump and landing steps.
     */
    public static final String EVENT_CLICK = "JINDAN_CLICK";
    public static final String EVENT_JUMP_BY_USER = "JINDAN_JUMP_LANDPAGE_BY_USER_CLICK";
    public static final String EVENT_LANDING = "JINDAN_LANDING";

    public static View createView(final Context context, final AdsObject adsObject) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        String imgName = "incite_video_jindan.gif";
        ExImageView2 tigerButton = null;

        // nextInt(3) yields 0 to 2, matching the three list entries, so get stays in range.
        int code = new Random().nextInt(3);
        // If reading the description throws, the text stays empty, but the image choice and any
        // button already made are kept.
        try {
            List<String> images = new ArrayList<>();
            images.add("incite_video_jindan.gif");
            images.add("icon_incite_hudong_mh.gif");
            images.add("icon_incite_hudong_tiger1.png");
            imgName = images.get(code);
            // Only the third entry gets a hidden companion button.
            if (code == 2) {
                tigerButton = createButton(context, adsObject);
                tigerButton.setVisibility(View.INVISIBLE);
            }
            textView.setText(adsObject.getNativeMaterial().desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = ScreenUtils.dpToPx(context, 13);
        textLayoutParams.bottomMargin = ScreenUtils.dpToPx(context, 12);
        content.addView(textView, textLayoutParams);

        FrameLayout frameLayout = new FrameLayout(context);
        ExImageView2 imageView = new ExImageView2(context);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int imageWidth = screenWidth;
        // Height keeps a 750:195 ratio using integer math. Example: width 1080 gives 210600/750 =
        // 280, with the .8 truncated.
        int imageHeight = imageWidth * 195 / 750;
        ImageLoaderFacade.builder()
                .url("https://cdn.media-assets.example/nsdk/res/imgstatic/" + imgName)
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .into(imageView);

        // Copied to a final local because tigerButton is reassigned above and the click listener
        // must capture it.
        final ExImageView2 finalTigerButton = tigerButton;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the other two picks the image stays visible, and every click opens another
                // dialog.
                if (finalTigerButton != null) {
                    imageView.setVisibility(View.INVISIBLE);
                    finalTigerButton.setVisibility(View.VISIBLE);
                }
                showCountdownDialog(context, adsObject);
            }
        });
        // Given the same size as the companion button, so swapping the two happens in place.
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(screenWidth, imageHeight));

        if (tigerButton != null) {
            // Added after the image, so it is drawn on top of it and uses the layout params set in
            // createButton.
            frameLayout.addView(tigerButton);
        }

        content.addView(frameLayout);

        return content;
    }

    private static ExImageView2 createButton(final Context context, final AdsObject adsObject) {
        ExImageView2 button = new ExImageView2(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int imageWidth = screenWidth;
        // Uses the same 750:195 ratio as the main image, so both views cover the same area.
        int imageHeight = imageWidth * 195 / 750;
        ImageLoaderFacade.builder()
                .url("https://cdn.media-assets.example/nsdk/res/imgstatic/icon_incite_hudong_tiger2.gif")
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .into(button);
        button.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, imageHeight));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountdownDialog(context, adsObject);
            }
        });

        return button;
    }

    private static void showCountdownDialog(final Context context, final AdsObject adsObject ) {
        // A new dialog is created on each click, so repeated clicks can open several.
        CountdownAdDialog dialog = new CountdownAdDialog(context, adsObject);
        dialog.show();
        // The click is reported after the dialog is shown.
        InciteVideoReporter.reportEvent(context, adsObject, EVENT_CLICK);
    }
}
