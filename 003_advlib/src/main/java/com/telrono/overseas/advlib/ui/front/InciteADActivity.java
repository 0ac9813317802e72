package com.telrono.overseas.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telrono.overseas.advlib.__remote__.ui.front._imp_inciteadactivity;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

/**
 * Reward ("incite") video page, started by RewardVideoObserver with the extras request_id,
 * award_type, ad_json and countdown. The page itself is built and run by
 * {@link _imp_inciteadactivity}; this activity hands it each callback.
 */
public class InciteADActivity extends Activity {

    private final _imp_inciteadactivity impl = new _imp_inciteadactivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            impl.doWhenReflect(this);
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_InciteADActivity_onCreate", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        impl.onStartRef(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        impl.onResumeRef(this);
    }

    @Override
    protected void onPause() {
        impl.onPauseRef(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        impl.onStopRef(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        impl.onDestroyRef(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (impl.onKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        impl.onActivityResultRef(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        impl.whenPermDialogReturns(requestCode, permissions, grantResults);
    }
}
