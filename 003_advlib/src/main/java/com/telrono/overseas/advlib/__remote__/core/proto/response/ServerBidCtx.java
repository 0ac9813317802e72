package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

/**
 * Bid context handed back by server-side bidding: content is the encoded ad answer, tuid the
 * device it was made for.
 */
public class ServerBidCtx extends JSONBeanFrm {
    public String tuid = "";
    public String content = "";
}
