package com.telrono.overseas.advlib.__remote__.framework.imageloader;

import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.List;
import java.util.Map;

/**
 * Downloads the bytes of an image URL (AsyncNetReporter.fetchBytes) on the calling thread.
 */
public final class ImageFetcher {
    private ImageFetcher() {
    }

    /**
     * The body of url, or null when it could not be fetched.
     */
    public static byte[] fetch(String url) {
        final byte[][] holder = new byte[1][];
        try {
            AsyncNetReporter.fetchBytes(url, new FetchCallback() {
                @Override
                public void onSuccess(Map<String, List<String>> headers, int total, byte[] data) {
                    holder[0] = data;
                }
            });
        } catch (Throwable e) {
            return null;
        }
        return holder[0];
    }

    public interface FetchCallback {
        void onSuccess(Map<String, List<String>> headers, int total, byte[] data);
    }
}
