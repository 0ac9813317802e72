package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.front.InciteADActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Reward video (adType 4): the host asks for a reward ad and calls showRewardVideo with its activity;
 * the SDK starts its own page. The first video runs to its end and its reward, then the user closes
 * the page; the user leaves the second one early with back, is asked, and gives the reward up.
 * <p>
 * Under Robolectric this demo also does the system's part (marked below): it starts the activity
 * Intent the SDK produced, creates the video surface, lets Robolectric's media player "play" a
 * 4-second video and destroys the page once it finishes.
 */
public class RewardVideoDemo implements ExampleDemo {

    static final String REWARD_SLOT = "host_reward_slot";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 20_000;
    private static final int VIDEO_MS = 4_000;
    /** How long the user watches the second video before pressing back. */
    private static final long LEAVE_AFTER_MS = 1_500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IMultiAdObject ad;
    private ActivityController<InciteADActivity> page;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        // the system's part: Robolectric's player plays any video source for VIDEO_MS
        systemPlaysVideos(true);
        new HostSteps("reward")
                .add("load 1", LOAD_MS, finish -> load(finish))
                .add("show 1", SHOW_MS, finish -> show(host, "reward 1", false, finish))
                .add("load 2", LOAD_MS, finish -> load(finish))
                .add("show 2", SHOW_MS, finish -> show(host, "reward 2", true, finish))
                .start(() -> {
                    systemPlaysVideos(false);
                    done.run();
                });
    }

    private void load(Runnable finish) {
        ad = null;
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(REWARD_SLOT)
                .adType(4)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("reward: onADLoaded title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM());
                        ad = adObject;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("reward: onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    private void show(ExampleHostActivity host, String name, boolean leaveEarly, Runnable finish) {
        if (ad == null) {
            log(name + ": nothing to show");
            finish.run();
            return;
        }
        ad.showRewardVideo(host, new AdRequestParam.ADRewardVideoListener() {
            @Override
            public void onAdShow(Bundle bundle) {
                log(name + ": onAdShow");
            }

            @Override
            public void onAdClick(Bundle bundle) {
                log(name + ": onAdClick");
            }

            @Override
            public void onAdClose(Bundle bundle) {
                log(name + ": onAdClose");
                finish.run();
            }

            @Override
            public void onVideoStart(Bundle bundle) {
                log(name + ": onVideoStart");
                if (leaveEarly) {
                    main.postDelayed(() -> leave(name), LEAVE_AFTER_MS);
                }
            }

            @Override
            public void onVideoComplete(Bundle bundle) {
                log(name + ": onVideoComplete");
                // the user closes the page after the video
                main.postDelayed(() -> {
                    log(name + ": user closes the page");
                    pressBack();
                }, 500);
            }

            @Override
            public void onVideoError(Bundle bundle) {
                log(name + ": onVideoError " + (bundle != null ? bundle.getString("error_msg") : null));
                main.postDelayed(() -> systemDestroysFinishedPage(), 200);
            }

            @Override
            public void onReward(Bundle bundle) {
                log(name + ": onReward");
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {
                log(name + ": onSkippedVideo");
            }
        });
        systemStartsPage(host, name);
    }

    /** The user presses back before the reward: the page asks, and the user gives the reward up. */
    private void leave(String name) {
        log(name + ": user presses back");
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View giveUp = dialog != null && dialog.isShowing()
                ? findText(dialog.getWindow().getDecorView(), "Give up reward") : null;
        log(name + ": page asks " + (giveUp != null ? "\"" + textsOf(dialog.getWindow().getDecorView()) + "\"" : "nothing"));
        if (giveUp != null) {
            log(name + ": user taps \"Give up reward\"");
            giveUp.performClick();
        }
        systemDestroysFinishedPage();
    }

    private void pressBack() {
        if (page != null) {
            page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            systemDestroysFinishedPage();
        }
    }

    // ---- the system's part (Robolectric) ----

    /** Robolectric's player plays any video source for VIDEO_MS (true), or none (false). */
    static void systemPlaysVideos(boolean play) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> play ? new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0) : null);
    }

    /** Starts the activity the SDK asked for and creates its video surface. */
    private void systemStartsPage(Activity host, String name) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !InciteADActivity.class.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null
                || !InciteADActivity.class.getName().equals(intent.getComponent().getClassName())) {
            log(name + ": no reward page was started (" + intent + ")");
            return;
        }
        log(name + ": system starts " + intent.getComponent().getShortClassName());
        page = Robolectric.buildActivity(InciteADActivity.class, intent).setup();
        for (SurfaceView surface : find(page.get().getWindow().getDecorView(), SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /** A finished page is paused, stopped and destroyed, as the system does. */
    private void systemDestroysFinishedPage() {
        if (page != null && page.get().isFinishing()) {
            ActivityController<InciteADActivity> finished = page;
            page = null;
            finished.pause().stop().destroy();
        }
    }

    private static <T extends View> java.util.List<T> find(View root, Class<T> type) {
        java.util.List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    private static View findText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    private static String textsOf(View root) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : find(root, TextView.class)) {
            texts.append(texts.length() > 0 ? " | " : "").append(view.getText());
        }
        return texts.toString();
    }

    private static void log(String line) {
        ExampleHostActivity.log(line);
    }
}
