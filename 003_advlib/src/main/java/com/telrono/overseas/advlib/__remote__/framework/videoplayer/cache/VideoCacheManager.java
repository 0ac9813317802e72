package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoCacheManager {

    private static final String TAG = "VCacheProxy";


    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile VideoCacheManager INSTANCE;

    /**
     * length is the full file size; for a resumed download it includes the bytes already in the
     * temp file.
     */
    final static class CacheInfo {
        final long length;
        final String mimeType;

        CacheInfo(long length, String mimeType) {
            this.length = length;
            this.mimeType = mimeType;
        }
    }

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;

    /**
     * This is only the requested size; the buffer actually used comes from
     * VideoProxyHandler.getBufferSize for the current memory level.
     */
    private static final int BUFFER_SIZE = 128 * 1024;

    private static final int MAX_MAP_ENTRIES = 200;

    /**
     * The third constructor argument makes the map access-ordered, so get and put both count as
     * use, and removeEldestEntry drops the least recently used pair once size exceeds 200. For
     * example, the 201st distinct hash evicts the oldest, and getOriginalUrl then returns null for
     * it. LinkedHashMap is not thread-safe, so every access synchronizes on the map.
     */
    private final LinkedHashMap<String, String> proxyUrlMap = new LinkedHashMap<String, String>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_MAP_ENTRIES;
        }
    };

    /**
     * Holds the URLs that have a download slot taken; add returns false for a URL already present,
     * which is what markLoading relies on.
     */
    private final Set<String> loadingUrls = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>());

    /**
     * One monitor per URL, created on demand by getUrlLock; entries are only removed by release.
     */
    private final ConcurrentHashMap<String, Object> urlLocks = new ConcurrentHashMap<>();

    /**
     * Filled once response headers arrive and removed in downloadAndCache's finally block, so an
     * entry exists only while a download is running.
     */
    private final ConcurrentHashMap<String, CacheInfo> cacheInfos = new ConcurrentHashMap<>();

    private VideoProxyServer proxyServer;

    private volatile ExecutorService executor;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private VideoCacheManager() {
    }

    public static VideoCacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoCacheManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Core size 0 with a SynchronousQueue means no task is queued: up to three tasks run at once,
     * and a fourth is rejected with RejectedExecutionException, which the submit methods catch.
     * Idle threads die after 60 seconds. The threads are daemons with priority 3, below the normal
     * 5.
     */
    private static ExecutorService createExecutor() {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "VideoPreload-" + count.getAndIncrement());
                thread.setDaemon(true);
                thread.setPriority(3);
                return thread;
            }
        };
        return new ThreadPoolExecutor(
                0,
                3,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                factory);
    }


    public void init(Context context) {
        // Only the first caller proceeds until release clears the flag; a failed init still leaves
        // the flag set, so later calls do not retry.
        if (initialized.getAndSet(true)) return;

        try {
            VideoFileCache.getInstance().init(context.getApplicationContext());

            executor = createExecutor();

            proxyServer = new VideoProxyServer();
            // The socket must bind before start, and getPort supplies the port used in proxy URLs.
            if (proxyServer.bindServerSocket()) {
                proxyServer.start();
                LogUtils.info(TAG, "[Init] 代理服务器启动成功, 地址=" + "http://127.0.0.1:" + proxyServer.getPort());
            } else {
                LogUtils.warn(TAG, "[Init] 代理服务器绑定端口失败, 降级为直连播放");
                proxyServer = null;
            }
        } catch (Throwable t) {
            LogUtils.warn(TAG, "[Init] 初始化异常, 降级为直连播放", t);
            // The catch also covers a throw from the file cache or the executor setup, leaving
            // only the fallback to direct playback.
            proxyServer = null; // 保持降级标志
        }
    }


    public String getProxyUrl(String originalUrl) {
        try {
            if (originalUrl == null || originalUrl.isEmpty()) {
                return originalUrl;
            }

            if (proxyServer == null || !proxyServer.isRunning()) {
                return originalUrl;
            }

            String md5 = VideoFileCache.hashKey(originalUrl);

            synchronized (proxyUrlMap) {
                // Putting an existing key also refreshes its recency, so URLs in active use stay
                // in the map.
                proxyUrlMap.put(md5, originalUrl);
            }

            return "http://127.0.0.1:" + proxyServer.getPort() + "/" + md5;
        } catch (Throwable t) {
            return originalUrl;
        }
    }

    /**
     * Maps the hash path of a proxy request back to the source URL; returns null for an unknown or
     * evicted hash.
     */
    String getOriginalUrl(String md5) {
        try {
            synchronized (proxyUrlMap) {
                return proxyUrlMap.get(md5);
            }
        } catch (Throwable t) {
            return null;
        }
    }


    /**
     * Checks run in order: non-empty URL, manager initialized, not already cached, slot acquired.
     * The hash is registered before the task is queued so a proxy request for the same hash can be
     * resolved while the download runs.
     */
    public void submitPreload(final String url) {
        try {
            if (url == null || url.isEmpty()) return;

            String md5 = VideoFileCache.hashKey(url);

            if (!initialized.get()) {
                return;
            }

            if (VideoFileCache.getInstance().isCached(url)) {
                return;
            }

            if (!markLoading(url)) {
                return;
            }

            synchronized (proxyUrlMap) {
                proxyUrlMap.put(md5, url);
            }


            ExecutorService exec = executor;
            if (exec != null && !exec.isShutdown()) {
                exec.execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadAndCache(url);
                    }
                });
            } else {
                // The executor has been released; freeing the slot lets a later call retry.
                unmarkLoading(url);
            }
        } catch (Throwable t) {
            // The catch includes rejection when all three pool threads are busy; the slot taken by
            // markLoading is released so the URL is not stuck as loading.
            String md5 = VideoFileCache.hashKey(url);
            LogUtils.warn(TAG, "[Preload] 任务提交失败(线程池满), 释放写入槽位, md5=" + md5);
            unmarkLoading(url);
        }
    }


    /**
     * Returns true only for the caller that actually inserted the URL; a duplicate or null returns
     * false.
     */
    public boolean markLoading(String url) {
        try {
            if (url == null) return false;
            return loadingUrls.add(url);
        } catch (Throwable t) {
            return false;
        }
    }


    public void unmarkLoading(String url) {
        try {
            if (url == null) return;
            loadingUrls.remove(url);
        } catch (Throwable t) {
        }
    }


    public boolean isLoading(String url) {
        try {
            if (url == null) return false;
            return loadingUrls.contains(url);
        } catch (Throwable t) {
            return false;
        }
    }


    public boolean isCached(String url) {
        try {
            if (url == null) return false;
            return VideoFileCache.getInstance().isCached(url);
        } catch (Throwable t) {
            return false;
        }
    }


    /**
     * putIfAbsent makes racing callers end up with the same lock object for a URL.
     */
    Object getUrlLock(String url) {
        // Most calls find an existing lock, so no object is allocated.
        Object lock = urlLocks.get(url);
        if (lock == null) {
            lock = new Object();
            Object existing = urlLocks.putIfAbsent(url, lock);
            if (existing != null) {
                lock = existing;
            }
        }
        return lock;
    }


    /**
     * Wakes all threads waiting on the lock from getUrlLock; if no lock was ever created for the
     * URL, this does nothing.
     */
    void notifyUrlWaiters(String url) {
        try {
            Object lock = urlLocks.get(url);
            if (lock != null) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } catch (Throwable t) {
        }
    }


    public CacheInfo getCacheInfo(String url) {
        try {
            return url != null ? cacheInfos.get(url) : null;
        } catch (Throwable t) {
            return null;
        }
    }


    /**
     * Unlike submitPreload, this does not call markLoading itself but still releases the slot on
     * failure, so a caller that marked the URL first gets it back.
     */
    void submitDownload(final String url) {
        ExecutorService exec = executor;
        if (exec != null && !exec.isShutdown()) {
            try {
                exec.execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadAndCache(url);
                    }
                });
            } catch (Throwable t) {
                LogUtils.warn(TAG, "[Download] 任务提交失败(线程池满), 释放写入槽位");
                unmarkLoading(url);
            }
        } else {
            LogUtils.warn(TAG, "[Download] 线程池不可用, 释放写入槽位");
            unmarkLoading(url);
        }
    }


    /**
     * Early returns, errors and completion all pass through the finally block, which releases the
     * slot, drops the CacheInfo and notifies waiters.
     */
    private void downloadAndCache(String url) {
        String md5 = VideoFileCache.hashKey(url);
        VideoFileCache cache = VideoFileCache.getInstance();
        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream fos = null;
        long totalDownloaded = 0;
        boolean completed = false;

        try {
            if (cache.isCached(url)) {
                return;
            }

            // A temp file left by an unfinished download gives the resume offset.
            long tmpLen = cache.getTempFileLength(url);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("GET");
            // Identity encoding keeps bytes read equal to file bytes, so offsets in the Range
            // header match the temp file length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Connection", "close");

            if (tmpLen > 0) {
                conn.setRequestProperty("Range", "bytes=" + tmpLen + "-");
            }

            conn.connect();

            int responseCode = conn.getResponseCode();
            // getContentLength returns -1 when the server does not send a length.
            long responseContentLength = conn.getContentLength();
            String mimeType = conn.getContentType();

            // 判断续传兼容性:
            // - 服务器返回206: 支持Range续传, 可以使用已有的tmp文件
            // - 服务器返回200: 不支持Range续传(或不带Range请求), 必须从头下载
            boolean isResume = false;

            if (responseCode == 200 || responseCode == 206) {
                if (tmpLen > 0 && responseCode == 206) {
                    isResume = true;
                    // A 206 body covers only the remaining bytes. For example, a 300000-byte temp
                    // file plus a 700000-byte response gives a total of 1000000.
                    responseContentLength = tmpLen + responseContentLength;
                    totalDownloaded = tmpLen;
                    LogUtils.info(TAG, "[Preload] 断点续传, 已有=" + (tmpLen / 1024)
                        + "KB, 从" + tmpLen + "字节继续, 总大小=" + (responseContentLength / 1024) + "KB"
                        + ", md5=" + md5);
                } else {
                    // A 200 with an existing temp file means the server ignored Range and is
                    // sending the whole file, so the old partial file is deleted; isResume stays
                    // false, so the file is also opened without append.
                    if (tmpLen > 0) {
                        LogUtils.info(TAG, "[Preload] 服务器不支持Range, 从头下载"
                            + ", md5=" + md5);
                        // 删除旧tmp文件, 本次从头开始下载
                        cache.deleteTempFile(url);
                    }

                    LogUtils.info(TAG, "[Preload] 开始缓存, 文件大小=" + (responseContentLength / 1024)
                        + "KB, md5=" + md5);
                }

                if (mimeType == null || mimeType.isEmpty()) {
                    mimeType = "video/mp4";
                }

                // Length and type are published before any body bytes are read so waiters can
                // learn the total size early; MIME type defaults to video/mp4 when missing.
                cacheInfos.put(url, new CacheInfo(responseContentLength, mimeType));

                notifyUrlWaiters(url);

                int memLevel = VideoProxyHandler.getMemoryLevel();
                int currentBufferSize = VideoProxyHandler.getBufferSize(BUFFER_SIZE, memLevel);
                if (memLevel > 0) {
                    LogUtils.warn(TAG, "[Preload] 内存偏紧, memLevel=" + memLevel
                        + ", buffer=" + (currentBufferSize / 1024) + "KB(期望" + (BUFFER_SIZE / 1024) + "KB)"
                        + ", md5=" + md5);
                }

                input = conn.getInputStream();

                File tmpFile = cache.getTempFile(url);
                // Appends only when resuming; otherwise the temp file is truncated.
                fos = new FileOutputStream(tmpFile, isResume);
                BufferedOutputStream bos = new BufferedOutputStream(fos, currentBufferSize);

                notifyUrlWaiters(url);

                byte[] buffer = new byte[currentBufferSize];
                int bytesRead;
                long bytesSinceLastFlush = 0;
                final int FLUSH_INTERVAL = 32 * 1024;

                while ((bytesRead = input.read(buffer, 0, currentBufferSize)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                    totalDownloaded += bytesRead;
                    bytesSinceLastFlush += bytesRead;

                    cache.onBytesWritten(bytesRead);

                    // Without periodic flushes, up to a full buffer could sit in memory unseen by
                    // readers of the temp file. For example, with 16 KB reads the stream is
                    // flushed and waiters are woken on every second read.
                    if (bytesSinceLastFlush >= FLUSH_INTERVAL) {
                        bos.flush();
                        notifyUrlWaiters(url);
                        bytesSinceLastFlush = 0;
                    }
                }

                // The BufferedOutputStream is never closed itself, so this flush is what pushes
                // its remaining bytes into fos before fos is closed.
                bos.flush();

                // 缓存完成: 关闭流 -> 执行回调 -> finally 清理资源
                closeQuietly(fos);
                // Nulling each closed resource stops the finally block from closing or
                // disconnecting it a second time.
                fos = null;
                closeQuietly(input);
                input = null;
                if (conn != null) {
                    try { conn.disconnect(); } catch (Throwable ignored) { }
                    conn = null;
                }

                // Setting completed before the commit means a throw from commitCache or trimCache
                // does not produce the "kept temp file" log.
                completed = true;
                try {
                    LogUtils.info(TAG, "[Preload] 缓存完成, 大小=" + (totalDownloaded / 1024)
                        + "KB, md5=" + md5);

                    // trimCache runs only after a successful commit.
                    if (cache.commitCache(url, mimeType)) {
                        cache.trimCache();
                    }
                } catch (Throwable ignored) { }

                return;
            }
        } catch (Throwable t) {
            LogUtils.warn(TAG, "[Preload] 下载异常, 已下载=" + (totalDownloaded / 1024) + "KB, md5=" + md5, t);
        } finally {
            closeQuietly(fos);
            closeQuietly(input);
            if (conn != null) {
                try { conn.disconnect(); } catch (Throwable ignored) { }
            }
            // 未完成时保留 .tmp 供断点续传; 完成/失败均执行统一清理
            if (!completed) {
                try {
                    LogUtils.info(TAG, "[Preload] 缓存未完成, 保留.tmp供断点续传"
                        + ", 已有=" + (totalDownloaded / 1024) + "KB, md5=" + md5);
                } catch (Throwable ignored) { }
            }
            // For other status codes, the if block is skipped and control falls through to here
            // without writing anything, so any existing temp file is kept.
            unmarkLoading(url);
            cacheInfos.remove(url);
            // The final notify wakes waiters even after a failure, so they are not left blocked on
            // a download that has ended.
            notifyUrlWaiters(url);
        }
    }


    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) { }
        }
    }


    /**
     * The server is stopped first, then shutdownNow interrupts running downloads. All maps are
     * cleared and initialized is reset so init can run again.
     */
    public void release() {
        try {
            VideoProxyServer srv = proxyServer;
            if (srv != null) {
                srv.stopServer();
                proxyServer = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            loadingUrls.clear();
            cacheInfos.clear();
            urlLocks.clear();

            synchronized (proxyUrlMap) {
                proxyUrlMap.clear();
            }

            initialized.set(false);
        } catch (Throwable t) {
        }
    }
}
