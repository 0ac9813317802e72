package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import java.io.File;

/**
 * The stored crash logs, for upload.
 */
public final class CrashFileStore {

    private CrashFileStore() {
    }

    /**
     * Java crash logs waiting for upload, oldest first; empty before init.
     */
    public static File[] getCrashLogFiles() {
        return CrashFileManager.getInstance().getJavaLogs();
    }

    /**
     * Deletes a log after its upload. Only files inside the crash log directory are deleted.
     */
    public static boolean deleteCrashLog(String path) {
        String logDir = CrashFileManager.getInstance().getLogDir();
        if (path == null || logDir == null) {
            return false;
        }
        File file = new File(path);
        try {
            if (!file.getCanonicalPath().startsWith(new File(logDir).getCanonicalPath() + File.separator)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return file.delete();
    }
}
