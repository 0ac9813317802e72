/*
 * Keeps a size-limited disk cache of video downloads under the app cache directory, naming each
 * URL's files by the MD5 hex of the URL. A download writes to a .tmp file and reports each chunk
 * through onBytesWritten, then commitTempFile renames it to .cache and stores its mime type in
 * both a .meta file and an in-memory map. totalSize is a running count of .cache and .tmp bytes:
 * init rebuilds it from disk, and writes, commits and deletes adjust it. evictOldFiles deletes the
 * oldest files until the total is back under the limit, skipping any URL whose per-key lock is
 * held. cacheDir is set only by init, so init must run before the path helpers are used.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频文件缓存管理器（线程安全）
 * <p>
 * 负责：缓存目录管理、key 生成、文件查询/提交/淘汰
 * <p>
 * 缓存目录: {context.getCacheDir()}/aey_qm_video_cache/
 * 文件命名: {MD5(url)}.cache
 * 元数据:   {MD5(url)}.meta (存 mimeType)
 */
final class VideoFileCache {

    private static final String CACHE_DIR_NAME = "aey_qm_video_cache";
    /**
     * 已完成缓存文件后缀
     */
    private static final String CACHE_SUFFIX = ".cache";
    /**
     * 下载中临时文件后缀
     */
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * mimeType 元数据文件后缀
     */
    private static final String META_SUFFIX = ".meta";
    /**
     * 默认最大缓存容量 50MB
     */
    private static final long DEFAULT_MAX_SIZE = 50 * 1024 * 1024;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile VideoFileCache instance;

    private File cacheDir;
    /**
     * Byte limit checked by evictOldFiles; nothing in this class changes it from the default of
     * 52,428,800 bytes.
     */
    private long maxCacheSize = DEFAULT_MAX_SIZE;
    /**
     * One lock per MD5 key, created lazily by getKeyLock; eviction skips a key while its lock is
     * held and drops the entry after deleting that key's file.
     */
    private final ConcurrentHashMap<String, ReentrantLock> keyLocks = new ConcurrentHashMap<>();
    /**
     * Used only with tryLock, so at most one thread evicts and the others skip eviction instead of
     * waiting.
     */
    private final ReentrantLock evictLock = new ReentrantLock();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Sum of .cache and .tmp bytes only; .meta files are never counted toward the limit.
     */
    private final AtomicLong totalSize = new AtomicLong(0);
    /**
     * In-memory copy of the .meta contents, keyed by URL hash, so repeated lookups skip disk
     * reads.
     */
    private final ConcurrentHashMap<String, String> mimeTypes = new ConcurrentHashMap<>();

    private VideoFileCache() {
    }

    /**
     * The second null check inside the monitor stops two threads that both saw null from creating
     * separate instances.
     */
    static VideoFileCache getInstance() {
        if (instance == null) {
            synchronized (VideoFileCache.class) {
                if (instance == null) {
                    instance = new VideoFileCache();
                }
            }
        }
        return instance;
    }

