package com.telrono.overseas.advlib.__remote__.framework.imageloader;

/**
 * The ad an image URL was preloaded for (AdStateHolder.imageLoaders, keyed by URL), so the image
 * load can be reported against that ad.
 */
public class ImageCacheEntry {
    private final String searchId;
    private final String adslotId;
    private final int ideaId;
    private final long renderTime;
    private final int adType;
    private final int adSrc;

    public ImageCacheEntry(String searchId, String adslotId, int ideaId, long renderTime, int adType, int adSrc) {
        this.searchId = searchId;
        this.adslotId = adslotId;
        this.ideaId = ideaId;
        this.renderTime = renderTime;
        this.adType = adType;
        this.adSrc = adSrc;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getAdslotId() {
        return adslotId;
    }

    public int getIdeaId() {
        return ideaId;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdSrc() {
        return adSrc;
    }
}
