/*
 * Holds one download's record: where the file comes from and where it is written, its expected
 * size, the app it installs, a status code and a free-form map. The static MAP_KEY_ constants
 * carry MarshalField(marshallable = false), so they stay out of the stored JSON.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.util.Map;

/**
 * Download record stored through JSONBeanFrm. DownloadDao returns it by download key, and the
 * rest of the code reads storagePath, fileName, contentLength and status from it.
 */
public class DownloadEntity extends JSONBeanFrm {
    public String downloadUrl;
    public String downloadKey;
    public String storagePath;
    public String fileName;
    /**
     * Expected byte size. DownloadFileUtils counts a file complete only when its length equals
     * this value, and partial when its length is above 0 and below it.
     */
    public long contentLength;
    public String md5;
    public String appName;
    public String packageName;
    public String logoUrl;
    public long lastTimeMillis;
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_FEATURE_ID = "MAP_KEY_FEATURE_ID";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_SEARCH_ID = "MAP_KEY_SEARCH_ID";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_IDEA_ID = "MAP_KEY_IDEA_ID";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_COIN = "MAP_KEY_COIN";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_COIN_TYPE = "MAP_KEY_COIN_TYPE";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_MEMBER_ID = "MAP_KEY_MEMBER_ID";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_ACTIVATION_URL = "MAP_KEY_ACTIVATION_URL";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_INSTALL_ATTR = "MAP_KEY_INSTALL_ATTR";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_PLAY_TYPE = "MAP_KEY_PLAY_TYPE";
    @JSONBeanFrm.MarshalField(marshallable = false)
    public static final String MAP_KEY_DOWNLOAD_START_SOURCE = "MAP_KEY_DOWNLOAD_START_SOURCE";
    /**
     * Compared with AdDownloadManager's STATUS_ constants. An entity counts as finished only when
     * this equals STATUS_FINISHED.
     */
    public int status;
    public Map<?, ?> customMap;
}
