/*
 * Shows an ad label, an optional app name and a download trigger for one ad, and spreads download
 * and install progress to every bar that shares the ad's download key. The static maps downloads
 * and installMans are keyed by that key; bars join downloads when attached and leave when
 * detached. Progress arrives either directly through UpdateProgress or through
 * asynchronizeUpdateProgress, which posts to a main-thread handler and optionally to a
 * caller-supplied handler. While attached, the bar is registered with InciteManager as an Observer
 * and reacts in update to events carrying its package name.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.telrono.overseas.advlib.__remote__.ui.elements.IProgressIndicator.ProgressIndicatorState;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import ui.style.UiDefaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DownloadBar extends RelativeLayout implements Observer {

    /**
     * This handler runs on the main looper, so UpdateProgress and the trigger views are driven on
     * the UI thread whichever thread posted. arg1 becomes UpdateProgress's status and arg2 its
     * progress.
     */
    private static Handler downloadBarHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            DownloadBar downloadBar = (DownloadBar) msg.obj;
            downloadBar.UpdateProgress(msg.arg1, msg.arg2);
        }
    };

    /**
     * These values are only compared against the status argument of asynchronizeUpdateProgress.
     */
    public static class DownloadState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_DOWNLOADING = 2;
        public static final int STATE_PAUSED = 3;
        public static final int STATE_FINISHED = 4;
        public static final int STATE_FAILED = 5;
        public static final int STATE_INSTALLING = 6;
        public static final int STATE_INSTALLED = 7;
    }


    /**
     * Both maps are shared by every bar and keyed by download key. The entries for a key are
     * removed together when the last bar holding that key detaches.
     */
    public static Map<String, InstallMan> installMans = new HashMap<String, InstallMan>();
    public static Map<String, List<DownloadBar>> downloads = new HashMap<String, List<DownloadBar>>();

    public String key = "";
    public String searchId = "";
    public int ideaid = 0;

    public String mPackageName = "";

    public int textSize = 14;
    public String controlColor;

    /**
     * This initial value equals the code getDownloadStateCode returns for the Pending state.
     */
    public int downloadState = 64173;

    @Nullable
    protected DownloadTriggerView downloadTrigger;

    private ExTextView appNameView;

    public DownloadBar(Context context) {
        super(context);
    }

    public DownloadBar(Context context, AdsObject adsObject) {
        super(context);
        DownloadBarInit(adsObject);
    }


    public AdsObject adsObject;

    /**
     * The children are built first. key is assigned last, so the UpdateProgress calls here still
     * see an empty key. Bars register in downloads only under non-empty keys, so UpdateProgress
     * takes its single-bar branch and updates just this bar's trigger.
     */
    protected void DownloadBarInit(AdsObject adsObject) {
        try {
            initSignal(adsObject);
            initDownloadTrigger(adsObject);
            searchId = adsObject.search_id;
            ideaid = adsObject.getIdeaId();
            mPackageName = adsObject.native_material.app_package;
            if (adsObject.native_material.interaction_type == 2) {
                int code = getDownloadStateCode(adsObject);
                // Only the Finished code is paired with progress 100; every other code starts at
                // progress 0.
                if (code == 55981)
                    UpdateProgress(code, 100);
                else {
                    UpdateProgress(code, 0);
                }
            }
            key = adsObject.getDownloadKey();
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadBar_DownloadBarInit", e.getMessage(), e);
        }
    }

    /**
     * The name is added only for interaction type 2. It is placed to the right of the view whose
     * id is widgetId, with one default padding as a gap.
     */
    private void addAppNameView(AdsObject adsObject, int widgetId) {
        if (adsObject.getInteractionType() == 2) {
            String txt = adsObject.getAppName();
            ExTextView downloadCompanyView = new ExTextView(getContext());
            appNameView = downloadCompanyView;
            appNameView.setText(txt);
            appNameView.setTextSize(11);
            appNameView.setTextColor(Color.parseColor("#999999"));
            LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, widgetId);
            layoutParams1.leftMargin = ScreenUtils.dpToPx(getContext(), UiDefaults.Dimens.paddingDp);
            addView(appNameView, layoutParams1);
        }
    }

    /**
     * Maps the trigger's initial indicator state to the integer codes UpdateProgress receives.
     * Pending and any unmatched state both give the same code.
     */
    private int getDownloadStateCode(AdsObject adsObject) {
        int code = 0;
        ProgressIndicatorState initState = DownloadTriggerView.getInitState(getContext(), adsObject, ProgressIndicatorState.Pending);
        if (initState == ProgressIndicatorState.Finished)
            code = 55981;
        else if (initState == ProgressIndicatorState.Pending)
            code = 64173;
        else if (initState == ProgressIndicatorState.Pause)
            code = 64206;
        else if (initState == ProgressIndicatorState.Error)
            code = 47789;
        else if (initState == ProgressIndicatorState.Running)
            code = 64222;
        else if (initState == ProgressIndicatorState.Installed)
            code = 6;
        else
            code = 64173;
        return code;
    }


    /**
     * Receives every status and progress pair pushed to this bar through updateStatusListener.
     */
    public interface StatusListener {
        public void updateStatus(int state, int progress);
    }

    public void setDownloadStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    private StatusListener mStatusListener;


    private Handler mHandler;
    private Bundle mParams;

    /**
     * The handler receives the forwarded message in asynchronizeUpdateProgress; params may supply
     * its "position".
     */
    public void setHandler(Handler handler, Bundle params) {
        mHandler = handler;
        mParams = params;
    }

    /**
     * The InstallMan is stored only after DownloadBarInit has set a non-empty key, and a null
     * value is ignored.
     */
    public void setInstallMan(InstallMan installMan) {
        if (null != installMan && !TextUtils.isEmpty(key)) {
            installMans.put(key, installMan);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!TextUtils.isEmpty(key)) {
            // The contains check keeps a bar from being listed twice when it is re-attached. The
            // observer registration below runs on every attach.
            if (downloads.containsKey(key)) {
                List<DownloadBar> exist = downloads.get(key);
                if (!exist.contains(this)) {
                    for (DownloadBar bar : exist) {
                        isSameAdBar(bar);
                    }
                    exist.add(this);
                }
            } else {
                ArrayList<DownloadBar> newDownloadList = new ArrayList<DownloadBar>();
                newDownloadList.add(this);
                downloads.put(key, newDownloadList);
            }
        }
        InciteManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // If the key is empty, nothing is registered and get returns null, so only the
            // listener is removed.
            List<DownloadBar> exist = downloads.get(key);
            if (null != exist) {
                exist.remove(this);
                if (exist.isEmpty()) {
                    installMans.remove(key);
                    downloads.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadBar_onDetachedFromWindow", e.getMessage(), e);
        }
        // 取消监听下载进度
        InciteManager.getInstance().removeListener(this);
    }

    /**
     * A package name already taken from the ad wins; this only fills an empty one.
     */
    public void setPackageName(String pkgName) {
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = pkgName;
        }
    }

    public boolean isSameAdBar(DownloadBar other) {
        return !TextUtils.isEmpty(this.searchId) && this.searchId.equals(other.searchId);
    }

    /**
     * Id 3001 lets addAppNameView anchor the app name to the right of this label.
     */
    public void initSignal(AdsObject adsObject) {
        RoundRectButton signal = new RoundRectButton.Builder(getContext()).adObject(adsObject)
                .textColor(Color.parseColor("#999999")).build();
        signal.setText(R.string.qm_oversea_AD);
        signal.setId(3001);
        addView(signal);
        addAppNameView(adsObject, 3001);
    }

    public void initDownloadTrigger(AdsObject adsObject) {
        downloadTrigger = new DownloadTriggerView(getContext(), adsObject, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(downloadTrigger, layoutParams);
    }

    public DownloadTriggerView getDownloadTrigger() {
        return downloadTrigger;
    }

    /**
     * Returning false means touches on the bar's own area are not consumed, so they pass up to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void updateStatusListener(int status, int progress) {

        if (mStatusListener != null) {
            mStatusListener.updateStatus(status, progress);
        }

    }

    /**
     * When the key is registered, the state is copied to every bar sharing it, this one included,
     * and each bar's listener and trigger are updated.
     */
    public synchronized void UpdateProgress(int status, int progress) {
        try {
            List<DownloadBar> exist = downloads.get(key);
            if (null != exist) {
                for (DownloadBar duBar : exist) {
                    duBar.downloadState = status;
                    duBar.updateStatusListener(status, progress);
                    if (null != duBar.downloadTrigger) {
                        duBar.downloadTrigger.UpdateProgress(status, progress);
                    }
                }
            } else {
                // This branch does not set downloadState; only the shared branch records it.
                updateStatusListener(status, progress);
                if (null != this.downloadTrigger) {
                    this.downloadTrigger.UpdateProgress(status, progress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadBar_UpdateProgress", e.getMessage(), e);
        }
    }

    public void asynchronizeUpdateProgress(int status, int progress, int extraStatus, Bundle extras) {
        LogUtils.debug("devlog", "asynchronizeUpdateProgress");

        Message msg = new Message();
        msg.obj = this;
        // For STATE_INSTALLING, arg1 carries the status, so the handler calls UpdateProgress(6,
        // extraStatus). Otherwise arg1 carries progress, and UpdateProgress receives progress as
        // its status and extraStatus as its progress.
        if (status == DownloadState.STATE_INSTALLING) {
            msg.arg1 = status;
        } else
            msg.arg1 = progress;
        msg.arg2 = extraStatus;
        if (null != extras) {
            msg.setData(extras);
        }
        downloadBarHandler.sendMessage(msg);

        if (status == DownloadState.STATE_DOWNLOADING || status == DownloadState.STATE_FAILED || status == DownloadState.STATE_INSTALLING) {
            LogUtils.info("asynchronizeUpdate", "downloadState = " + status);
        }

        // The forwarded copy keeps status, progress and extraStatus separate. Its what is 0x401,
        // arg1 is the list position, arg2 is extraStatus, obj is the boxed progress, and "status"
        // goes in the data bundle.
        if (mHandler != null) {
            int pos = 0;
            if (mParams != null) {
                // Bundle.getInt gives 0 when "position" is absent.
                pos = mParams.getInt("position");
            }
            Message m = Message.obtain();
            m.what = 0x401;  // 1025
            m.arg1 = pos;
            m.arg2 = extraStatus;
            m.obj = progress;
            Bundle data = new Bundle();
            data.putInt("status", status);
            m.setData(data);
            m.setTarget(mHandler);
            m.sendToTarget();

        }

    }

    // pkg一致时刷新进度
    @Override
    public void update(Observable o, Object arg) {
        // Event 23 carries a package name. When it matches, the bar posts STATE_INSTALLING, which
        // also reaches the external handler with progress 55981 in obj.
        EventMessage msg = (EventMessage) arg;
        if (msg.what == 23) {
            // A null obj turns into the string "null" here instead of throwing.
            String pkg = String.valueOf((String) msg.obj);
            if (pkg.equals(mPackageName)) {
                asynchronizeUpdateProgress(DownloadState.STATE_INSTALLING,
                        55981,
                        -235736076,
                        Bundle.EMPTY);
            }
        }
    }
}
