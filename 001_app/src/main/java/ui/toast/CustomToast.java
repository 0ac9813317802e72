/*
 * Builds and shows Android toasts whose content is a supplied view. Text goes through makeText,
 * which puts it in a ToastTextView, then through createToast, which wraps the view in a
 * CustomToast and sets the duration. makeText and createToast return the toast unshown, while the
 * show variants call show() at once. showToast and show simply forward to showText.
 */
package ui.toast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.ui.elements.toaster.ui.ToastTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：自定义气泡
 */
public class CustomToast extends Toast {

    /**
     * The toast takes its context from the view, and setView gives it content; a Toast built with
     * only a context has no view.
     */
    public CustomToast(@NonNull View view) {
        super(view.getContext());
        setView(view);
    }

    public static Toast makeText(@NonNull Context context, @NonNull CharSequence text, @ToastFlag int duration) {
        TextView textView = new ToastTextView(context);
        textView.setText(text);
        return createToast(context, textView, duration);
    }

    public static Toast createToast(@NonNull Context context, @NonNull View view, @ToastFlag int duration) {
        Toast toast = new CustomToast(view);
        toast.setDuration(duration);
        return toast;
    }

    /** 展示文本 */
    public static void showText(@NonNull Context context, @NonNull CharSequence text, @ToastFlag int duration) {
        makeText(context, text, duration).show();
    }

    // Same as showText.
    public static void showToast(@NonNull Context context, @NonNull CharSequence text, @ToastFlag int duration) {
        showText(context, text, duration);
    }

    // Same as showText.
    public static void show(@NonNull Context context, @NonNull CharSequence text, @ToastFlag int duration) {
        showText(context, text, duration);
    }

    /** 展示自定义视图 */
    public static void showView(@NonNull Context context, @NonNull View view, @ToastFlag int duration) {
        createToast(context, view, duration).show();
    }

    /**
     * Source-retained, so it marks the duration argument only in source; any int passes to
     * setDuration unchecked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastFlag {
    }

}
