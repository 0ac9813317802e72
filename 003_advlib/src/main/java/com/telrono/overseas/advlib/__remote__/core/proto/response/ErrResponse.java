package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

/**
 * Error answer of the ad server (or one made locally): err_code and err_msg, with the server's
 * reason code in resp_code.
 */
public class ErrResponse extends JSONBeanFrm {
    public int err_code;
    public String err_msg = "";
    public int resp_code;

    public ErrResponse() {
    }

    public ErrResponse(int errCode, String errMsg) {
        this.err_code = errCode;
        this.err_msg = errMsg;
    }
}
