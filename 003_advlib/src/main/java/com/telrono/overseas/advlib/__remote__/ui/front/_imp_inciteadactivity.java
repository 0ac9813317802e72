/*
 * Hosts a reward-ad screen inside a plain Activity: the host hands its Activity to doWhenReflect,
 * which reads the launch Intent and either builds a full-size video layout or hands control to an
 * InciteLandPageActivity. After that, the host forwards its lifecycle, key, result and permission
 * callbacks to the matching methods here. Those methods pass each callback on to the landing-page
 * delegate when one exists. showInciteVideo is a separate static entry that starts a
 * RewardVideoObserver with the given ad content and listener.
 */
package com.telrono.overseas.advlib.__remote__.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree.InciteLandPageActivity;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.ActivityListener;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoLayout;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoParams;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.RewardVideoObserver;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.ui.front.BaseAdActivity;
import com.telrono.overseas.advlib.ui.front.InciteVideoListener;

/**
 * 激励广告页面的代理类，宿主Activity的生命周期回调转发到此类中处理。
 */

public class _imp_inciteadactivity {

    /**
     * Host Activity, stored by doWhenReflect and used for orientation changes and for the video
     * layout's back handling.
     */
    private Activity mActivity;

    /**
     * Set only when the activity type is 112; when non-null, every forwarding method calls it and
     * the video path is not used.
     */
    private BaseAdActivity mMyRealActivity;

    private int mActivityType;

    public static final String AWARD_TYPE_INCITE_VIDEO_PAGE = "incite_video_page"; // 激励视频

    /**
     * Stays "" when the launch Intent is null; otherwise String.valueOf turns a missing extra into
     * "null", so this field is never null.
     */
    private String mAwardType = "";

    public static final String ACTIVITY_TYPE = "activity_type";

    /**
     * Zero means no request id was passed, and onDestroyRef then posts no event.
     */
    private int mRequestId;

    /**
     * Set only on the video path, to the InciteVideoLayout, which receives back-key presses.
     */
    private ActivityListener mBackListener;

    /**
     * 展示激励视频
     */
    public static void showInciteVideo(Context context, ICliBundle cli, Bundle params, InciteVideoListener video) {
        // Bundles the ad content, extra params and listener; the observer then does the work from
        // the given context.
        InciteVideoParams inciteVideoParams = new InciteVideoParams.Builder()
                .adContent(cli)
                .params(params)
                .inciteVideoListener(video)
                .build();
        new RewardVideoObserver(inciteVideoParams).initialize(context);
    }

    /**
     * 获取Bundle
     *
     * @param context
     * @return
     */
    private Bundle getBundle(Context context) {
        // The context must be an Activity or this cast throws; a non-null Intent's getExtras can
        // still return null when it carries no extras.
        Intent intent = ((Activity) context).getIntent();
        if (intent != null) {
            return intent.getExtras();
        }
        return new Bundle();
    }

