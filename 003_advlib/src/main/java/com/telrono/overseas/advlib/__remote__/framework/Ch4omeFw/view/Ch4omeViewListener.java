package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view;

import android.os.Bundle;

/**
 * 事件回调
 */
public interface Ch4omeViewListener {
    /**
     * 开始加载URL地址
     *
     * @param url URL地址
     */
    void onLoadBegin(String url);

    /**
     * 加载完毕
     *
     * @param url     URL地址
     * @param content 地址内容
     */
    void onLoadFinish(String url, String content);

    /**
     * 加载失败
     */
    void onLoadFail();

    /**
     * 加载进度变化
     *
     * @param progress 加载百分比
     */
    void onProgressChanged(int progress);

    /**
     * 获取到页面标题
     *
     * @param title 页面标题
     */
    void onTitleAvailable(String title);

    /**
     * 落地页拉取完成
     */
    void onCh4omeRequestFinish();

    /**
     * 下载进度
     *
     * @param webViewDownloadProgressEvent 下载进度对象
     */
    void onDownloadFileProgress(Bundle webViewDownloadProgressEvent);

    /**
     * 下载完毕
     *
     * @param filePathDownloaded 缓存地址
     */
    void onDownloadFileFinish(Bundle filePathDownloaded);

    /**
     * 下载失败
     *
     * @param errorMsg 下载失败信息
     */
    void onDownloadFileFailed(Bundle errorMsg);

    /**
     * 下载开始
     *
     * @param data 下载信息
     */
    void onDownloadFileStart(Bundle data);

    /**
     * 展示监督弹窗
     *
     * @param data webview参数和结果封装类
     */
    void showSuperviseDialog(Bundle data);
}
