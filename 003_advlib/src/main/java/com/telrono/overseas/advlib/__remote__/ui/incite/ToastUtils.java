package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import ui.toast.CustomToast;

/**
 * Short toasts in the SDK's bubble style (CustomToast). Callable from any thread: off the main
 * thread the toast is posted to the main looper. A null context or empty text shows nothing.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        showShort(context, text);
    }

    public static void showInfo(Context context, String text) {
        showShort(context, text);
    }

    public static void showError(Context context, String text) {
        showShort(context, text);
    }

    private static void showShort(Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    CustomToast.showText(appContext, text, Toast.LENGTH_SHORT);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
