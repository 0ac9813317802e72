package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotificationRegistry;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotifierCallback;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification.DownloadNotifierFactory;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import download.store.DownloadDao;

/**
 * Download of one app file, one instance per download key (getDownloadMan(key)). The file is
 * fetched over HTTP on its own thread into getStoragePath, resuming a partial file with a Range
 * request; the state is kept in DownloadDao and in getDownloadManStatus (STATUS_*), and every
 * step goes to the registered DownloadListeners on the main thread and to the download
 * notification.
 */
public class AdDownloadManager {
    private static final String TAG = "AdDownloadManager";

    public static final int STATUS_IDLE = 64173;
    public static final int STATUS_DOWNLOADING = 64222;
    public static final int STATUS_PAUSED = 64206;
    public static final int STATUS_FAILED = 47789;
    public static final int STATUS_FINISHED = 55981;

    private static final int TIMEOUT_MS = 15000;
    private static final Map<String, AdDownloadManager> managers = new ConcurrentHashMap<String, AdDownloadManager>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final DownloadEntity entity;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    private volatile int status = STATUS_IDLE;
    private volatile boolean pauseRequested;
    private volatile boolean abortRequested;
    private volatile boolean restartAfterAbort;
    private volatile Thread worker;
    private DownloadNotifierCallback notifier;

