package com.telrono.overseas.advlib.__remote__.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mock广告数据工具类
 * 用于读取本地测试数据，模拟服务器返回的广告响应
 *
 */
public class MockDataUtils {
    /**
     * Read through getSystemProperty, so no Context is needed.
     */
    private static final String ECPM_PROPERTY = "debug.ad.tradplus.ecpm";

    private static final String TAG = "MockUtils";

    /**
     * Returns the whole file with "\n" after every line, including the last. Returns null for a
     * missing or unreadable file, or below KitKat.
     */
    public static String readFile(String path) {
        StringBuilder result = new StringBuilder();
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            
            // StandardCharsets needs API 19, so older devices always get null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fis, StandardCharsets.UTF_8));
                
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line).append("\n");
                }
                
                reader.close();
                fis.close();
                return result.toString();
            }
        } catch (IOException e) {
            Log.e( TAG, "读取文件失败", e);
        }
        return null;
    }

    /**
     * 加载mock广告数据
     */
    public static void loadMockAd(MockCallback callback) {
        // The JSON is parsed only to validate it. The callback receives the raw text, and onError
        // fires for a missing, empty or malformed file. Callbacks run on the calling thread.
        File file = new File(AndroidUtils.getAppContext().getExternalFilesDir(null), "mock_ad.json");

        String adData = readFile(file.getAbsolutePath());
        if (adData != null && !adData.isEmpty()) {
            try {
                // 验证JSON格式
                JSONObject json = new JSONObject(adData);
                callback.onSuccess(adData);
            } catch (JSONException e) {
                callback.onError("JSON解析错误：" + e.getMessage());
            }
        } else {
            callback.onError("Mock文件为空或不存在");
        }
    }

    /**
     * 加载mock竞价数据
     */
    public static void loadMockBidding(MockCallback callback) {
        // Same flow as loadMockAd, using mock_bidding.json.
        File file = new File(AndroidUtils.getAppContext().getExternalFilesDir(null), "mock_bidding.json");

        String adData = readFile(file.getAbsolutePath());
        if (adData != null && !adData.isEmpty()) {
            try {
                // 验证JSON格式
                JSONObject json = new JSONObject(adData);
                callback.onSuccess(adData);
            } catch (JSONException e) {
                callback.onError("JSON解析错误：" + e.getMessage());
            }
        } else {
            callback.onError("Mock文件为空或不存在");
        }
    }

    /**
     * 加载mock_mtl.json数据
     */
    public static void loadMockMtl(MockCallback callback) {
        // Same flow as loadMockAd, using mock_mtl.json.
        File file = new File(AndroidUtils.getAppContext().getExternalFilesDir(null), "mock_mtl.json");

        String adData = readFile(file.getAbsolutePath());
        if (adData != null && !adData.isEmpty()) {
            try {
                // 验证JSON格式
                JSONObject json = new JSONObject(adData);
                callback.onSuccess(adData);
            } catch (JSONException e) {
                callback.onError("JSON解析错误：" + e.getMessage());
            }
        } else {
            callback.onError("Mock文件为空或不存在");
        }
    }


    /**
     * Gets the mock eCPM value directly from a system property on the device.
     * This method does NOT require a context.
     * @return The mock eCPM if the system property exists, otherwise null.
     */
    public static Double getMockEcpm() {
        // An unset property comes back empty or null and means no mock. Text such as "1.5" gives
        // 1.5, and text that does not parse gives null.
        String mockEcpmStr = getSystemProperty(ECPM_PROPERTY);
        if (TextUtils.isEmpty(mockEcpmStr)) {
            return null;
        }

        try {
            Double ecpm = Double.parseDouble(mockEcpmStr);
            Log.d(TAG, "===== [MOCK] Succeeded reading mock eCPM from property: " + ecpm + " =====");
            return ecpm;
        } catch (NumberFormatException e) {
            Log.e(TAG, "[MOCK] Invalid eCPM value in system property '" + ECPM_PROPERTY + "': '" + mockEcpmStr + "'", e);
            return null;
        }
    }

    /**
     * Helper method to safely read a system property using reflection.
     * This avoids the need for a Context.
     * @param key The key of the property to retrieve.
     * @return The value of the system property, or null if not found.
     */
    private static String getSystemProperty(String key) {
        String value = null;
        try {
            // We use reflection to call the hidden class android.os.SystemProperties
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, hence reflection. Any failure is logged and
            // yields null, which getMockEcpm treats as unset.
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);

            // The method returns an Object, so we cast it
            value = (String) getMethod.invoke(null, key);

        } catch (Exception e) {
            // This can fail for various reflection-related reasons
            Log.e(TAG, "Failed to get system property '" + key + "'", e);
        }
        return value;
    }

    /**
     * Checks if mock log output is enabled.
     * This method does not require a context.
     * @return true if the setting is enabled, false otherwise.
     */
    public static boolean isMockLogEnabled() {
        // The second parameter (Log.VERBOSE) is the lowest level we care about.
        return Log.isLoggable("MockAd", Log.VERBOSE);
    }

    /**
     * Each load calls exactly one of these two methods.
     */
    public interface MockCallback {
        void onSuccess(String json);
        void onError(String error);
    }
}
