/*
 * Builds a landing page that stacks a 16:9 video area above a web layer in a vertical layout,
 * wraps it in a nested scroll view under a navigation bar, and adds a bottom download bar for ads
 * with interaction type 2. getViewGroup builds the outer layout around this view. load reads the
 * extras, creates the player and end page, loads the web page and starts playback. Screen events,
 * visibility changes, the back key and the navigation bar all feed shared start, stop and back
 * paths that act on the player and web view fields. Detaching unregisters screen events and tears
 * down the player's controller, listeners and container.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.BrandUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadManListener;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeAdView;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeViewListener;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.MPlayerView;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.ScreenEvents;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadDialog;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.ui.elements.VideoEndView;
import com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle.NaviBar;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import app.debuginfo.DebugInfoDumper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MediaLandingView extends LinearLayout implements LandingView {

  protected MediaController mediaController;//视频播放控制台
  protected NaviBar naviBar;
  protected BrowserView webView;//网页容器
  protected MPlayerView videoPlayer; // 播放器
  protected final AdsObject ads;
  protected Ch4omeAdView webLayer; //WebView 容器层
  protected LinearLayout contentLayout;
  /**
   * Created lazily by showLogo and then reused, so the logo is added to the video layout only once
   * per view.
   */
  ExImageView logoView = null;
  Activity activity; // 由外部注入
  /**
   * Set by WebViewListener on the first download progress event, so the download toast appears at
   * most once per view.
   */
  boolean toastShown = false;
  /**
   * Static, so every instance shares the latest screen size written by initViews; load also reads
   * screenWidth to size the video area.
   */
  private static int screenHeight = 0;
  private static int screenWidth = 0;
  /**
   * Loaded instead of the extras' web URL when that URL is missing or equals blankUrlText.
   */
  private static String fallbackUrl = "about:blank";
  /**
   * Held per instance, so each view registers and unregisters only its own listener. It is
   * registered on attach, then unregistered and cleared on detach.
   */
  private ScreenEvents.ScreenStateCallback screenListener;

  /**
   * Only the web layer is built here; load creates the video area and getViewGroup the outer
   * layout.
   */
  public MediaLandingView(Context context, final AdsObject ads) {
    super(context);
    this.ads = ads;
    // nextInt(100) returns 0 to 99, so about one view in 100 is sampled; sampled sets the splash
    // start flag and gates the start report.
    if (new Random().nextInt(100) == 1) sampled = true; // 随机采样
    initViews();
  }

  /**
   * Any exception is reported and swallowed, so webLayer or webView may stay null if building the
   * web layer fails.
   */
  private void initViews() {
    try {
      // 当手机灭屏或者长按home键/home键时，视频应当立即停止播放
        screenListener = new ScreenEvents.ScreenEventListener() {
        @Override
        public void onScreenOff() {
          stopPlayback();
          LogUtils.info("screenListener", "stopPlayback");
        }

        @Override
        public void onUserPresent() {
          // 用户解锁后，若播放器可见则恢复播放
          if (videoPlayer != null && videoPlayer.getVisibility() == VISIBLE) {
            startPlayback();
          }
        }

        @Override
        public void onHomePressed() {
          stopPlayback();
        }
      };

      // Screen size is cached first because the web layer's height is derived from it.
      screenHeight = getResources().getDisplayMetrics().heightPixels;
      screenWidth = getResources().getDisplayMetrics().widthPixels;
      setOrientation(VERTICAL);
      setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
      // The cast applies before the integer division, so a 1080 px wide screen gives 9720 / 16 =
      // 607 px, the 16:9 video height.
      int webViewHeight = (int) (float) (screenWidth * 9) / 16;
      webLayer = new Ch4omeAdView(getContext(), ads);
      webLayer.setInciteDialogLocY(ScreenUtils.dpToPx(getContext(), 120f));
      // The web layer gets the height left below the video, e.g. 2340 - 607 = 1733 px on a 1080 x
      // 2340 screen; webListener is already set because field initializers run before the
      // constructor body.
      webLayer.attachWebView(screenHeight - webViewHeight, webListener);
      webLayer.initViews();
      webLayer.setDisplayMode(1);
      webView = webLayer.getWebView();
    } catch (Exception e) {
      e.printStackTrace();
      BugReporter.report(this, "exp_MediaCh4omeLite_MPCLInit",
          e.getMessage(), e);
    }
  }

  /**
   * Overlays a full-size logo on the video layout and ties it to splash playback: hidden once
   * playback starts, shown again when it finishes.
   */
  private void showLogo(ViewGroup videoLayout) {
    // 加载logo
    if (logoView == null) {
      logoView = new ExImageView(getContext());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
      logoView.setLayoutParams(params);
      videoLayout.addView(logoView);
    }
    ImageLoaderFacade.builder().url(ads.getLogoUrl()).into(logoView);
    // Pause, resume and stop leave the logo as it is; only start and finish toggle it.
    videoPlayer.setSplashImage(
        new MPlayerView.PlaybackListener() {
          @Override
          public void onStart() {
            if (logoView != null) {
              logoView.setVisibility(View.GONE);
            }
            onVideoStart();
          }

          @Override
          public void onPause() {
          }

          @Override
          public void onResume() {
          }

          @Override
          public void onStop() {
          }

          @Override
          public void onFinish() {
            if (logoView != null) {
              logoView.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  /**
   * 跳转到指定的播放位置
   */

  private void seekToPosition(int offset) {
    if (videoPlayer != null) {
      videoPlayer.seekTo(offset);
    }
  }

  private void onVideoStart() {
  }

  /**
   * Guards the playback-finish anti-fraud report so it is sent once per view even if the
   * duration-elapsed callback fires again after a replay.
   */
  private boolean playbackEnded = false;
  private boolean sampled = false;//是否准备上报

  /**
   * Runs from load, visibility changes and screen unlock, so it can run many times; the start
   * report is limited by bannerReported, but the call start time is overwritten on every call,
   * even without a player.
   */
  private void startPlayback() {
    if (videoPlayer != null) {
      videoPlayer.startWithSplash(sampled);
      reportVideoShown(videoPlayer);
    }
    ads.setCallStartTime(System.currentTimeMillis());
  }

  private void playVideo(
          AdsObject ads, String uri, FrameLayout videoLayout, boolean autoBegin) {
    setupVideoPlayer(videoLayout, uri, autoBegin);
  }

  /**
   * Creates the player, an optional media controller and any saved seek, then adds the player and
   * logo; the logo is added after the player so it draws above it.
   */
  private void setupVideoPlayer(
          FrameLayout videoLayout, String uri, boolean autoBegin) {
    videoPlayer =
        new MPlayerView(getContext().getApplicationContext(), ads);
    // A MediaController is built on an Activity, so it exists only when setActivity ran before
    // load.
    if (activity != null) {
      mediaController = new MediaController(activity);
      mediaController.setAnchorView(videoPlayer);
      videoPlayer.setMediaController(mediaController);
    }
    videoPlayer.setVideoPath(Uri.parse(uri).toString());

    // seekPosition comes from the intent's cur_pos extra read in load; -1 means no seek.
    if (seekPosition != -1) {
      LogUtils.info("MediaCh4omeLite",
          "Performing seekTo -> " + seekPosition);
      videoPlayer.seekTo(seekPosition);
    }
    // 添加PlayerView到布局控件中，并且设置监听事件
    addVideoView(videoLayout, videoPlayer);

    setPlayerListener(videoPlayer, autoBegin);

    if (videoPlayer != null) {
      // 添加logo
      showLogo(videoLayout);
    }
  }

  /**
   * Duration-elapsed sends the finish report once and shows the end page; beginning playback hides
   * a visible end page, so a replay clears it.
   */
  private void setPlayerListener(MPlayerView videoPlayer, boolean autoBegin) {
    videoPlayer.setMPlayerViewEventListener(
        new MPlayerView.EventListener() {

          @Override
          public void onVideoStalled(MPlayerView videoView) {
          }

          @Override
          public void onDurationElapsed(MPlayerView videoView) {
            if (webView != null) {
              if (ads != null && !playbackEnded) {
                AsyncNetReporter.reportAntiFraud(getContext(),
                    ads,
                    new CollectionBuilders.MapBuilder()
                        .append("t", "lpload")
                        .append("op1",
                            "BROWSER_PLAYBACK_FINISH")
                        .getMap());
                playbackEnded = true;
              }
              // Shown on every elapse, even after the report flag is set.
              landPageView.showEndView();
            }
          }

          @Override
          public void onVideoBeginPlaying(MPlayerView videoView) {
            // 视频开始播放,隐藏结束页
            if (landPageView != null
                && landPageView.getVisibility() == View.VISIBLE) {
              landPageView.setVisibility(View.INVISIBLE);
            }
          }
        });
  }

  /**
   * End page overlaid on the video; addLandPage creates it invisible after the player and logo, so
   * it draws above both.
   */
  private VideoEndView landPageView;

  private void addLandPage(FrameLayout videoLayout) {
    landPageView = new VideoEndView(getContext(), ads, "LandPage");
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
    landPageView.setLayoutParams(params);
    landPageView.setVisibility(View.INVISIBLE);
    // Replay restarts the player through reanimate(1) and hides the end page at once.
    landPageView.setReplayListener(
        new VideoEndView.ReplayListener() {
          @Override
          public void replay() {
            if (videoPlayer != null) {
              videoPlayer.reanimate(1);
            }
            landPageView.setVisibility(View.INVISIBLE);
          }
        });
    videoLayout.addView(landPageView);
  }

  /**
   * The player fills the layout, centred on a black background, so any area the video leaves
   * uncovered stays black.
   */
  private void addVideoView(FrameLayout videoLayout, View videoView) {
    FrameLayout.LayoutParams videoParas =
        new FrameLayout.LayoutParams(-1, -1);
    videoParas.gravity = Gravity.CENTER;
    videoView.setLayoutParams(videoParas);
    videoLayout.setBackgroundColor(Color.BLACK);
    videoLayout.setForegroundGravity(Gravity.CENTER);
    videoLayout.addView(videoView);
  }

  /**
   * -1 means no saved position; load replaces it with the intent's cur_pos extra when an activity
   * is set.
   */
  private int seekPosition = -1; // 实现对视频seek的支持

  @Override
  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void load(final Bundle extras) {
    // Without extras nothing is added to this view and playback is not started.
    if (extras == null) {
      LogUtils.error("MediaCh4omeLite", "MediaCh4omeLite did not apply null at load()!");
      return;
    }

    String videoPath = extras.getString("video_url");
    long playedTime = extras.getLong("play_time", 0); // 暂不实现此参数的支持
    String weburl = extras.getString("weburl");

    // Read before playVideo, since setupVideoPlayer applies the seek while creating the player.
    if (activity != null) {
      Intent in = activity.getIntent();
      if (in != null) {
        seekPosition = in.getIntExtra("cur_pos", -1);
      }
    }
    // Same 16:9 height as in initViews, e.g. 607 px for a 1080 px wide screen.
    int webViewHeight = (int) (float) (screenWidth * 9) / 16;

    FrameLayout videoLayout = null;
    // Without a video URL only the web layer is shown, and startPlayback then only records the
    // call start time.
    if (videoPath != null) {
      videoLayout = new FrameLayout(getContext());
      playVideo(ads, videoPath, videoLayout, false);
      videoLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, webViewHeight));
      addLandPage(videoLayout);
      // 设置播放类型和加载时间
      ads.setTime(System.currentTimeMillis());
      ads.setInLandPage(true);
      ads.setPlayType(AdStateHolder.adTypeThree);
    } else {
      LogUtils.error("MediaCh4omeLite",
          "error: You didn't pass me a valid video URI! Ignore it");
    }

    // Null and about:blank both fall back to fallbackUrl; any other value is loaded as given.
    if (weburl == null) {
      webView.loadUrl(fallbackUrl);
    } else if (blankUrlText.equals(weburl)) {
      webView.loadUrl(fallbackUrl);
    } else {
      webView.loadUrl(weburl);
    }

    // 将videoLayout添加到视图中
    if (videoLayout != null) {
      // Added before the web layer so the video sits at the top of this vertical layout.
      addView(videoLayout);
    }
    addView(webLayer);
    // Started last, after both children are in the layout.
    startPlayback();
  }

  @Override
  public ViewGroup getViewGroup() {
    // Fixed ids link the views: the scroll view is laid out above contentView_id, which
    // addDownloadBar gives to the bottom container.
    final int naviBar_id = 8201;
    final int contentView_id = 8202;// content
    RelativeLayout layout = new RelativeLayout(getContext());
    // navigation bar.
    naviBar =
        NaviBar.create(
            getContext(),
            0);
    // Back first lets the web view step back in its history; only when it has nothing left does
    // the activity handle the press, and without a web view the activity is finished directly.
    naviBar.setOnBackPressListener(
        new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (activity != null) {
              if (webView == null) {
                activity.finish();
              } else {
                if (!handleBackPressed()) {
                  activity.onBackPressed();
                }
              }
            }
          }
        });
    naviBar.setOnForceClosePressListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            forceClose();
          }
        });
    naviBar.setBackgroundColor(0xFFFFFFFF);
    // Starts fully transparent; the scroll listener in attachWebView raises its alpha as the page
    // scrolls.
    naviBar.setAlpha(0f);
    naviBar.setOnNaviGoToListener(
        new NaviBar.NaviGoToListener() {
          @Override
          public void onNaviGoto(NaviBar navibar, String url) {
          }

          @Override
          public Map<String, String> onEasterEggTriggered(NaviBar naviBar) {
            // Returns an empty map when there is no ad, otherwise the debug dump of the ad.
            return ads == null
                ? new HashMap<String, String>()
                : DebugInfoDumper.getInstance(MediaLandingView.this.getContext()).adToMap(ads);
          }
        });

    // Runs after naviBar is created, since attachWebView adds naviBar to the layout and its scroll
    // listener sets naviBar's alpha.
    attachWebView(layout, contentView_id);
    Context ctx = getContext();
    try {
      AdsObject adObj = ads;
      // Only interaction type 2 adds a download bar; any exception here, including a missing
      // material, is printed and the layout is returned without the bar.
      int ct = adObj.getNativeMaterial().getInteractionType();
      switch (ct) {
        case 2:
          addDownloadBar(layout, naviBar_id, contentView_id, ctx, adObj);
          break;
        case 1:
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return layout;
  }

  /**
   * Stops the player before finishing, and finishes only when the view's context is an Activity.
   */
  protected void forceClose() {
    savePosition();
    Context context = getContext();
    if (context instanceof Activity) ((Activity) context).finish();
  }

  /**
   * Puts this view into a NestedScrollView; a view has only one parent, so calling this twice on
   * one instance makes addView throw IllegalStateException.
   */
  public void attachWebView(
      ViewGroup alignSrc,
      int contentView_id) {
    final int scrollContainer_id = 8200;
    RelativeLayout.LayoutParams webLayerParas =
        new RelativeLayout.LayoutParams(-1, -2);

    NestedScrollView scrollview = new NestedScrollView(getContext());
    scrollview.addView(this, new FrameLayout.LayoutParams(-1, -1));
    int osVersion = Build.VERSION.SDK_INT;
    // 设置oppo不可用硬件解码
    if (BrandUtils.isOppo()) {
      if (osVersion >= 22 && osVersion < 25) {
        webLayer.setLayerType(View.LAYER_TYPE_NONE, null);
      }
    }
    scrollview.setId(scrollContainer_id);
    scrollview.setFillViewport(true);
    scrollview.setBackgroundColor(0xffffffff);
    // The navigation bar's alpha follows scrollY / 270: 0 at the top, 0.5 at 135 px, 1 at 270 px.
    scrollview.setOnScrollChangeListener(
        new NestedScrollView.OnScrollChangeListener() {
          @Override
          public void onScrollChange(
              NestedScrollView v, int scrollX,
              int scrollY, int oldScrollX,
              int oldScrollY) {
            // 根据滚动距离调整导航栏透明度
            naviBar.setAlpha(scrollY / 270f);
            // The media controller hides once the page scrolls away from the top and reappears
            // when it returns to scrollY 0.
            if (mediaController != null) {
              if (mediaController.isShowing() && scrollY > 0) {
                mediaController.hide();
              } else if (scrollY == 0) {
                if (!mediaController.isShowing()) {
                  mediaController.show();
                }
              }
            }
          }
        });
    RelativeLayout.LayoutParams containerParas =
        new RelativeLayout.LayoutParams(-1, -1);
    // When the download container exists it carries contentView_id, so the scroll view ends above
    // it.
    containerParas.addRule(RelativeLayout.ABOVE, contentView_id);
    alignSrc.addView(scrollview, containerParas);
    alignSrc.addView(naviBar, webLayerParas);
    // Touches on the web layer go to DragTouchListener, which is given both this view and the
    // scroll view.
    webLayer.setOnTouchListener(new DragTouchListener(this, scrollview));
  }

  /**
   * Returns true only if the web view consumed the back press; otherwise the player is stopped so
   * the caller can close the page. Exceptions are reported and count as not handled.
   */
  @Override
  public boolean handleBackPressed() {
    try {
      boolean handled = false;
      BrowserView web = webView;
      if (web != null) {
        handled = web.handleBack();
      }

      if (videoPlayer != null && !handled)
        savePosition();
      return handled;
    } catch (Exception e) {
      e.printStackTrace();
      BugReporter.report(this,
          "exp_MediaCh4omeLite_keyDownEventCallBack",
          e.getMessage(), e);
    }
    return false;
  }

  /**
   * Only the back key is handled; other keys return false.
   */
  @Override
  public boolean onKeyEvent(KeyEvent key) {
    if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      return handleBackPressed();
    } else {
      return false;
    }
  }

  /**
   * Builds the bottom download container, attaches a progress listener to the ad's download
   * manager when none exists, sends a show report and schedules one automatic download start.
   */
  private void addDownloadBar(
          RelativeLayout backgroundLeft,
          int navi_id,
          int contentView_id,
          final Context context,
          final AdsObject ads)
          throws NoSuchMaterialException {
    final DownloadBar2 downloadBar = new DownloadBar2(context);
    downloadBar.setControlAndTextColor("#FFFFFF", false);
    // The bar takes navi_id while its container takes contentView_id, the id the scroll view is
    // laid out above.
    downloadBar.setId(navi_id);
    downloadBar.setAdsObject(ads);
    downloadBar.setPageType("detail_bottom");
    downloadBar.setStyle("video_end");
    downloadBar.setTextSize(16);
    // 计算downloadbar的高度
    int downloadHeight = ScreenUtils.dpToPx(context, DOWNLOAD_BAR_HEIGHT);
    RelativeLayout.LayoutParams downloadBarLayoutParams =
        new RelativeLayout.LayoutParams(-1, downloadHeight);
    downloadBar.setLayoutParams(downloadBarLayoutParams);
    downloadBar.downLoadInit();

    RelativeLayout downloadLayout = new RelativeLayout(context);
    downloadLayout.addView(downloadBar, downloadBarLayoutParams);
    downloadLayout.setBackgroundColor(Color.WHITE);
    downloadLayout.setId(contentView_id);
    int margin = ScreenUtils.dpToPx(context, 12f);
    downloadLayout.setPadding(margin, margin, margin, margin);
    RelativeLayout.LayoutParams downloadLayoutParams =
        new RelativeLayout.LayoutParams(-1, -2);
    // Pinned to the parent's bottom, with 12 dp padding on every side.
    downloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    backgroundLeft.addView(downloadLayout, downloadLayoutParams);
    if (this.ads != null) {
      AdDownloadManager man = ads.getDman();
      // A listener is set only when findExistListener finds none, so repeated pages don't stack
      // listeners on the same download manager.
      if (this.ads.findExistListener(context, man) == null) {
        man.setDownloadProgressListener(
            new DownloadManListener(
                ads, downloadBar, new DownloadDialog.WeakDownloadListener(downloadBar)));
      }
    }
    downloadBar
            .getDownloadTrigger()
            .setTriggerClickCallback(
                    new DownloadBar2.TriggerClickCallBack() {
                      @Override
                      public void clicked() {
                      }
                    });
    // 上报展示
    Map<String, String> evsMap = new HashMap<>();
    evsMap.put("op1", "REPORT_VIDEO_DETAIL_BOTTOM_SHOW");
    VideoReportUtils.sendVideoReport(context, ads, evsMap);
    // The idle handler returns false, so it runs once when the queue is next idle and starts the
    // download only if it has not finished.
    if (downloadBar.getDownloadTrigger() != null) {
      // 当消息队列空闲时，若未下载完成则开始下载
      Looper.myQueue()
              .addIdleHandler(
                      new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                          AdsObject current = MediaLandingView.this.ads;
                          if (current != null) {
                            if (!DownloadFileUtils.isDownloadFinished(current)) {
                              current.doStartDownload(getContext(), downloadBar);
                            }
                          }
                          return false;
                        }
                      });
    }
  }

  /**
   * Public so callers can compare against the same blank URL that load treats as missing.
   */
  public static final String blankUrlText = "about:blank";
  private static final Uri blankUri = Uri.parse(blankUrlText);
  private static final int DOWNLOAD_BAR_HEIGHT = 40;

  /**
   * Screen events are unregistered first so no callback restarts playback, then the controller and
   * listeners are detached from the player before its container is emptied.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ScreenEvents.getInstance().unregister(screenListener);
    screenListener = null;
    try {
      if (mediaController != null) {
        mediaController.hide();
        mediaController = null;
      }
      if (videoPlayer != null) {
        ViewCompat.setBackground(videoPlayer, null);
        videoPlayer.setMediaController(null);
        videoPlayer.clearEventListener();

        // The player's parent is the video layout, so this removes the player, logo and end page
        // together.
        ViewGroup grouper = (ViewGroup) videoPlayer.getParent();
        if (grouper != null) {
          grouper.removeAllViews();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      BugReporter.report(this,
          "exp_MediaCh4omeLite_onDetachedFromWindow",
          e.getMessage(), e);
    }
  }

  private Ch4omeViewListener webListener = new WebViewListener(this);

  /**
   * Stops the player only when both the web view and the player exist; used by back handling,
   * forceClose and WebViewListener.
   */
  final void savePosition() {
    if (webView != null && videoPlayer != null) {
      videoPlayer.getCurrentPosition();
      videoPlayer.stopPlayback();
    }
  }

  @Override
  public BrowserView getWebViewObject() {
    return webView;
  }

  public void setVideoPath(String uri) {
    if (videoPlayer != null)
      videoPlayer.setVideoPath(uri);
  }

  private boolean bannerReported = false;

  /**
   * Sends the player-start report at most once per view and only for sampled views.
   */
  private void reportVideoShown(View videoPlayer) {
    if (!sampled) return;
    if (!bannerReported) {
      bannerReported = true;
      VideoReportUtils.reportPlayerStart(getContext(),
              ads, videoPlayer instanceof MPlayerView);
    }
  }

  /**
   * Synchronized on this view; stops only a playing player, but always releases audio focus.
   */
  private void stopPlayback() {
    synchronized (this) {
      try {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
          videoPlayer.stopPlayback();
        }
        releaseAudio();
      } catch (Exception e) {
        e.printStackTrace();
        BugReporter.report(this,
            "exp_MediaCh4omeLite_killPlayback",
            e);
      }
    }
  }

  /**
   * Catches Throwable so failures while releasing focus never reach callers such as stopPlayback.
   */
  public void releaseAudio() {
    try {
      if (videoPlayer != null) {
        videoPlayer.releaseAudioFocus();
      }
    } catch (Throwable e) {
      e.printStackTrace();
      BugReporter.report(this,
          "exp_MediaCh4omeLite_abandonAudioFocus", e);
    }
  }

  /**
   * Registers the screen listener created in initViews; onDetachedFromWindow unregisters it.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ScreenEvents.getInstance().register(screenListener);
  }

  /**
   * Any visibility other than VISIBLE, including INVISIBLE and GONE, stops playback; becoming
   * visible starts it again through startPlayback.
   */
  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility == VISIBLE) {
      // 重新开始播放
      startPlayback();
    } else {
      // 直接将视频释放掉
      stopPlayback();
    }
  }
}
