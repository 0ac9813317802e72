/*
 * Launches the rewarded video Activity for one request and relays that Activity's events back to
 * the caller's listener. initialize registers this object with the InciteManager singleton before
 * starting InciteADActivity. update then receives each event and hands it to handleEvent, which
 * drops events for other request ids. Events that match state.id are turned into calls on the
 * listener through ReflectUtils, by method name, with a single Bundle argument. Only the close
 * event unregisters the observer.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree.InciteAdCache;
import com.telrono.overseas.advlib.__remote__.utils.reflect.ReflectUtils;
import com.telrono.overseas.advlib.ui.front.BaseAdActivity;
import com.telrono.overseas.advlib.ui.front.InciteADActivity;

import java.util.Observable;
import java.util.Observer;

public class RewardVideoObserver implements ContextInitializer, Observer {

    /**
     * Intent extra key under which the reward time is passed to the Activity. It is set only when
     * the time is positive.
     */
    public static final String COUNTDOWN_KEY = "countdown";
    public static final String REWARD_TIME_KEY = "reward_time";
    private InciteVideoParams state;

    public RewardVideoObserver(InciteVideoParams state) {
        this.state = state;
    }

    /**
     * True when there is no bundle, or when its ad_json string is missing or empty.
     */
    private boolean isAdDataMissing() {
        return state.cliBundle == null || state.cliBundle.tbundle == null ||
                TextUtils.isEmpty(state.cliBundle.tbundle.getString("ad_json", ""));
    }


    @Override
    public void initialize(Context context) {
        // Without both a context and state, nothing is registered or launched.
        if (context == null || state == null) {
            return;
        }
        // Registration happens before the Activity starts, and it lasts until a close event (29)
        // arrives for this id.
        InciteManager.getInstance().register(this);
        Intent intent = new Intent(context, InciteADActivity.class);
        intent.putExtra("request_id", state.id);
        intent.putExtra("award_type", "incite_video_page");
        intent.putExtra("ad_json", state.cliBundle.tbundle.getString("ad_json", ""));
        intent.putExtra("incite_video_scene", "coin");
        // getInt returns 0 for a missing key. So a reward time of 15 adds countdown=15, while 0 or
        // an absent key adds nothing.
        if (state.extras.getInt(REWARD_TIME_KEY) > 0) {
            intent.putExtra(COUNTDOWN_KEY, state.extras.getInt(REWARD_TIME_KEY));
        }
        BaseAdActivity.copyBundleToIntent(state.extras, intent);
        // Ads that this check flags for the landing-page path get activity_type 112, decided from
        // the same extras.
        if (InciteAdCache.isConvertLandpage(state.extras)) {
            intent.putExtra("activity_type", 112);
        }
        AndroidUtils.startIntent(context, intent);
    }

    /**
     * update calls this with a null context.
     */
    public void handleEvent(Context mContext, Observable o, Object arg) {
        try {
            // An arg that is not an EventMessage throws ClassCastException here; the catch below
            // prints it and the event is dropped.
            EventMessage message = (EventMessage) arg;
            Object object = message.obj;
            if (object == null) {
                return;
            }
            //本身的id
            if (object instanceof Integer) {
                if (state == null) {
                    return;
                }
                // Events carrying another request id are ignored, so only this request's listener
                // is called.
                if (state.id != (Integer) object) {
                    return;
                }
                // 按事件类型回调监听器
                switch (message.what) {
                    // Close is the only event that unregisters, and it unregisters even when there
                    // is no listener.
                    case 29:
                        InciteManager.getInstance().unregister(this);
                        if (state.listener != null) {
                            ReflectUtils.of(state.listener).call("onADClose", new Object[]{new Bundle()});
                        }
                        break;

                    // Events 33 and 41 both call onVideoFail and differ only in their error_msg
                    // value.
                    case 33:
                        if (state.listener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("error_msg", "video_play_fail");
                            ReflectUtils.of(state.listener).call("onVideoFail", new Object[]{bundle});
                        }
                        break;
                    case 41:
                        if (state.listener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("error_msg", "video_give_up");
                            ReflectUtils.of(state.listener).call("onVideoFail", new Object[]{bundle});
                        }
                        break;
                    case 32:
                        if (state.listener != null) {
                            ReflectUtils.of(state.listener).call("onVideoComplete", new Object[]{new Bundle()});
                        }
                        break;
                    case 31:
                        if (state.listener != null) {
                            ReflectUtils.of(state.listener).call("onADClick", new Object[]{new Bundle()});
                        }
                        break;
                    case 30:
                        if (state.listener != null) {
                            ReflectUtils.of(state.listener).call("onADShow", new Object[]{new Bundle()});
                        }
                        break;
                    case 35:
                        if (state.listener != null) {
                            ReflectUtils.of(state.listener).call("onReward", new Object[]{new Bundle()});
                        }
                        break;
                    case 36:
                        if (state.listener != null) {
                            ReflectUtils.of(state.listener).call("onVideoStart", new Object[]{new Bundle()});
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable from the cast or from a listener call is printed and swallowed, so it
            // does not reach the code that delivered the event.
            throwable.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observer entry point; it delegates to handleEvent with no context.
        handleEvent(null, o, arg);
    }


}
