package com.telrono.overseas.advlib.__remote__.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.ui.front.ADBrowser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A native ad bound into the host's views, exposed once, and its click routed. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    static final class Events implements IMultiAdObject.ADEventListener {
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdClick() {
            list.add("click");
        }

        @Override
        public void onADExposed() {
            list.add("exposed");
        }

        @Override
        public void onAdFailed(String msg) {
            list.add("failed " + msg);
        }
    }

    /** The host's card: a title and a button, shown in an activity. */
    static final class Card {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LinearLayout root = new LinearLayout(activity);
        final TextView title = new TextView(activity);
        final Button button = new Button(activity);

        Card(String text) {
            title.setId(View.generateViewId());
            button.setId(View.generateViewId());
            title.setText(text);
            button.setText("host button");
            root.addView(title);
            root.addView(button);
            activity.setContentView(root);
        }

        Intent started() {
            return shadowOf(activity.getApplication()).getNextStartedActivity();
        }
    }

    @Test
    public void boundAdIsExposedOnceAndItsClickOpensTheLandingPage() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_native", 3);
        Card card = new Card("host title");
        Events events = new Events();
        ad.bindEvent(card.root, Collections.<View>singletonList(card.button), events);
        assertTrue(events.list.toString(), SdkTestHost.waitFor(() -> events.list.contains("exposed"), 5_000));
        // more layout passes and a second bind of the same views expose nothing again
        card.root.requestLayout();
        ad.bindEvent(card.root, Collections.<View>singletonList(card.button), events);
        SdkTestHost.waitFor(() -> false, 800);
        assertEquals(Collections.singletonList("exposed"), events.list);
        assertEquals("host title", card.title.getText().toString());
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog("report.standin.example", "/imp").isEmpty(), 5_000));

        card.title.performClick();
        assertEquals("only the click views click", Collections.singletonList("exposed"), events.list);
        card.button.performClick();
        assertEquals(Arrays.asList("exposed", "click"), events.list);
        Intent intent = card.started();
        assertNotNull("the click started no activity", intent);
        assertEquals(ADBrowser.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getAction(), intent.getAction().startsWith("http://landing.standin.example/page/test_native/1?sid="));
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog("report.standin.example", "/clk").isEmpty(), 5_000));
    }

    @Test
    public void binderBoundAdIsExposedOnlyOnceItIsShown() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_native", 3);
        Card card = new Card("host title");
        card.root.setVisibility(View.GONE);
        Events events = new Events();
        QMNativeAdViewBinder binder = new QMNativeAdViewBinder.Builder(card.root)
                .setTitleTextViewId(card.title.getId())
                .setCallToActionButtonId(card.button.getId())
                .build();
        ad.bindEvent(card.root, binder, Collections.<View>singletonList(card.button),
                Collections.<View>singletonList(card.root), events);
        SdkTestHost.waitFor(() -> false, 800);
        assertTrue("exposed while hidden: " + events.list, events.list.isEmpty());
        card.root.setVisibility(View.VISIBLE);
        assertTrue(SdkTestHost.waitFor(() -> events.list.contains("exposed"), 5_000));
        card.root.setVisibility(View.GONE);
        card.root.setVisibility(View.VISIBLE);
        SdkTestHost.waitFor(() -> false, 600);
        assertEquals(Collections.singletonList("exposed"), events.list);
        // the binder names the host's views; it fills none of them
        assertEquals("host title", card.title.getText().toString());
        assertEquals("host button", card.button.getText().toString());

        // a bind without click views binds nothing
        IMultiAdObject other = SdkTestHost.load("test_native", 3);
        Card bare = new Card("bare");
        Events none = new Events();
        other.bindEvent(bare.root, Collections.<View>emptyList(), none);
        SdkTestHost.waitFor(() -> false, 600);
        bare.button.performClick();
        assertTrue(none.list.toString(), none.list.isEmpty());
        assertEquals(null, bare.started());
    }

    @Test
    public void deepLinkOpensTheAppThatHandlesItElseTheLandingPage() throws Exception {
        // no app takes the deep link: the click falls back to the landing page
        IMultiAdObject ad = SdkTestHost.load("test_native_deeplink", 3);
        Card card = new Card("deep link 1");
        Events events = new Events();
        ad.bindEvent(card.root, Collections.<View>singletonList(card.button), events);
        card.button.performClick();
        Intent intent = card.started();
        assertNotNull(intent);
        assertEquals(ADBrowser.class.getName(), intent.getComponent().getClassName());

        // an app that takes it is opened with the ad's deep link, and no landing page
        IMultiAdObject second = SdkTestHost.load("test_native_deeplink", 3);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.standin.app";
        info.activityInfo.name = "com.standin.app.Main";
        shadowOf(card.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("standinapp://ad/test_native_deeplink/1")), info);
        Card card2 = new Card("deep link 2");
        Events events2 = new Events();
        second.bindEvent(card2.root, Collections.<View>singletonList(card2.button), events2);
        card2.button.performClick();
        assertTrue(events2.list.contains("click"));
        Intent opened = card2.started();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("standinapp://ad/test_native_deeplink/1", String.valueOf(opened.getData()));
        assertEquals("landing page opened too", null, card2.started());
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog("report.standin.example", "/dpclk").isEmpty(), 5_000));
    }
}
