/*
 * Builds a short session id once per process and returns the cached value afterwards. The package
 * name, pid, wall and nano times and a random UUID are joined, encoded with ByteEncoder and cut to
 * the first 16 characters; a null encoding falls back to the full UUID.
 */
package com.telrono.overseas.advlib.__remote__.business.utils;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SessionIdUtils {

    private static String cachedSessionId = null;

    /**
     * Synchronized so concurrent first calls cannot build two different ids.
     */
    public static synchronized String getSessionId(Context context) {
        if (cachedSessionId != null) {
            return cachedSessionId;
        }

        // 采集进程与时间信息
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        long timestamp = System.currentTimeMillis();
        long nanoTime = System.nanoTime();
        String uuid = UUID.randomUUID().toString();

        // 组合成原始字符串
        String raw = "P:" + packageName +
                "|PID:" + pid +
                "|T:" + timestamp +
                "|N:" + nanoTime +
                "|R:" + uuid;

        // 转 byte 并编码
        byte[] data = raw.getBytes(StandardCharsets.UTF_8);
        String encoded = ByteEncoder.encode(data, 0, data.length);

        // 截取前16位作为短 sessionId
        if (encoded != null) {
            cachedSessionId = encoded.substring(0, 16);
        } else {
            // fallback
            cachedSessionId = uuid;
        }

        return cachedSessionId;
    }
}
