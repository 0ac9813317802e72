package com.telrono.overseas.advlib.__remote__.__bootstrap__;

/**
 * Version constants of the bootstrap and of the whole SDK package, sent with reports and shown in
 * debug dumps. The bootstrap version is empty when the SDK runs without a separate bootstrap
 * layer; reporters send "0" then.
 */
public class LibInit {

    public static String aisdk_bootstrap_version = "";

    public static String aisdk_whole_vn = "1.049.10.444";

    public static int aisdk_whole_vc = 104910444;

    private LibInit() {
    }
}
