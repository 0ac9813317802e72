package com.telrono.overseas.advlib.__remote__.ui.banner.json2view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CloseView;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** how a banner template becomes views (JsonViewParser + BannerViewBuilder). */
@RunWith(RobolectricTestRunner.class)
public class BannerViewBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger clicks = new AtomicInteger();

    @Before
    public void debugSwitchFirst() throws Exception {
        // the SDK reads its debug switch when its classes load: the shared host turns it on first
        SdkTestHost.server();
    }

    private AdsObject ad() {
        AdsObject ad = new AdsObject();
        ad.native_material = new NativeMaterial();
        ad.native_material.title = "Ad title";
        ad.native_material.desc = "Ad desc";
        return ad;
    }

    private ViewGroup build(String styleId, String json, boolean recode) {
        View.OnClickListener onClick = v -> clicks.incrementAndGet();
        BannerViewBuilder builder = new BannerViewBuilder(context, ad(), Collections.singletonMap("onClick", onClick));
        return (ViewGroup) builder.buildView(new JsonStyleBean(styleId, json, 2, "1", recode));
    }

    /** Named nodes: class names mapped, children in index order, ad fields bound, clicks wired, tool keys skipped. */
    @Test
    public void namedTemplateBuildsViewsBoundToTheAd() {
        String json = "{\"LinearLayout@+id/01\":{\"xmlns:android\":\"x\",\"orientation\":\"vertical\",\"layout_width\":\"match_parent\",\"layout_height\":\"50dp\",\"clickType\":\"onClick\""
                + ",\"TextView@+id/3\":{\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"data\":\"desc\"}"
                + ",\"TextView@+id/10\":{\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"data\":\"title\"}"
                + ",\"View@+id/2\":{\"layout_width\":\"1dp\",\"layout_height\":\"1dp\",\"visibility\":\"gone\"}"
                + ",\"com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CloseView@+id/4\":{\"layout_width\":\"16dp\",\"layout_height\":\"16dp\"}"
                + "}}";
        ViewGroup root = build("test_named", json, false);
        assertTrue(root instanceof FrameLayout);
        LinearLayout layout = (LinearLayout) root.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        // children in the lexicographic order of their index: "10" < "2" < "3" < "4"
        assertEquals("Ad title", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(View.class, layout.getChildAt(1).getClass());
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        assertEquals("Ad desc", ((TextView) layout.getChildAt(2)).getText().toString());
        assertTrue(layout.getChildAt(3) instanceof CloseView);
        layout.performClick();
        assertEquals(1, clicks.get());
    }

    /** A recoded template (isRecode) names nodes and attributes by AttrNameMap codes. */
    @Test
    public void recodedTemplateReadsAttrNameMapCodes() {
        // 0 LinearLayout, 1 orientation, 2 layout_width, 3 layout_height, 7 TextView, 12 clickType
        String json = "{\"0@01\":{\"1\":\"horizontal\",\"2\":\"match_parent\",\"3\":\"50dp\",\"12\":\"onClick\""
                + ",\"7@02\":{\"2\":\"wrap_content\",\"3\":\"wrap_content\",\"data\":\"title\"}}}";
        LinearLayout layout = (LinearLayout) build("test_recoded", json, true).getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, layout.getOrientation());
        assertEquals("Ad title", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.performClick();
        assertEquals(1, clicks.get());
    }

    /** A node whose class has no template counterpart leaves the banner empty instead of failing. */
    @Test
    public void unknownNodeClassBuildsNothing() {
        String json = "{\"NoSuchWidget@+id/01\":{\"layout_width\":\"match_parent\",\"layout_height\":\"50dp\"}}";
        assertEquals(0, build("test_unknown", json, false).getChildCount());
    }
}
