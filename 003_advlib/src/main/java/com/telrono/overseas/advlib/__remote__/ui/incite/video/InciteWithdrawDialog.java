/*
 * Shows a centered dialog built from the cached JSON style named by DOWN_CLOSE_STYLE_ID. It fills
 * in the reward amount and wires up the close, finish and download controls. initViews reads the
 * amount from the config and builds the layout with BannerViewBuilder, then bindViews finds the
 * named views in it. Before acting, each tap is reported through AsyncNetReporter under
 * incite_withdraw_dialog, with an op1 value naming the control. setDownloadClickListener works on
 * the downloadBar that bindViews stored, so it only has an effect once the style was found and
 * bound.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InciteWithdrawDialog extends InciteVideoDesDialog implements InciteVideoActions {
    private final Context context;
    private String amount;
    private View downloadBar;
    private static final String DOWN_CLOSE_STYLE_ID = "incitedownclosewithdrawdialog";


    public InciteWithdrawDialog(@NonNull Context context, InciteVideoDesConfig config, AdsObject adsObject) {
        super(context, config, adsObject);
        this.context = context;
    }

    @Override
    protected void initViews(@NonNull Context context, InciteVideoDesConfig config) {
        // amount must be set before bindViews reads it. A null or empty amount leaves the
        // template's text in place.
        this.amount = config.getAmount();
        // Touches outside the dialog don't dismiss it.
        this.setCanceledOnTouchOutside(false);
        BannerViewBuilder builder = new BannerViewBuilder(context, adsObject, null);
        JsonStyleBean jsonStyleBean = JsonStyleCache.findStyleById(DOWN_CLOSE_STYLE_ID);
        // If the style is not cached, no content view is set and no listeners are bound.
        // downloadBar then stays null, and setDownloadClickListener does nothing.
        if (jsonStyleBean != null) {
            this.setContentView(builder.buildView(jsonStyleBean));
            bindViews(builder);
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // A transparent window background lets the style's own shape show without the default
            // dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void bindViews(BannerViewBuilder builder) {
        TextView amountText = (TextView) builder.findViewByName("text_amount");
        if (amountText != null && !TextUtils.isEmpty(amount)) {
            amountText.setText(amount);
        }
        // Kept in a field for setDownloadClickListener, which needs it to be a DownloadBar2.
        downloadBar = builder.findViewByName("downloadbar");
        View closeBar = builder.findViewByName("close");
        if (closeBar != null) {
            closeBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> reportExMap = new HashMap<>();
                    reportExMap.put("op1", "CLICK_CANCEL_ICON");
                    AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_withdraw_dialog", reportExMap);
                    // cancel() dismisses only the dialog; unlike the finish control, the host
                    // Activity is left running.
                    cancel();
                }
            });
        }
        View finishView = builder.findViewByName("text_finish");
        if (finishView != null) {
            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> reportExMap = new HashMap<>();
                    reportExMap.put("op1", "CLICK_CLOSE_PAGE");
                    AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_withdraw_dialog", reportExMap);
                    // closeListener is inherited from the parent dialog and may be null.
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                    // Finishing is skipped when the dialog was built with a context that is not an
                    // Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    @Override
    public void setDownloadClickListener(DownloadClickListener listener) {
        // Both checks must pass, or the call does nothing. On a tap the listener receives the
        // whole bar, not just the trigger view.
        if (downloadBar instanceof DownloadBar2 && ((DownloadBar2) downloadBar).getDownloadTrigger() != null) {
            ((DownloadBar2) downloadBar).getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> reportExMap = new HashMap<>();
                    reportExMap.put("op1", "CLICK_DOWNLOAD_BAR");
                    AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_withdraw_dialog", reportExMap);
                    listener.onClick(v, downloadBar);
                }
            });
        }
    }

    /**
     * This dialog has no change control, so the listener is ignored.
     */
    @Override
    public void setChangeListener(View.OnClickListener listener) {
    }

    /**
     * Both window callbacks below do nothing here.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
