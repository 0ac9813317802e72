/*
 * Base close-confirmation dialog built entirely in code. The constructor stores the ad and calls
 * initViews, which lays out a 303dp white rounded panel holding a title, a description and two
 * side-by-side buttons. The left button runs closeListener, dismisses the dialog and finishes the
 * hosting Activity; the right button cancels the dialog. Countdown values reach the overridable
 * onCountdownTick hook either through updateCountdown, which moves the call to the main thread, or
 * through showDialog just before show(). The dialog dismisses itself whenever onActivityStopped is
 * called.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExTextView;
import com.telrono.overseas.advlib.__remote__.ui.elements.RoundRectButton;
import com.telrono.overseas.advlib.__remote__.ui.incite.CircleCrossView;
import com.telrono.overseas.advlib.__remote__.ui.incite.LifecycleDialog;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

public class InciteVideoDesDialog extends LifecycleDialog {
    public static final int DIALOG_TYPE = 1;
    protected AdsObject adsObject;
    /**
     * Optional callback that runs before dismiss and finish when the user chooses to exit; when it
     * is null the exit still happens.
     */
    protected View.OnClickListener closeListener;
    /**
     * Calls cancel() rather than dismiss(), so any OnCancelListener set on the dialog fires.
     */
    protected View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };
    /**
     * Stays null when a subclass overrides initViews without calling super, and rotateContent then
     * does nothing.
     */
    private RelativeLayout contentLayout;

    /**
     * initViews is called inside this constructor, so a subclass override runs before the
     * subclass's own field initializers and constructor body.
     */
    public InciteVideoDesDialog(@NonNull Context context, InciteVideoDesConfig config, AdsObject adsObject) {
        super(context);
        this.adsObject = adsObject;
        initViews(context, config);
    }

    protected void initViews(@NonNull Context context, InciteVideoDesConfig config) {
        // A null config falls back to a default InciteVideoDesConfig, and all visible texts are
        // read from its getters.
        if (config == null) {
            config = new InciteVideoDesConfig();
        }
        contentLayout = new RelativeLayout(context);
        // The same 303dp figure is reused as the height in rotateContent, so the two must change
        // together.
        int dialogWidth = ScreenUtils.dpToPx(context, 303);
        ViewGroup.LayoutParams contentLayoutParams =
                new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentLayout, contentLayoutParams);
        RelativeLayout bgLayout = new RelativeLayout(context);
        // These ids exist only so the RelativeLayout rules below (BELOW, ALIGN_TOP) can refer to
        // siblings inside bgLayout; they must stay distinct.
        int titleViewId = 1001;
        int descriptionViewId = 1002;
        int buttonLayoutId = 1003;
        int shadowLayoutId = 1004;
        int len = ScreenUtils.dpToPx(context, 32);
        RelativeLayout.LayoutParams layoutParamsRe =
                new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(bgLayout, layoutParamsRe);
        bgLayout.setPadding(len, 0, len, ScreenUtils.dpToPx(context, 20));
        bgLayout.setId(shadowLayoutId);
        //title
        ExTextView titleTextView = new ExTextView(context);
        titleTextView.setText(config.getClose_dialog_title());
        titleTextView.setId(titleViewId);
        titleTextView.setTextColor(Color.parseColor("#37403E"));
        titleTextView.setTextSize(20);

        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTextLayoutParams.topMargin = ScreenUtils.dpToPx(context, 36);
        bgLayout.addView(titleTextView, titleTextLayoutParams);
        //desc
        ExTextView extTextView = new ExTextView(context);
        extTextView.setId(descriptionViewId);
        // When a spannable description is set, it replaces the plain description text and uses a
        // darker text color.
        if (config.getSpannableString() != null) {
            extTextView.setText(config.getSpannableString());
            extTextView.setTextColor(Color.parseColor("#000000"));
        } else {
            extTextView.setText(config.getClose_dialog_des());
            extTextView.setTextColor(Color.parseColor("#A4ABA9"));
        }
        extTextView.setTextSize(16);
        RelativeLayout.LayoutParams des_ex_LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        des_ex_LayoutParams.addRule(RelativeLayout.BELOW, titleViewId);
        des_ex_LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        des_ex_LayoutParams.topMargin = ScreenUtils.dpToPx(context, 10);
        bgLayout.addView(extTextView, des_ex_LayoutParams);
        //button
        int buttonWidth = ScreenUtils.dpToPx(context, 110);
        int PaddingTopView = ScreenUtils.dpToPx(context, 12);
        // The exit button is outlined with a stroke; its text is the config's exit description.
        RoundRectButton button1 = new RoundRectButton.Builder(context).text(config.getClose_dialog_exit_des())
                .textSize(16).radius(0.1f).textColor(Color.parseColor("#313332")).strokenWidth(ScreenUtils.dpToPx
                        (context, 1.5f)).strokenColor(Color.parseColor("#C8CCCB")).pressedColor(Color.parseColor("#E3E7E6"))
                .padding(0, PaddingTopView, 0, PaddingTopView).build();
        button1.setId(buttonLayoutId);
        button1.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams button1LayoutParams =
                new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left button sits 36dp below the description. The right button copies its top through
        // ALIGN_TOP, so both buttons share one row.
        button1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button1LayoutParams.addRule(RelativeLayout.BELOW, descriptionViewId);
        button1LayoutParams.topMargin = ScreenUtils.dpToPx(context, 36);
        bgLayout.addView(button1, button1LayoutParams);

        // The continue button is filled rather than outlined, and its taps go to cancelListener.
        RoundRectButton button2 = new RoundRectButton.Builder(context).text(config.getClose_dialog_continue_btn_des())
                .radius(0.1f).textColor(Color.parseColor("#2D171D")).fillColor(Color.parseColor("#FFDC25"))
                .pressedColor(Color.parseColor("#ECCB1E")).textSize(16).padding(0, PaddingTopView, 0, PaddingTopView).build();
        button2.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams button2LayoutParams =
                new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button2LayoutParams.addRule(RelativeLayout.ALIGN_TOP, buttonLayoutId);
        bgLayout.addView(button2, button2LayoutParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ScreenUtils.dpToPx(context, 5)); // 设置4个角为半径为5dp的圆角
        drawable.setColor(Color.WHITE); // 设置矩形的填充颜色为白色
        drawable.setSize(dialogWidth, 100);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        bgLayout.setBackgroundDrawable(drawable);
        CircleCrossView crossView = new CircleCrossView(context);
        RelativeLayout.LayoutParams crossViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        crossViewLayoutParams.addRule(RelativeLayout.BELOW, shadowLayoutId);
        crossViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        crossViewLayoutParams.topMargin = ScreenUtils.dpToPx(context, 24);
        crossView.setOnClickListener(cancelListener);
        button2.setOnClickListener(cancelListener);
        // The transparent window background lets the rounded white panel be the only visible
        // surface.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != closeListener) {
                    closeListener.onClick(v);
                }
                dismiss();
                // The dialog's context is finished only when it is an Activity; otherwise the exit
                // just closes the dialog.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }


    /**
     * Can be called from any thread. Off the main looper it posts the tick to the main handler and
     * returns at once, so the view update happens later; on the main thread it runs immediately.
     */
    public void updateCountdown(final int leftTimeS) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onCountdownTick(leftTimeS);
                }
            });
            return;
        }
        onCountdownTick(leftTimeS);
    }

    /**
     * Default does nothing; subclasses override it to show the remaining seconds.
     */
    protected void onCountdownTick(int leftTimeS) {

    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * The tick runs before show() so the countdown text is already set when the dialog appears.
     * This call goes straight to the hook, without updateCountdown's thread check.
     */
    public void showDialog(int leftTimeS) {
        onCountdownTick(leftTimeS);
        show();
    }

    /**
     * Dismisses whenever this callback fires, without checking which activity stopped.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        dismiss();
    }

    /**
     * A rotate of 0 or a null contentLayout does nothing. Otherwise the content is rotated by that
     * many degrees and set again with WRAP_CONTENT width and 303dp height.
     */
    public void rotateContent(int rotate) {
        if (contentLayout != null && rotate != 0) {
            int height = ScreenUtils.dpToPx(getContext(), 303);
            contentLayout.setRotation(rotate);
            // the rotated content takes the dialog width as its height
            setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        }
    }
}
