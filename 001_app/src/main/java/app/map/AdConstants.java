/*
 * String codes for the APK download, CLICK_MAGIC and video ad actions.
 */
package app.map;

public interface AdConstants {
    public static final String APK_DOWNLOAD = "apkdown";
    public static final String CLICK_MAGIC = "clkmagic2";
    public static final String VIDEO = "video";
}
