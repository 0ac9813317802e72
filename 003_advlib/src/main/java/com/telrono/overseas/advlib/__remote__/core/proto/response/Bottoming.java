package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

/**
 * Fallback ("bottoming") source of an ad, used instead of the native material when
 * material_type is 2.
 */
public class Bottoming extends JSONBeanFrm {
    public int ad_src;
    public String dspslotid = "";
    public String app_id = "";
}
