package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.framework.receiver.NetworkChangeReceiver;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** an SDK crash is kept as a log and uploaded as a bug report when Wi-Fi comes; so is an SDK error. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static List<Map<String, String>> bugReports(String type) {
        List<Map<String, String>> out = new CopyOnWriteArrayList<>();
        for (StandInServer.Served served : SdkTestHost.serverLog("bugman.example", "/v1/report")) {
            Map<String, String> query = StandInServer.reportQuery(served.query);
            if (type.equals(query.get("t"))) {
                out.add(query);
            }
        }
        return out;
    }

    private static String gunzipBase64(String text) throws Exception {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_PADDING | Base64.NO_WRAP)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // the SDK registered its receiver at the one init of this JVM, on an earlier test's application
        // (Robolectric makes one per test), so the system's broadcast is handed to it here
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void sdkCrashIsUploadedWhenWifiConnects() throws Exception {
        SdkTestHost.init();
        network(ConnectivityManager.TYPE_MOBILE);
        SdkTestHost.waitFor(() -> false, 200);
        // a crash inside the SDK on a thread of its own (params must not be null there)
        Thread crashing = new Thread(() -> AsyncNetReporter.reportMaterial(null, null, null), "test-crash-thread");
        crashing.start();
        crashing.join(5_000);
        assertTrue("no crash log kept", SdkTestHost.waitFor(() -> CrashFileStore.getCrashLogFiles().length > 0, 5_000));
        assertTrue("uploaded before Wi-Fi", bugReports("android_crash").isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        // the upload waits for the main thread to go idle; Robolectric runs idle handlers only after
        // a message, so the main thread is handed one
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { });
        assertTrue(SdkTestHost.serverLog("bugman.example", "/").toString(), SdkTestHost.waitFor(() -> !bugReports("android_crash").isEmpty(), 10_000));
        Map<String, String> report = bugReports("android_crash").get(0);
        assertEquals("test-crash-thread", report.get("opt_tname"));
        assertEquals("android_cpc_sdk_custom", report.get("opt_lyr"));
        String stack = gunzipBase64(report.get("op3"));
        assertTrue(stack, stack.contains("NullPointerException"));
        assertTrue(stack, stack.contains("AsyncNetReporter.reportMaterial"));
        // the uploaded log is gone
        assertTrue(SdkTestHost.waitFor(() -> CrashFileStore.getCrashLogFiles().length == 0, 5_000));
    }

    @Test
    public void sdkErrorIsSentAsABugReport() throws Exception {
        SdkTestHost.init();
        BugReporter.report(CrashReportTest.class, "exp_test_bug", new IllegalStateException("test bug"));
        assertTrue(SdkTestHost.waitFor(() -> bugReports("nsdkerr").stream().anyMatch(q -> "test bug".equals(q.get("op1"))), 10_000));
        Map<String, String> report = null;
        for (Map<String, String> q : bugReports("nsdkerr")) {
            if ("test bug".equals(q.get("op1"))) {
                report = q;
            }
        }
        assertTrue(String.valueOf(bugReports("nsdkerr")), report != null);
        assertEquals(CrashReportTest.class.getName(), report.get("op2"));
        assertEquals("exp_test_bug", report.get("opt_key"));
        assertEquals("android_cpc_sdk_error", report.get("opt_lyr"));
        assertTrue(gunzipBase64(report.get("op3")).contains("IllegalStateException: test bug"));

        // an error with no exception keeps its fields, with an empty trace
        BugReporter.report(CrashReportTest.class, "exp_test_no_trace", "no trace", (Throwable) null);
        assertTrue(String.valueOf(bugReports("nsdkerr")), SdkTestHost.waitFor(() -> bugReports("nsdkerr").stream()
                .anyMatch(q -> "exp_test_no_trace".equals(q.get("opt_key")) && "no trace".equals(q.get("op1"))), 10_000));
        for (Map<String, String> q : bugReports("nsdkerr")) {
            if ("exp_test_no_trace".equals(q.get("opt_key"))) {
                assertEquals("", gunzipBase64(q.get("op3")));
            }
        }
    }
}
