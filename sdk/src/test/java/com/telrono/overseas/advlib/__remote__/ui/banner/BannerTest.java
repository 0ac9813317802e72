package com.telrono.overseas.advlib.__remote__.ui.banner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        SdkTestHost.init();
        SdkTestHost.server().configureSlot("test_banner_x");
        SdkTestHost.Loaded loaded = new SdkTestHost.Loaded();
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID("test_banner_x").adType(1).bannerSize(320, 50).adLoadListener(loaded).build());
        assertTrue(SdkTestHost.waitFor(() -> loaded.ad != null || loaded.error != null, 20000));
        assertNotNull(loaded.error, loaded.ad);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(act);
        act.setContentView(box);
        List<String> ev = new CopyOnWriteArrayList<>();
        loaded.ad.onShowBanner(box, new AdRequestParam.ADBannerListener() {
            public void onADExposed() { ev.add("exposed"); }
            public void onAdClick() { ev.add("click"); }
            public void onAdClose() { ev.add("close"); }
            public void onAdFailed(String e) { ev.add("failed " + e); }
            public void onAdRefresh(Bundle b) { ev.add("refresh " + b); }
            public void onAdRefreshFailed(String e) { ev.add("refreshFailed " + e); }
        });
        SdkTestHost.waitFor(() -> box.getChildCount() > 0, 5000);
        SdkTestHost.waitFor(() -> false, 3000);
        dump(box, "");
        System.out.println("EVENTS " + ev);
    }
}
