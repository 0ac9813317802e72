package com.telrono.overseas.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telrono.overseas.advlib.__remote__.ui.front._imp_adbrowser;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

/**
 * Landing page activity. All the work is done by {@link _imp_adbrowser}: it reads the intent
 * (datamodel / dmstring, cmd, weburl ...), builds the browser views and follows pause/resume
 * itself through the application's lifecycle callbacks.
 */
public class ADBrowser extends Activity {

    private final _imp_adbrowser impl = new _imp_adbrowser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            impl.doWhenReflect(this, savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_ADBrowser_onCreate", String.valueOf(e.getMessage()), e);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (impl.onKeyEvent(keyCode, event)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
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

    @Override
    protected void onDestroy() {
        try {
            impl.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
