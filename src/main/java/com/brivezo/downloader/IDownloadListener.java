package com.brivezo.downloader;

/**
 * Progress of DownloadUtils.download.
 */
public interface IDownloadListener {

    /**
     * At most every 2 s while data arrives; percent of the content length.
     */
    void onProgress(Downloader downloader, int percent);

    /**
     * Once, after the file is written.
     */
    void onCompleted(Downloader downloader);
}
