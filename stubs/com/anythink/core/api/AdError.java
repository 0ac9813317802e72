// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

/** Why a load or a show failed. */
public class AdError {
    /** Code given when the network has no ad to fill a request. */
    public static final String NO_FILL_CODE = "no_fill";

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "code[ " + code + " ], desc[ " + desc + " ]";
    }
}
