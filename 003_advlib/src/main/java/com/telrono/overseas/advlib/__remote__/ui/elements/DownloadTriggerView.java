/*
 * A download button for an ad: it shows the app's status as an icon and a text title, and a tap
 * either starts a download chain or runs the ad's own click handling. The starting hint text is
 * computed on a background task and written to the title when the result comes back. Pending tasks
 * are kept in runnableList so the activity-destroyed callback can remove them. Attaching the view
 * registers its DownloadBar in the shared DownloadBar.downloads map and adds an activity lifecycle
 * listener; detaching undoes both. Progress calls become numeric state codes, and UpdateProgress
 * turns each code into an icon state and a title change.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.MainThreadUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.front.ActivityStateListener;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoReporter;
import com.telrono.overseas.advlib.__remote__.utils.ADBaseException;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载触发按钮：显示下载状态与进度，点击后开始下载或打开广告。
 */
public class DownloadTriggerView extends LinearLayout implements IProgressIndicator {
    /**
     * Passed to DownloadChain's start-download step in performTriggerClick.
     */
    public boolean isDirectDownload;
    /**
     * Read only when fillBackground or withoutControl creates the title, so setting it later does
     * not restyle a title that already exists.
     */
    public int textSize = 14;
    /**
     * Applied as fake bold in fillBackground only; withoutControl uses its forceBold argument
     * instead.
     */
    public boolean textStyleBold = true;
    /**
     * Set back to true on every trigger click in both branches of performTriggerClick.
     */
    public boolean canPause = true;
    protected DownloadBar mDownloadBar;
    protected AdsObject mAdsObject;
    /**
     * Hint tasks from getHandlerUtilCallback are added here and remove themselves in onPostResult,
     * so any task left in the list has not finished yet.
     */
    protected List<ThreadUtils.BackgroundTask> runnableList = new ArrayList<>();
    protected DownloadBar2.TriggerClickCallBack triggerClickCallBack;
    /**
     * When true, the pending state reposts the hint with the local download-and-receive string as
     * its default.
     */
    boolean isCoinStyle = false;
    /**
     * Time of the last accepted ACTION_UP, used for the 1000 ms tap debounce in onTouchEvent.
     */
    long lastClickTime = 0;
    /**
     * Holds the last code passed to UpdateProgress, including codes that no switch case handles.
     */
    protected int mState;
    /**
     * onTouchEvent consumes every event without calling super, so View's normal click dispatch
     * never runs. The listener is kept here and called by hand instead.
     */
    View.OnClickListener onClickListener = null;
    private boolean isDownloadRunning = false;
    /**
     * The full constructor replaces this with the localized download-now string.
     */
    private String mDefaultText = "download";

    /**
     * Registered on the Application, so it receives callbacks for every activity; each callback
     * compares the activity with this view's context.
     */
    private ActivityStateListener lifecycleCallbacks = new ActivityStateListener() {
        @Override
        public void onActivityStopped(Activity activity) {
            // Reports OPEN_APP_SUCCESS when the hosting activity stops while mIsOpen is set, and
            // clears the flag so a second stop does not report again.
            if(getContext() == activity&&mIsOpen){
                mIsOpen = false;
                InciteVideoReporter.reportEvent(getContext(), mAdsObject, "OPEN_APP_SUCCESS");
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            // Removes hint tasks that have not run yet from the business handler, so they do not
            // write to this view after its activity is destroyed.
            if (getContext() == activity && runnableList.size() > 0) {
                for (int i = 0; i < runnableList.size(); i++) {
                    ThreadUtils.getBusinessHandler().removeCallbacks(runnableList.get(i));
                }
            }
        }
    };
    private boolean mIsOpen;
    private boolean isShowDialog = true;

    /**
     * Fields and the localized default text are set before init, because init posts a hint task
     * that reads mAdsObject and mDefaultText when it runs.
     */
    public DownloadTriggerView(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context);
        this.mDownloadBar = downloadBar;
        this.mAdsObject = adsObject;
        mDefaultText = context.getString(R.string.qm_oversea_download_now);
        init(context, adsObject);
        bindTouchListener();
    }

