/*
 * Answers download-state questions for an ad by looking up its DownloadEntity in DownloadDao under
 * the ad's download key and checking the file on disk against that record. Most checks go through
 * isFileValid. For a finished record it first runs the APK check, which may delete a bad file and
 * its record, so a read can change stored state. deleteInstallPackages works on the storage
 * directory directly and runs on the business thread.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.io.File;

import download.store.DownloadDao;

public class DownloadFileUtils {

    /**
     * Deletes, off the caller's thread, every regular file in the download directory whose name
     * contains the ad's app name. For example, app name Foo matches both Foo.apk and MyFoo_2.apk.
     */
    public static void deleteInstallPackages(final AdsObject object) {
        ThreadUtils.postToBusinessThread(new ThreadUtils.BackgroundTask() {
            @Override
            public Object asyncRun() {
                try {
                    // Needed because every file name contains the empty string, so without this
                    // check the loop would delete the whole directory.
                    if (TextUtils.isEmpty(object.getAppName())) {
                        return null;
                    }

                    File dir = AdDownloadManager.getStoragePath(AndroidUtils.getAppContext());
                    // If listFiles returns null the loop throws, the catch below takes the
                    // exception, and nothing is deleted.
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        if (!file.exists() || !file.isFile()) {
                            continue;
                        }
                        if (file.getName().contains(object.getAppName())) {
                            try {
                                LogUtils.logInfo("安装完成后删除安装包:" + file.getAbsolutePath());
                            } catch (Throwable ignore) {
                            }
                            file.delete();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }


    /**
     * 判断下载完成。
     *
     * @return true 需要判断文件是否存在以及文件长度是否正确
     */
    public static boolean isDownloadComplete(AdsObject object, String customHashMapString) {
        if (object == null) {
            return false;
        }
        String link = object.getDownloadKey(customHashMapString);
        DownloadEntity entity = DownloadDao.getInstance(AndroidUtils.getAppContext()).getEntity(link);
        return isFileValid(entity);
    }


    /**
     * isDownloadComplete for the download of url (the ad's download key of that url).
     */
    public static boolean isApkDownloaded(AdsObject object, String url) {
        return isDownloadComplete(object, url);
    }

    /**
     * isFileValid under the name the landing page uses.
     */
    public static boolean isDownloaded(DownloadEntity entity) {
        return isFileValid(entity);
    }

    /**
     * 检查文件是否存在,大小是否正确
     *
     * @param entity DownloadEntity
     * @return true 已下载完成，文件存在且大小大于0，并且等于目标大小
     */
    public static boolean isFileValid(DownloadEntity entity) {
        if (entity == null) {
            return false;
        }
        // For a finished download the invalid-file check runs first. An existing file that fails
        // the APK check is deleted together with its record, so the exists() below then returns false.
        File file = new File(entity.storagePath, entity.fileName);
        if (entity.status == AdDownloadManager.STATUS_FINISHED) {
            deleteInvalidFile(file, entity.downloadKey);
        }
        // 55981: 已下载完成
        return entity.status == AdDownloadManager.STATUS_FINISHED && file.exists() && file.length() > 0 && file.length() == entity.contentLength;
    }

    private static void deleteInvalidFile(File file, String downloadKey) {
        // Nothing happens when the file passes the APK check or is already gone. The record is
        // removed only together with an existing file.
        if (file != null && !AppUtils.isApkValid(AndroidUtils.getAppContext(), file.getAbsolutePath())) {
            if (file.exists()) {
                try {
                    LogUtils.logInfo("检查安装文件删除错误文件:" + file.getAbsolutePath());
                } catch (Throwable ignore) {
                }
                file.delete();//删除无效的安装文件及其下载记录
                DownloadDao.getInstance(AndroidUtils.getAppContext()).delete(downloadKey);
            }
        }
    }

    public static boolean isDownloadFinished(AdsObject adsObject) {
        if (adsObject == null) {
            return false;
        }
        DownloadEntity entity = DownloadDao.getInstance(AndroidUtils.getAppContext()).getEntity(adsObject.getDownloadKey());
        // True only while the stored status is STATUS_DOWNLOADING. A missing record, or any other
        // status including finished, gives false.
        return null != entity && entity.status == AdDownloadManager.STATUS_DOWNLOADING;
    }

    public static int getDownloadStatus(AdsObject adsObject) {
        if (adsObject == null) {
            return AdDownloadManager.STATUS_IDLE;
        }
        DownloadEntity entity = DownloadDao.getInstance(AndroidUtils.getAppContext()).getEntity(adsObject.getDownloadKey());
        // A null ad and an ad with no stored record both report STATUS_IDLE.
        return null != entity ? entity.status : AdDownloadManager.STATUS_IDLE;
    }

    /**
     * 获取已下载完整的文件
     */
    public static File getDownloadFile(AdsObject object, String customMapJsonStr) {
        if (object == null) {
            return null;
        }
        String link = object.getDownloadKey(customMapJsonStr);
        DownloadEntity entity = DownloadDao.getInstance(AndroidUtils.getAppContext()).getEntity(link);
        return getValidFile(entity);
    }

    public static File getValidFile(DownloadEntity entity) {
        // Returns the file only after isFileValid passes, so this call may also delete an invalid
        // finished file and its record.
        return isFileValid(entity) ? new File(entity.storagePath, entity.fileName) : null;
    }

    /**
     * 是否有部分下载的文件
     */
    public static boolean isDownloadPartial(AdsObject object) {
        // Unlike the other lookups, this one does not check the ad for null and uses the
        // no-argument download key.
        DownloadEntity entity = DownloadDao.getInstance(AndroidUtils.getAppContext()).getEntity(object.getDownloadKey());
        if (null != entity) {
            File target = new File(entity.storagePath, entity.fileName);
            // Ignores status. With contentLength 1000, a 400-byte file gives true, while 0 or 1000
            // bytes give false.
            return target.exists() && target.length() > 0 && target.length() < entity.contentLength;
        } else {
            return false;
        }
    }
}
