/*
 * Abstract dialog base for showing download progress. It is both an Observer and an
 * IProgressIndicator. Its async setters post setProgress and setProgressAndState, which subclasses
 * provide, to the main thread. Subclasses also bind a download listener by key and may expose a
 * download bar.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.MainThreadUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.incite.LifecycleDialog;

import java.util.Observer;

public abstract class ProgressDialog extends LifecycleDialog implements Observer, IProgressIndicator {

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    public abstract void bindDownloadListener(String key);

    @Override
    public void asyncSetProgress(final float progress) {
        MainThreadUtils.runOnMainThread(new RunnableUtils.SafeRunnable() {
            @Override
            public void Run() {
                setProgress(progress);
            }
        });
    }

    @Override
    public void asyncSetProgressAndState(final ProgressIndicatorState state, final float progress) {
        MainThreadUtils.runOnMainThread(new RunnableUtils.SafeRunnable() {
            @Override
            public void Run() {
                setProgressAndState(state, progress);
            }
        });
    }

    public void setDialogLocationX(int dialogLocationX) {
        // Edits the window's attribute object in place without calling setAttributes, so call it
        // before the attributes are applied, for example before showing the dialog.
        getWindow().getAttributes().x = dialogLocationX;
    }

    public void setDialogLocationY(int dialogLocationY) {
        getWindow().getAttributes().y = dialogLocationY;
    }

    /**
     * Default for dialogs that have no download bar, so callers must handle null.
     */
    public DownloadBar2 getDownloadBar() {
        return null;
    }
}
