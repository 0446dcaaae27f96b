package com.rallevel.flashlight;

/**
 * Broadcast actions of the APK downloads, handled by DownLoadManagerService and DownLoadService.
 */
public class ADActivity {

    /** Download the extra "downloadUrl" ("new", "position", "autoDownload"). */
    public static final String DOWNLOAD_ACTION = "DouDouDownloadUrl.com.dudu.flashlight";
    /** The retry button of a failed download's notification. */
    public static final String ACTION_RETRY_DOWNLOAD = "DouDouRetryUrl.com.dudu.flashlight";
}
