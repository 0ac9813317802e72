/*
 * Builds and dispatches one image load. Builder collects URL, placeholders, error images, scale
 * type, transforms, thumbnail and report options, and one of its terminal calls (into, preload,
 * asBitmap) freezes them into an ImageRequest and submits it. Submission goes to
 * ImageLoader.getEngine() when the builder has no source, otherwise to
 * ImageLoader.getEngineNamed(source). The request itself is a read-only carrier the engine queries
 * through its getters.
 */
package com.telrono.overseas.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageRequest {
    private String url;
    private String tag;
    private int errorRes;
    private Drawable errorDrawable;
    private int placeholderRes;
    private Drawable placeholderDrawable;
    private ImageView.ScaleType scaleType;
    private ImageTransform<Bitmap> transformation;
    private ImageTransform<Bitmap> thumbnail;
    private BitmapCallback<Bitmap> bitmapCallback;
    private String thumbnailUrl;
    /**
     * Held weakly so a pending request does not keep the view alive; the referent may be null by
     * the time the engine applies the image.
     */
    private WeakReference<ImageView> imageView;
    private boolean hasThumbnail;
    private boolean memoryCache;
    private boolean report; //是否要上报
    private boolean preload; //是否预加载
    private boolean asBitmap;
    private HashMap<String, String> reportData;
    private boolean grayImage = false;

    /**
     * Fields are copied one by one, but reportData shares the builder's map object, so
     * reportData() calls on the same builder after submission still show up in earlier requests.
     */
    public ImageRequest(Builder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.imageView = builder.imageView;
        this.errorRes = builder.errorRes;
        this.errorDrawable = builder.errorDrawable;
        this.placeholderRes = builder.placeholderRes;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.bitmapCallback = builder.bitmapCallback;
        this.scaleType = builder.scaleType;
        this.memoryCache = builder.memoryCache;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.hasThumbnail = builder.hasThumbnail;
        this.thumbnail = builder.thumbnail;
        this.transformation = builder.transformation;
        this.reportData = builder.reportMap;
        this.report = builder.report;
        this.asBitmap = builder.asBitmap;
        this.preload = builder.preload;
        this.grayImage = builder.grayImage;
    }

    /**
     * Goes through the global engine, so whatever setEngine installed last handles the request.
     */
    public void execute() {
        ImageLoader.getEngine().load(this);
    }

    public void executeNamed(String hitSource) {
        ImageLoader.getEngineNamed(hitSource).load(this);
    }

    public boolean isGrayImage() {
        return grayImage;
    }

    public WeakReference<ImageView> getImageView() {
        return imageView;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ImageTransform<Bitmap> getTransformation() {
        return transformation;
    }

    public ImageTransform<Bitmap> getThumbnail() {
        return thumbnail;
    }

    public BitmapCallback<Bitmap> getBitmapCallback() {
        return bitmapCallback;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public boolean hasThumbnail() {
        return hasThumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isMemoryCache() {
        return memoryCache;
    }

    public boolean isReport2() {
        return report;
    }

    public boolean isPreload2() {
        return preload;
    }

    public HashMap<String, String> getReportData() {
        return reportData;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    /**
     * The source passed to the second constructor decides routing in submit; the no-arg
     * constructor leaves it null, which sends requests to the default engine.
     */
    public static class Builder {
        public Builder() {
        }

        public Builder(String source) {
            this.source = source;
        }

        private String url;
        private String source;
        private String tag;
        /**
         * Starts empty; a repeated key replaces the earlier value, as with any HashMap.
         */
        HashMap<String, String> reportMap = new HashMap<>();

        private WeakReference<ImageView> imageView;
        private int errorRes;
        private Drawable errorDrawable;
        private int placeholderRes;
        private Drawable placeholderDrawable;
        private boolean preload = false;
        private boolean asBitmap;

        /**
         * Defaults that apply unless overridden: CENTER_CROP scaling, memory cache on, reporting
         * on, no gray rendering, no preload.
         */
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        private ImageTransform<Bitmap> transformation;

        private boolean hasThumbnail;
        private ImageTransform<Bitmap> thumbnail;
        private String thumbnailUrl;
        private BitmapCallback<Bitmap> bitmapCallback;
        private boolean memoryCache = true;//default currently
        private boolean report = true; //default currently
        private boolean grayImage = false;

        /**
         * TextUtils.isEmpty is true for both null and "", so either sends the request to execute()
         * rather than a named engine.
         */
        private void submit() {
            if (TextUtils.isEmpty(source)) {
                new ImageRequest(this).execute();
            } else {
                new ImageRequest(this).executeNamed(source);
            }
        }

        /**
         * Terminal call: returns nothing and submits immediately, so calling into twice on one
         * builder starts two loads.
         */
        public void into(ImageView imageView) {
            this.imageView = new WeakReference<>(imageView);
            submit();
        }

        /**
         * Overwrites any URL set earlier through url(), marks the request as a preload and submits
         * it without a target view.
         */
        public void preload(String url) {
            preload = true;
            url(url);
            submit();
        }

        /**
         * Terminal call that flags the request so the result goes to the callback; the builder
         * keeps its state, so a later terminal call would submit again with asBitmap still true.
         */
        public void asBitmap(BitmapCallback callback) {
            this.bitmapCallback = callback;
            this.asBitmap = true;
            submit();
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder grayImage(boolean show) {
            this.grayImage = show;
            return this;
        }

        public Builder memoryCache(boolean memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder placeholder(@Nullable Drawable drawable) {
            this.placeholderDrawable = drawable;
            return this;
        }

        /**
         * The resource id and the Drawable overload are stored separately, so setting one does not
         * clear the other; the same holds for the two error overloads.
         */
        public Builder placeholder(@DrawableRes int res) {
            this.placeholderRes = res;
            return this;
        }

        public Builder error(@Nullable Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        public Builder error(@DrawableRes int res) {
            this.errorRes = res;
            return this;
        }

        public Builder reportData(String key, String value) {
            reportMap.put(key, value);
            return this;
        }

        public Builder isReport(boolean report) {
            this.report = report;
            return this;
        }

        public boolean isPreload() {
            return this.preload;
        }

        /**
         * The transform is stored unconditionally, but hasThumbnail and thumbnailUrl change only
         * when the URL is non-empty and are never reset: thumbnail("a", t1) then thumbnail("", t2)
         * leaves hasThumbnail true and thumbnailUrl "a" with transform t2.
         */
        public Builder thumbnail(String thumbnailUrl, @Nullable ImageTransform<Bitmap> thumbnail) {
            this.thumbnail = thumbnail;
            if (!CollectionUtils.isEmpty(thumbnailUrl)) {
                hasThumbnail = true;
                this.thumbnailUrl = thumbnailUrl;
            }
            return this;
        }

        public Builder transform(@Nullable ImageTransform<Bitmap> transform) {
            this.transformation = transform;
            return this;
        }
    }
}
