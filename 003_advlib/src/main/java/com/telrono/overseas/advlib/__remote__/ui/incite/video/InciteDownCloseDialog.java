/*
 * Close-confirmation dialog whose layout is rendered from the cached JSON style
 * "incitedownclosedialog" instead of the parent's hand-built views. initViews runs from the parent
 * constructor: it renders the style, places it in a full-window wrapper on a centred transparent
 * window, and wires the back, close and cancel views. Each tap on close, cancel, download or
 * change views first reports an "incite_dialog" event with its own op1 code and then acts.
 * Countdown ticks write text into the "cancel_btn" view. setDownloadClickListener and
 * setChangeListener look views up in jsonRenderer, so they only work after construction and when
 * the style was found.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;

public class InciteDownCloseDialog extends InciteVideoDesDialog implements InciteVideoActions {

    /**
     * Neither field has an initializer because initViews sets them while the parent constructor
     * runs, before this class's initializers would run; an initializer such as "= null" would wipe
     * them afterwards.
     */
    private View countdownView;
    private BannerViewBuilder jsonRenderer;

    private static final String DIALOG_STYLE_ID = "incitedownclosedialog";

    public InciteDownCloseDialog(@NonNull Context context, InciteVideoDesConfig config, AdsObject adsObject) {
        super(context, config, adsObject);
    }

    @Override
    protected void initViews(@NonNull final Context context, InciteVideoDesConfig config) {
        final JsonStyleBean dialogStyle = JsonStyleCache.findStyleById(DIALOG_STYLE_ID);
        // Without the cached style the dialog stays empty, and jsonRenderer stays null.
        // Both action setters below then do nothing.
        if (dialogStyle == null) return;
        // Kept so the later setters can find named views in the same rendered tree.
        jsonRenderer = new BannerViewBuilder(context, adsObject, null);
        final View dialogView = jsonRenderer.buildView(dialogStyle);
        // The wrapper is MATCH_PARENT in both directions; dialogView is added only at the end,
        // after all its listeners are attached.
        ViewGroup contentView = new RelativeLayout(context);
        setContentView(contentView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final View close = jsonRenderer.findViewByName("close_view");
        countdownView = jsonRenderer.findViewByName("cancel_btn");
        final View backBtn = jsonRenderer.findViewByName("back_btn");
        // Back does what the parent's exit button does: it notifies closeListener, dismisses the
        // dialog, and finishes the constructor's context when that context is an Activity.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != closeListener) {
                        closeListener.onClick(v);
                    }
                    dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        // Close and cancel differ only in op1 (CLICK_CANCEL_ICON or CLICK_CANCEL_BTN); both call
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("op1", "CLICK_CANCEL_ICON");
                    AsyncNetReporter
                            .reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_dialog", map);
                    cancel();
                }
            });
        }
        if (countdownView != null) {
            countdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("op1", "CLICK_CANCEL_BTN");
                    AsyncNetReporter
                            .reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_dialog", map);
                    cancel();
                }
            });
        }
        contentView.addView(dialogView);
    }

    /**
     * Overrides the parent's no-op hook and clamps the seconds to at least 1, so a tick of 0 or -2
     * is shown as 1, while 5 is shown as 5.
     */
    @Override
    protected void onCountdownTick(int leftTimeS) {
        // The instanceof test also skips a null countdownView, which happens when the style is
        // missing or has no "cancel_btn" view.
        if (countdownView instanceof TextView) {
            String content = String.format(pAppContext.getString(R.string.qm_oversea_local_Look_the_seconds_can_receive), Math.max(leftTimeS, 1));
            ((TextView) countdownView).setText(content);
        }
    }

    @Override
    public void setDownloadClickListener(final DownloadClickListener listener) {
        if (jsonRenderer == null) return;
        final View downloadView = jsonRenderer.findViewByName("downloadbar");
        // Only a DownloadBar2 is wired. When its download trigger is null, none of the listeners
        // below are set, including those on the logo, title and description.
        if (downloadView instanceof DownloadBar2) {
            final DownloadBar downloadBar = (DownloadBar2) downloadView;
            if (downloadBar.getDownloadTrigger() != null) {
                downloadBar.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("op1", "CLICK_DOWNLOAD_BAR");
                        AsyncNetReporter
                                .reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_dialog",
                                        map);
                        // listener is called without a null check, so callers must pass a non-null
                        // one.
                        listener.onClick(v, downloadView);
                    }
                });
                // One shared listener for the logo, title and description views. It reports
                // CLICK_DOWNLOAD_AREA instead of CLICK_DOWNLOAD_BAR, but both pass the tapped view
                // and the same downloadView to the caller.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("op1", "CLICK_DOWNLOAD_AREA");
                        AsyncNetReporter
                                .reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_dialog",
                                        map);
                        listener.onClick(v, downloadView);
                    }
                };
                View iconIg = jsonRenderer.findViewByName("app_logo");
                if (iconIg != null) {
                    iconIg.setOnClickListener(onClickListener);
                }
                View titleTv = jsonRenderer.findViewByName("title");
                if (titleTv != null) {
                    titleTv.setOnClickListener(onClickListener);
                }
                View descTv = jsonRenderer.findViewByName("desc");
                if (descTv != null) {
                    descTv.setOnClickListener(onClickListener);
                }
            }
        }
    }

    @Override
    public void setChangeListener(final View.OnClickListener changeBtn) {
        if (jsonRenderer == null) return;
        // A style without a "change_btn" view gets no handler, so the change action is then
        // unreachable.
        final View moreView = jsonRenderer.findViewByName("change_btn");
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("op1", "CLICK_CHANGE_VIDEO");
                    AsyncNetReporter
                            .reportAdEvent(AndroidUtils.getAppContext(), adsObject.getTraceRcvBean(), "incite_dialog",
                                    map);
                    // The event is reported even when changeBtn is null; only the callback is
                    // skipped.
                    if (changeBtn != null) changeBtn.onClick(v);
                }
            });
        }
    }

}
