package com.telrono.overseas.advlib.__remote__.ui.behavior.event;

import android.app.Dialog;

import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Tracks dialogs by their hashCode string so that each dialog gets at most one DismissObserver
 * registered with InciteManager.
 */
public class DialogDismissRegistry {
    private static List<String> dialogHashes = new ArrayList<>();

    /**
     * Calling this again for a dialog whose hash is still in the list does nothing.
     */
    public static void registerDialog(Dialog dialog) {
        String hash = String.valueOf(dialog.hashCode());
        if (!dialogHashes.contains(hash)) {
            DismissObserver dismissObserver = new DismissObserver(dialog);
            InciteManager.getInstance().register(dismissObserver);
            dialogHashes.add(hash);
        }
    }

    private static class DismissObserver implements Observer {
        /**
         * Holds the dialog weakly, so the observer kept by InciteManager does not keep the dialog
         * alive on its own.
         */
        WeakReference<Dialog> dialogRef;

        public DismissObserver(Dialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void update(Observable o, Object arg) {
            // Every event must carry a EventMessage. Any other arg throws ClassCastException here,
            // outside the try.
            EventMessage msgEvent = (EventMessage) arg;
            // on event 100 stop listening and close the dialog if it is still shown
            if (msgEvent.what == 100) {
                try {
                    InciteManager.getInstance().unregister(this);
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                        dialogRef.get().dismiss();
                        // The hash is dropped only in this branch, after dismiss.
                        dialogHashes.remove(String.valueOf(dialogRef.get().hashCode()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
