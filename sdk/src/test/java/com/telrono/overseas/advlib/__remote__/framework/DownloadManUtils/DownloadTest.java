package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.SdkTestHost;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadActionReceiver;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotificationRegistry;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotifierCallback;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewIdUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog.DownloadSuperviseDialog;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadDialog;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadTriggerView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressBarView2;
import com.telrono.overseas.advlib.core.IAppDownloadListener;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.front.ADBrowser;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import download.store.DownloadDao;
import standin.StandInServer;

/** A download ad's click -> AdDownloadManager -> notification, database, reports, install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final String PKG = "com.standin.test_download";

    @Test
    public void clickDownloadsTheAppToItsInstallIntent() throws Exception {
        IMultiAdObject ad = SdkTestHost.load("test_download", 3);
        assertEquals(2, ad.getInteractionType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView button = new TextView(activity);
        container.addView(button);
        activity.setContentView(container);
        ad.bindEvent(container, Collections.<View>singletonList(button), null);
        button.performClick();
        // feature 822786: the download dialog shows as the download starts
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the Application the SDK was initialised with (Robolectric makes a new one for each test)
        Application app = (Application) AndroidUtils.getAppContext();
        DownloadDao dao = DownloadDao.getInstance(app);
        assertTrue("finished row", SdkTestHost.waitFor(() -> dao.getEntity(PKG) != null
                && dao.getEntity(PKG).status == AdDownloadManager.STATUS_FINISHED, 10_000));
        DownloadEntity row = dao.getEntity(PKG);
        File apk = new File(row.storagePath, row.fileName);
        assertEquals(apk.length(), row.contentLength);
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/download/begin").isEmpty(), 5_000));

        // the file goes to the installer through ADBrowser's "pminstall" (the listener may hand it over just after the row is written)
        Intent[] found = {null};
        SdkTestHost.waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("pminstall".equals(next.getStringExtra("cmd"))) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 5_000);
        Intent install = found[0];
        assertNotNull("install intent", install);
        assertEquals(ADBrowser.class.getName(), install.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), install.getStringExtra("package_path"));
        // ADBrowser hands the file to the installer and hears the package arrive: the install end is reported
        Robolectric.buildActivity(ADBrowser.class, install).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        assertTrue(SdkTestHost.waitFor(() -> !SdkTestHost.serverLog(StandInServer.REPORT_HOST, "/install/end").isEmpty(), 5_000));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(DownloadNotifierCallback.STATE_DOWNLOADED, DownloadNotificationRegistry.findListener(PKG).getState());
        assertEquals(1, SdkTestHost.serverLog(StandInServer.CDN_HOST, "/apk/" + PKG).size());
    }

    /** A refused download: error state in the manager, row and notification; the notification's button retries; cancel removes all. */
    @Test
    public void failedDownloadRetriesFromTheNotificationAndCancelRemovesIt() throws Exception {
        SdkTestHost.server();
        // the Application the SDK was initialised with (Robolectric makes a new one for each test)
        Application app = (Application) AndroidUtils.getAppContext();
        String pkg = "com.standin.fail_test";
        String url = "http://" + StandInServer.CDN_HOST + "/apk/" + pkg + ".apk";
        AdDownloadManager man = AdDownloadManager.builder(app).downloadUrl(url).packageName(pkg).appName("Fail").build();
        final List<String> steps = new CopyOnWriteArrayList<>();
        man.setDownloadProgressListener(new AdDownloadManager.DownloadListener.EmptyDownloadListener() {
            @Override
            public void onDownloadInterruptted(String[] fileDetails) {
                steps.add("failed " + fileDetails[3]);
            }

            @Override
            public void onDownloadCancel() {
                steps.add("cancel");
            }
        });
        man.startDownload();
        assertTrue(SdkTestHost.waitFor(() -> steps.size() == 1, 10_000));
        assertTrue(steps.get(0), steps.get(0).startsWith("failed MSG_") && steps.get(0).contains("503"));
        assertEquals(AdDownloadManager.STATUS_FAILED, man.getDownloadManStatus());
        assertEquals(AdDownloadManager.STATUS_FAILED, DownloadDao.getInstance(app).getEntity(url).status);
        assertEquals(DownloadNotifierCallback.STATE_ERROR, DownloadNotificationRegistry.findListener(pkg).getState());

        // the notification's control button ("retry") starts the download again
        app.sendBroadcast(new Intent(DownloadActionReceiver.ACTION_CONTROL).setPackage(app.getPackageName())
                .putExtra(DownloadActionReceiver.EXTRA_PACKAGE, pkg).putExtra(DownloadActionReceiver.EXTRA_KEY, url));
        assertTrue(SdkTestHost.waitFor(() -> steps.size() == 2, 10_000));
        assertEquals(2, SdkTestHost.serverLog(StandInServer.CDN_HOST, "/apk/" + pkg).size());

        man.abort();
        assertTrue(SdkTestHost.waitFor(() -> steps.contains("cancel"), 5_000));
        assertNull(DownloadDao.getInstance(app).getEntity(url));
        assertNull(AdDownloadManager.getDownloadMan(url));
        assertNull(DownloadNotificationRegistry.findListener(pkg));
        assertFalse(new File(man.getCurrentDownloadPath()).exists());
    }

    /** The notification's cancel button removes the notification and stops the download where it is. */
    @Test
    public void cancelFromTheNotificationRemovesItAndStopsTheDownload() throws Exception {
        SdkTestHost.server();
        Application app = (Application) AndroidUtils.getAppContext();
        String pkg = "com.standin.slow_cancel_test";
        String url = "http://" + StandInServer.CDN_HOST + "/apk/" + pkg + ".apk";
        AdDownloadManager man = AdDownloadManager.builder(app).downloadUrl(url).packageName(pkg).appName("Cancel").build();
        final List<String> steps = new CopyOnWriteArrayList<>();
        man.setDownloadProgressListener(new AdDownloadManager.DownloadListener.EmptyDownloadListener() {
            @Override
            public void onProgressChanged(String[] fileDetails, long downloadedBytes, long totalBytes) {
                steps.add("progress");
            }

            @Override
            public void onDownloadFinished(String[] fileDetails) {
                steps.add("finished");
            }
        });
        man.startDownload();
        assertTrue(SdkTestHost.waitFor(() -> steps.contains("progress"), 10_000));
        assertNotNull(DownloadNotificationRegistry.findListener(pkg));
        new DownloadActionReceiver().onReceive(app, new Intent(DownloadActionReceiver.ACTION_CANCEL).setPackage(app.getPackageName())
                .putExtra(DownloadActionReceiver.EXTRA_PACKAGE, pkg).putExtra(DownloadActionReceiver.EXTRA_KEY, url));
        assertNull(DownloadNotificationRegistry.findListener(pkg));
        assertTrue(SdkTestHost.waitFor(() -> man.getDownloadManStatus() == AdDownloadManager.STATUS_PAUSED, 5_000));
        SdkTestHost.waitFor(() -> false, 1_000);
        assertFalse(steps.contains("finished"));
        man.abort();
    }

    /** A slow download paused from the notification's button keeps its part; the button resumes it with a Range request to the end. */
    @Test
    public void pausedDownloadResumesFromTheNotificationWithARange() throws Exception {
        SdkTestHost.server();
        Application app = (Application) AndroidUtils.getAppContext();
        String pkg = "com.standin.slow_test";
        String url = "http://" + StandInServer.CDN_HOST + "/apk/" + pkg + ".apk";
        AdDownloadManager man = AdDownloadManager.builder(app).downloadUrl(url).packageName(pkg).appName("Slow").build();
        final List<String> steps = new CopyOnWriteArrayList<>();
        final long[] pausedAt = {-1, -1};
        man.setDownloadProgressListener(new AdDownloadManager.DownloadListener.EmptyDownloadListener() {
            @Override
            public void onProgressChanged(String[] fileDetails, long downloadedBytes, long totalBytes) {
                steps.add("progress");
            }

            @Override
            public void onDownloadPause(long downloadedBytes, long totalBytes) {
                pausedAt[0] = downloadedBytes;
                pausedAt[1] = totalBytes;
                steps.add("pause");
            }

            @Override
            public void onDownloadFinished(String[] fileDetails) {
                steps.add("finished");
            }
        });
        // the host's download listener, as DownloadPresenter hands it on, hears the same sizes
        final long[] hostPausedAt = {-1, -1};
        IAppDownloadListener host = new IAppDownloadListener() {
            public void onDownloadActive(long currentBytes, long totalBytes, String appName) { }
            public void onDownloadPaused(long currentBytes, long totalBytes, String appName) {
                hostPausedAt[0] = currentBytes;
                hostPausedAt[1] = totalBytes;
            }
            public void onDownloadFailed() { }
            public void onDownloadCompleted(String appName) { }
            public void onInstalled(String appName) { }
        };
        man.setDownloadProgressListener(new DownloadListenerAdapter(new AdsObject(), new SoftReference<>(host)));
        Intent control = new Intent(DownloadActionReceiver.ACTION_CONTROL).setPackage(app.getPackageName())
                .putExtra(DownloadActionReceiver.EXTRA_PACKAGE, pkg).putExtra(DownloadActionReceiver.EXTRA_KEY, url);
        // the receiver is registered once per process, and Robolectric drops registrations between tests: tap it directly
        DownloadActionReceiver receiver = new DownloadActionReceiver();
        man.startDownload();
        assertTrue(SdkTestHost.waitFor(() -> steps.contains("progress"), 10_000));
        receiver.onReceive(app, control);
        assertTrue(SdkTestHost.waitFor(() -> steps.contains("pause"), 5_000));
        assertFalse(steps.contains("finished"));
        assertTrue(pausedAt[0] + "/" + pausedAt[1], pausedAt[0] > 0 && pausedAt[0] < pausedAt[1]);
        assertEquals(pausedAt[0] + "/" + pausedAt[1], hostPausedAt[0] + "/" + hostPausedAt[1]);
        assertEquals(AdDownloadManager.STATUS_PAUSED, man.getDownloadManStatus());
        assertEquals(AdDownloadManager.STATUS_PAUSED, DownloadDao.getInstance(app).getEntity(url).status);
        assertEquals(DownloadNotifierCallback.STATE_PAUSED, DownloadNotificationRegistry.findListener(pkg).getState());
        assertEquals(pausedAt[0], new File(man.getCurrentDownloadPath()).length());
        // checking the paused download, as a click on its ad does, keeps its part and its row
        assertFalse(DownloadFileUtils.isFileValid(DownloadDao.getInstance(app).getEntity(url)));
        assertEquals(pausedAt[0], new File(man.getCurrentDownloadPath()).length());

        receiver.onReceive(app, control);
        assertTrue(SdkTestHost.waitFor(() -> steps.contains("finished"), 10_000));
        assertEquals(AdDownloadManager.STATUS_FINISHED, DownloadDao.getInstance(app).getEntity(url).status);
        assertEquals(pausedAt[1], new File(man.getCurrentDownloadPath()).length());
        assertEquals(DownloadNotifierCallback.STATE_DOWNLOADED, DownloadNotificationRegistry.findListener(pkg).getState());
        List<StandInServer.Served> served = SdkTestHost.serverLog(StandInServer.CDN_HOST, "/apk/" + pkg);
        assertEquals(2, served.size());
        assertEquals(206, served.get(1).status);
        assertTrue(served.get(1).summary, served.get(1).summary.endsWith(" from " + pausedAt[0]));
        man.abort();
    }

    /**
     * A download ad without 822775 opens the supervising dialog on its click and downloads
     * nothing; the tap on the dialog's bar (the user's confirmation) starts the download, and the
     * bar follows it to its install state.
     */
    @Test
    public void superviseDialogConfirmStartsTheDownloadAndItsBarFollowsIt() throws Exception {
        String pkg = "com.standin.test_download_supervise";
        Dialog dialog = clickToDialog("test_download_supervise");
        assertTrue(dialog instanceof DownloadSuperviseDialog);
        assertTrue(dialog.isShowing());
        TextView prompt = dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("prompt"));
        assertTrue(prompt.getText().toString(), prompt.getText().toString().endsWith(" to install apps"));
        Application app = (Application) AndroidUtils.getAppContext();
        assertNull(DownloadDao.getInstance(app).getEntity(pkg));
        assertTrue(SdkTestHost.serverLog(StandInServer.CDN_HOST, "/apk/" + pkg).isEmpty());

        DownloadTriggerView trigger = barIn(dialog).getDownloadTrigger();
        trigger.performClick();
        assertTrue(SdkTestHost.waitFor(() -> DownloadDao.getInstance(app).getEntity(pkg) != null
                && DownloadDao.getInstance(app).getEntity(pkg).status == AdDownloadManager.STATUS_FINISHED, 10_000));
        assertTrue(SdkTestHost.waitFor(() -> trigger.getDownloadState() == AdDownloadManager.STATUS_FINISHED, 5_000));
        assertEquals("Go install", shownText(trigger));
        assertEquals(1, SdkTestHost.serverLog(StandInServer.CDN_HOST, "/apk/" + pkg).size());
    }

    /**
     * The supervising dialog's close button starts no download; a confirmed download that fails
     * leaves the bar in its error state ("Retry"), whose tap downloads again.
     */
    @Test
    public void superviseDialogCancelStartsNoneAndAFailedDownloadShowsRetry() throws Exception {
        String apk = "/apk/com.standin.test_download_supervise_fail";
        Dialog dialog = clickToDialog("test_download_supervise_fail");
        dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("close")).performClick();
        assertFalse(dialog.isShowing());
        Thread.sleep(300);
        assertTrue(SdkTestHost.serverLog(StandInServer.CDN_HOST, apk).isEmpty());

        Dialog again = clickToDialog("test_download_supervise_fail");
        assertTrue(again != dialog && again.isShowing());
        DownloadTriggerView trigger = barIn(again).getDownloadTrigger();
        trigger.performClick();
        assertTrue(SdkTestHost.waitFor(() -> trigger.getDownloadState() == AdDownloadManager.STATUS_FAILED, 10_000));
        assertEquals("Retry", shownText(trigger));
        assertEquals(1, SdkTestHost.serverLog(StandInServer.CDN_HOST, apk).size());

        trigger.performClick();
        assertTrue(SdkTestHost.waitFor(() -> SdkTestHost.serverLog(StandInServer.CDN_HOST, apk).size() == 2, 10_000));
        assertTrue(SdkTestHost.waitFor(() -> trigger.getDownloadState() == AdDownloadManager.STATUS_FAILED, 10_000));
    }

    /** Loads a download ad of the slot, binds it to a button in an activity and taps it; the dialog then shown. */
    private static Dialog clickToDialog(String slot) throws Exception {
        IMultiAdObject ad = SdkTestHost.load(slot, 3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView button = new TextView(activity);
        container.addView(button);
        activity.setContentView(container);
        ad.bindEvent(container, Collections.<View>singletonList(button), null);
        button.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static DownloadBar2 barIn(Dialog dialog) {
        return dialog.findViewById(ViewIdUtils.getInstance().viewIds.get("downloadbar"));
    }

    /** The text the bar's progress view draws for its state. */
    private static String shownText(DownloadTriggerView trigger) {
        for (int i = 0; i < trigger.getChildCount(); i++) {
            if (trigger.getChildAt(i) instanceof ProgressBarView2) {
                Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
                trigger.getChildAt(i).draw(canvas);
                ShadowCanvas drawn = shadowOf(canvas);
                return drawn.getTextHistoryCount() == 0 ? "" : drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
            }
        }
        return null;
    }

    /** The download table: keys are the download URL, looked up by URL or package, values passed as parameters. */
    @Test
    public void downloadDaoQueriesByUrlAndPackage() {
        DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());
        DownloadEntity e = new DownloadEntity();
        e.downloadUrl = "http://x.example/a'b.apk";
        e.downloadKey = e.downloadUrl;
        e.packageName = "com.example.o'quote";
        e.fileName = "a.apk";
        e.status = AdDownloadManager.STATUS_DOWNLOADING;
        assertEquals(2, dao.insertOrReplace(e));
        assertEquals(1, dao.insertOrReplace(e));
        assertEquals(AdDownloadManager.STATUS_DOWNLOADING, dao.getStatus(e.downloadKey));
        dao.updateStatus(e.downloadKey, AdDownloadManager.STATUS_PAUSED);
        assertEquals(AdDownloadManager.STATUS_PAUSED, dao.getEntity(e.packageName).status);
        assertEquals("a.apk", dao.getEntity(e.downloadUrl).fileName);
        assertTrue(dao.deleteByKey(e.downloadKey));
        assertNull(dao.getEntity(e.downloadUrl));
        assertEquals(AdDownloadManager.STATUS_IDLE, dao.getStatus(e.downloadKey));
    }
}
