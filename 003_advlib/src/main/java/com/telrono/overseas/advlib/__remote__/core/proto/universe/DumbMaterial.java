/*
 * A single AdReportingObject that does nothing: every report, click and playback callback has an
 * empty body, every string getter returns an empty string, and the image URL list is empty.
 * MaterialImpl.getMaterial returns it by default, so MaterialImpl's getClickUrl calls end here and
 * yield an empty string instead of null.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.universe;

import android.view.View;

import com.telrono.overseas.advlib.core.AdReportingObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DumbMaterial extends MaterialImpl {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static DumbMaterial instance;

    private DumbMaterial() {
    }

    /**
     * Typed as the AdReportingObject interface; every call after the first returns the same
     * object.
     */
    public static AdReportingObject getInstance() {
        if (instance == null) {
            instance = new DumbMaterial();
        }
        return instance;
    }

    @Override
    public void onShowedReport() {
    }

    @Override
    public void onShowedExposeReport(View view) {
    }

    @Override
    public void onClickedReport() {
    }

    @Override
    public void onDpClickedReport() {
    }

    @Override
    public void onScaleShowedReportURL(int index) {
    }

    @Override
    public void onShowedDelayReportURL() {
    }

    @Override
    public void onClickedReportWithPosition(Map<String, Integer> clickInfo) {
    }

    @Override
    public void onVideoExposeReport(View view, int exposeType) {
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getAdm() {
        return "";
    }

    @Override
    public String getMajorImageUrl() {
        return "";
    }

    @Override
    public String getLogoUrl() {
        return "";
    }

    @Override
    public List<String> getBmpUrlList() {
        // The immutable empty list means performImageDownload on this object preloads nothing, and
        // callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public void doClick(View view) {
    }

    @Override
    public String getClickUrl() {
        return "";
    }

    @Override
    public String getClickUrl(Map<String, Integer> clickInfo) {
        return "";
    }

    @Override
    public void onPlayingStateChanged(int state, long playTime) {
    }
}
