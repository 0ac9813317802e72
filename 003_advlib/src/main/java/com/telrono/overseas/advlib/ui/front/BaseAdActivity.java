package com.telrono.overseas.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the SDK pages that run inside a host activity (InciteADActivity) without being an
 * Activity themselves: the host's delegate (_imp_inciteadactivity) creates the page with the host
 * activity and forwards its lifecycle, key, result and permission callbacks to these methods.
 */
public abstract class BaseAdActivity {

    protected Activity activity;
    protected Intent intent;

    public BaseAdActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the host's intent into {@link #intent}; subclasses read their extras after calling
     * this.
     */
    public void loadIntent() {
        Intent hostIntent = activity != null ? activity.getIntent() : null;
        intent = hostIntent != null ? hostIntent : new Intent();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Back is handed to {@link #onBackPressed()} and consumed; other keys are left to the host.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Copies every entry of the bundle into the intent's extras. A null bundle or intent does
     * nothing.
     */
    public static void copyBundleToIntent(Bundle bundle, Intent intent) {
        if (bundle == null || intent == null || bundle.isEmpty()) {
            return;
        }
        intent.putExtras(bundle);
    }
}
