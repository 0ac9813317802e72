package com.telrono.overseas.advlib.__remote__.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UrlUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The reports an ad's events raise, as the SDK builds their URLs, seen by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    private static final String SLOT = "test_report";

    /** The decoded queries of the reports on one host and path whose op1 is the given value. */
    private static List<Map<String, String>> reports(String host, String path, String op1) {
        List<Map<String, String>> out = new CopyOnWriteArrayList<>();
        for (StandInServer.Served served : SdkTestHost.serverLog(host, path)) {
            Map<String, String> query = StandInServer.reportQuery(served.query);
            if (op1.equals(query.get("op1"))) {
                out.add(query);
            }
        }
        return out;
    }

    @Test
    public void shownAndClickedAdSendsItsReportsWithTheAdsKeys() throws Exception {
        IMultiAdObject ad = SdkTestHost.load(SLOT, 3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        Button button = new Button(activity);
        root.addView(button);
        activity.setContentView(root);
        List<String> events = new CopyOnWriteArrayList<>();
        ad.bindEvent(root, Collections.<View>singletonList(button), new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                events.add("exposed");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdFailed(String msg) {
                events.add("failed " + msg);
            }
        });
        assertTrue(events.toString(), SdkTestHost.waitFor(() -> events.contains("exposed"), 5_000));
        button.performClick();
        assertTrue(SdkTestHost.waitFor(() -> !reports("report.example", "/v1/bidsdk", "dspClick").isEmpty(), 10_000));

        // the ad's own impression monitor carries its search id
        List<StandInServer.Served> imp = SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/imp");
        String sid = null;
        for (StandInServer.Served served : imp) {
            Map<String, String> q = StandInServer.reportQuery(served.query);
            if (SLOT.equals(q.get("slot"))) {
                sid = q.get("sid");
            }
        }
        assertNotNull("no impression monitor of " + SLOT + ": " + imp, sid);

        for (String op1 : new String[]{"dspShow", "dspClick"}) {
            Map<String, String> report = null;
            for (Map<String, String> q : reports("report.example", "/v1/bidsdk", op1)) {
                if (sid.equals(q.get("opt_searchid"))) {
                    report = q;
                }
            }
            assertNotNull(op1 + " report of search id " + sid, report);
            // the common part ReportHelper adds to every report
            assertEquals("Android", report.get("os"));
            assertEquals("1", report.get("opt_overseas"));
            assertEquals(SdkTestHost.MEDIA_USER_ID, report.get("opt_media_user_id"));
            assertFalse(report.get("t"), report.get("t").isEmpty());
            assertTrue(report.containsKey("timestamp"));
        }
    }

    @Test
    public void encryptedReportUrlCarriesTheQueryAsDsd() throws Exception {
        // the SDK's debug switch is read once, when the report URLs are first loaded
        SdkTestHost.init();
        Map<String, String> params = new TreeMap<>();
        params.put("t", "nsdk");
        params.put("op1", "a b&c=d");
        String plain = UrlUtils.buildUrlWithParams(ICliFactory.urlReport, params);
        assertEquals("?op1=a+b%26c%3Dd&t=nsdk", plain);
        String encrypted = UrlUtils.buildUrlWithParams(ICliFactory.urlEncryptReport, params);
        assertTrue(encrypted, encrypted.startsWith("?dsd="));
        assertFalse("no padding, no line breaks: " + encrypted, encrypted.substring(5).matches(".*[=\\s].*"));
        // the stand-in unpacks it to the same values
        assertEquals(params, new TreeMap<>(StandInServer.reportQuery(encrypted.substring(1))));
    }

    @Test
    public void queueGoesOnAfterAFailedReport() throws Exception {
        SdkTestHost.init();
        // a report that can't be delivered (nothing listens on that port) does not stop the worker
        AsyncNetReporter.reportUrl("http://127.0.0.1:1/unreachable");
        AsyncNetReporter.reportAdEvent(null, new NetRequest("sid-queue", 7), "", Collections.singletonMap("op1", "queue_after_failure"));
        assertTrue(SdkTestHost.waitFor(() -> !reports("report.example", "/v1/report", "queue_after_failure").isEmpty(), 10_000));
        Map<String, String> report = reports("report.example", "/v1/report", "queue_after_failure").get(0);
        // an empty type becomes nsdk; the request's text and type are the search and idea ids
        assertEquals("nsdk", report.get("t"));
        assertEquals("sid-queue", report.get("opt_searchid"));
        assertEquals("7", report.get("opt_ideaid"));
    }
}
