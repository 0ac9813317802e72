package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.PlayerInterface;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.incite.InciteVideoPlayer;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward video page: the player, the countdown to the reward (with its close / exit dialog), a
 * voice switch and the start, float and end boards built from cached JSON styles. Its events go to
 * InciteManager with the page's request_id: 30 shown, 36 video started, 31 clicked (sent by
 * InciteVideoBtnClickListener), 35 reward reached, 32 video completed, 33 play failed, 41 reward
 * given up; 29 (closed) is sent by the activity when it is destroyed.
 * <p>
 * The page is built by setupWithAd, which the constructor calls; subclasses change a part by
 * overriding its create / bind hook. The back key arrives through onActivityReady.
 */
public class InciteVideoLayout extends RelativeLayout implements ActivityListener, InciteVideoHost,
        BoardStyleProvider, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "InciteVideoLayout";
    /** Reward time used when neither the request nor the material gives one. */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 15;
    private static final long TICK_MS = 1000;

    protected Context context;
    protected AdsObject adsObject;
    protected Intent intent;
    /** Hash of the activity that hosts the page; lifecycle callbacks of other activities are ignored. */
    protected int activityHash;

    protected InciteVideoPlayer player;
    protected View playerView;
    protected VideoCountDownView countdownView;
    protected ImageView voiceIcon;
    protected BannerViewBuilder topBoard;
    protected BannerViewBuilder floatBoard;
    protected BannerViewBuilder bottomBoard;
    protected View startBoardView;
    protected View floatBoardView;
    protected View endBoardView;
    protected InciteVideoPresenter presenter;
    protected InciteVideoDesConfig desConfig;

    private InciteBoardProvider boardProvider;
    private int requestId;
    private int totalSeconds;
    private boolean rewarded;
    private boolean completed;
    private boolean started;
    private boolean muted;
    private boolean callbacksRegistered;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private final PlayerInterface.OnPlayingStateChangeListener stateListener =
            new PlayerInterface.OnPlayingStateChangeListener() {
                @Override
                public void onVideoStateChanged(int state, long progress) {
                    onPlayerState(state);
                }
            };

    public InciteVideoLayout(Context context, AdsObject adsObject, Intent intent) {
        super(context);
        this.context = context;
        this.activityHash = context.hashCode();
        setupWithAd(context, adsObject, intent);
    }

    public InciteVideoLayout(Activity activity, AdsObject adsObject, Intent intent) {
        this((Context) activity, adsObject, intent);
    }

    public InciteVideoLayout(Context context) {
        super(context);
        this.context = context;
        this.activityHash = context.hashCode();
    }

    // ------------------------------------------------------------------ InciteVideoHost

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.activityHash = context.hashCode();
    }

    /**
     * Builds the whole page for the ad. Called again (after removeAllViews) when the "change"
     * action has loaded a replacement ad.
     */
    @Override
    public void setupWithAd(Context context, AdsObject adsObject, Intent data) {
        stopTicker();
        releasePlayer();
        this.context = context;
        this.adsObject = adsObject;
        this.intent = data != null ? data : new Intent();
        this.requestId = this.intent.getIntExtra("request_id", 0);
        this.rewarded = false;
        this.completed = false;
        this.started = false;
        setBackgroundColor(Color.BLACK);

        if (adsObject == null || adsObject.native_material == null) {
            LogUtils.error(TAG, "no ad material for the reward video");
            postEvent(EventMessage.CODE_33);
            showErrorView();
            return;
        }
        try {
            boardProvider = new InciteBoardProvider(adsObject, this);
            presenter = new InciteVideoPresenter(context, this.intent, adsObject.getAdslotId(), this, adsObject);
            desConfig = presenter.parseConfig(this.intent.getStringExtra("reward_des"), adsObject.getAdslotId());
            totalSeconds = this.intent.getIntExtra(RewardVideoObserver.COUNTDOWN_KEY, 0);
            if (totalSeconds <= 0) {
                totalSeconds = adsObject.getVideoDuration() > 0 ? adsObject.getVideoDuration() : DEFAULT_COUNTDOWN_SECONDS;
            }

            player = new InciteVideoPlayer(context, adsObject);
            playerView = player.getView();
            if (playerView.getId() == View.NO_ID) {
                playerView.setId(View.generateViewId());
            }
            if (playerView instanceof NewPlayerDeck) {
                ((NewPlayerDeck) playerView).addOnPlayingStateChangeListener(stateListener);
            }
            addView(playerView, createLayoutParams(adsObject));
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(v, bottomBoard != null ? bottomBoard.findViewByName("downloadbar") : null);
                }
            });

            createStartBoard(adsObject);
            createFloatBoard(adsObject);
            createEndBoard(adsObject);
            createCountdownView(adsObject);
            createVoiceIcon(adsObject);

            player.start();
            presenter.shouldReportShowed(true, requestId);
            startTicker();
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_InciteVideoLayout_setupWithAd", String.valueOf(e.getMessage()), e);
            postEvent(EventMessage.CODE_33);
            showErrorView();
        }
    }

    /**
     * Shows one of the boards: "start", "float" or "end" (the end board also stops the ticker).
     */
    @Override
    public void showBoard(String boardId, boolean anim) {
        View target = null;
        if ("start".equals(boardId)) {
            target = startBoardView;
        } else if ("float".equals(boardId)) {
            target = floatBoardView;
        } else if ("end".equals(boardId)) {
            target = endBoardView;
        }
        if (target == null) {
            return;
        }
        if (anim) {
            target.setAlpha(0f);
            target.setVisibility(VISIBLE);
            target.animate().alpha(1f).setDuration(300).start();
        } else {
            target.setVisibility(VISIBLE);
        }
    }

    // ------------------------------------------------------------------ BoardStyleProvider

    @Override
    public String getStartBoardStyleId() {
        return new InciteBoardProvider(adsObject).getStartBoardStyleId();
    }

    @Override
    public String getFloatBoardStyleId() {
        return new InciteBoardProvider(adsObject).getFloatBoardStyleId();
    }

    @Override
    public String getEndBoardStyleId() {
        return new InciteBoardProvider(adsObject).getEndBoardStyleId();
    }

    // ------------------------------------------------------------------ hooks

    /**
     * The player fills the page, centred.
     */
    protected RelativeLayout.LayoutParams createLayoutParams(AdsObject adsObject) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    /**
     * Board shown at the bottom while the video plays.
     */
    protected void createStartBoard(AdsObject adsObject) {
        JsonStyleBean style = boardProvider != null ? boardProvider.getStartBoardStyle() : null;
        if (style == null) {
            return;
        }
        topBoard = new BannerViewBuilder(context, adsObject, createButtonMap(false));
        startBoardView = topBoard.buildView(style);
        if (startBoardView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(startBoardView, lp);
        bindBoard(topBoard, false);
    }

    /**
     * Small board shown once the start board is dismissed; hidden until showBoard("float").
     */
    protected void createFloatBoard(AdsObject adsObject) {
        JsonStyleBean style = boardProvider != null ? boardProvider.getFloatBoardStyle() : null;
        if (style == null) {
            return;
        }
        floatBoard = new BannerViewBuilder(context, adsObject, createButtonMap(false));
        floatBoardView = floatBoard.buildView(style);
        if (floatBoardView == null) {
            return;
        }
        floatBoardView.setVisibility(GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(floatBoardView, lp);
        bindBoard(floatBoard, false);
    }

    /**
     * Board over the whole page once the video has ended; hidden until then.
     */
    protected void createEndBoard(AdsObject adsObject) {
        JsonStyleBean style = boardProvider != null ? boardProvider.getEndBoardStyle() : null;
        if (style == null) {
            return;
        }
        bottomBoard = new BannerViewBuilder(context, adsObject, createButtonMap(true));
        endBoardView = bottomBoard.buildView(style);
        if (endBoardView == null) {
            return;
        }
        endBoardView.setVisibility(GONE);
        addView(endBoardView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindBoard(bottomBoard, true);
    }

    /**
     * Countdown to the reward in the top right corner; its close mark opens the exit dialog
     * while the countdown runs and closes the page after.
     */
    protected void createCountdownView(AdsObject adsObject) {
        countdownView = new VideoCountDownView(context, adsObject, totalSeconds);
        countdownView.setDesConfig(desConfig);
        countdownView.setExitDialogListener(new VideoCountDownView.ExitDialogListener() {
            @Override
            public void onShow() {
                pausePlayback();
            }

            @Override
            public void onExit() {
                postEvent(EventMessage.CODE_41);
                finishHost();
            }

            @Override
            public void onCancel() {
                resumePlayback();
            }
        });
        countdownView.setDownloadClickListener(new InciteVideoActions.DownloadClickListener() {
            @Override
            public void onClick(View v, View downloadBar) {
                onDownloadClick(v, downloadBar);
            }
        });
        countdownView.setChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.loadAd(context);
                }
            }
        });
        countdownView.setOnClickListener(countdownView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(context, 32));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = ScreenUtils.dpToPx(context, 16);
        lp.rightMargin = ScreenUtils.dpToPx(context, 16);
        addView(countdownView, lp);
        updateCountdownStyle(adsObject);
    }

    /**
     * Sound switch in the top left corner.
     */
    protected void createVoiceIcon(AdsObject adsObject) {
        voiceIcon = new ImageView(context);
        voiceIcon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                if (player != null) {
                    player.setMute(muted);
                }
                voiceIcon.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode
                        : android.R.drawable.ic_lock_silent_mode_off);
            }
        });
        int size = ScreenUtils.dpToPx(context, 32);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.topMargin = ScreenUtils.dpToPx(context, 16);
        lp.leftMargin = ScreenUtils.dpToPx(context, 16);
        addView(voiceIcon, lp);
    }

    protected void updateCountdownStyle(final AdsObject adsObject) {
        if (countdownView != null) {
            countdownView.setStyle(VideoCountDownView.STYLE_STROKE);
        }
    }

    /**
     * Wires the board's download bar to the conversion click.
     */
    protected void bindBoard(BannerViewBuilder builder, boolean isEnd) {
        if (builder == null) {
            return;
        }
        final View downloadBar = builder.findViewByName("downloadbar");
        if (downloadBar != null) {
            downloadBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(v, downloadBar);
                }
            });
        }
    }

    /**
     * Click listeners handed to the board builders, by click type: "onClick" is the conversion
     * click.
     */
    protected Map<String, View.OnClickListener> createButtonMap(final boolean isEnd) {
        Map<String, View.OnClickListener> map = new HashMap<>();
        map.put("onClick", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerViewBuilder board = isEnd ? bottomBoard : topBoard;
                onDownloadClick(v, board != null ? board.findViewByName("downloadbar") : null);
            }
        });
        return map;
    }

    /**
     * The convert button of the boards (null when the styles have none).
     */
    protected View getConvertBtn() {
        return null;
    }

    /**
     * Called when the video starts playing (also after a replay): sends event 36 once.
     */
    protected void reportPlayEnd() {
        if (!started) {
            started = true;
            postEvent(EventMessage.CODE_36);
        }
        if (endBoardView != null) {
            endBoardView.setVisibility(GONE);
        }
    }

    /**
     * Called when the video has ended, with the end board (may be null): shows it.
     */
    public void showView(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
            view.bringToFront();
            if (countdownView != null) {
                countdownView.bringToFront();
            }
        }
        InciteVideoReporter.reportEvent(context, adsObject, InciteVideoReporter.EVENT_VIDEO_END_FRAME_SHOW);
    }

    // ------------------------------------------------------------------ actions

    /**
     * A conversion click on a view of the page (download bar, video, gesture area ...).
     */
    public void onDownloadClick(View view, View downloadBar) {
        if (adsObject == null || view == null) {
            return;
        }
        InciteVideoBtnClickListener listener = InciteVideoBtnClickListener.getInstance(context, adsObject);
        listener.setIncentiveCode(requestId);
        listener.onClick(downloadBar != null ? downloadBar : view);
    }

    public void onReplayClick() {
        if (player == null) {
            return;
        }
        InciteVideoReporter.reportEvent(context, adsObject, InciteVideoReporter.EVENT_VIDEO_REPLAY_CLICK);
        completed = false;
        if (countdownView != null) {
            countdownView.setReplay(true);
        }
        if (endBoardView != null) {
            endBoardView.setVisibility(GONE);
        }
        player.replay();
        startTicker();
    }

    public void resumePlayback() {
        if (player == null || completed) {
            return;
        }
        if (countdownView != null && countdownView.getDialogVisibility() == VISIBLE) {
            return;
        }
        if (playerView instanceof NewPlayerDeck) {
            ((NewPlayerDeck) playerView).resumePlayback();
        } else {
            player.start();
        }
        startTicker();
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        stopTicker();
    }

    // ------------------------------------------------------------------ ActivityListener

    /**
     * Back key of the host activity: same as a tap on the countdown's close mark.
     */
    @Override
    public void onActivityReady(Activity activity) {
        if (countdownView != null) {
            countdownView.handleClose(activity);
        } else if (activity != null) {
            activity.finish();
        }
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context app = getContext().getApplicationContext();
        if (app instanceof Application && !callbacksRegistered) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
            callbacksRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context app = getContext().getApplicationContext();
        if (app instanceof Application && callbacksRegistered) {
            ((Application) app).unregisterActivityLifecycleCallbacks(this);
            callbacksRegistered = false;
        }
        stopTicker();
        if (countdownView != null) {
            countdownView.dismissDialog();
        }
        releasePlayer();
        InciteVideoBtnClickListener.release();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.hashCode() != activityHash) {
            return;
        }
        if (adsObject != null) {
            InciteVideoBtnClickListener.getInstance(context, adsObject).onActivityResumed(context, activity);
        }
        resumePlayback();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.hashCode() == activityHash) {
            pausePlayback();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // ------------------------------------------------------------------ internals

    /**
     * Player states: 0/3 start, 1 playing, 2 paused, 4 stopped, 5 completed; negative = error.
     */
    private void onPlayerState(int state) {
        switch (state) {
            case 0:
            case 3:
                reportPlayEnd();
                break;
            case 5:
                onVideoCompleted();
                break;
            default:
                if (state < 0) {
                    stopTicker();
                    postEvent(EventMessage.CODE_33);
                }
                break;
        }
    }

    private void onVideoCompleted() {
        if (completed) {
            return;
        }
        completed = true;
        stopTicker();
        // Watching the whole video earns the reward even when the countdown was longer.
        giveReward();
        postEvent(EventMessage.CODE_32);
        showView(endBoardView);
    }

    private void onTick() {
        if (player == null || completed) {
            return;
        }
        if (player.isPlaying()) {
            int elapsed = (int) (player.getCurrentPosition() / 1000L);
            int remain = totalSeconds - elapsed;
            if (remain <= 0) {
                giveReward();
            } else if (countdownView != null) {
                countdownView.setCountTime(remain);
            }
        }
        if (!rewarded) {
            ThreadUtils.getMainHandler().postDelayed(ticker, TICK_MS);
        }
    }

    private void giveReward() {
        if (rewarded) {
            return;
        }
        rewarded = true;
        if (countdownView != null) {
            countdownView.setCountTime(VideoCountDownView.STATE_ARRIVED);
        }
        postEvent(EventMessage.CODE_35);
    }

    private void startTicker() {
        stopTicker();
        if (!rewarded) {
            ThreadUtils.getMainHandler().postDelayed(ticker, TICK_MS);
        }
    }

    private void stopTicker() {
        ThreadUtils.getMainHandler().removeCallbacks(ticker);
    }

    private void releasePlayer() {
        // The deck recycles itself when it leaves the window (before this layout's own detach),
        // and has no player left then.
        boolean recycled = playerView instanceof NewPlayerDeck && ((NewPlayerDeck) playerView).isDestory();
        if (playerView instanceof NewPlayerDeck && !recycled) {
            ((NewPlayerDeck) playerView).removeOnPlayingStateChangeListener(stateListener);
        }
        if (player != null && !recycled) {
            try {
                player.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        player = null;
    }

    private void showErrorView() {
        View error = InciteBoardProvider.createErrorView(getContext(), new InciteBoardProvider.BackClickListener() {
            @Override
            public void onClickBackButton() {
                finishHost();
            }
        });
        addView(error);
    }

    private void finishHost() {
        Context c = getContext();
        if (c instanceof Activity && !((Activity) c).isFinishing()) {
            ((Activity) c).finish();
        }
    }

    private void postEvent(int code) {
        if (requestId != 0) {
            InciteManager.getInstance().post(new EventMessage(code, requestId));
        }
    }
}
