package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;

/**
 * Ad-blocker scan config, node "scan_ad_blocker_detection" of the remote config.
 */
public class ScanAdBlockerDetection implements Serializable {
    /**
     * 1: scan the installed apps for ad blockers after init.
     */
    @JSONBeanFrm.MarshalField(fieldname = "is_enable_scanning")
    public int isEnableScanning;

    /**
     * Minimum seconds between two scans.
     */
    @JSONBeanFrm.MarshalField(fieldname = "scan_interval_time")
    public long scanIntervalTime;
}
