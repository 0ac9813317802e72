package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IImageView;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

import java.lang.reflect.Field;

/**
 * Loads the image of an ImageView template node. Each key (data, then the priorityData keys) is
 * either an http(s) URL or the name of a URL field of the ad's native material ("url",
 * "app_logo", "logo_url" ...); the first non-empty URL is loaded, else defaultUrl.
 */
public class ImageViewHelper extends ViewHelper {

    public ImageViewHelper(IView baseView, View view) {
        super(baseView, view);
    }

    @Override
    public void setViewProperties() {
        super.setViewProperties();
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView.ScaleType scaleType = null;
        String url = resolveUrl(baseView.getData());
        String defaultUrl = null;
        if (baseView instanceof IImageView) {
            IImageView imageNode = (IImageView) baseView;
            scaleType = parseScaleType(imageNode.getScaleType());
            defaultUrl = imageNode.getDefaultUrl();
            String priorityData = imageNode.getPriorityData();
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(priorityData)) {
                for (String key : priorityData.split("->")) {
                    url = resolveUrl(key);
                    if (!TextUtils.isEmpty(url)) {
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        if (scaleType != null) {
            ((ImageView) view).setScaleType(scaleType);
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderFacade.builder().url(url).into((ImageView) view);
        }
    }

    private String resolveUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        key = key.trim();
        if (key.startsWith("http")) {
            return key;
        }
        AdsObject adsObject = baseView.getAdsObject();
        if (adsObject == null || adsObject.native_material == null) {
            return null;
        }
        try {
            Field field = adsObject.native_material.getClass().getField(key);
            Object value = field.get(adsObject.native_material);
            return value instanceof String ? (String) value : null;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * XML names: centerCrop, fitCenter, fitXY, centerInside, center, fitStart, fitEnd, matrix.
     */
    static ImageView.ScaleType parseScaleType(String scaleType) {
        if (TextUtils.isEmpty(scaleType)) {
            return null;
        }
        switch (scaleType.trim()) {
            case "centerCrop":
                return ImageView.ScaleType.CENTER_CROP;
            case "fitCenter":
                return ImageView.ScaleType.FIT_CENTER;
            case "fitXY":
                return ImageView.ScaleType.FIT_XY;
            case "centerInside":
                return ImageView.ScaleType.CENTER_INSIDE;
            case "center":
                return ImageView.ScaleType.CENTER;
            case "fitStart":
                return ImageView.ScaleType.FIT_START;
            case "fitEnd":
                return ImageView.ScaleType.FIT_END;
            case "matrix":
                return ImageView.ScaleType.MATRIX;
            default:
                return null;
        }
    }
}
