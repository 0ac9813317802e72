package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

import java.util.HashMap;
import java.util.Map;

/**
 * Title 发送广播<br>
 */
public class BroadcastUtils {

    public static final Map<String, String> actionMap = new HashMap<String, String>();


    /**
     * 发送广播
     */
    public static void sendAction(Context context, String action) {
        sendActionWithExtras(context, action, null);
    }

    /**
     * 发送广播，带参数
     */
    public static void sendActionWithExtras(Context context, String action, Bundle extras) {
        // The broadcast stays inside this process. Extras are copied into the intent before the
        // action is set.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setAction(action);
        lbm.sendBroadcast(intent);
    }


    public static void sendActions(Context context, IView iView) {
        String action = iView.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The action is a comma-separated list sent in order. Parts are not trimmed, so "a, b"
        // sends " b".
        String[] actions = action.split(",");
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                sendAction(context, actions[i]);
            }
        }
    }
}