    private AdDownloadManager(Context context, DownloadEntity entity) {
        this.context = context;
        this.entity = entity;
        DownloadEntity stored = null;
        try {
            stored = DownloadDao.getInstance(context).getEntity(entity.downloadKey);
        } catch (Throwable ignore) {
        }
        if (stored != null) {
            if (entity.contentLength <= 0) {
                entity.contentLength = stored.contentLength;
            }
            File file = new File(entity.storagePath, entity.fileName);
            if (stored.status == STATUS_FINISHED && file.exists() && file.length() == stored.contentLength) {
                status = STATUS_FINISHED;
            } else if (file.exists() && file.length() > 0) {
                status = STATUS_PAUSED;
            }
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * The manager registered for this download key, or null.
     */
    public static AdDownloadManager getDownloadMan(String downloadKey) {
        if (TextUtils.isEmpty(downloadKey)) {
            return null;
        }
        return managers.get(downloadKey);
    }

    /**
     * Directory the apps are downloaded into (created when missing).
     */
    public static File getStoragePath(Context context) {
        if (context == null) {
            context = AndroidUtils.getAppContext();
        }
        File dir = null;
        try {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } catch (Throwable ignore) {
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "downloads");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The stored download of this ad: its file and record, or null when there is none.
     */
    public static Pair<File, DownloadEntity> getDownloadapkFile(Context context, AdsObject adsObject) {
        if (adsObject == null) {
            return null;
        }
        String key = adsObject.getDownloadKey();
        DownloadEntity entity = null;
        try {
            entity = DownloadDao.getInstance(context != null ? context : AndroidUtils.getAppContext()).getEntity(key);
        } catch (Throwable ignore) {
        }
        if (entity == null || TextUtils.isEmpty(entity.storagePath) || TextUtils.isEmpty(entity.fileName)) {
            return null;
        }
        return new Pair<File, DownloadEntity>(new File(entity.storagePath, entity.fileName), entity);
    }

    // ---- listeners ----

    /**
     * Adds a listener (once) and gives this manager back.
     */
    public AdDownloadManager setDownloadProgressListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public List<DownloadListener> getDownloadProgressListener() {
        return listeners;
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    // ---- state ----

    public int getDownloadManStatus() {
        return status;
    }

    public boolean isRunning() {
        return status == STATUS_DOWNLOADING;
    }

    public boolean isDownloadFinish() {
        return status == STATUS_FINISHED;
    }

    /**
     * Path of the file being (or already) downloaded.
     */
    public String getCurrentDownloadPath() {
        return new File(entity.storagePath, entity.fileName).getAbsolutePath();
    }

    public String getDownloadKey() {
        return entity.downloadKey;
    }

    // ---- control ----

    /**
     * Starts the download, or resumes it from the bytes already on disk. Does nothing while it
     * runs or once it has finished.
     */
    public synchronized void startDownload() {
        if (status == STATUS_DOWNLOADING || status == STATUS_FINISHED) {
            return;
        }
        if (TextUtils.isEmpty(entity.downloadUrl)) {
            status = STATUS_FAILED;
            return;
        }
        pauseRequested = false;
        abortRequested = false;
        status = STATUS_DOWNLOADING;
        saveStatus();
        ensureNotifier();
        if (notifier != null) {
            notifier.onDownloadStart(entity.downloadKey, entity.appName);
        }
        dispatch(new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onDownloadQueue();
            }
        });
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload();
            }
        }, "qm_download");
        worker.start();
    }

    /**
     * Pauses a running download; true when it was running.
     */
    public synchronized boolean setPauseState() {
        if (status != STATUS_DOWNLOADING) {
            return false;
        }
        pauseRequested = true;
        return true;
    }

    /**
     * Stops the download, removes its file and record and unregisters this manager.
     */
    public void abort() {
        abort(false);
    }

    /**
     * Stops the download and removes its file and record. With restart the manager stays
     * registered, so a following startDownload downloads the file again from the start.
     */
    public synchronized void abort(boolean restart) {
        restartAfterAbort = restart;
        if (status != STATUS_DOWNLOADING) {
            finishAbort();
        } else {
            abortRequested = true;
        }
    }

    /**
     * The notification's install button was tapped.
     */
    public void onNotificationInstallClick() {
        dispatch(new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onNotificationInstallClick();
            }
        });
    }

    /**
     * The downloaded app was installed.
     */
    public void onTargetApkInstalled() {
        if (notifier != null) {
            notifier.onInstalled(entity.packageName);
        }
        dispatch(new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onTargetApkInstalled();
            }
        });
    }

    private void ensureNotifier() {
        if (notifier != null) {
            return;
        }
        try {
            notifier = DownloadNotifierFactory.create(context, entity.downloadKey, entity.packageName, entity.logoUrl);
            if (notifier != null) {
                notifier.setDownloadMan(this);
                notifier.setDownloadKey(entity.downloadKey);
            }
        } catch (Throwable e) {
            notifier = null;
        }
    }

    private void runDownload() {
        final long startMs = System.currentTimeMillis();
        final File file = new File(entity.storagePath, entity.fileName);
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long done = file.exists() ? file.length() : 0L;
            conn = (HttpURLConnection) new URL(entity.downloadUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            dispatch(new Event() {
                @Override
                public void send(DownloadListener l) {
                    l.onCreateConnection();
                }
            });
            int code = conn.getResponseCode();
            if (code == 416 && entity.contentLength > 0 && done == entity.contentLength) {
                onFinished(file, startMs);
                return;
            }
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            if (code == 200) {
                done = 0;
            }
            long length = conn.getContentLength();
            final long total = length > 0 ? length + done : entity.contentLength;
            if (total > 0 && total != entity.contentLength) {
                entity.contentLength = total;
                try {
                    DownloadDao.getInstance(context).updateContentLength(entity.downloadKey, total);
                } catch (Throwable ignore) {
                }
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(done);
            out.seek(done);
            in = conn.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            long lastNotify = 0;
            final String[] details = details(file, startMs, "");
            while ((n = in.read(buffer)) > 0) {
                if (pauseRequested || abortRequested) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - lastNotify > 300) {
                    lastNotify = now;
                    final long current = done;
                    if (notifier != null) {
                        notifier.onProgress(total > 0 ? (int) (current * 100 / total) : 0, current, total);
                    }
                    dispatch(new Event() {
                        @Override
                        public void send(DownloadListener l) {
                            l.onProgressChanged(details, current, total);
                        }
                    });
                }
            }
            if (abortRequested) {
                closeQuietly(out);
                out = null;
                finishAbort();
                if (restartAfterAbort) {
                    // a restart asked while running: the caller's startDownload came too early
                    worker = null;
                    startDownload();
                }
                return;
            }
            if (pauseRequested) {
                status = STATUS_PAUSED;
                saveStatus();
                if (notifier != null) {
                    notifier.onPause();
                }
                final long current = done;
                dispatch(new Event() {
                    @Override
                    public void send(DownloadListener l) {
                        l.onDownloadPause(current, total);
                    }
                });
                return;
            }
            if (total > 0 && done != total) {
                throw new java.io.IOException("incomplete: " + done + "/" + total);
            }
            if (total <= 0) {
                entity.contentLength = done;
                try {
                    DownloadDao.getInstance(context).updateContentLength(entity.downloadKey, done);
                } catch (Throwable ignore) {
                }
            }
            closeQuietly(out);
            out = null;
            onFinished(file, startMs);
        } catch (Throwable e) {
            LogUtils.error(TAG, "download failed: " + e.getMessage());
            status = STATUS_FAILED;
            saveStatus();
            if (notifier != null) {
                notifier.onConnectionError();
            }
            final String[] details = details(file, startMs, "MSG_" + e.getClass().getSimpleName() + ": " + e.getMessage());
            dispatch(new Event() {
                @Override
                public void send(DownloadListener l) {
                    l.onDownloadInterruptted(details);
                }
            });
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            worker = null;
        }
    }

    private void onFinished(File file, long startMs) {
        status = STATUS_FINISHED;
        entity.lastTimeMillis = System.currentTimeMillis();
        saveStatus();
        if (notifier != null) {
            notifier.onDownloadComplete(file);
        }
        final String[] details = details(file, startMs, "REPORT_READY_INSTALL");
        dispatch(new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onDownloadFinished(details);
            }
        });
    }

    private void finishAbort() {
        abortRequested = false;
        status = STATUS_IDLE;
        File file = new File(entity.storagePath, entity.fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            DownloadDao.getInstance(context).deleteByKey(entity.downloadKey);
        } catch (Throwable ignore) {
        }
        if (restartAfterAbort) {
            return;
        }
        DownloadNotificationRegistry.unregister(entity.packageName);
        if (notifier != null) {
            notifier.cancel();
        }
        managers.remove(entity.downloadKey);
        dispatch(new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onDownloadCancel();
            }
        });
    }

    /**
     * {file name, file path, package name, step message, download time in ms}, the order the
     * listeners read. The message is "REPORT_READY_INSTALL" when the file is complete (the
     * listener then hands it to the installer), the error reported for an interrupted download.
     */
    private String[] details(File file, long startMs, String message) {
        return new String[]{entity.fileName, file.getAbsolutePath(),
                entity.packageName == null ? "" : entity.packageName, message,
                String.valueOf(System.currentTimeMillis() - startMs)};
    }

    private void saveStatus() {
        entity.status = status;
        try {
            DownloadDao dao = DownloadDao.getInstance(context);
            if (dao.getEntity(entity.downloadKey) == null) {
                dao.insertOrReplace(entity);
            } else {
                dao.updateStatus(entity.downloadKey, status);
            }
        } catch (Throwable ignore) {
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignore) {
            }
        }
    }

    private interface Event {
        void send(DownloadListener l);
    }

    private void dispatch(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    try {
                        event.send(l);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Steps of a download. fileDetails holds the file name, its path, the package name, the type
     * and the download time.
     */
    public interface DownloadListener {
        void onCreateConnection();

        void onProgressChanged(String[] fileDetails, long downloadedBytes, long totalBytes);

        void onDownloadFinished(String[] fileDetails);

        void onDownloadInterruptted(String[] fileDetails);

        void onDownloadCancel();

        void onDownloadPause(long downloadedBytes, long totalBytes);

        void onDownloadQueue();

        void onNotificationInstallClick();

        void onTargetApkInstalled();

        /**
         * A listener that ignores every step; extend it to take only some.
         */
        class EmptyDownloadListener implements DownloadListener {
            @Override
            public void onCreateConnection() {
            }

            @Override
            public void onProgressChanged(String[] fileDetails, long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onDownloadFinished(String[] fileDetails) {
            }

            @Override
            public void onDownloadInterruptted(String[] fileDetails) {
            }

            @Override
            public void onDownloadCancel() {
            }

            @Override
            public void onDownloadPause(long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onDownloadQueue() {
            }

            @Override
            public void onNotificationInstallClick() {
            }

            @Override
            public void onTargetApkInstalled() {
            }
        }
    }

    /**
     * Describes the download; build() gives the manager already registered for the key, or
     * registers a new one.
     */
    public static class Builder {
        private final Context context;
        private final DownloadEntity entity = new DownloadEntity();

        Builder(Context context) {
            this.context = context != null ? context.getApplicationContext() : AndroidUtils.getAppContext();
        }

        public Builder fileName(String fileName) {
            entity.fileName = fileName;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            entity.downloadUrl = downloadUrl;
            return this;
        }

        public Builder md5(String md5) {
            entity.md5 = md5;
            return this;
        }

        public Builder appName(String appName) {
            entity.appName = appName;
            return this;
        }

        public Builder packageName(String packageName) {
            entity.packageName = packageName;
            return this;
        }

        public Builder logoUrl(String logoUrl) {
            entity.logoUrl = logoUrl;
            return this;
        }

        public Builder customMap(Map customMap) {
            entity.customMap = customMap;
            return this;
        }

        public Builder downloadKey(String downloadKey) {
            entity.downloadKey = downloadKey;
            return this;
        }

        public AdDownloadManager build() {
            if (TextUtils.isEmpty(entity.downloadKey)) {
                entity.downloadKey = entity.downloadUrl == null ? "" : entity.downloadUrl;
            }
            AdDownloadManager existing = managers.get(entity.downloadKey);
            if (existing != null) {
                return existing;
            }
            if (TextUtils.isEmpty(entity.fileName)) {
                entity.fileName = (TextUtils.isEmpty(entity.packageName) ? "app" : entity.packageName) + ".apk";
            }
            entity.fileName = entity.fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
            entity.storagePath = getStoragePath(context).getAbsolutePath();
            entity.lastTimeMillis = System.currentTimeMillis();
            AdDownloadManager man = new AdDownloadManager(context, entity);
            managers.put(entity.downloadKey, man);
            return man;
        }
    }
}