    /**
     * 删除孤儿 .meta 文件：存在 .meta 但对应的 .cache 文件已不存在
     */
    private void deleteOrphanMetaFiles() {
        try {
            File[] metas = cacheDir.listFiles(new java.io.FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(META_SUFFIX);
                }
            });
            if (metas == null) return;
            for (File meta : metas) {
                String name = meta.getName();
                // Strips the suffix to recover the key, e.g. "abc.meta" becomes "abc", which is
                // then paired with "abc.cache".
                String hash = name.substring(0, name.length() - META_SUFFIX.length());
                File cache = new File(cacheDir, hash + CACHE_SUFFIX);
                // A .meta file whose .cache is gone is deleted; one whose .cache still exists is
                // kept.
                if (!cache.exists()) {
                    meta.delete();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 遍历缓存目录计算总大小
     */
    private void recalculateTotalSize() {
        try {
            File[] files = listCacheFiles();
            long size = 0;
            if (files != null) {
                for (File f : files) size += f.length();
            }
            totalSize.set(size);
        } catch (Throwable ignored) {
            // If the scan fails the count restarts at 0, so eviction does nothing until new writes
            // push the total past the limit.
            totalSize.set(0);
        }
    }

    /**
     * 列出缓存目录下所有 .cache 和 .tmp 文件（不含元数据文件）
     */
    private File[] listCacheFiles() {
        try {
            // listFiles returns null when the directory cannot be read, and every caller checks
            // for that.
            return cacheDir.listFiles(new java.io.FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(CACHE_SUFFIX) || name.endsWith(TEMP_SUFFIX);
                }
            });
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * URL → MD5 Hex 缓存文件名
     */
    static String hashKey(String url) {
        try {
            // MD5 yields 16 bytes, which become the 32 hex characters of the file name.
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xFF turns the signed byte into 0..255, so a byte of -1 prints as
                // "ff" rather than a negative value.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "vc_" + Integer.toHexString(url.hashCode());
        }
    }

    /**
     * 初始化缓存目录和内部状态（只执行一次）
     */
    void init(Context context) {
        // The flag is set before any work is done, so repeated or concurrent calls return at once,
        // and a setup that throws is not retried.
        if (initialized.getAndSet(true)) {
            return;
        }

        try {
            cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // The size is computed before evictOldFiles runs, because eviction decides solely from
            // totalSize.
            recalculateTotalSize();
            deleteOrphanMetaFiles();
            evictOldFiles();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 检查缓存文件是否存在且有效
     */
    boolean isCached(String url) {
        try {
            File f = getCacheFile(url);
            // A zero-length .cache file counts as not cached.
            return f.exists() && f.length() > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取已完成的缓存文件
     */
    File getCacheFile(String url) {
        return new File(cacheDir, hashKey(url) + CACHE_SUFFIX);
    }

    /**
     * 获取下载中的临时文件
     */
    File getTempFile(String url) {
        return new File(cacheDir, hashKey(url) + TEMP_SUFFIX);
    }

    // ---- 文件提交 ----

    /**
     * 将临时文件提交为缓存文件，成功后保存 mimeType；临时文件为空或提交失败时删除临时文件
     */
    boolean commitTempFile(String url, String mimeType) {
        try {
            File temp = getTempFile(url);
            File cache = getCacheFile(url);
            // Only a non-empty temp file is promoted; its bytes were already counted as they were
            // written.
            if (temp.exists() && temp.length() > 0) {
                // The old .cache file is removed and its bytes subtracted first, so the rename has
                // a free target and the old bytes leave the total.
                if (cache.exists()) {
                    long oldSize = cache.length();
                    cache.delete();
                    totalSize.addAndGet(-oldSize);
                }
                // A successful rename moves the bytes without changing totalSize; the mime type is
                // saved only after it succeeds.
                boolean ok = temp.renameTo(cache);
                if (ok) {
                    saveMimeType(url, mimeType);
                } else {
                    // On a failed rename the temp file is discarded and its counted bytes are
                    // taken back out.
                    long size = temp.length();
                    temp.delete();
                    totalSize.addAndGet(-size);
                }
                return ok;
            }
            // A missing or empty temp file has length 0, so deleting it leaves the total
            // unchanged.
            long size = temp.length();
            temp.delete();
            if (size > 0) {
                totalSize.addAndGet(-size);
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取临时文件大小（不打开文件，仅查询元数据）
     */
    long getTempFileLength(String url) {
        try {
            File temp = getTempFile(url);
            return temp.exists() ? temp.length() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 删除临时文件并释放占用空间。
     *
     * @param url 视频 URL
     */
    void deleteTempFile(String url) {
        try {
            File temp = getTempFile(url);
            if (temp.exists()) {
                long size = temp.length();
                // Bytes are subtracted only when the delete succeeds, so a file that remains on
                // disk keeps counting.
                if (temp.delete()) {
                    totalSize.addAndGet(-size);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 增量更新总缓存大小
     */
    void addToTotalSize(long delta) {
        // Zero and negative deltas are ignored; decreases go only through the delete paths.
        if (delta > 0) {
            totalSize.addAndGet(delta);
        }
    }

    /**
     * Counts bytes just written to a temp file during a download.
     */
    void onBytesWritten(int bytes) {
        addToTotalSize(bytes);
    }

    /**
     * Promotes the finished temp file of url to the cache; see commitTempFile.
     */
    boolean commitCache(String url, String mimeType) {
        return commitTempFile(url, mimeType);
    }

    /**
     * Evicts the oldest files while the cache is over its limit; see evictOldFiles.
     */
    void trimCache() {
        evictOldFiles();
    }

    /**
     * 保存 mimeType 元数据
     */
    void saveMimeType(String url, String mimeType) {
        // A null or empty type is not stored, so getMimeType later falls back to "video/mp4".
        if (mimeType == null || mimeType.isEmpty()) return;
        String hash = hashKey(url);
        // The map is updated before the file is written, so lookups see the value even if the
        // write fails.
        mimeTypes.put(hash, mimeType);
        Writer writer = null;
        try {
            writer = new FileWriter(new File(cacheDir, hash + META_SUFFIX));
            writer.write(mimeType);
        } catch (Throwable ignored) {
        } finally {
            if (writer != null) {
                try { writer.close(); } catch (Throwable ignored) {}
            }
        }
    }

    // ---- 元数据 ----

    /**
     * 获取 mimeType，未找到时返回 video/mp4
     */
    String getMimeType(String url) {
        // Lookup order is the in-memory map, then the first line of the .meta file, then the
        // "video/mp4" default.
        String hash = hashKey(url);
        String cached = mimeTypes.get(hash);
        if (cached != null) return cached;

        BufferedReader reader = null;
        try {
            File meta = new File(cacheDir, hash + META_SUFFIX);
            if (meta.exists()) {
                reader = new BufferedReader(new FileReader(meta), 64);
                String line = reader.readLine();
                if (line != null && !line.isEmpty()) {
                    // A value read from disk is stored in the map so the next lookup skips the
                    // file.
                    mimeTypes.put(hash, line);
                    return line;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (Throwable ignored) {}
            }
        }
        return "video/mp4";
    }

    // ---- 缓存访问 ----

    /**
     * 更新文件 lastModified 时间戳（用于 LRU 排序）
     */
    void touchCacheFile(String url) {
        try {
            File f = getCacheFile(url);
            if (f.exists()) {
                // Eviction sorts by lastModified, so touching a file moves it to the newest end
                // and delays its deletion.
                f.setLastModified(System.currentTimeMillis());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取指定 url 的锁（被锁定的文件不会被淘汰）
     */
    ReentrantLock getKeyLock(String url) {
        String hash = hashKey(url);
        ReentrantLock lock = keyLocks.get(hash);
        if (lock == null) {
            lock = new ReentrantLock();
            // If two threads race, putIfAbsent keeps the first lock and the loser adopts it, so
            // every caller for a URL shares one lock.
            ReentrantLock prev = keyLocks.putIfAbsent(hash, lock);
            if (prev != null) {
                lock = prev;
            }
        }
        return lock;
    }

    // ---- 淘汰 ----

    /**
     * LRU 按文件 lastModified 排序，删最旧
     * <p>
     * 不持有 synchronized(this)，只通过 evictLock 保证同一时间只有一个线程在淘汰，
     * 其他线程直接跳过，不阻塞任何操作。
     */
    void evictOldFiles() {
        // A cheap check before locking keeps calls under the limit free of lock traffic.
        if (totalSize.get() <= maxCacheSize) {
            return;
        }
        if (!evictLock.tryLock()) {
            return; // 已有线程在淘汰，跳过
        }
        try {
            // The check is repeated after taking the lock because another eviction may already
            // have brought the total under the limit.
            if (totalSize.get() <= maxCacheSize) {
                return;
            }

            File[] files = listCacheFiles();
            if (files == null || files.length == 0) {
                return;
            }

            // Sorted oldest first, with .cache and .tmp files mixed together, so an old temp file
            // can be evicted too.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });

            for (File file : files) {
                // Stops as soon as the total fits. For example, with a 50MB limit and 52MB stored,
                // deleting an oldest 3MB file leaves 49MB and ends the loop.
                if (totalSize.get() <= maxCacheSize) break;
                String name = file.getName();
                // The key is the name before the last dot, e.g. "abc.cache" gives "abc", which
                // matches the keyLocks and mimeTypes keys.
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    String key = name.substring(0, dot);
                    // 跳过正在使用的缓存文件
                    ReentrantLock keyLock = keyLocks.get(key);
                    if (keyLock != null && keyLock.isLocked()) {
                        continue;
                    }
                    // The length is read before the delete, because a deleted file reports 0.
                    long fileSize = file.length();
                    if (file.delete()) {
                        totalSize.addAndGet(-fileSize);
                        keyLocks.remove(key);
                        // Only .cache files have metadata, so only they clear the map entry and
                        // the .meta file.
                        if (name.endsWith(CACHE_SUFFIX)) {
                            mimeTypes.remove(key);
                            new File(cacheDir, key + META_SUFFIX).delete();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Runs only after tryLock succeeded, including the early returns inside the try, so
            // the lock is always released.
            evictLock.unlock();
        }
    }
}
