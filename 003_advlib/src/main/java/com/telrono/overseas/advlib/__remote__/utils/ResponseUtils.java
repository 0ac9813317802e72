package com.telrono.overseas.advlib.__remote__.utils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.ErrResponse;

/**
 * Helpers for ad server answers.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    /**
     * The error as the failure callbacks report it: "code : message", e.g.
     * "200003 : No more thread pool".
     */
    public static String toErrorMessage(ErrResponse errResponse) {
        if (errResponse == null) {
            return "";
        }
        return errResponse.err_code + " : " + errResponse.err_msg;
    }
}
