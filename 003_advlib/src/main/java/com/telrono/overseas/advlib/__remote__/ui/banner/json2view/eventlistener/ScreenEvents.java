package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered callbacks when the screen goes off, the user unlocks, or the home / recent
 * apps key closes the app's windows. One receiver on the application context serves all
 * callbacks; it is registered with the first callback and removed with the last.
 */
public class ScreenEvents {
    private static final String TAG = "ScreenEvents";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static volatile ScreenEvents instance;

    private final List<ScreenStateCallback> callbacks = new ArrayList<>();
    private BroadcastReceiver receiver;
    private Context registeredContext;

    public interface ScreenStateCallback {
        void onScreenOff();

        void onUserPresent();

        void onHomePressed();
    }

    /**
     * Callback that handles all three events.
     */
    public abstract static class ScreenEventListener implements ScreenStateCallback {
    }

    /**
     * Callback with empty handlers; override the events of interest.
     */
    public abstract static class ScreenStateAdapter implements ScreenStateCallback {
        @Override
        public void onScreenOff() {
        }

        @Override
        public void onUserPresent() {
        }

        @Override
        public void onHomePressed() {
        }
    }

    private ScreenEvents() {
    }

    public static ScreenEvents getInstance() {
        if (instance == null) {
            synchronized (ScreenEvents.class) {
                if (instance == null) {
                    instance = new ScreenEvents();
                }
            }
        }
        return instance;
    }

    /**
     * A null or already registered callback is ignored.
     */
    public void register(ScreenStateCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            if (callbacks.contains(callback)) {
                return;
            }
            callbacks.add(callback);
            if (receiver == null) {
                registerReceiver();
            }
        }
    }

    public void unregister(ScreenStateCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            callbacks.remove(callback);
            if (callbacks.isEmpty() && receiver != null) {
                try {
                    registeredContext.unregisterReceiver(receiver);
                } catch (Throwable e) {
                    LogUtils.error(TAG, "unregister failed: " + e.getMessage());
                }
                receiver = null;
                registeredContext = null;
            }
        }
    }

    private void registerReceiver() {
        Context context = AndroidUtils.getAppContext();
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        BroadcastReceiver screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(intent);
            }
        };
        try {
            context.registerReceiver(screenReceiver, filter);
            receiver = screenReceiver;
            registeredContext = context;
        } catch (Throwable e) {
            LogUtils.error(TAG, "register failed: " + e.getMessage());
        }
    }

    private void dispatch(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        List<ScreenStateCallback> snapshot;
        synchronized (callbacks) {
            snapshot = new ArrayList<>(callbacks);
        }
        String action = intent.getAction();
        for (ScreenStateCallback callback : snapshot) {
            try {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    callback.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    callback.onUserPresent();
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                        callback.onHomePressed();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
