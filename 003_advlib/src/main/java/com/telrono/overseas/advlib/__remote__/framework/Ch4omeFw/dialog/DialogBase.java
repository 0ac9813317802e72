package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the SDK's own dialogs: a plain Dialog without a title bar; each subclass builds its
 * content and sets its window attributes.
 */
public class DialogBase extends Dialog {

    public DialogBase(Context context) {
        super(context);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
