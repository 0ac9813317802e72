package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

/**
 * Special actions the server attaches to an ad. no_privacy holds the "seconds|count" rule read by
 * PrivacyCheck.
 */
public class SpecialAdAction extends JSONBeanFrm {
    public String no_privacy = "";
}
