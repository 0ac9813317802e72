package com.telrono.overseas.advlib.__remote__.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.DownloadCallback;

/**
 * The SDK's own image engine: memory cache, then a file cache in the app's cache directory, then
 * the network. Decoding and transforms run on a small pool; results are set on the main thread
 * into the request's ImageView (still alive) or handed to its BitmapCallback. A preload only
 * fills the caches.
 */
public final class ImageLoaderImpl implements ImageEngine2 {
    private static final String TAG = "ImageLoaderImpl";
    private static volatile ImageLoaderImpl instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> memoryCache;
    private final Set<String> cancelled = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final java.util.concurrent.atomic.AtomicInteger generation = new java.util.concurrent.atomic.AtomicInteger();
    private volatile File cacheDir;

    private ImageLoaderImpl() {
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, 32 * 1024);
        memoryCache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static ImageLoaderImpl getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderImpl.class) {
                if (instance == null) {
                    instance = new ImageLoaderImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getApplicationContext().getCacheDir(), "qm_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cacheDir = dir;
    }

    private File getCacheDir() {
        if (cacheDir == null) {
            Context context = AndroidUtils.getAppContext();
            if (context != null) {
                init(context);
            }
        }
        return cacheDir;
    }

    @Override
    public void load(final ImageRequest request) {
        if (request == null) {
            return;
        }
        final String url = request.getUrl();
        final ImageView target = request.getImageView() == null ? null : request.getImageView().get();
        if (TextUtils.isEmpty(url)) {
            if (target != null) {
                showError(request, target);
            }
            return;
        }
        cancelled.remove(url);
        final int gen = generation.get();
        final String key = memoryKey(request);
        Bitmap cached = request.isMemoryCache() ? memoryCache.get(key) : null;
        if (cached != null && !request.isPreload2()) {
            deliver(request, cached);
            return;
        }
        if (target != null) {
            if (request.getPlaceholderDrawable() != null) {
                target.setImageDrawable(request.getPlaceholderDrawable());
            } else if (request.getPlaceholderRes() != 0) {
                target.setImageResource(request.getPlaceholderRes());
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Bitmap bitmap = null;
                try {
                    bitmap = decode(url);
                    if (bitmap != null && request.getTransformation() != null) {
                        bitmap = request.getTransformation().transform(bitmap);
                    }
                    if (bitmap != null && request.isGrayImage()) {
                        bitmap = toGray(bitmap);
                    }
                } catch (Throwable e) {
                    LogUtils.error(TAG, "load failed: " + url + " " + e.getMessage());
                    bitmap = null;
                }
                report(request, bitmap != null, System.currentTimeMillis() - start);
                if (bitmap != null && request.isMemoryCache()) {
                    memoryCache.put(key, bitmap);
                }
                if (request.isPreload2() || cancelled.contains(url) || gen != generation.get()) {
                    return;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            deliver(request, result);
                        } else {
                            ImageView view = request.getImageView() == null ? null : request.getImageView().get();
                            if (view != null) {
                                showError(request, view);
                            }
                        }
                    }
                });
            }
        });
    }

    private static String memoryKey(ImageRequest request) {
        String key = request.getUrl();
        if (request.getTransformation() != null) {
            key += "#" + request.getTransformation().key();
        }
        if (request.isGrayImage()) {
            key += "#gray";
        }
        return key;
    }

    private void deliver(ImageRequest request, Bitmap bitmap) {
        if (request.isAsBitmap()) {
            BitmapCallback<Bitmap> callback = request.getBitmapCallback();
            if (callback != null) {
                callback.onResourceReady(bitmap);
            }
            return;
        }
        ImageView view = request.getImageView() == null ? null : request.getImageView().get();
        if (view != null) {
            if (request.getScaleType() != null) {
                view.setScaleType(request.getScaleType());
            }
            view.setImageBitmap(bitmap);
        }
    }

    private static void showError(ImageRequest request, ImageView view) {
        if (request.getErrorDrawable() != null) {
            view.setImageDrawable(request.getErrorDrawable());
        } else if (request.getErrorRes() != 0) {
            view.setImageResource(request.getErrorRes());
        }
    }

    /**
     * Bytes from the file cache, else from the network (and then stored), decoded.
     */
    private Bitmap decode(String url) throws IOException {
        byte[] data = null;
        File file = cacheFile(url);
        if (file != null && file.exists() && file.length() > 0) {
            data = readFile(file);
        }
        if (data == null) {
            data = ImageFetcher.fetch(url);
            if (data != null && file != null) {
                writeFile(file, data);
            }
        }
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private File cacheFile(String url) {
        File dir = getCacheDir();
        if (dir == null) {
            return null;
        }
        byte[] bytes = url.getBytes();
        String name = ByteEncoder.encode(bytes, 0, bytes.length);
        return name == null ? null : new File(dir, name);
    }

    private static byte[] readFile(File file) {
        java.io.FileInputStream in = null;
        try {
            in = new java.io.FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return off == data.length ? data : null;
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void writeFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (Throwable e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Bitmap toGray(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
    }

    /**
     * Reports the load of an image preloaded for an ad (AdStateHolder.imageLoaders) or carrying
     * report data, when the request asks for reports.
     */
    private static void report(ImageRequest request, boolean success, long costMs) {
        try {
            if (!request.isReport2()) {
                return;
            }
            ImageCacheEntry entry = AdStateHolder.imageLoaders.get(request.getUrl());
            Map<String, String> data = request.getReportData();
            if (entry == null && (data == null || data.isEmpty())) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            if (data != null) {
                params.putAll(data);
            }
            params.put("opt_url", request.getUrl());
            params.put("opt_success", success ? "1" : "0");
            params.put("opt_cost", String.valueOf(costMs));
            NetRequest netRequest = new NetRequest();
            if (entry != null) {
                netRequest = new NetRequest(entry.getSearchId(), entry.getIdeaId());
                params.put("opt_adslot_id", String.valueOf(entry.getAdslotId()));
                params.put("opt_ad_type", String.valueOf(entry.getAdType()));
                params.put("opt_ad_src", String.valueOf(entry.getAdSrc()));
                params.put("opt_render_time", String.valueOf(entry.getRenderTime()));
            }
            AsyncNetReporter.reportAdEvent(null, netRequest, "image_load", params);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void cancelAll() {
        generation.incrementAndGet();
        cancelled.clear();
        memoryCache.evictAll();
    }

    @Override
    public void cancel(String url) {
        if (!TextUtils.isEmpty(url)) {
            cancelled.add(url);
        }
    }

    @Override
    public void clearCache() {
        memoryCache.evictAll();
        File dir = getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Saves the image of imageUrl into the app's pictures directory (SAVE_IMG_SUCCESS_KEY /
     * SAVE_IMG_FAIL_KEY in the log).
     */
    @Override
    public void saveImage(final Context context, final String imageUrl, DownloadCallback downloadCallback) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = ImageFetcher.fetch(imageUrl);
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                if (data == null || dir == null) {
                    LogUtils.info(TAG, ImageLoader.SAVE_IMG_FAIL_KEY + " " + imageUrl);
                    return;
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                byte[] bytes = imageUrl.getBytes();
                File file = new File(dir, ByteEncoder.encode(bytes, 0, bytes.length) + ".png");
                writeFile(file, data);
                LogUtils.info(TAG, (file.exists() ? ImageLoader.SAVE_IMG_SUCCESS_KEY : ImageLoader.SAVE_IMG_FAIL_KEY) + " " + imageUrl);
            }
        });
    }
}
