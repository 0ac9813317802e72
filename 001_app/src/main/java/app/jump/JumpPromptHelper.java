/*
 * Shows a short toast before an ad jump: opening an app, going to the market download, the details
 * page or an applet. Each prompt method ignores a null context, lazily loads all four texts from
 * resources into static fields, and shows its own text only when show is true. The toast is shown
 * with the context held by ContextHolder, not the one passed in.
 */
package app.jump;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextHolder;
import com.telrono.overseas.advlib.__remote__.ui.incite.ToastUtils;

public class JumpPromptHelper {
    public static final int MODE_NONE = 0;
    public static final int MODE_PROMPT = 1;
    public static final int MODE_TOAST = 2;
    /**
     * A text is reloaded only while it is empty. The cached texts therefore keep the locale of
     * their first load unless they are reassigned.
     */
    public static String appletText = "";
    public static String detailText = "";
    public static String downloadText = "";
    public static String openAppText = "";

    public static void loadStrings(Context context) {
        if (TextUtils.isEmpty(openAppText)) {
            openAppText = context.getResources().getString(R.string.qm_oversea_local_opening_the_application_for_you_);
        }
        if (TextUtils.isEmpty(downloadText)) {
            downloadText = context.getResources().getString(R.string.qm_oversea_local_jump_app_market_download_);
        }
        if (TextUtils.isEmpty(detailText)) {
            detailText = context.getResources().getString(R.string.qm_oversea_local_jumping_details_page_);
        }
        if (TextUtils.isEmpty(appletText)) {
            appletText = context.getResources().getString(R.string.qm_oversea_local_jumping_applet_);
        }
    }

    /**
     * Only MODE_PROMPT shows a toast. MODE_NONE returns early, and MODE_TOAST or any other value
     * shows nothing.
     */
    public static void showPrompt(String text, int mode) {
        if (mode == MODE_NONE) {
            return;
        }
        if (mode == MODE_PROMPT) {
            ToastUtils.show(ContextHolder.getContext(), text);
        }
    }

    public static void promptApplet(Context context, boolean show) {
        if (context == null) {
            return;
        }
        loadStrings(context);
        // show selects MODE_PROMPT or MODE_NONE, so passing false still loads the strings but
        // shows nothing.
        showPrompt(appletText, show ? MODE_PROMPT : MODE_NONE);
    }

    public static void promptOpenApp(Context context, boolean show) {
        if (context == null) {
            return;
        }
        loadStrings(context);
        showPrompt(openAppText, show ? MODE_PROMPT : MODE_NONE);
    }

    // Same as promptOpenApp: called right before or after an installed app is launched.
    public static void setJumping(Context context, boolean show) {
        promptOpenApp(context, show);
    }

    // Same as promptOpenApp.
    public static void markJumping(Context context, boolean show) {
        promptOpenApp(context, show);
    }

    public static void promptDownload(Context context, boolean show) {
        if (context == null) {
            return;
        }
        loadStrings(context);
        showPrompt(downloadText, show ? MODE_PROMPT : MODE_NONE);
    }

    public static void promptDetail(Context context, boolean show) {
        if (context == null) {
            return;
        }
        loadStrings(context);
        showPrompt(detailText, show ? MODE_PROMPT : MODE_NONE);
    }
}
