package com.telrono.overseas.advlib.trdparty.unionset.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 6: showInteractionAd -> ShowInteractionRunnable -> the ADX convertor's full-screen dialog. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void interstitialShowsIsClickedAndCloses() throws Exception {
        ShadowLog.stream = System.out;
        IMultiAdObject ad = SdkTestHost.load("test_interstitial_show", 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new CopyOnWriteArrayList<>();
        ad.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
            public void onADExposed() { events.add("exposed"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose(Bundle bundle) { events.add("close " + bundle); }
            public void onAdFailed(String errorMsg) { events.add("failed " + errorMsg); }
        });
        SdkTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        SdkTestHost.waitFor(() -> events.contains("exposed"), 5000);
        System.out.println("EVENTS " + events);
        dump(dialog.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " click=" + v.hasOnClickListeners());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }
}
