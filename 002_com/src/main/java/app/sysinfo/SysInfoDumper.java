package app.sysinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.__bootstrap__.LibInit;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.Bottoming;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Dump system info.
 */
public class SysInfoDumper {
    private static volatile SysInfoDumper instance;
    private Context appContext;

    private SysInfoDumper(@NonNull Context applicationContext) {
        this.appContext = applicationContext;
    }

    /**
     * Obtain an instance of SysInfoDumper.
     *
     * @param context - Context object.
     * @return SysInfoDumper object
     */
    public static SysInfoDumper getInstance(@NonNull Context context) {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (SysInfoDumper.class) {
                if (instance == null) {
                    // Keeps only the application context, so the singleton does not hold an
                    // Activity. The context from the first call is used for good.
                    instance = new SysInfoDumper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Detect if the installed Android has Root access.
     *
     * @return true if an executable "su" is found on PATH.
     */
    public static boolean isRooted() {
        String pathEnv = System.getenv("PATH");
        if (!TextUtils.isEmpty(pathEnv)) {
            // Each PATH entry is checked for an executable regular file named su, for example
            // "/system/xbin" becomes "/system/xbin/su".
            String[] paths = pathEnv.split(":");
            if (!CollectionUtils.isEmpty(paths)) {
                for (String path : paths) {
                    File su = new File(path + "/su");

                    if (su.isFile() && su.canExecute()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private Context getContext() {
        return appContext;
    }

    /**
     * Dump device information, including:
     * FINGERPRINT
     * BRAND
     * MODEL
     * IMEI
     * IMSI
     * ANDROIDID
     * NETTYPE
     * ROOTED
     *
     * @return String object containing device information.
     */
    public String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("FINGERPRINT: ").append(Build.FINGERPRINT).append('\n')
                .append("BRAND: ").append(Build.BRAND).append('\n')
                .append("MODEL: ").append(Build.MODEL).append('\n')
                .append("IMEI: ").append(AppInfo.imei).append('\n')
                .append("IMSI: ").append(AppInfo.imsi).append('\n')
                .append("ANDROIDID: ").append(AppInfo.androidId).append('\n')
                .append("NETTYPE: ").append(AppInfo.netType).append('\n')
                .append("ROOTED: ").append(isRooted()).append('\n');

        return builder.toString();
    }

    /**
     * Dump AdSDK information, including:
     * CORE_VER
     * BS_VER
     *
     * @return String object containing SDK information.
     */
    public String getSdkInfo() {
        StringBuilder builder = new StringBuilder();

        // The core version is fixed text. The bootstrap version is read from LibInit.
        builder.append("CORE_VER: ").append("1.049").append('\n')
                .append("BS_VER: ").append(LibInit.aisdk_bootstrap_version).append('\n');

        return builder.toString();
    }

    /**
     * Dump Application information, including:
     * PKGNAME
     * APPNAME
     * APPVERSION
     * APPVERCODE
     * MINSDK
     * TARGETSDK
     * INSTTIME
     * LASTUPDTIME
     * Only PKGNAME is filled in, the other fields are left empty.
     *
     * @return String object containing Application information.
     */
    public String getAppInfo() {
        StringBuilder builder = new StringBuilder();

        String pkgName = getContext().getPackageName();

        // Only the package name is real. Every other field prints its label with an empty value.
        builder.append("PKGNAME: ").append(pkgName).append('\n')
                .append("APPNAME: ").append("").append('\n')
                .append("APPVERSION: ").append("").append('\n')
                .append("APPVERCODE: ").append("").append('\n')
                .append("MINSDK: ").append("").append('\n')
                .append("TARGETSDK: ").append("").append('\n')
                .append("INSTTIME: ").append("").append('\n')
                .append("LASTUPDTIME: ").append("").append('\n');

        return builder.toString();
    }

    public String getPackageVersion() throws PackageManager.NameNotFoundException, IOException {
        return "";
    }

    /**
     * Dump All necessary information one by one:
     * Device information, see {@link #getDeviceInfo()} for detail.
     * SDK information, see {@link #getSdkInfo()} for detail.
     * App information, see {@link #getAppInfo()} for detail.
     * Ad information, if the given map is not empty.
     *
     * @return String object containing all of the information.
     */
    public String buildDump(Map<String, String> extraInfo) {
        StringBuilder builder = new StringBuilder();

        builder.append("==== AICLK ADSDK INFORMATION DUMP ====\n");

        // Begin device information.
        builder.append("\n").append("==== BEGIN DEVICE INFORMATION ====\n").append(getDeviceInfo()).append("==== END DEVICE INFORMATION ====\n");

        // Begin AdSDK information.
        builder.append("==== BEGIN SDK INFORMATION ====\n").append(getSdkInfo()).append("==== END SDK INFORMATION ====\n");

        // Begin Application information.
        builder.append("==== BEGIN APP INFORMATION ====\n").append(getAppInfo()).append("==== END APP INFORMATION ====\n");

        // Append extra information.
        String adsParams = "";
        // The ad section is added only for a non-empty map. Otherwise the dump ends right after
        // the app section with no ad markers.
        if (!CollectionUtils.isEmpty(extraInfo)) {
            adsParams = "==== BEGIN AD INFORMATION ====\n" +
                    formatAdsParams(extraInfo) +
                    "\n==== END AD INFORMATION ====";
        }
        builder.append(adsParams);

        return builder.toString();
    }

    /**
     * Used in case of there's no AdsObject information.
     *
     * @return String object containing all of the information.
     * @see #buildDump(Map)
     */
    public String buildDefaultDump() {
        return buildDump(Collections.<String, String>emptyMap());
    }

    /**
     * Extract ads_params from AdsObject object.
     * See fields listed below:
     * 1. ad sid
     * 2. idea ID
     * 3. user ID
     * 4. experiment feature
     * 5. AdsObject object
     *
     * @param object - AdsObject object.
     * @return Map object holding ads_params information.
     */
    public Map<String, String> getAdsParams(AdsObject object) {
        Map<String, String> params = new HashMap<>();

        if (object != null) {
            Collection savedClk = null;
            Collection savedImp = null;
            String savedBody = null;
            Bottoming savedBottoming = object.bottoming;
            try {
                // The tracking lists, body and bottoming are cleared only while the JSON below is
                // built and are put back afterwards.
                savedClk = new ArrayList(object.getNativeMaterial().clk);
                savedImp = new ArrayList(object.getNativeMaterial().imp);
                savedBody = object.getNativeMaterial().common_body;
                object.getNativeMaterial().clk.clear();
                object.getNativeMaterial().imp.clear();
                object.getNativeMaterial().common_body = "";
                // Runs before any params are put. If a later step throws, the map may hold only
                // some of the keys.
                object.bottoming = null;

                // 1. ad SID
                params.put("iclicashsid", object.getSearchID());

                // 2. idea ID
                params.put("ideaid", String.valueOf(object.getIdeaId()));

                // 3. user ID
                params.put("userid", String.valueOf(object.getNativeMaterial().user_id));

                // 4. experiment feature.
                params.put("expfeat", "" + object.getExpFeature());

                // Serialize AdsObject object.
                params.put("adsObject", JsonBeanUtils.toJson(object));
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (savedImp != null) {
                    try {
                        object.getNativeMaterial().clk.clear();
                        object.getNativeMaterial().clk.addAll(savedClk);
                        object.getNativeMaterial().imp.clear();
                        object.getNativeMaterial().imp.addAll(savedImp);
                        object.getNativeMaterial().common_body = savedBody;
                        object.bottoming = savedBottoming;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return params;
    }

    /**
     * Format ads_params Map collection.
     *
     * @param adsParams - ads_params Map collection.
     * @return formatted ads_params.
     */
    public String formatAdsParams(@NonNull Map<String, String> adsParams) {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, String> entry : adsParams.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();

            // Entries with an empty key or value are left out of the output.
            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
                continue;
            }

            if (k.equals("adsObject")) {
                builder.append(k.toUpperCase()).append(": ").append('\n')
                        .append(prettyPrintJson(v)).append('\n');
            } else {
                // Keys print upper-cased, for example "ideaid" becomes "IDEAID: 123".
                builder.append(k.toUpperCase()).append(": ").append(v).append('\n');
            }
        }

        return builder.toString();
    }

    /**
     * Copy System Information to ClipboardManager.
     * 1. Generate System Information in String format.
     * 2. GZIP compress String information to binary.
     * 3. Use Base64 to encode GZIP binary data, and then convert it to Readable String.
     * 4. Copy encoded Readable String to ClipboardManager.
     *
     * @param adsParams - ads_params Map collection.
     * @return true if success, false otherwise.
     */
    public boolean copyToClipboard(@NonNull Map<String, String> adsParams) {
        String sysInfoDump = buildDump(adsParams);

        try {
            /**
             * 1. Compress with GZIP.
             */
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            OutputStream outputStream = new GZIPOutputStream(byteStream);
            // Uses the platform default charset, so the receiver must decode with the same charset
            // after un-gzipping.
            outputStream.write(sysInfoDump.getBytes());
            outputStream.flush();
            // Closing writes the GZIP trailer. The bytes are read only after this, because before
            // close they would not form a complete stream.
            outputStream.close();

            /**
             * 2. Encode with Base64.
             */
            String base64Dump = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);

            /**
             * 3. Copy encoded string to clipboard.
             */
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("sysinfo", base64Dump);
            // Any failure, including a missing clipboard service, is caught and reported as false.
            clipboard.setPrimaryClip(clip);

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Pretty Print JSON string.
     * Breaks lines after commas and brackets and indents nested levels with tabs.
     *
     * @param unformattedJsonString - JSON string.
     * @return formatted JSON string.
     */
    public String prettyPrintJson(String unformattedJsonString) {
        StringBuilder prettyJsonBuilder = new StringBuilder();
        String indent = "";
        // Works character by character, with no JSON parsing. For example {"a":1,"b":[2]} becomes
        // "{", then tab "a":1, then tab "b":, then tab "[", then two tabs 2, then tab "]", then
        // "}" on separate lines. An opening bracket also gets the current indent in front of it.
        for (int i = 0; i < unformattedJsonString.length(); i++) {
            char charFromUnformattedJson = unformattedJsonString.charAt(i);
            switch (charFromUnformattedJson) {
                case '{':
                case '[':
                    prettyJsonBuilder.append(indent + charFromUnformattedJson + "\n");
                    indent = indent + "\t";
                    prettyJsonBuilder.append(indent);
                    break;
                case '}':
                case ']':
                    // Drops one tab per closing bracket. At zero depth the replace does nothing,
                    // so the indent never goes negative.
                    indent = indent.replaceFirst("\t", "");
                    prettyJsonBuilder.append("\n" + indent + charFromUnformattedJson);
                    break;
                case ',':
                    prettyJsonBuilder.append(charFromUnformattedJson + "\n" + indent);
                    break;
                default:
                    prettyJsonBuilder.append(charFromUnformattedJson);
            }
        }
        return prettyJsonBuilder.toString();
    }
}