    private void setFullScreen(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only an extra value of exactly 1 turns on full screen; the default -1 or any other value
        // leaves the window unchanged.
        int fullscreen = intent.getIntExtra("fullscreen", -1);
        boolean nbool = false;
        if (fullscreen == 1) {
            nbool = true;
        }
        //全屏
        if (nbool && mActivity != null) {
            try {
                // Android requires window features to be requested before content is set, which is
                // why doWhenReflect calls this before setContentView; any failure is caught so
                // setup carries on.
                mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void doWhenReflect(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtils.logInfo("\u6fc0\u52b1\u5e7f\u544a\u9875\u9762--\u521d\u59cb\u5316");
        mActivity = activity;
        Intent nullableIntent = activity.getIntent();
        Intent intent = nullableIntent;
        setFullScreen(nullableIntent);
        if (nullableIntent != null) {
            mActivityType = intent.getIntExtra(ACTIVITY_TYPE, 0);
            LogUtils.logInfo("mActivityType:" + mActivityType);
            mRequestId = intent.getIntExtra("request_id", 0);
            mAwardType = String.valueOf(intent.getStringExtra("award_type"));
        }

        // Pages that are not reward videos are locked to portrait; the video branch sets its own
        // orientation below.
        if(!mAwardType.equals(AWARD_TYPE_INCITE_VIDEO_PAGE) && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        // This branch returns before setContentView, so the landing-page delegate must supply its
        // own content from its loadIntent call.
        if (mActivityType == 112) {
            BaseAdActivity mKeSimPlePageActivity = new InciteLandPageActivity(activity);
            mMyRealActivity = mKeSimPlePageActivity;
            mKeSimPlePageActivity.loadIntent();
            return;
        }

        try {
            // A null Intent leaves the award type as "", so this branch, which dereferences the
            // Intent, is skipped.
            if (mAwardType.equals(AWARD_TYPE_INCITE_VIDEO_PAGE)) {
                LogUtils.logInfo("\u6fc0\u52b1\u5e7f\u544a\u9875\u9762\u7c7b\u578b--\u6fc0\u52b1\u89c6\u9891(\u9884\u8bf7\u6c42)");
                String adsJsonString = intent.getStringExtra("ad_json");
                AdsObject mAdBean = JsonBeanUtils.fromJsonString(adsJsonString, AdsObject.class);
                LogUtils.logInfo("\u6fc0\u52b1\u89c6\u9891\u7269\u6599\u4fe1\u606f\u5982\u4e0b:");
                LogUtils.logFlag(false, adsJsonString);
                intent.getStringExtra("incite_video_scene");

                // 命中该实验时横屏播放，否则竖屏
                if(mAdBean != null && mAdBean.hasExpFeature("881992")){
                    if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                InciteVideoLayout inciteVideoLayout = new InciteVideoLayout(activity, mAdBean, intent);
                // The layout is both the page content and the back-key handler used by onKeyEvent.
                mBackListener = inciteVideoLayout;
                root.addView(inciteVideoLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        } catch (Exception e2) {
            e2.printStackTrace();
            // A failure is reported but not rethrown, so the root, possibly still empty, is set as
            // the content below.
            BugReporter.report(this, "exp_imp_inciteadactivity_doWhenReflect2", e2.getMessage(), e2);
        }

        activity.setContentView(root);

        LogUtils.logInfo("\u6fc0\u52b1\u5e7f\u544a\u9875\u9762\u7c7b\u578b--mAwardType:" + String.valueOf(mAwardType));


    }

    public void onActivityResultRef(int requestCode, int resultCode, Intent data) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the key is consumed. With no delegate, BACK is always consumed: on a video
     * page with a layout it goes to onActivityReady; otherwise it is swallowed so the page cannot
     * be left by BACK. Other keys return false.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (mMyRealActivity != null) {
            return mMyRealActivity.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAwardType.equals(AWARD_TYPE_INCITE_VIDEO_PAGE)) {
                if (mBackListener != null) {
                    mBackListener.onActivityReady(mActivity);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    public void whenPermDialogReturns(int requestCode, String[] permissions, int[] grantResult) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onPermissionsResult(requestCode, permissions, grantResult);
        }
    }

    public void onStartRef(Activity activity) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onStart();
        }
    }

    public void onStopRef(Activity activity) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onStop();
        }
    }

    public void onDestroyRef(Activity activity) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onDestroy();
        }

        // Tells the manager, through event 29, that the page for this request id has closed; an id
        // of 0 skips the post.
        if (mRequestId != 0) {
            InciteManager.getInstance().post(new EventMessage(29, mRequestId));
        }
    }

    public void onPauseRef(Activity activity) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onPause();
        }
    }

    public void onResumeRef(Activity activity) {
        if (mMyRealActivity != null) {
            mMyRealActivity.onResume();
        }
    }

    public void ReportBootstrapFeature(int[] bootStrapMethods) {
    }
}
