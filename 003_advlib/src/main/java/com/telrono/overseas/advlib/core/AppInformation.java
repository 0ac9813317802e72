package com.telrono.overseas.advlib.core;

import androidx.annotation.Keep;

/**
 * Compliance information of the app behind a download ad: version, developer, and the URLs of its
 * privacy policy, permission list and function description.
 */
@Keep
public class AppInformation {

    public String app_version;
    public String developers;
    public String privacy_protocol_url;
    public String permission_protocol_url;
    public String function_desc_url;

    public String getAppVersion() {
        return app_version;
    }

    public void setAppVersion(String appVersion) {
        this.app_version = appVersion;
    }

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    public String getPrivacyProtocolUrl() {
        return privacy_protocol_url;
    }

    public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        this.privacy_protocol_url = privacyProtocolUrl;
    }

    public String getPermissionProtocolUrl() {
        return permission_protocol_url;
    }

    public void setPermissionProtocolUrl(String permissionProtocolUrl) {
        this.permission_protocol_url = permissionProtocolUrl;
    }

    public String getFunctionDescUrl() {
        return function_desc_url;
    }

    public void setFunctionDescUrl(String functionDescUrl) {
        this.function_desc_url = functionDescUrl;
    }
}
