/*
 * Picks the image URLs a native ad will display, according to its material type and the hundreds
 * digit of its style id, and registers each URL in the shared AdStateHolder.imageLoaders map with
 * an entry identifying the ad. reportExposure separately sends the show reports once a host view
 * is given. The two static methods share no state.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.impadbanner;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageCacheEntry;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdPreparer {

    /**
     * 指定广告预取图片资源
     */
    public static void preloadImages(AdsObject ads) {
        try {
            // Takes the hundreds digit of the style id. For example, 1001110 % 1000 = 110 and 110
            // / 100 = 1, which selects the main image below, while 1001010 gives 0.
            int styleIndex = (ads.style_id % 1000) / 100;
            List<String> bundlePicUrls = new ArrayList<>();
            int materialType = ads.getNativeMaterial().type;
            // Material types not listed here add no URLs, but the render time is still set below.
            switch (materialType) {
                case 1:
                    bundlePicUrls.add(ads.getNativeMaterial().url);
                    break;
                case 2:
                case 6:
                case 7:
                    // 样式序号为1时取主图，否则取第一张位图
                    if (styleIndex == 1) {
                        bundlePicUrls.add(ads.getNativeMaterial().url);
                    } else {
                        List<String> materialpics = ads.getNativeMaterial().getBmpUrlList();
                        if (CollectionUtils.isNotEmpty(
                                materialpics)) {
                            // Only the first bitmap is preloaded. An empty or missing list adds
                            // nothing.
                            bundlePicUrls.add(materialpics.get(0));
                        }
                    }
                    break;
                case 3:
                    // Replaces the list with the main URL followed by the ext_urls entries.
                    bundlePicUrls = new CollectionBuilders.ListBuilder<String>().add(ads.getNativeMaterial().url).add(ads.getNativeMaterial().ext_urls).toList();
                    break;
                case 4:
                    bundlePicUrls.add(ads.getNativeMaterial().logo_url);
                    break;

                case 12:
                    bundlePicUrls.add(ads.getNativeMaterial().logo_url);
                    break;
            }

            // Set once before the loop, so every cache entry built below carries the same render
            // time.
            ads.setRenderViewTime(System.currentTimeMillis());
            // 设置预下载。
            for (String url : bundlePicUrls) {
                ImageCacheEntry cacheEntry = new ImageCacheEntry(
                        ads.getSearchID(),
                        ads.getAdslotId(),
                        ads.getIdeaId(),
                        ads.getRenderViewTime(),
                        ads.getAdType(),
                        ads.native_material.ad_src
                );
                // Keyed by URL, so a URL that occurs twice keeps only the last entry.
                AdStateHolder.imageLoaders.put(url, cacheEntry);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 埋点，广告已显示
     *
     * @param itemView      广告承载视图
     */
    public static void reportExposure(
            ViewGroup itemView,
            @NonNull AdsObject ads) {
        // Without a host view none of the three reports is sent.
        if (itemView == null) {
            return;
        }
        // 普通上报
        ads.onShowedReport();
        ads.onShowedDelayReportURL();
        // 曝光事件上报
        ads.onShowedExposeReport(itemView);
    }


}
