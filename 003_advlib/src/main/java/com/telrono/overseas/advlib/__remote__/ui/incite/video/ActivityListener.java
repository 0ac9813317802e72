/*
 * Single-method callback that is handed an Activity instance.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;

public interface ActivityListener {
    void onActivityReady(Activity activity);
}
