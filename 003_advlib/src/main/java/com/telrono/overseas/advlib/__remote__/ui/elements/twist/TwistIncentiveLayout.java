/*
 * Incentive-video variant of BaseTwistLayout that only supplies its content: a centered column
 * with an animated 85 dp image above a 15 dp tip text in a warm accent color. Constructor
 * arguments pass straight to the base class, and swipe progress reports get an empty handler here.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.util.Set;

public class TwistIncentiveLayout extends BaseTwistLayout {

    /**
     * All four arguments are handed to the base class unchanged; this class keeps none of them.
     */
    public TwistIncentiveLayout(Context context, Set<Integer> clickViewList,
                                String advLabel, String location) {
        super(context, clickViewList, advLabel, location);

    }

    @Override
    protected void initView(Context context) {
        LogUtils.info("NewInciteVideoLayout", "进入新版激励视频摇一摇界面");

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ExImageView imageView = new ExImageView(context);
        ImageLoaderFacade.builder()
                .url("https://cdn.adserver.example/nsdk/res/imgstatic/newincitevideo_twist.gif")
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .into(imageView);
        int width = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), (float) 85);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(width, width));

        TextView textView = new TextView(context);
        textView.setText("摇动手机，查看更多");
        textView.setTextColor(Color.parseColor("#FCC989"));
        // COMPLEX_UNIT_DIP makes the text size ignore the user's font scale, unlike the default sp
        // unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), (float) 12);
        linearLayout.addView(textView, textLayoutParams);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, layoutParams);
    }

    @Override
    public void onSwipeProgress(float x, float y, float maxDistance, int progress, String action) {
    }
}
