/*
 * Builds a sectioned plain-text report of device, ad SDK and host app state, and optionally of one
 * ad. One process-wide instance keeps the application context, which is used for the package name
 * and the clipboard service. An ad is first flattened by buildAdParams into a string map.
 * buildDumpInfo then joins the device, SDK and app sections and adds an ad section only for a
 * non-empty map; formatAdInfo renders that section and formatJson re-indents the serialized ad.
 * copyDumpToClipboard gzips and Base64-encodes the same report before putting it on the clipboard.
 */
package app.debuginfo;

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
 * 簡化描述：广告 SDK 信息收集器
 *
 * <p>详细描述：{@link DebugInfoDumper} 提供了采集当前程序运行时的各方面状态信息的方法，最终通过
 * {@link #buildDumpInfo(java.util.Map)} 方法构建格式化的可读文本。
 *
 * @see LibInit
 */
public class DebugInfoDumper {
    // region Field Declarations

    /**
     * 单例对象
     */
    private static volatile DebugInfoDumper sInstance;

    /**
     * 全局生命周期内有效的 Context 对象
     */
    private Context appContext;

    // endregion

    // region Constructors

    /**
     * 数据收集器构造函数
     *
     * @param context 接收一个 Context 对象作为参数
     */
    private DebugInfoDumper(@NonNull Context context) {
        // Only getInstance calls this, and it passes the application context, so the stored
        // context is not tied to any single activity.
        this.appContext = context;
    }

    // endregion

    // region Public Methods

    /**
     * 该类的单例获取方法。
     *
     * @param context 需要传入一个 Context 类，将会从中提取 application context。
     *
     * @return {@link DebugInfoDumper}
     */
    public static DebugInfoDumper getInstance(@NonNull Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one; the volatile
        // field makes the finished object visible to other threads.
        if (sInstance == null) {
            synchronized (DebugInfoDumper.class) {
                if (sInstance == null) {
                    // The first caller's context is the one kept; later calls with a different
                    // context get the same instance.
                    sInstance = new DebugInfoDumper(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    // endregion

    // region Utils

    // Same as isRooted.
    public static boolean isDeviceRooted() {
        return isRooted();
    }

    /**
     * 判断当前设备是否已被 Root（检查 PATH 中是否存在可执行的 su 文件）
     *
     * @return 如果当前设备已被 Root，则返回 {@code true}，否则返回 {@code false}
     */
    public static boolean isRooted() {
        String pathEnv;
        // A missing or empty PATH gives false without touching the filesystem.
        if (!TextUtils.isEmpty(pathEnv = System.getenv("PATH"))) {
            String[] pathDirs;
            if (!CollectionUtils.isEmpty(pathDirs = pathEnv.split(":"))) {
                for (String dirPath : pathDirs) {
                    File suFile;
                    // Each PATH entry is probed for a regular, executable file named su. For PATH
                    // "/sbin:/system/bin" it checks "/sbin/su" and then "/system/bin/su", and the
                    // first hit returns true.
                    if ((suFile = new File(dirPath + "/su")).isFile() && suFile.canExecute()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // endregion

    // region Component Info Getters

    /**
     * 获取全局生命周期内有效的 Context 对象。
     */
    private Context getAppContext() {
        return appContext;
    }

    /**
     * 获取设备特征信息。
     *
     * @see Build
     */
    public String getDeviceInfo() {
        // Every line has the form "KEY: value\n". The AppInfo fields are read at call time, so a
        // value not yet filled in prints as "null".
        StringBuilder deviceInfoBuilder = new StringBuilder();

        deviceInfoBuilder.append("FINGERPRINT: ").append(Build.FINGERPRINT).append('\n');
        deviceInfoBuilder.append("BRAND: ").append(Build.BRAND).append('\n');
        deviceInfoBuilder.append("MODEL: ").append(Build.MODEL).append('\n');
        deviceInfoBuilder.append("IMEI: ").append(AppInfo.imei).append('\n');
        deviceInfoBuilder.append("IMSI: ").append(AppInfo.imsi).append('\n');
        deviceInfoBuilder.append("ANDROIDID: ").append(AppInfo.androidId).append('\n');
        deviceInfoBuilder.append("NETTYPE: ").append(AppInfo.netType).append('\n');
        // The root check scans the filesystem again on every call.
        deviceInfoBuilder.append("ROOTED: ").append(isRooted()).append('\n');

        return deviceInfoBuilder.toString();
    }

    /**
     * 获取 SDK 版本信息。
     */
    public String getSdkInfo() {
        StringBuilder sdkInfoBuilder = new StringBuilder();

        // The core version is a fixed literal, while the bootstrap version is read from LibInit.
        sdkInfoBuilder.append("CORE_VER: ").append("1.052").append('\n');
        sdkInfoBuilder.append("BS_VER: ").append(LibInit.aisdk_bootstrap_version).append('\n');

        return sdkInfoBuilder.toString();
    }

    /**
     * 获取当前宿主程序的相关信息。
     */
    public String getAppInfo() {
        StringBuilder appInfoBuilder = new StringBuilder();

        // Only the package name is real data; the other keys are written with empty values, so the
        // section always lists the same keys.
        String appPkgName = getAppContext().getPackageName();

        appInfoBuilder.append("PKGNAME: ").append(appPkgName).append('\n');
        appInfoBuilder.append("APPNAME: ").append("").append('\n');
        appInfoBuilder.append("APPVERSION: ").append("").append('\n');
        appInfoBuilder.append("APPVERCODE: ").append("").append('\n');
        appInfoBuilder.append("MINSDK: ").append("").append('\n');
        appInfoBuilder.append("TARGETSDK: ").append("").append('\n');
        appInfoBuilder.append("INSTTIME: ").append("").append('\n');
        appInfoBuilder.append("LASTUPDTIME: ").append("").append('\n');

        return appInfoBuilder.toString();
    }

    // Same as buildAdParams.
    public Map<String, String> adToMap(AdsObject adsObject) {
        return buildAdParams(adsObject);
    }

    /**
     * 获取一个数据字典，其中包含具体的广告对象。
     *
     * @return 数据字典
     */
    public Map<String, String> buildAdParams(AdsObject adsObject) {
        // A new map is always returned; a null ad yields an empty map, which buildDumpInfo treats
        // as having no ad section.
        Map<String, String> out = new HashMap<>();

        if (adsObject != null) {
            Collection savedClk = null;
            Collection savedImp = null;
            String savedBody = null;
            // bottoming is captured before the try, so the finally block can put it back whichever
            // step fails.
            Bottoming savedBottoming = adsObject.bottoming;
            try {
                // The click and impression lists, common_body and bottoming are cleared before
                // serialization, so they never appear in the "adsObject" JSON. All four are put
                // back afterwards.
                savedClk = new ArrayList(adsObject.getNativeMaterial().clk);
                // The copies must be taken before clear(), because clear() empties the same lists
                // the ad keeps referring to.
                savedImp = new ArrayList(adsObject.getNativeMaterial().imp);
                savedBody = adsObject.getNativeMaterial().common_body;
                adsObject.getNativeMaterial().clk.clear();
                adsObject.getNativeMaterial().imp.clear();
                adsObject.getNativeMaterial().common_body = "";
                adsObject.bottoming = null;

                // 将广告对象的字段写入数据字典
                out.put("iclicashsid", adsObject.getSearchID());
                // The id values go in as their String.valueOf text, under lower-case keys that
                // formatAdInfo later upper-cases.
                out.put("ideaid", String.valueOf(adsObject.getIdeaId()));
                out.put("userid", String.valueOf(adsObject.getNativeMaterial().user_id));
                out.put("expfeat", adsObject.getExpFeature() + "");

                // 序列化广告对象结构
                out.put("adsObject", JsonBeanUtils.toJson(adsObject));

            } catch (NoSuchMaterialException e) {
                // Exceptions are logged and swallowed, and the map keeps whatever entries were put
                // before the failure.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // savedImp is assigned only after savedClk, so a non-null savedImp means both
                // copies exist. If a step failed before that point, nothing had been cleared yet
                // and nothing is restored.
                if (savedImp != null) {
                    try {
                        // clear() followed by addAll puts back exactly the saved entries, in their
                        // original order.
                        adsObject.getNativeMaterial().clk.clear();
                        adsObject.getNativeMaterial().clk.addAll(savedClk);
                        adsObject.getNativeMaterial().imp.clear();
                        adsObject.getNativeMaterial().imp.addAll(savedImp);
                        adsObject.getNativeMaterial().common_body = savedBody;
                        adsObject.bottoming = savedBottoming;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return out;
    }

    /**
     * 获取附加信息，当前返回空字符串。
     *
     * @return 附加信息
     *
     * @throws PackageManager.NameNotFoundException
     * @throws IOException
     */
    public String getExtraInfo() throws PackageManager.NameNotFoundException, IOException {
        // The checked exceptions are declared but never thrown here; callers must still handle
        // them.
        return "";
    }

    // endregion

    // region Collectors

    /**
     * 获取数据采集器当前输出的的全部信息。
     */
    public String getFullDump() {
        // The empty map produces a report without an ad section.
        return buildDumpInfo(Collections.<String, String>emptyMap());
    }

    /**
     * 根据广告对象获得系统详情信息的 {@link String} 表示形式。
     *
     * @return 广告对象详细描述字符串
     */
    public String buildDumpInfo(Map<String, String> adObject) {
        StringBuilder dumpBuilder = new StringBuilder();

        // 添加信息来源标记
        dumpBuilder.append("==== AICLK ADSDK INFORMATION DUMP ====\n\n");

        // 添加设备信息
        dumpBuilder.append("==== BEGIN DEVICE INFORMATION ====\n");
        dumpBuilder.append(this.getDeviceInfo());
        dumpBuilder.append("==== END DEVICE INFORMATION ====\n");

        // 添加 SDK 信息
        dumpBuilder.append("==== BEGIN SDK INFORMATION ====\n");
        dumpBuilder.append(this.getSdkInfo());
        dumpBuilder.append("==== END SDK INFORMATION ====\n");

        // 添加程序信息
        dumpBuilder.append("==== BEGIN APP INFORMATION ====\n");
        dumpBuilder.append(this.getAppInfo());
        dumpBuilder.append("==== END APP INFORMATION ====\n");

        // 添加广告对象信息
        String adObjStr = "";

        // When CollectionUtils reports the map as empty, adObjStr stays "" and the report ends
        // after the app section.
        if (!CollectionUtils.isEmpty(adObject)) {
            adObjStr += "==== BEGIN AD INFORMATION ====\n";
            adObjStr += this.formatAdInfo(adObject);
            // The entries already end in '\n', so the leading "\n" leaves a blank line before the
            // end marker; unlike the other sections, this marker has no trailing newline.
            adObjStr += "\n==== END AD INFORMATION ====";
        }

        dumpBuilder.append(adObjStr);

        // 输出最终信息
        return dumpBuilder.toString();
    }

    /**
     * 根据输入数据字典格式化为格式化文本。
     *
     * @see #formatJson(String)
     */
    public String formatAdInfo(@NonNull Map<String, String> map) {
        StringBuilder adInfoBuilder = new StringBuilder();

        // Entries come out in the map's iteration order; for the HashMap built by buildAdParams
        // that order is unspecified.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            // Entries with a null or empty key or value are skipped; for example, an empty search
            // id is left out.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;

            // The serialized ad goes on its own lines after "ADSOBJECT: ". Every other entry stays
            // on one line, for example "ideaid" to "42" prints "IDEAID: 42".
            if (key.equals("adsObject")) {
                adInfoBuilder.append(key.toUpperCase()).append(": ").append('\n');
                adInfoBuilder.append(formatJson(value)).append('\n');
            } else {
                adInfoBuilder.append(key.toUpperCase()).append(": ").append(value).append('\n');
            }
        }

        return adInfoBuilder.toString();
    }

    /**
     * 按括号与逗号对广告对象 json 字符串进行换行缩进。
     *
     * @param adsObjectJson 广告对象 json string
     * @return 格式化后的广告对象内容
     */
    public String formatJson(String adsObjectJson) {
        StringBuilder formatted = new StringBuilder();
        String leftIndent = "";

        // The loop works on raw characters and does not track quotes, so braces, brackets and
        // commas inside string values also cause line breaks. For example, {"a":[1,2]} becomes
        // "{\n\t\"a\":\t[\n\t\t1,\n\t\t2\n\t]\n}".
        for (int i = 0; i < adsObjectJson.length(); i++) {
            char c = adsObjectJson.charAt(i);

            switch (c) {
                case '{':
                case '[':
                    // The opening bracket is printed with the current indent, even in the middle
                    // of a line; then the indent grows by one tab for the lines that follow.
                    formatted.append(leftIndent + c + "\n");
                    leftIndent += "\t";
                    formatted.append(leftIndent);
                    break;
                case ',':
                    // A comma ends the line, and the next line starts at the current depth.
                    formatted.append(c + "\n" + leftIndent);
                    break;
                case '}':
                case ']':
                    // One tab is removed before the closing bracket goes on a new line; at depth
                    // zero replaceFirst changes nothing.
                    leftIndent = leftIndent.replaceFirst("\t", "");
                    formatted.append("\n" + leftIndent + c);
                    break;
                default:
                    formatted.append(c);
                    break;
            }
        }

        return formatted.toString();
    }

    /**
     * 将信息 gzip 压缩并 Base64 编码后复制到系统剪切板。
     *
     * @param adsObject 广告数据字典
     *
     * @return 是否复制成功
     *
     * @see GZIPOutputStream
     * @see android.content.ClipboardManager#setPrimaryClip(ClipData)
     */
    public boolean copyDumpToClipboard(@NonNull Map<String, String> adsObject) {
        boolean copySuc = false;
        // The text copied is the same report buildDumpInfo returns for this map.
        String adObjInfo = buildDumpInfo(adsObject);

        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            OutputStream out = new GZIPOutputStream(byteOutput);
            // getBytes uses the platform default charset.
            out.write(adObjInfo.getBytes());
            out.flush();
            // close() writes the gzip trailer, so it must run before toByteArray, or the copied
            // data would be incomplete.
            out.close();

            // Base64.DEFAULT inserts line breaks into the encoded text.
            String gzippedInfo = Base64.encodeToString(byteOutput.toByteArray(), Base64.DEFAULT);
            ClipboardManager clipboard = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("sysinfo", gzippedInfo));

            copySuc = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return copySuc;
    }

    // endregion
}
