/*
 * Keeps downloaded pages as files in a per-process cache directory, with an in-memory map from URL
 * to CacheEntry that records each file. save streams a URL to disk, records it, and then evicts
 * the earliest-inserted entries until the byte total is back under 5,242,880 bytes. getFile and
 * findByTag treat entries older than five minutes as expired and delete both the file and the map
 * entry. The map and currentSize are guarded by the instance monitor, but downloading and writing
 * files happen outside that lock.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.IoUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruFileCache implements HtmlCache {
    private static final String LOG_TAG = "WebLruCache";

    private static final String DIR_NAME = "cpc_preload_html";

    private static final String CHILD_DIR_NAME = "cpc_preload_html_childprocess";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes of file data across all entries.
     */
    private static final int DEFAULT_MAX_SIZE = 5 * 1024 * 1024;

    /**
     * 5 * 60 * 1000 = 300,000 ms, which is five minutes after the save.
     */
    private static final int DEFAULT_MAX_AGE = 5 * 60 * 1000;

    private static final int BUFFER_SIZE = 10240;

    /**
     * A plain insertion-ordered map, so the first entry iterated is the one inserted earliest.
     * Putting an existing URL again keeps its original position.
     */
    private LinkedHashMap<String, CacheEntry> entries;
    private final int maxSize;
    private final int maxAge;
    /**
     * Sum in bytes of the lengths of the recorded files. trimToSize throws if it is negative, or
     * if it is nonzero while the map is empty.
     */
    private int currentSize;
    private String directory;

    private LruFileCache(int maxSize, int maxAge, String directory) {
        this.maxSize = maxSize;
        this.maxAge = maxAge;
        this.entries = new LinkedHashMap<>();
        this.directory = directory;
    }

    @Nullable
    public static LruFileCache create() {
        // The main process and child processes use separate directories, so one process's clear or
        // eviction does not delete the other's files.
        File directory = resolveCacheDir(ICliFactory.isMainProcess ? DIR_NAME : CHILD_DIR_NAME);
        // With no app context or cache directory there is no cache, and HtmlPreloader then runs
        // with a null store.
        if (directory == null) {
            return null;
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new LruFileCache(DEFAULT_MAX_SIZE, DEFAULT_MAX_AGE, directory.getAbsolutePath());
    }

    @Nullable
    private static File resolveCacheDir(String dirName) {
        Context context = AndroidUtils.getAppContext();
        if (context == null) {
            return null;
        }
        File cacheDir;
        try {
            // Prefers the external cache directory and falls back to internal storage. Any
            // exception also yields null.
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
                if (cacheDir == null) {
                    return null;
                }
            }
            return new File(cacheDir.getPath() + File.separator + dirName);
        } catch (Throwable err) {
            return null;
        }
    }

    /**
     * Evicts from the head of the insertion order until currentSize is at most maxSize. The lock
     * is taken for each eviction, so other threads can run between steps. An entry whose file is
     * already missing is dropped without changing currentSize.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (currentSize < 0 || (entries.isEmpty() && currentSize != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (currentSize <= maxSize || entries.isEmpty()) {
                    break;
                }
                Map.Entry<String, CacheEntry> toEvict = entries.entrySet().iterator().next();
                String key = toEvict.getKey();
                CacheEntry value = toEvict.getValue();
                entries.remove(key);
                final File file = new File(value.path);
                if (file.exists()) {
                    currentSize -= file.length();
                    file.delete();
                }
            }
        }
    }

    /**
     * Test if an entry is expired.
     *
     * @param timestamp an entry's timestamp.
     * @return true if the entry is expired.
     */
    private boolean isExpired(long timestamp) {
        long now = System.currentTimeMillis();
        long dur = now - timestamp;
        // The comparison is strictly greater: with maxAge 300,000, an entry saved at t is still
        // valid at t+300,000 and expired at t+300,001.
        return dur > maxAge;
    }

    @Override
    public File getFile(String url) {
        if (url == null) {
            LogUtils.error(LOG_TAG, "params must not be null");
            return null;
        }
        synchronized (this) {
            CacheEntry cacheEntry = entries.get(url);
            if (cacheEntry != null) {
                final File file = new File(cacheEntry.path);
                if (file.exists()) {
                    // An expired hit is removed from the map and from disk, and its length is
                    // subtracted, so the caller sees a miss.
                    if (isExpired(cacheEntry.timestamp)) {
                        entries.remove(url);
                        currentSize -= file.length();
                        file.delete();
                        return null;
                    }
                    return file;
                } else {
                    // The file was deleted elsewhere, so only the map entry is removed, because
                    // its length can no longer be read.
                    LogUtils.info(LOG_TAG, "the file :" + cacheEntry + " has been deleted!");
                    entries.remove(url);
                    return null;
                }
            }
            return null;
        }
    }

    @Override
    public void save(String url, String tag) {
        InputStream is = null;
        FileOutputStream os = null;
        // Accept-Encoding none asks the server for an uncompressed body.
        try {
            is = AsyncNetReporter.openConnection(url,
                    new CollectionBuilders.MapBuilder().append("Accept-Encoding", "none").getMap()).getInputStream();
            // The file name is derived from the URL bytes, so saving the same URL again targets
            // the same file.
            String fileName = ByteEncoder.encode(url.getBytes(), 0, url.length());
            byte[] buffer = new byte[BUFFER_SIZE];
            final File file = new File(directory, fileName);
            // drop a previous file of the same url before writing a new one
            synchronized (this) {
                if (file.exists()) {
                    if (currentSize > 0) {
                        currentSize -= file.length();
                    }
                    file.delete();
                }
                // Keeps the total at zero or above after the old file's length is subtracted.
                if (currentSize < 0) {
                    currentSize = 0;
                }
            }
            os = new FileOutputStream(file);
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            // A file is recorded only after it is fully written. On any exception no entry is
            // added and the error is printed.
            synchronized (this) {
                currentSize += file.length();
                entries.put(url, new CacheEntry(file.getAbsolutePath(), tag, url, System.currentTimeMillis()));
            }
            // Eviction can remove the entry just added if that entry alone exceeds maxSize.
            trimToSize(maxSize);
        } catch (Throwable err) {
            err.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is, os);
        }
    }

    @Override
    public void clear() {
        // Resets the map and the counter first, then deletes every file listed in the directory,
        // including files that no entry refers to.
        synchronized (this) {
            entries.clear();
            currentSize = 0;
        }
        final File dir = new File(directory);
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    @Override
    public boolean contains(String url) {
        synchronized (this) {
            return entries.containsKey(url);
        }
    }

    @Override
    public boolean hasTag(String tag) {
        synchronized (this) {
            // only the first non-null entry is compared
            for (Map.Entry<String, CacheEntry> entry : entries.entrySet()) {
                CacheEntry cacheEntry = entry.getValue();
                if (cacheEntry != null) {
                    return TextUtils.equals(cacheEntry.tag, tag);
                }
            }
            return false;
        }
    }

    @Override
    public CacheEntry findByTag(String tag) {
        synchronized (this) {
            Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CacheEntry> entry = iterator.next();
                CacheEntry cacheEntry = entry.getValue();
                if (cacheEntry != null) {
                    if (TextUtils.equals(cacheEntry.tag, tag)) {
                        final File file = new File(cacheEntry.path);
                        if (file.exists()) {
                            if (isExpired(cacheEntry.timestamp)) {
                                currentSize -= file.length();
                                file.delete();
                                iterator.remove();
                                continue;
                            }
                            return cacheEntry;
                        } else {
                            // the cache file not exists.
                            iterator.remove();
                        }
                    }
                }
            }
            return null;
        }
    }
}
