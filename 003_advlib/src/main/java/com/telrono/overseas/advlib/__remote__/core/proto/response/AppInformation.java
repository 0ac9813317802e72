package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

/**
 * App details of a download ad as the server sends them (app_information of the material).
 */
public class AppInformation extends JSONBeanFrm {
    public String app_version = "";
    public String developers = "";
    public String permission_protocol_url = "";
    public String privacy_protocol_url = "";
    public String function_desc_url = "";
}
