/*
 * Encodes outgoing strings and decodes incoming payloads through a native security library when
 * one is available; otherwise it passes the data through. isSecureEnabled controls both
 * directions. It is off when AppInfo.secureDisabled or debug mode is set, or when the utility
 * class and its two static methods can't be found by reflection; that lookup is cached per class
 * name. initSecureMain builds a single shared main object. Encoding uses that object, or the
 * static utility when initialization fails, and returns unwrapped Base64. Decoding reverses the
 * steps and gunzips the result when it is gzip.
 */
package app.secure;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.inno.innosecure.InnoSecureMain;
import com.inno.innosecure.InnoSecureUtils;
import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextUtils;
import com.telrono.overseas.advlib.__remote__.utils.GzipCodec;
import com.telrono.overseas.advlib.__remote__.utils.GzipStreams;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.adx.AdxIdHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SecureCodec {

    private static final String TAG = "aisdk";

    public static final String SECURE_KEY_DATA = "iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAIAAAACUFjqAAABbklEQVR4AQAfAOD/APPEi2ZpohfuHrgIkZ4OXUnB2U4qrMrSYMejjOujkgAfAOD/AB6L/RCPLH6CH3MEeHp9DgUyS8rNAKTEi2YIohfudwAfAOD/AHEIkZ7cXUnBKMwqrMqLYMej+CKjkh4O/RCP+J6CHwAfAOD/AHN+eHp92HAyS8rNAPFMu4QFLXjlZwBWGKDy0QR5xwAfAOD/ALFgo4qz6dzL7Fftl2E+MQKHFw2LcOOijyGa3dbdYwAfAOD/AOLSx/6r38zxraTjNAkQ4bZucbdP4JMbJFGzpIkCwQAfAOD/ALp9wjKhXQqhD+l4wIM8hRSHXWHiLWLqDki9qKnqLgAfAOD/ANEyiSH8YVXZuJ6zDeX5lNXkKsT1Cnv6ABx6ccYKgAAfAOD/AADi3NBanQmdFes5phiDPAni1FtZ2seKMWw4efkmuQEfAOD/AAg3r4+8wdA8Rq681VhUL8ocOj4z4SLBHYjYzZk8vFkBl5UqJfHcAAAAAElFTkSuQmCC";

    private static final String UTILS_CLASS_NAME = "com.inno.innosecure.InnoSecureUtils";
    private static final String MAIN_CLASS_NAME = "com.inno.innosecure.InnoSecureMain";
    /**
     * Maps a class name to whether it loaded; entries are never removed, so the first result holds
     * for the whole process.
     */
    private static volatile Map<String, Boolean> sClassCheckCache = new HashMap<>();
    private static Object sSecureMain = null;
    private static Method sEncodeMethod = null;
    private static final String GET_RID_METHOD_NAME = "getRid";
    private static final String SECURE_SO_METHOD_NAME = "secureSo";
    private static final String DECODE_SO_METHOD_NAME = "decodeSo";

    /**
     * 检查目标类是否可用（结果会被缓存）
     *
     * @param clazzName 设备加密工具类
     * @return 检查结果
     */
    private static boolean checkSupported(String clazzName) {
        // The check is repeated under the lock, so threads racing on the first call run
        // canLoadClass once per name.
        if (!sClassCheckCache.containsKey(clazzName)) {
            synchronized (SecureCodec.class) {
                if (!sClassCheckCache.containsKey(clazzName)) {
                    sClassCheckCache.put(clazzName, canLoadClass(clazzName));
                }
            }
        }

        return sClassCheckCache.get(clazzName);
    }

    /**
     * 尝试对目标类进行反射
     *
     * @param clazzName 设备加密工具类
     * @return 反射结果
     */
    private static boolean canLoadClass(String clazzName) {
        try {
            // Without an Application context the answer is false, and because it is cached that
            // false then stays.
            if (!(ContextUtils.getContext() instanceof Application)) return false;
            Class<?> testingClass = Class.forName(clazzName);

            // For the utils class, both static methods must exist with exactly these parameter
            // types; a missing one makes getMethod throw, and the catch returns false.
            if (UTILS_CLASS_NAME.equals(clazzName)) {
                Method m1 = testingClass.getMethod(SECURE_SO_METHOD_NAME,
                        Context.class, String.class, String.class);
                Method m2 = testingClass.getMethod(DECODE_SO_METHOD_NAME,
                        Context.class, byte[].class, String.class);

                return m1 != null && m2 != null;
            }

            // Any other class name only needs to load.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isSecureEnabled() {
        // These flags are checked before the cache, so changing them takes effect on the next
        // call.
        if (AppInfo.secureDisabled || LogUtils.debugMode) return false;

        return checkSupported(UTILS_CLASS_NAME);
    }

    public static String getSecureId(String id) {
        if (isSecureEnabled())
            return AdxIdHelper.getId();
        else
            return "";
    }

    public static boolean initSecureMain(Context ctx, String sec) {
        // Once the main object exists, calls return true without taking the lock.
        if (sSecureMain != null) {
            return true;
        }
        try {
            boolean isClassExist = checkSupported(MAIN_CLASS_NAME);
            if (!isClassExist) {
                return false;
            }

            synchronized (SecureCodec.class) {
                // A thread that finds the object already built at this point returns false, so
                // callers such as secureEncode take their fallback path.
                if (sSecureMain != null) {
                    return false;
                }
                // The callers shown pass the package name as sec.
                sSecureMain = new InnoSecureMain(ctx, "cpc", SECURE_KEY_DATA, sec);
                // The method lookup runs after construction; if it fails, sEncodeMethod stays null
                // and the result here is unaffected.
                getEncodeMethod();
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static void getEncodeMethod() {
        try {
            sEncodeMethod = InnoSecureMain.class.getMethod(
                    "innoSecureEncodeData", byte[].class);
        } catch (Throwable e) {
            LogUtils.log(TAG, e.toString());
            sEncodeMethod = null;
        }
    }

    /**
     * 分段输出较长的日志
     */
    private static void logLong(String tag, String data) {
        if (tag == null || tag.length() == 0 ||
                data == null || data.length() == 0) {
            return;
        }

        // Chunk size in characters: 3 * 1024 = 3072.
        int divider = 3 * 1024;

        if (data.length() <= divider) {
            Log.e(tag, data);
        } else {
            // Each pass logs the first 3072 characters and replaces them with "<->". For 7000
            // characters: the first pass leaves 3931, the second leaves 862, and the loop's end
            // logs that tail.
            while (data.length() > divider) {
                String leftStr = data.substring(0, divider);
                data = data.replace(leftStr, "<->");
                Log.e(tag, leftStr);
            }
            Log.e(tag, data);
        }
    }

    public static String encodeUrl(String source) {
        return secureEncode(source, false);
    }

    public static String secureEncode(String source, boolean v1) {
        // In verbose mode the input is logged in full before any check.
        if (LogUtils.verbose)
            logLong(TAG, String.format("secureSo " +
                    "---> %s", source));

        Context ctx = ContextUtils.getContext();

        // A null context or empty input is returned unchanged.
        if (ctx == null || TextUtils.isEmpty(source)) {
            return source;
        }

        try {
            if (!isSecureEnabled()) {
                return source;
            }

            byte[] rawBytes = null;
            String srcPkgName = ctx.getPackageName();
            boolean initSuc = SecureCodec.initSecureMain(ctx, srcPkgName);

            if (initSuc) {
                // The V2 encoder is used when v1 is requested or URL v6 is unsupported; otherwise
                // the input is gzipped and passed to the data encoder.
                if (v1 || !ICliFactory.is_urlV6Supported) {
                    rawBytes = ((InnoSecureMain) sSecureMain).innoSecureEncodeV2(source);
                } else {
                    rawBytes = encodeV2Bytes(source);
                }
            } else {
                rawBytes = InnoSecureUtils.secureSo(ctx, source, srcPkgName);
            }

            // A null or empty encoder result returns the original input.
            if (rawBytes == null || rawBytes.length == 0) {
                return source;
            }

            // NO_WRAP keeps the output on a single line.
            return Base64.encodeToString(rawBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure returns the input unchanged.
            e.printStackTrace();
            return source;
        }
    }

    private static byte[] encodeV2Bytes(String source) throws IOException {
        try {
            byte[] srcBytes = source.getBytes();
            // decode spots this compression with GzipStreams.isGzip and reverses it.
            srcBytes = GzipCodec.compress(srcBytes);

            byte[] innoBytes = ((InnoSecureMain) sSecureMain)
                    .innoSecureEncodeData(srcBytes);

            return innoBytes;
        } catch (IOException e) {
            LogUtils.log(TAG, "secureSo bytes failed");
            // The exception is rethrown, so the catch in secureEncode returns the plain source.
            throw e;
        }
    }

    public static String decode(Context ctx, byte[] certIn) {
        try {
            if (!isSecureEnabled()) {
                // When security is off, the bytes are turned straight into a String with no Base64
                // step.
                return new String(certIn);
            }

            String srcPkgName = ctx.getPackageName();
            // The input is expected to be Base64 without line breaks, matching what secureEncode
            // produces.
            certIn = Base64.decode(certIn, Base64.NO_WRAP);
            byte[] decoded;

            if (SecureCodec.initSecureMain(ctx, srcPkgName)) {
                decoded = ((InnoSecureMain) sSecureMain).innoSecureDecodeV2(certIn);
                // If the main decoder returns null, the static decodeSo is tried next.
                if (decoded == null) {
                    decoded = InnoSecureUtils.decodeSo(ctx, certIn, srcPkgName);
                }
            } else {
                decoded = InnoSecureUtils.decodeSo(ctx, certIn, srcPkgName);
            }

            // Decompression happens only when the bytes are gzip, matching the compressed path in
            // encodeV2Bytes.
            if (GzipStreams.isGzip(decoded)) {
                decoded = GzipCodec.decompress(decoded);
            }
            String decodedStr = new String(decoded);

            if (LogUtils.verbose)
                logLong(TAG, String.format("decodeSo ---> %s",
                        decodedStr));

            return decodedStr;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty string, whereas secureEncode returns its input on
            // failure.
            return "";
        }
    }

    public static boolean isInitialized() {
        return sSecureMain != null;
    }

    public static boolean hasEncodeMethod() {
        return sEncodeMethod != null;
    }
}