    /**
     * Builds no children and leaves mDownloadBar and mAdsObject null. onAttachedToWindow reads
     * mDownloadBar.key, so a bar must be set with setmDownloadBar before the view is attached.
     */
    public DownloadTriggerView(Context context) {
        super(context);
        bindTouchListener();
    }

    /**
     * Android calls an OnTouchListener before onTouchEvent; if that listener returns true,
     * onTouchEvent and the click logic below never run.
     */
    private void bindTouchListener() {
        setOnTouchListener(TouchTracker.newTouchListener());
    }

    /**
     * Works out the state a button should start in. An installed package wins. Next come a
     * finished file on disk or the ad's own download manager, then a paused entry, then the first
     * live bar's state. Otherwise, or if anything throws, the caller's state is returned as it
     * stood.
     */
    public static IProgressIndicator.ProgressIndicatorState getInitState(final Context context, final AdsObject adsObject, IProgressIndicator.ProgressIndicatorState state) {
        if (null == adsObject) {
            return state;
        }
        try {
            NativeMaterial nativeMaterial = adsObject.getNativeMaterial();
            // The installed check comes before any download record is read, so an installed app is
            // reported as Installed even if a paused download entry exists.
            if (!TextUtils.isEmpty(nativeMaterial.app_package) && (AppUtils.isAppInstalled(context, nativeMaterial.app_package))) {
                return IProgressIndicator.ProgressIndicatorState.Installed;
            } else {
                File f;
                DownloadEntity entry;
                // Either the pair or one of its parts may be null; each null leaves the matching
                // local as null.
                Pair<File, DownloadEntity> pair = AdDownloadManager.getDownloadapkFile(context, adsObject);
                f = null;
                entry = null;
                AdDownloadManager downloadMan = null;
                if (null != pair) {
                    f = pair.first;
                    entry = pair.second;
                }
                // With no file record, download-type ads (interaction type 2) fall back to the
                // ad's own download manager to learn whether the download is finished.
                if (null == f || null == entry) {
                    if (adsObject.getInteractionType() == 2) { //判断apk是否已经下载完成 1->landing , 2->download
                        downloadMan = adsObject.getDman();
                    }
                }
                // Counts as finished only if the entry says finished and the file is real,
                // non-empty and exactly contentLength bytes long. For example, a file of 4,000,000
                // bytes with contentLength 4,000,000 passes; a partial file of 3,000,000 bytes
                // does not.
                if (null != entry && entry.status == AdDownloadManager.STATUS_FINISHED
                        && null != f && f.exists() && f.isFile() && f.length() > 0
                        && f.length() == entry.contentLength) {
                    state = IProgressIndicator.ProgressIndicatorState.Finished;
                } else if (null != downloadMan && downloadMan.isDownloadFinish()) {
                    state = IProgressIndicator.ProgressIndicatorState.Finished;
                }

                // The live bars for the same download key are read only when there is no download
                // entry.
                List<DownloadBar> list = DownloadBar.downloads.get(adsObject.getDownloadKey());
                // With an entry, only the status code that setProgressAndState maps to Pause
                // overrides the result; any other status returns the state worked out above.
                if (null != entry) {
                    switch (entry.status) {
                        case 64206: // paused
                            return IProgressIndicator.ProgressIndicatorState.Pause;
                    }
                    return state;
                } else if (null != list && !list.isEmpty()) {
                    switch (list.get(0).downloadState) {
                        case 64206: // paused
                            return IProgressIndicator.ProgressIndicatorState.Pause;
                        case 64222: // running
                            return IProgressIndicator.ProgressIndicatorState.Running;
                    }
                }
            }
        } catch (NoSuchMaterialException e2) {
            // A missing material is only printed, not sent to BugReporter, and the state is
            // returned as it stood.
            e2.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(context, "exp_DownloadTrigger_getInitState", e);
        }
        return state;
    }

