package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void clickDownloadsTheApp() throws Exception {
        ShadowLog.stream = System.out;
        IMultiAdObject ad = SdkTestHost.load("test_download_app", 3);
        System.out.println("interaction " + ad.getInteractionType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView button = new TextView(activity);
        container.addView(button);
        activity.setContentView(container);
        ad.bindEvent(container, Collections.<View>singletonList(button), null);
        button.performClick();
        SdkTestHost.waitFor(() -> false, 8000);
        System.out.println(SdkTestHost.server().logText());
    }
}
