/*
 * Supplies the JSON style definitions for the start, float and end boards of a rewarded video ad,
 * and builds two hand-made overlay views for loading and for failure. Each board lookup takes its
 * style id from an optional delegate BoardStyleProvider when one was given to the constructor.
 * Otherwise it uses this class's own fixed ids. The id is then resolved through JsonStyleCache,
 * which may return null. The start and float lookups also reset their index fields to zero, and
 * the index getters report those fields. The static view factories need only a Context and attach
 * RelativeLayout params, so the views are meant to sit in a RelativeLayout parent.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;

public class InciteBoardProvider implements BoardStyleProvider {
    private AdsObject adsObject;
    /**
     * Optional delegate: when non-null, every board lookup takes its id from it, and this class's
     * own id getters are bypassed.
     */
    private BoardStyleProvider styleProvider;
    /**
     * Reported by the index getters. The start and float lookups set their index back to zero on
     * each call, and nothing shown here changes endBoardIndex from its initial zero.
     */
    private int startBoardIndex = 0;
    private int floatBoardIndex = 0;
    private int endBoardIndex = 0;


    /**
     * Callback for the Skip button of the error view; createErrorView calls it on each tap.
     */
    public interface BackClickListener {
        void onClickBackButton();
    }

    /**
     * Without a delegate, all three ids come from this class. adsObject must be non-null because
     * getEndBoardStyleId reads its interaction type.
     */
    public InciteBoardProvider(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public InciteBoardProvider(AdsObject adsObject, BoardStyleProvider styleProvider) {
        this.adsObject = adsObject;
        this.styleProvider = styleProvider;
    }

    @NonNull
    public static LinearLayout createLoadingView(Context context) {
        // Rounded 12dp card in translucent black; the D9 alpha byte is 217 of 255, about 85%
        // opacity.
        Background.Build background = Background.build().radius(ScreenUtils.dpToPx(context, 12)).color(Color.parseColor("#D9000000"));

        LinearLayout resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        resultLayout.setBackgroundDrawable(background.createBackground());

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPx(context, 28);
        progressBar.setLayoutParams(params);
        resultLayout.addView(progressBar);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = ScreenUtils.dpToPx(context, 20);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(Color.WHITE);
        // The message is read through AndroidUtils.getAppContext() rather than the context passed
        // in.
        textView.setText(AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_the_reward_helper_desc));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        resultLayout.addView(textView);

        // Fixed 150x130dp card; CENTER_IN_PARENT only takes effect when the parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dpToPx(context, 150),
                ScreenUtils.dpToPx(context, 130));
        resultParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        resultLayout.setLayoutParams(resultParams);
        return resultLayout;
    }

    @NonNull
    public static LinearLayout createErrorView(Context context, @NonNull final BackClickListener listener) {
        LinearLayout resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Unlike the loading card, this view fills its parent with a flat translucent background
        // and has no rounded corners.
        resultLayout.setBackgroundColor(Color.parseColor("#D9000000"));

        TextView textView = new TextView(context);
        // Large 60dp glyph whose text comes from ByteEncoder.toText; the 230dp top margin places
        // the whole column well below the top edge.
        textView.setText(ByteEncoder.toText(9785));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = ScreenUtils.dpToPx(context, 230);
        textView.setLayoutParams(textViewParams);
        resultLayout.addView(textView);

        TextView tipsTextView = new TextView(context);
        LinearLayout.LayoutParams tipsTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipsTextView.setLayoutParams(tipsTextViewParams);
        tipsTextView.setTextColor(Color.WHITE);
        // Hard-coded English text, unlike the loading view, which uses a string resource.
        tipsTextView.setText("Sorry, the loading failed. Please check your network connection.");
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        resultLayout.addView(tipsTextView);

        TextView skipTextView = new TextView(context);

        LinearLayout.LayoutParams skipTextViewParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(context, 136),
                ScreenUtils.dpToPx(context, 44));

        skipTextViewParams.topMargin = ScreenUtils.dpToPx(context, 32);
        skipTextView.setLayoutParams(skipTextViewParams);
        skipTextView.setGravity(Gravity.CENTER);
        skipTextView.setTextColor(Color.WHITE);
        skipTextView.setText("Skip");
        skipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The stroke width goes through dpToPx, while the radius of 100 is passed as it stands.
        skipTextView.setBackgroundDrawable(
                Background.build()
                        .radius(100)
                        .strokeColor(Color.parseColor("#FFFFFF"))
                        .strokeWidth(ScreenUtils.dpToPx(context, 1))
                        .createBackground());
        // The view never removes itself, so hiding the overlay or leaving the screen is up to the
        // listener.
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickBackButton();
            }
        });

        resultLayout.addView(skipTextView);


        // The overlay covers the whole parent, so the centering rule places it at the same bounds
        // as the parent.
        RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        resultParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        resultLayout.setLayoutParams(resultParams);


        return resultLayout;
    }


    /**
     * Returns null when the cache has no style for the chosen id. startBoardIndex is reset to 0 on
     * every call, whether or not a style was found.
     */
    public JsonStyleBean getStartBoardStyle() {
        JsonStyleBean styleBean;
        if (styleProvider != null) {
            styleBean = JsonStyleCache.findStyleById(styleProvider.getStartBoardStyleId());
        } else {
            styleBean = JsonStyleCache.findStyleById(getStartBoardStyleId());
        }
        startBoardIndex = 0;
        return styleBean;
    }


    protected JsonStyleBean getFloatBoardStyle() {
        JsonStyleBean styleBean = null;
        String styleId = null;
        if (!TextUtils.isEmpty(styleId)) {
            styleBean = JsonStyleCache.findStyleById(styleId);
        }
        // styleId is null here, so the direct lookup above is skipped. The result then comes from
        // the delegate or the default float id, and floatBoardIndex is reset to 0.
        if (styleBean == null) {
            if (styleProvider != null) {
                styleBean = JsonStyleCache.findStyleById(styleProvider.getFloatBoardStyleId());
            } else {
                styleBean = JsonStyleCache.findStyleById(getFloatBoardStyleId());
            }
            floatBoardIndex = 0;
        }
        return styleBean;
    }

    /**
     * Unlike the start and float lookups, this one leaves endBoardIndex untouched.
     */
    protected JsonStyleBean getEndBoardStyle() {
        JsonStyleBean styleBean;
        if (styleProvider != null) {
            styleBean = JsonStyleCache.findStyleById(styleProvider.getEndBoardStyleId());
        } else {
            styleBean = JsonStyleCache.findStyleById(getEndBoardStyleId());
        }
        return styleBean;
    }

    @Override
    public String getFloatBoardStyleId() {
        return "incitevideodashboardfloat";
    }

    @Override
    public String getEndBoardStyleId() {
        // Interaction type 2 selects the alternate end layout id; any other value, including 0,
        // uses the base id.
        return adsObject.getInteractionType() == 2 ? "incitevideodashboardend5" : "incitevideodashboardend";
    }

    @Override
    public String getStartBoardStyleId() {
        return "incitevideodashboardbegin4";
    }

    public int getStartBoardIndex() {
        return startBoardIndex;
    }

    public int getFloatBoardIndex() {
        return floatBoardIndex;
    }

    public int getEndBoardIndex() {
        return endBoardIndex;
    }
}
