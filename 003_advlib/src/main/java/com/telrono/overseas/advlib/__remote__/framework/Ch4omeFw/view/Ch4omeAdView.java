/*
 * Hosts an ad landing page in a full-size white FrameLayout: a browser view from BrowserViews at
 * the bottom, with a thin page-load progress bar, a loading placeholder and a retry error view
 * stacked above it, plus an optional floating download bar pinned to the bottom. Browser events
 * arrive through the private webViewListener, which updates those overlays, forwards each event to
 * the caller's listener and turns download progress and completion into Handler messages. Whether
 * download state is shown in the bottom bar or in a supervise dialog is fixed at construction by
 * an experiment flag on the ad object. A static map from package name to download key lets a later
 * instance of this view restore the bar's state for a download started by an earlier one. While
 * attached, the view is registered for activity callbacks and with InciteManager as an observer;
 * on detach it unregisters and releases the browser view.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.BrowserViews;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.Ch4omeReporter;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.callback.DownloadCallback;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog.DownloadSuperviseDialog;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.behavior.event.DialogDismissRegistry;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadDialog;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadTriggerView;
import com.telrono.overseas.advlib.__remote__.ui.elements.FailureView;
import com.telrono.overseas.advlib.__remote__.ui.elements.IProgressIndicator;
import com.telrono.overseas.advlib.__remote__.ui.elements.PlaceholderView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressDialog;
import com.telrono.overseas.advlib.__remote__.ui.front.ActivityStateListener;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoReporter;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import download.store.DownloadDao;

public class Ch4omeAdView
        extends FrameLayout
        implements Observer {
    /**
     * Message codes for DownloadHandler; their values only have to differ from one another,
     * because the handler switches on msg.what alone.
     */
    private static final int MSG_DOWNLOAD_FINISH = -67372037;
    private static final int MSG_DOWNLOAD_PROGRESS = 0xffffaaaa;
    private static final int MSG_DOWNLOAD_FAILED = -84215046;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FULLSCREEN = 1;

    /**
     * Static, so every instance in the process shares it: onDownloadFileStart keeps the first
     * non-empty download key seen for a package and ignores later ones, and setupDownloadBar reads
     * it to find the stored download record.
     */
    private static Map<String, String> packageDownloadKeys = new HashMap<>();

    /**
     * Read once in the constructor; when true, download progress goes to the bottom bar, otherwise
     * to superviseDialog.
     */
    private boolean expFeatureEnabled;

    /**
     * Created lazily by showDialog and then reused for the life of the view.
     */
    private ProgressDialog superviseDialog;
    /**
     * -1 means no position was set, so createDialog leaves the dialog's own default in place.
     */
    private int dialogLocationX = -1;
    private int dialogLocationY = -1;
    /**
     * Fed from the browser view's touch listener; a single tap calls clickListener with this view
     * as the source.
     */
    private final GestureDetector gestureDetector;
    private BrowserView webView;
    private LinearLayout footerLayout;
    private PlaceholderView loadingView;
    private FailureView errorView;
    private ProgressBar progressBar;
    private DownloadBar2 downloadBar;
    private RelativeLayout downloadLayout;
    private AdsObject adObject;
    /**
     * Cleared the first time the hosting activity stops, so OPEN_APP_SUCCESS is reported at most
     * once each time this flag is set.
     */
    private boolean waitingForOpenApp;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * view, so handleMessage runs on that thread.
     */
    private final DownloadHandler messageHandler = new DownloadHandler();
    // 此对象不与View绑定
    private View.OnClickListener clickListener;

    /**
     * Registered with the Application in onAttachedToWindow, so it sees stop events for every
     * activity; the context check limits the report to the activity that hosts this view.
     */
    private ActivityStateListener activityStateListener = new ActivityStateListener() {
        @Override
        public void onActivityStopped(Activity activity) {
            // 这里应该是当前 Activity 已经不在前台时，才上报 OPEN_APP_SUCCESS
            if (Ch4omeAdView.this.getContext() == activity) {
                if (waitingForOpenApp) {
                    waitingForOpenApp = false;
                    InciteVideoReporter.reportEvent(getContext(), adObject, "OPEN_APP_SUCCESS");
                }
            }
        }
    };


    /**
     * The ad object is dereferenced here without a null check, so callers must pass a non-null
     * one.
     */
    public Ch4omeAdView(Context context, AdsObject adsObject) {
        super(context);
        this.adObject = adsObject;
        // 是否命中实验
        this.expFeatureEnabled = adsObject.hasExpFeature("100056");

        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setForegroundGravity(Gravity.CENTER);
        // onSingleTapUp returns true to mark the tap as consumed, but the touch listener in
        // attachWebView ignores that result and returns false, so the browser view still receives
        // every touch.
        gestureDetector =
                new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent arg0) {
                                if (clickListener != null) {
                                    clickListener.onClick(Ch4omeAdView.this);
                                }
                                return true;
                            }
                        });
    }

    /**
     * Builds the dialog only on the first call but registers it with DialogDismissRegistry on
     * every call; exceptions are printed and swallowed, so superviseDialog can still be null
     * afterwards.
     */
    private void showDialog() {
        try {
            if (superviseDialog == null) {
                superviseDialog = createDialog();
            }
            if (superviseDialog != null) {
                DialogDismissRegistry.registerDialog(superviseDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no ad object or when construction throws, the latter also
     * reported through BugReporter; the "822775" experiment flag picks the dialog class, and the
     * supervise dialog is used when that flag is absent.
     */
    private ProgressDialog createDialog() {
        try {
            if (adObject == null) {
                return null;
            }
            ProgressDialog dialog = null;
            if (!adObject.hasExpFeature("822775")) {
                // 下载监督弹窗
                dialog = new DownloadSuperviseDialog(getContext(), adObject);
            } else {
                dialog = new DownloadDialog(getContext(), adObject);
            }
            // Dialog coordinates are applied only when they differ from the -1 default.
            if (dialogLocationX != -1) {
                dialog.setDialogLocationX(dialogLocationX);
            }
            if (dialogLocationY != -1) {
                dialog.setDialogLocationY(dialogLocationY);
            }
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this,"exp_X5WebView_invokeIncitePopup",String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    /**
     * Builds the floating bottom bar, hidden until a progress update or onDownloadFileStart shows
     * it, then restores its state from an earlier session: installed app, finished file, partial
     * file, or a download still running. Only reached through setupDownloadBarIfNeeded.
     */
    private void setupDownloadBar() {
        downloadLayout = new RelativeLayout(getContext());
        downloadLayout.setVisibility(GONE);
        downloadLayout.setClipChildren(false);
        // Clipping is turned off on both the wrapper and this view so the bar can draw outside its
        // own bounds.
        setClipChildren(false);

        downloadBar = new DownloadBar2(getContext());
        downloadBar.setAdsObject(adObject);
        downloadBar.setPageType("float");
        downloadBar.setStyle("land_page");
        downloadBar.setTextSize(16);

        // 44 dp is converted to pixels so the bar keeps the same physical height at every screen
        // density.
        int height = ScreenUtils.dpToPx(getContext(), 44.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        downloadBar.setLayoutParams(layoutParams);

        DownloadTriggerView.IndicatorConfig config = new DownloadTriggerView.IndicatorConfig();
        // 设置背景颜色
        config.setBgColor(Color.parseColor("#D4D4D4"));
        // 设置圆角尺寸
        config.setRadius(ScreenUtils.dpToPx(getContext(), 6.0F));
        // 设置默认文字
        config.setDefaultText(getContext().getResources().getString(R.string.qm_oversea_downloading) + "0%");
        // 设置文字尺寸
        config.setTextSize(ScreenUtils.dpToPx(getContext(), 16.0F));
        // 设置进度条颜色
        config.setProgressColor(Color.parseColor("#00C882"));
        // 设置文字颜色
        config.setTextColor(Color.WHITE);
        downloadBar.setTriggerProperty(config);
        // 下载状态初始化
        downloadBar.downLoadInit();
        // Lets the user pause a running download from the bar's trigger.
        downloadBar.getDownloadTrigger().canPause = true;
        downloadBar.getDownloadTrigger()
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap on the trigger sends a click report and then hands the bar to
                        // the ad object to start or resume the download.
                        if (adObject != null) {
                            adObject.onClickedReport();
                            adObject.doStartDownload(getContext(), downloadBar);
                        }
                    }
                });

        downloadLayout.addView(downloadBar);

        // Full width minus 16 dp on each side, wrapped height, resting 16 dp above the bottom edge
        // of this FrameLayout.
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.leftMargin = ScreenUtils.dpToPx(getContext(), 16.0F);
        layoutParams1.rightMargin = ScreenUtils.dpToPx(getContext(), 16.0F);
        layoutParams1.bottomMargin = ScreenUtils.dpToPx(getContext(), 16.0F);
        addView(downloadLayout, layoutParams1);

        if (adObject != null) {
            String packageName = adObject.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // Installed apps stop here; the Installed state also keeps the bar hidden, because
                // updateDownloadProgress does not reveal the layout for that state.
                if (AppUtils.isAppInstalled(getContext(), packageName)) {
                    updateDownloadProgress(IProgressIndicator.ProgressIndicatorState.Installed, 100);
                    return;
                }

                // A key exists only if onDownloadFileStart ran for this package in some instance
                // of this view during the life of the process.
                final String downloadKey = packageDownloadKeys.get(packageName);
                if (!TextUtils.isEmpty(downloadKey)) {
                    // The ad object turns the stored key into the database id; the same id later
                    // finds the live download manager.
                    final String downloadId = adObject.getDownloadKey(downloadKey);
                    DownloadDao downloadDatabase = DownloadDao.getInstance(getContext());
                    DownloadEntity entity = downloadDatabase.findByKey(downloadId);
                    if (entity != null) {
                        // The record's URL is stashed on the ad object so later download actions
                        // can use the same address.
                        adObject.putStash("landpage_download_url", entity.downloadUrl);
                        File file = new File(entity.storagePath, entity.fileName);
                        switch (entity.status) {
                            // Shown as Finished only if the file on disk is exactly as long as the
                            // recorded content length; a shorter or missing file leaves the bar in
                            // its initial state.
                            case 55981:
                                // 文件已完整下载
                                if (file.exists() && file.length() == entity.contentLength) {
                                    updateDownloadProgress(IProgressIndicator.ProgressIndicatorState.Finished, 100);
                                }
                                break;
                            // Progress is the on-disk length as a whole percentage of the content
                            // length, computed in long arithmetic: 3,000,000 of 12,000,000 bytes
                            // gives 25, shown as Pause.
                            case 47789:
                            case 64206:
                                // 显示已下载部分的进度
                                if (file.exists()) {
                                    long value = file.length() * 100 / entity.contentLength;
                                    updateDownloadProgress(IProgressIndicator.ProgressIndicatorState.Pause, value);
                                }
                                break;
                            // For a download still in flight, the first DownloadCallback among the
                            // manager's listeners is pointed at webViewListener, so its later
                            // progress and finish events reach this view's handler and bar;
                            // nothing happens if no manager is registered for the id.
                            case 64222:
                                // 下载进行中，重新绑定回调
                                AdDownloadManager downloadMan = AdDownloadManager.getDownloadMan(downloadId);
                                List<AdDownloadManager.DownloadListener> listeners;
                                if (downloadMan != null) {
                                    listeners = downloadMan.getDownloadProgressListener();
                                    if (listeners != null) {
                                        for (int i = 0; i < listeners.size(); i++) {
                                            AdDownloadManager.DownloadListener downloadListener = listeners.get(i);
                                            if (downloadListener != null && downloadListener instanceof DownloadCallback) {
                                                ((DownloadCallback) downloadListener)
                                                        .setListener(webViewListener);
                                                break;
                                            }
                                        }
                                    }
                                }

                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Can be called from any thread, because the UI work is posted to the main handler; the
     * trigger gets the state and percentage, and the layout becomes visible for every state except
     * Installed.
     */
    private void updateDownloadProgress(final IProgressIndicator.ProgressIndicatorState state, final float progress) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (downloadBar != null && downloadBar.getDownloadTrigger() != null) {
                    downloadBar.getDownloadTrigger().setProgressAndState(state, progress);
                }
                if (downloadLayout != null && downloadLayout.getVisibility() != VISIBLE
                        && state != IProgressIndicator.ProgressIndicatorState.Installed) {
                    downloadLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 根据样式缓存在底部添加View
     */
    private void addStyleView() {
        if (getContext() != null && adObject != null) {
            String styleKey = "";
            if (TextUtils.isEmpty(styleKey)) {
                return;
            }
            JsonStyleBean bean = JsonStyleCache.findStyle(styleKey, 0, null);
            if (bean != null && !TextUtils.isEmpty(bean.styleJson)) {
                View view = new BannerViewBuilder(getContext(), adObject, null).buildView(bean);
                if (view == null) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ViewGroup container = new RelativeLayout(getContext());
                container.addView(view, layoutParams);
                addView(container);
            }
        }
    }

    /**
     * The caller's listener from attachWebView; each webViewListener event is passed on to it, and
     * a null value is allowed.
     */
    private Ch4omeViewListener externalListener;

    /**
     * Sits between the browser view and externalListener: it adjusts the loading, error and
     * progress overlays and routes download events to DownloadHandler or to the dialog.
     */
    private Ch4omeViewListener webViewListener = new Ch4omeViewListener() {

        @Override
        public void onLoadBegin(String url) {
            // The placeholder is hidden as soon as loading begins; onLoadFinish also hides it if
            // it is still visible.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (externalListener != null) {
                externalListener.onLoadBegin(url);
            }
        }

        @Override
        public void onLoadFinish(String url, String title) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (externalListener != null) {
                externalListener.onLoadFinish(url, title);
            }
        }

        @Override
        public void onLoadFail() {
            // The error view stays until the user taps retry or the ad area inside it.
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (externalListener != null) {
                externalListener.onLoadFail();
            }
        }

        @Override
        public void onProgressChanged(int progresspercent) {
            if (progressBar == null) return;
            // At 100 the bar is hidden without setting its value; any other value shows it again,
            // so a reload restarts it from the new percentage.
            if (progresspercent == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progresspercent);
            }
            if (externalListener != null) {
                externalListener.onProgressChanged(progresspercent);
            }
        }

        @Override
        public void onTitleAvailable(String title) {
            if (externalListener != null) {
                externalListener.onTitleAvailable(title);
            }
        }

        @Override
        public void onCh4omeRequestFinish() {
            if (externalListener != null) {
                externalListener.onCh4omeRequestFinish();
            }
        }

        @Override
        public void onDownloadFileProgress(Bundle webViewDownloadProgressEvent) {
            if (externalListener != null) {
                externalListener.onDownloadFileProgress(webViewDownloadProgressEvent);
            }
            // Each progress event is queued with this view as msg.obj and the browser's bundle as
            // data; DownloadHandler reads "filelength" and "downloadbyte" from it.
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            msg.obj = Ch4omeAdView.this;
            msg.setData(webViewDownloadProgressEvent);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadFileFinish(Bundle filePathDownloaded) {
            if (externalListener != null) {
                externalListener.onDownloadFileFinish(filePathDownloaded);
            }
            // DownloadHandler looks in this bundle for a nested "pm_request" bundle and reads
            // "package_path" from it.
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD_FINISH;
            msg.obj = Ch4omeAdView.this;
            msg.setData(filePathDownloaded);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadFileFailed(Bundle errorMsg) {
            if (externalListener != null) {
                externalListener.onDownloadFileFailed(errorMsg);
            }
            Message msg;
            msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_FAILED;
            msg.obj = Ch4omeAdView.this;
            msg.setData(errorMsg);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadFileStart(Bundle data) {
            // data must be non-null here; a missing "downloadKey" becomes an empty string, which
            // is never stored.
            String downloadKey = data.getString("downloadKey", "");
            if (adObject != null) {
                String packageName = adObject.getPackageName();
                // Only the first key per package is kept, so a second download of the same package
                // does not replace the record that setupDownloadBar looks up.
                if (!TextUtils.isEmpty(packageName)
                        && !packageDownloadKeys.containsKey(packageName)
                        && !TextUtils.isEmpty(downloadKey)) {
                    packageDownloadKeys.put(packageName, downloadKey);
                }
            }

            // With the experiment on, the bar is shown if setupDownloadBar has built downloadLayout.
            // Otherwise the supervise dialog is used instead.
            if (expFeatureEnabled) {
                if (downloadLayout != null) {
                    downloadLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // showDialog creates or reuses superviseDialog; show is skipped when the dialog is
                // already on screen, and the download URL from the bundle is bound each time so
                // the dialog tracks that download.
                showDialog();
                if (!superviseDialog.isShowing()) {
                    superviseDialog.show();
                }
                String landpage_download_url = data.getString("landpage_download_url");
                superviseDialog.bindDownloadListener(landpage_download_url);
            }
            // The caller hears about the start only after the bar or dialog has been shown.
            if (externalListener != null) {
                externalListener.onDownloadFileStart(data);
            }
        }

        @Override
        public void showSuperviseDialog(Bundle data) {
            // Unlike onDownloadFileStart, this path opens the dialog whatever the experiment flag
            // says, and it returns early on a null bundle.
            if (data == null) {
                return;
            }
            showDialog();
            if (!superviseDialog.isShowing()) {
                superviseDialog.show();
            }
            String landpage_download_url = data.getString("landpage_download_url");
            superviseDialog.bindDownloadListener(landpage_download_url);
        }
    };

    /**
     * 获取WebView对象
     */
    public BrowserView getWebView() {
        // Null before attachWebView and again after the view is detached.
        return webView;
    }

    /**
     * 添加WebView
     */
    public void attachWebView(int maxHeight, Ch4omeViewListener ch4omeViewListener) {
        // Replaces any earlier listener and adds a new browser view on every call.
        externalListener = ch4omeViewListener;
        this.webView = BrowserViews.createBrowserView(getContext());

        webView.setWebViewEventListener(webViewListener);

        // maxHeight is applied as the browser view's minimum height.
        this.webView.setMinimumHeight(maxHeight);
        this.webView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added as a child here; overlays added afterwards by initViews or
        // setupDownloadBarIfNeeded draw above it, because FrameLayout draws later children on top.
        this.addView(webView);

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only observes; returning false leaves scrolling and link taps to
                // the browser view.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * 初始化View
     */
    public void initViews() {
        // The order sets the stacking: the error view, added last, covers the placeholder, which
        // covers the progress bar and anything added earlier.
        addProgressBar();
        addLoadingView();
        addErrorView();
    }

    /**
     * 添加ProgressBar
     */
    public void addProgressBar() {
        // The horizontal style gives a determinate 0–100 bar; its height of 8 is raw pixels, not
        // dp, and with no gravity set the FrameLayout places it at the top.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
    }

    /**
     * 加载动画
     */
    public void addLoadingView() {
        // Only on API 23 and above; on older versions loadingView stays null, and each use of it
        // is null-checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingView = new PlaceholderView(getContext());
            addView(loadingView, layoutParams);
        }
    }

    /**
     * 错误View
     */
    public void addErrorView() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView = new FailureView(getContext());
        errorView.setVisibility(View.GONE);
        // Retry shows the placeholder, hides the error and reloads the page; it needs webView to
        // have been set by attachWebView and not yet released on detach.
        errorView.setReoldClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                webView.reloadPage();
            }
        });
        // A tap on the ad area hides the error and shows the placeholder without reloading.
        errorView.setAdClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
        addView(errorView, layoutParams);
    }

    /**
     * Builds the bottom bar only when the experiment flag is on and type is 0; any exception
     * during setup is printed and swallowed, which can leave the bar partly built or absent.
     */
    public void setupDownloadBarIfNeeded(int type) {
        try {
            if (expFeatureEnabled) {
                if (type == 0) {
                    setupDownloadBar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored for the next dialog built by createDialog; a dialog that already exists keeps its old
     * position.
     */
    public void setInciteDialogLocY(int value) {
        dialogLocationY = value;
    }

    private int displayMode = MODE_NORMAL;

    /**
     * MODE_NORMAL or MODE_FULLSCREEN (MediaLandingView sets the latter for its web layer). Only
     * recorded: no code in the tree reads the mode yet.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    protected void onAttachedToWindow() {
        // Both registrations are undone in onDetachedFromWindow, so they last only while the view
        // is attached.
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(activityStateListener);
        InciteManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext())
                .unregisterActivityLifecycleCallbacks(activityStateListener);
        InciteManager.getInstance().unregister(this);
        // Goes through the override below, which clears clickListener.
        setOnClickListener(null);

        // The browser view is released and dropped, so reattaching does not bring the page back;
        // attachWebView must be called again to get a new one.
        if (webView != null) {
            webView.setWebViewEventListener(null);
            webView.release();
            webView = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be an EventMessage or the cast throws ClassCastException; only event code 23
        // acts, hiding footerLayout if it exists and is showing.
        EventMessage msg = (EventMessage) arg;
        switch (msg.what) {
            case 23:
                if (footerLayout != null && footerLayout.getVisibility() == VISIBLE) {
                    footerLayout.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Stores the listener for single taps detected in the browser view instead of passing it to
     * View, so the view's own click handling stays unset.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * Static, so the handler holds no reference to an outer view; each message carries its target
     * view in msg.obj.
     */
    private static class DownloadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Ch4omeAdView ch4omeAdView = (Ch4omeAdView) msg.obj;
            Bundle data = msg.getData();
            try {
                switch (msg.what) {
                    case MSG_DOWNLOAD_PROGRESS:
                        // Progress updates with a missing bundle or view are dropped.
                        if (data == null || ch4omeAdView == null) return;

                        long fileLength = data.getLong("filelength");
                        long downloadByte = data.getLong("downloadbyte");

                        // Integer division happens before the float conversion, so 512 of 2048
                        // bytes gives 25.0 and 1 of 3 gives 33.0, not 33.3; a zero length is
                        // skipped.
                        if (fileLength != 0) {
                            float progress = downloadByte * 100 / fileLength;
                            if (ch4omeAdView.expFeatureEnabled) {
                                ch4omeAdView.updateDownloadProgress(IProgressIndicator.ProgressIndicatorState.Running, progress);
                            } else {
                                if (ch4omeAdView.superviseDialog != null) {
                                    ch4omeAdView.superviseDialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Running, progress);
                                }
                            }
                        }
                        break;
                    case MSG_DOWNLOAD_FINISH:
                        // The path of the finished package file, if present, is read so the bar
                        // can be given the APK's package name.
                        Bundle pmRequest = data.getBundle("pm_request");
                        String packagePath = null;
                        if (pmRequest != null) {
                            packagePath = pmRequest.getString("package_path");
                        }
                        if (ch4omeAdView.expFeatureEnabled) {
                            // With the flag on, the bar is set to Finished at 100; the package
                            // name is then parsed from the APK file and handed to the bar.
                            ch4omeAdView.updateDownloadProgress(IProgressIndicator.ProgressIndicatorState.Finished, 100);

                            if (!TextUtils.isEmpty(packagePath)) {
                                String packageName = AppUtils.getApkPackageName(ch4omeAdView.getContext(), packagePath);
                                if (ch4omeAdView.downloadBar != null) {
                                    ch4omeAdView.downloadBar.setPackageName(packageName);
                                }
                            }
                        } else {
                            // With the flag off, only an existing dialog is updated.
                            if (ch4omeAdView.superviseDialog != null) {
                                ch4omeAdView.superviseDialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, 100);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                BugReporter.report(Ch4omeReporter.class, "exp_Ch4ome_handleMessage", String.valueOf(e.getMessage()), e);
                e.printStackTrace();
            }
        }
    }
}