    /**
     * Sends an "apkdown" event with the package, slot id and app name. getInitHintText calls it,
     * so it fires each time a hint is computed for an installed app.
     */
    private void reportAlreadyInstalled(@NonNull AdsObject adsObject) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("op1", "PACKAGE_PRECHECK_ALREADY_INSTALLED");
            data.put("op2", "" + adsObject.getNativeMaterial().app_package);
            data.put("opt_adslotid", "" + adsObject.getAdslotId());
            data.put("opt_appname", "" + adsObject.getNativeMaterial().app_name);
            AsyncNetReporter.reportSdkEvent(this.getContext(), adsObject, "apkdown", data);
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadTrigger_reportAlreadyInstalled", e);
        }
    }

    /**
     * Created by whichever style builder runs; hint tasks and UpdateProgress write to it, so it
     * must exist before either of them runs.
     */
    protected AnimatedTitle mTitle;
    /**
     * Stays null when only withoutControl has built the view; switchControlState checks for this.
     */
    protected StateIconView mControl;

    /**
     * The hint is computed off the caller's thread and written to mTitle by the task's
     * onPostResult, so mTitle must be assigned before this call.
     */
    private void postHintUpdate(AdsObject tempAdsObject, boolean isLoaclCoin) {
        ThreadUtils.postToBusinessThread(getHandlerUtilCallback(tempAdsObject, isLoaclCoin));
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public void setmDownloadBar(DownloadBar mDownloadBar) {
        this.mDownloadBar = mDownloadBar;
    }

    /**
     * mDownBtn is the inner row that every style builder fills and adds to this view, so init must
     * run before any builder.
     */
    public void init(Context context, AdsObject adsObject) {
        mDownBtn = new LinearLayout(context);
        mDownBtn.setGravity(Gravity.CENTER_VERTICAL);

        defaultStyle(context, adsObject);
    }

    public int getDownloadState() {
        return mState;
    }

    public void setTriggerClickCallback(DownloadBar2.TriggerClickCallBack callback) {
        this.triggerClickCallBack = callback;
    }

    public void setDefaultText(String defaultText) {
        this.mDefaultText = defaultText;
    }

    /**
     * Uses the current mDefaultText as the text to fall back on.
     */
    protected String getInitHintText(AdsObject adsObject) {
        return getInitHintText(adsObject, mDefaultText);
    }

    /**
     * Picks the title text: the open-application text if the package is installed, else the
     * install text if a complete file is on disk, else defaultHint. A null ad or an exception
     * keeps whatever hint has been chosen so far.
     */
    protected String getInitHintText(AdsObject adsObject, String defaultHint) {
        if (null == adsObject) {
            return defaultHint;
        }
        try {
            NativeMaterial nativeMaterial = adsObject.getNativeMaterial();
            if (!TextUtils.isEmpty(nativeMaterial.app_package)) {
                if (AppUtils.isAppInstalled(getContext(), nativeMaterial.app_package)) {
                    defaultHint = this.getContext().getResources().getString(R.string.qm_oversea_local_open_application);
                    reportAlreadyInstalled(adsObject);
                } else {
                    String landingDownloadUrl = "";
                    // For landing-page ads (type 1), a stashed landing download URL is passed to
                    // getDownloadKey before the file lookup below.
                    if (adsObject.native_material.interaction_type == 1 /*1->landing , 2->download*/) {
                        landingDownloadUrl = adsObject.getStash("landpage_download_url", "");
                        if (!TextUtils.isEmpty(landingDownloadUrl)) {
                            adsObject.getDownloadKey(landingDownloadUrl);
                        }
                    }

                    File f;
                    DownloadEntity entry;
                    Pair<File, DownloadEntity> pair = AdDownloadManager.getDownloadapkFile(getContext(), adsObject);
                    f = null;
                    entry = null;
                    if (null != pair) {
                        f = pair.first;
                        entry = pair.second;
                    }
                    // Applies the same completeness test as getInitState: the status is finished
                    // and the file length equals contentLength.
                    if (null != entry && entry.status == AdDownloadManager.STATUS_FINISHED
                            && null != f && f.exists() && f.isFile() && f.length() > 0
                            && f.length() == entry.contentLength) {
                        // 判断apk是否已经下载完成
                        defaultHint = this.getContext().getResources().getString(R.string.qm_oversea_immediate_installation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadTrigger_getInitHintText", e);
        }
        return defaultHint;
    }

    protected LinearLayout mDownBtn;

    /**
     * Filled or outlined button with a 12 dp icon, a fixed 56x20 dp title, a 5 dp rounded
     * background and 8/2 dp padding. The title takes the icon's colour.
     */
    protected void fillBackground(Context context, AdsObject adsObject, int color, Paint.Style style) {
        int iconSize = ScreenUtils.dpToPx(context, 12);
        mTitle = new AnimatedTitle(context);
        postHintUpdate(adsObject, false);
        mTitle.getPaint().setFakeBoldText(textStyleBold);
        mTitle.setTextSize(textSize);
        mTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, 56),
                ScreenUtils.dpToPx(context, 20));
        // Outline style keeps the given colour for the icon; a filled background gets a white
        // icon.
        int controlColor = getControlColor(color, style);
        mControl = new StateIconView(context, controlColor);
        LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        controlParams.rightMargin = ScreenUtils.dpToPx(context, 5);

        setGravity();
        mDownBtn.addView(mControl, controlParams);
        mDownBtn.addView(mTitle, flParams);
        mTitle.setTextColor(mControl.getColor());
        addView(mDownBtn);

        // Placed after the children are added; it only sets this view's background drawable.
        setTriggerBackground(context, style, color);

        int hPadding = ScreenUtils.dpToPx(context, 8);
        int vPadding = ScreenUtils.dpToPx(context, 2);
        setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    /**
     * Title-only variant with no StateIconView and a wrap-content title. A null style uses the raw
     * colour for the text instead of getControlColor.
     */
    protected void withoutControl(Context context, AdsObject adsObject, int color, Paint.Style style, boolean forceBold) {
        setGravity();
        mTitle = new AnimatedTitle(context);
        mTitle.setTextSize(textSize);
        mTitle.setGravity(Gravity.CENTER);
        if (forceBold) {
            mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        postHintUpdate(adsObject, false);
        if (style != null) {
            mTitle.setTextColor(getControlColor(color, style));
        } else {
            mTitle.setTextColor(color);
        }
        mDownBtn.addView(mTitle, flParams);
        addView(mDownBtn);
    }

    /**
     * Example: green with STROKE returns green; green with FILL, or any other non-STROKE style,
     * returns white.
     */
    protected int getControlColor(int color, Paint.Style style) {
        if (style == Paint.Style.STROKE) {
            return color;
        } else {
            return Color.WHITE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Adds this bar to the shared list for its key, skipping duplicates, so getInitState and
        // other views with the same key can see it. An empty key is not registered.
        if (!TextUtils.isEmpty(mDownloadBar.key)) {
            if (DownloadBar.downloads.containsKey(mDownloadBar.key)) {
                List<DownloadBar> downloadBars = DownloadBar.downloads.get(mDownloadBar.key);
                if (!downloadBars.contains(mDownloadBar)) {
                    downloadBars.add(mDownloadBar);
                }
            } else {
                List<DownloadBar> downloadBars = new ArrayList<>();
                downloadBars.add(mDownloadBar);
                DownloadBar.downloads.put(mDownloadBar.key, downloadBars);
            }
        }
    }

    /**
     * Removes this bar, and when the last bar for a key is gone, removes the key from both
     * downloads and installMans. Without this the static maps would keep entries for detached
     * views.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        try {
            List<DownloadBar> bars = DownloadBar.downloads.get(mDownloadBar.key);
            if (null != bars) {
                bars.remove(mDownloadBar);
                if (bars.isEmpty()) {
                    DownloadBar.installMans.remove(mDownloadBar.key);
                    DownloadBar.downloads.remove(mDownloadBar.key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadTrigger_onDetachedFromWindow", e.getMessage(), e);
        }
    }

    /**
     * Hook that the style builders call before adding children.
     */
    protected void setGravity() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The corners use a 5 dp radius. STROKE draws a 1 dp outline in the colour with no fill colour
     * set; any other style fills the shape with the colour.
     */
    protected void setTriggerBackground(Context context, Paint.Style style, int color) {
        float cornerRadius = ScreenUtils.dpToPx(context, 5);
        int strokeWidth = ScreenUtils.dpToPx(context, 1);
        GradientDrawable triggerRect = new GradientDrawable();
        triggerRect.setCornerRadius(cornerRadius);
        if (style == Paint.Style.STROKE) {
            triggerRect.setStroke(strokeWidth, color);
        } else {
            triggerRect.setColor(color);
        }

        setBackgroundDrawable(triggerRect);
    }

    protected void defaultStyle(Context context, AdsObject adsObject) {
        defaultStyle(context, adsObject, Color.WHITE);
    }

    /**
     * Pure white tells the builder to use StateIconView's own default colour for both icon and
     * title; any other colour is applied to both directly.
     */
    protected void defaultStyle(Context context, AdsObject adsObject, int color) {
        int iconSize = ScreenUtils.dpToPx(context, 12);
        mTitle = new AnimatedTitle(context);
        postHintUpdate(adsObject, false);
        if (color == Color.WHITE) {
            mControl = new StateIconView(context);
            mTitle.setTextColor(mControl.getColor());
        } else {
            mControl = new StateIconView(context, color);
            mTitle.setTextColor(color);
        }
        LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        controlParams.rightMargin = ScreenUtils.dpToPx(context, 2);

        setGravity();
        mDownBtn.addView(mControl, controlParams);
        mDownBtn.addView(mTitle);
        addView(mDownBtn);
    }

    /**
     * Registers the task in runnableList so a destroyed activity can cancel it. isLoaclCoin swaps
     * the default hint for the download-and-receive string.
     */
    public ThreadUtils.BackgroundTask getHandlerUtilCallback(AdsObject tempAdsObject, boolean isLoaclCoin) {
        ThreadUtils.BackgroundTask task = new ThreadUtils.BackgroundTask<String>() {
            @Override
            public String asyncRun() {
                if (isLoaclCoin) {
                    return getInitHintText(tempAdsObject, getContext().getString(R.string.qm_oversea_local_download_and_receive));
                }
                return getInitHintText(tempAdsObject);
            }

            @Override
            public void onPostResult(String result) {
                mTitle.setText(result);
                runnableList.remove(this);
            }
        };
        runnableList.add(task);
        return task;
    }

    /**
     * Consumes every event and acts only on ACTION_UP. Example: taps at 0 ms and 1000 ms both
     * fire, but a tap at 600 ms is dropped. Exceptions are reported and swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    if (null != onClickListener) {
                        onClickListener.onClick(this);
                    }
                    performTriggerClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_DownloadTrigger_onTouchEvent", "" + e.getMessage(), e);
        }
        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    /**
     * Download ads (type 2) with a bar run a DownloadChain on the enclosing ADBanner: deep-link
     * handling first, then a download of the click URL. Afterwards every state listener gets event
     * 0. Any other ad goes to doClick. Nothing is started when no parent banner is found.
     */
    public void performTriggerClick() {
        if (null != mDownloadBar && null != mAdsObject && mAdsObject.getInteractionType() == 2) {// interaction type: 1->landing , 2->download
            ADBanner banner = ViewUtils.findParentBanner(this);
            canPause = true;
            if (null != banner) {
                new DownloadChain.DownloadChainBuilder()
                        .addAdsObject(mAdsObject)
                        .addHandleDeepLink()
                        .addStartDownload(banner.getContext(), mDownloadBar, mAdsObject.getClickUrl(), isDirectDownload)
                        .build().handle(banner);
            }
            List<ICliUtils.BannerStateListener> stateListeners = mAdsObject.getStateListenerSet();
            if (null != stateListeners) {
                for (ICliUtils.BannerStateListener stateListener : stateListeners) {
                    stateListener.onADEventTriggered(0, null);
                }
            }
        } else {
            if (null != mAdsObject && null == mDownloadBar) {
                // A missing bar is reported but does not stop the fallback click below.
                ADBaseException e = new ADBaseException("Get null DownloadBar in DownloadTrigger click event!");
                BugReporter.report(DownloadTriggerView.class, "exp_DownloadTrigger_performTriggerClick", e);
            }
            ADBanner banner = ViewUtils.findParentBanner(this);
            canPause = true;
            if (null != banner) {
                mAdsObject.doClick(this.getContext(), banner, mDownloadBar, null);
            }
        }
    }

    /**
     * Maps each code to an icon state index and a title action. The codes match
     * setProgressAndState: Finished and Installed give 3, Running 1, Pending 0, Pause 2, Canceled
     * 5, Error 4. An unmatched code only updates mState.
     */
    public synchronized void UpdateProgress(int state, int process) {
        mState = state;
        switch (state) {
            case 55981: { // finished
                switchControlState(3);
                mTitle.finish();
                break;
            }
            case 64222: { // running
                isDownloadRunning = true;
                switchControlState(1);
                if (process >= 0) {
                    // Example: a process of 42 shows the in-download string followed by "42%"; a
                    // negative value starts the dot animation instead.
                    mTitle.setText(getContext().getResources().getString(R.string.qm_oversea_local_in_download) + process + "%");
                } else {
                    mTitle.start();
                }
                break;
            }
            case 64173: { // pending
                switchControlState(0);
                // Pending recomputes the hint on the background thread instead of setting text
                // here.
                postHintUpdate(mAdsObject, isCoinStyle);
                break;
            }
            case 64206: { // paused
                switchControlState(2);
                mTitle.pause();
                break;
            }
            case 55995: { // canceled
                switchControlState(5);
                mTitle.cancel();
                break;
            }
            case 47789: { // failed
                switchControlState(4);
                mTitle.fail();
                break;
            }
            case 6:{ // installed
                switchControlState(3);
                mTitle.finish();
                break;
            }
        }
    }

    protected void switchControlState(int state) {
        // withoutControl builds no icon, so this can be null.
        if (null == mControl) {
            return;
        }
        mControl.setState(state);
    }

    /**
     * @param progress range from 0 to 100
     */
    @Override
    public void setProgress(float progress) {
        // Example: -5 or 0 gives Pending with 0; 100 or 120 gives Finished with 100; 37.6 gives
        // Running with 38.
        if (progress <= 0) {
            UpdateProgress(64173, 0);
        } else if (progress >= 100) {
            UpdateProgress(55981, 100);
        } else {
            UpdateProgress(64222, Math.round(progress));
        }
    }

    /**
     * just display current progress and state
     *
     * @param state
     * @param progress range from 0 to 100
     */
    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        // Converts each enum value to the code that UpdateProgress switches on; the progress is
        // rounded but not clamped.
        int statusNess = 0;
        switch (state) {
            case Pending:
                statusNess = 64173;
                break;
            case Pause:
                statusNess = 64206;
                break;
            case Running:
                statusNess = 64222;
                break;
            case Finished:
                statusNess = 55981;
                break;
            case Canceled:
                statusNess = 55995;
                break;
            case Error:
                statusNess = 47789;
                break;
            case Installed:
                statusNess = 6;
                break;
        }
        UpdateProgress(statusNess, Math.round(progress));
    }

    @Override
    public void asyncSetProgress(final float progress) {
        // UpdateProgress touches views, so the call is moved to the main thread.
        MainThreadUtils.runOnMainThread(new RunnableUtils.SafeRunnable() {
            @Override
            public void Run() {
                setProgress(progress);
            }
        });
    }

    @Override
    public void asyncSetProgressAndState(final ProgressIndicatorState state, final float progress) {
        
    }

    /**
     * 按钮标题，负责“下载中...”省略号动画
     */
    class AnimatedTitle extends ExTextView {
        /**
         * Keeps start from restarting the dot cycle while it is already running; pause, fail and
         * cancel clear it.
         */
        private boolean running = false;
        /**
         * Each dot step waits 500 ms, so one full cycle of steps 0 to 3 takes 2 seconds.
         */
        private long delayMillis = 500;
        /**
         * Runs on the main looper, and msg.obj carries the title. Steps 0 to 3 add zero to three
         * dots and schedule the next step; codes 4 to 7 set a final text and schedule nothing.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AnimatedTitle animatedTitle = (AnimatedTitle) msg.obj;
                switch (msg.what) {
                    case 0 :
                        animatedTitle.setText(R.string.qm_oversea_local_in_download);
                        sendMessageDelayed(Message.obtain(this, 1, animatedTitle), delayMillis);
                        break;
                    case 1 :
                        animatedTitle.setText(getContext().getResources().getString(R.string.qm_oversea_local_in_download) + ".");
                        sendMessageDelayed(Message.obtain(this, 2, animatedTitle), delayMillis);
                        break;
                    case 2 :
                        animatedTitle.setText(getContext().getResources().getString(R.string.qm_oversea_local_in_download) + "..");
                        sendMessageDelayed(Message.obtain(this, 3, animatedTitle), delayMillis);
                        break;
                    case 3 :
                        animatedTitle.setText(getContext().getResources().getString(R.string.qm_oversea_local_in_download) + "...");
                        sendMessageDelayed(Message.obtain(this, 0, animatedTitle), delayMillis);
                        break;
                    case 4 :
                        try {
                            // After finish, the title reads open-application if the package is now
                            // installed, otherwise install-now; a missing material also falls back
                            // to install-now.
                            if (!TextUtils.isEmpty(mAdsObject.getNativeMaterial().app_package) && (AppUtils.isAppInstalled(getContext(), mAdsObject.getNativeMaterial().app_package))) {
                                animatedTitle.setText(R.string.qm_oversea_local_open_application);
                            } else {
                                animatedTitle.setText(R.string.qm_oversea_immediate_installation);
                            }
                        } catch (NoSuchMaterialException e) {
                            animatedTitle.setText(R.string.qm_oversea_immediate_installation);
                            e.printStackTrace();
                        }
                        break;
                    case 5 :
                        animatedTitle.setText(R.string.qm_oversea_local_continue_download);
                        break;
                    case 6 :
                        animatedTitle.setText(R.string.qm_oversea_local_download_error);
                        break;
                    case 7 :
                        animatedTitle.setText(R.string.qm_oversea_download_now);
                        break;
                }
            }
        };
        
        public AnimatedTitle(Context context) {
            super(context);
        }

        /**
         * Removes only the animation steps 0 to 3, so a final-text message (4 to 7) that is
         * already queued still runs.
         */
        private void stopAnimation() {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }

        /**
         * 开始“下载中...”动画
         */
        public void start() {
            if (running == false) {
                running = true;
                // Fixes the width to the widest frame (base text plus "...") so the view does not
                // resize as dots are added. This reads getLayoutParams, so the title must already
                // be added to a parent.
                float width = this.getPaint().measureText(getContext().getResources().getString(R.string.qm_oversea_local_in_download) + "...");
                this.getLayoutParams().width = (int) Math.ceil(width);
                this.setText(getContext().getResources().getString(R.string.qm_oversea_local_in_download));
                // The base text is set directly, so the cycle starts at step 1.
                handler.sendMessageDelayed(Message.obtain(handler, 1, this), delayMillis);
            }
        }

        /**
         * 停止动画并显示完成文字
         */
        public void finish() {
            // Unlike the other final states, finish leaves running unchanged.
            stopAnimation();
            // Goes back to wrap-content so the final text is not held at the animation width.
            this.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            handler.sendMessage(Message.obtain(handler, 4, this));
        }

        /**
         * 动画暂停
         */
        public void pause() {
            // Shows the continue-download text.
            running = false;
            stopAnimation();
            this.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            handler.sendMessage(Message.obtain(handler, 5, this));
        }

        /**
         * 显示下载错误文字
         */
        public void fail() {
            // Shows the download-error text.
            running = false;
            stopAnimation();
            this.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            handler.sendMessage(Message.obtain(handler, 6, this));
        }

        /**
         * 取消
         */
        public void cancel() {
            // Shows the download-now text.
            running = false;
            stopAnimation();
            this.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            handler.sendMessage(Message.obtain(handler, 7, this));
        }
    }

    /**
     * Holder for indicator style values, with defaults: text size 33, a green text and background
     * colour, stroke width 3 and radius 9. Nothing in this class reads it.
     */
    public static class IndicatorConfig {

        private int textSize = 33;
        private int textColor = Color.parseColor("#00C882");
        private int progressColor;
        private int bgColor = Color.parseColor("#00C882");
        private int strokeWidth = 3;
        private int radius = 9;
        private String pendingStyle;
        private String gradientColors;
        private String downloadingText;
        private boolean forceBold;
        private boolean directDownload;
        private Map<ProgressIndicatorState, String> srcMap;
        private Map<ProgressIndicatorState, String> indicatorMap;
        /**
         * Read from the app context when the object is constructed, so AndroidUtils must already
         * have its context at that point.
         */
        private String defaultText = AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_download_now);

        public boolean isDirectDownload() {
            return directDownload;
        }

        public void setDirectDownload(boolean directDownload) {
            this.directDownload = directDownload;
        }

        public boolean isForceBold() {
            return forceBold;
        }

        public void setForceBold(boolean forceBold) {
            this.forceBold = forceBold;
        }

        public String getDownloadingText() {
            return downloadingText;
        }

        public void setDownloadingText(String downloadingText) {
            this.downloadingText = downloadingText;
        }

        public String getPendingStyle() {
            return pendingStyle;
        }

        public void setPendingStyle(String pendingStyle) {
            this.pendingStyle = pendingStyle;
        }

        public String getGradientColors() {
            return gradientColors;
        }

        public void setGradientColors(String gradientColors) {
            this.gradientColors = gradientColors;
        }

        public int getBgColor() {
            return bgColor;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public int getProgressColor() {
            return progressColor;
        }

        public void setProgressColor(int progressColor) {
            this.progressColor = progressColor;
        }

        public String getDefaultText() {
            return defaultText;
        }

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        /**
         * Unlike getIndicatorMap, this can return null.
         */
        public Map<ProgressIndicatorState, String> getSrcMap() {
            return srcMap;
        }

        public void setSrcMap(Map<ProgressIndicatorState, String> srcMap) {
            this.srcMap = srcMap;
        }

        public Map<ProgressIndicatorState, String> getIndicatorMap() {
            // Replaces a null map with Collections.emptyMap, so callers need no null check. That
            // map is immutable, so putting entries into it throws UnsupportedOperationException.
            if (null == indicatorMap) {
                indicatorMap = Collections.emptyMap();
            }
            return indicatorMap;
        }

        public void setIndicatorMap(Map<ProgressIndicatorState, String> indicatorMap) {
            this.indicatorMap = indicatorMap;
        }
    }
}
