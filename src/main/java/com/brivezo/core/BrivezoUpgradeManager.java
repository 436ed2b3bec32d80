/*
 * Asks the server for the current app version and, when it is newer than the installed one, shows
 * an upgrade dialog whose confirm button hands the download link to DownloadService. checkUpdate
 * runs a silent query only while hadQueryVersion is false. queryNewVersion always queries and
 * reports either the dialog or a no-upgrade toast. Both paths compare versions with isNewerVersion
 * and then go through showUpgradeDialog and startDownload, using the activity and icon given to
 * newInstance.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.brivezo.dialog.DialogUtil;
import com.brivezo.downloader.DownloadService;
import com.brivezo.downloader.Downloader;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.AppVersion;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * 官网升级管理器
 */
public class BrivezoUpgradeManager {

    /**
     * Shared by all instances; it is set only after a silent query returns data, and
     * AppManager.performExitApp resets it to false.
     */
    public static boolean hadQueryVersion;
    Activity activity;
    private int iconResId;

    private BrivezoUpgradeManager(Activity activity, int iconResId) {
        super();
        this.activity = activity;
        this.iconResId = iconResId;
    }

    private void queryAndPrompt() {
        // 静默查询版本，有新版本时才提示
        Query.AppQuery.queryVersion(activity, new SimpleRespondListener<AppVersion>() {
            @Override
            public void onSuccess(AppVersion data) {
                if (data != null) {
                    hadQueryVersion = true;
                    boolean newerVersion = isNewerVersion(activity, data);
                    // 忽略结果(静默查询)
                    if (!newerVersion || activity.isFinishing()) {
                        return;
                    }
                    showUpgradeDialog(data);
                }
            }
        });
    }

    private void showUpgradeDialog(AppVersion data) {
        // A forced update gets no second button and a dialog that cannot be cancelled, so the only
        // choice left is to start the download.
        boolean forceUpdate = data.isForceUpdate();
        final String downloadLink = data.getDownloadLink();
        String msgUpgrade = data.getUpdateMessage();
        try {
            // 弹出升级提示窗口
            if (TextUtils.isEmpty(msgUpgrade)) {
                msgUpgrade = TextUtil.getString(activity, R.string.msg_upgrade_normal);
            }
            DialogUtil.showDialog(activity, msgUpgrade, "马上升级",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload(downloadLink);
                        }
                    }, forceUpdate ? null : "以后再说", null).setCancelable(!forceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(String downloadLink) {
        Downloader downloader = new Downloader();
        downloader.downloadUrl = downloadLink;
        downloader.name = TextUtil.getString(activity, R.string.app_name);
        downloader.largeIcon = iconResId;
        downloader.smallIcon = iconResId;
        downloader.installDirectly = true;
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("extra_downloader", downloader);
        activity.startService(intent);
    }

    final boolean isNewerVersion(Context context, AppVersion appVersion) {
        String serverVersion = appVersion.getVersion();
        String localVersion = Configurators.getAppVersionName(activity);
        // 逐段比较版本号，如 1.10 新于 1.9，1.2.10 新于 1.2.9
        String[] server = String.valueOf(serverVersion).split("\\.");
        String[] local = localVersion.split("\\.");
        // Segments are compared numerically from left to right, and a missing segment counts as 0.
        // Example: server 1.10 against local 1.9 gives 1 = 1, then 10 > 9, so true; 1.2 against
        // 1.2.0 ends with 0 = 0 in every segment and returns false, as equal versions do.
        for (int i = 0; i < server.length || i < local.length; i++) {
            double s = i < server.length ? NumberUtil.convert2Double(server[i]) : 0;
            double l = i < local.length ? NumberUtil.convert2Double(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    /**
     * @param activity  用于查询和弹窗的Activity
     * @param iconResId 下载通知图标
     */
    public static BrivezoUpgradeManager newInstance(Activity activity, int iconResId) {
        return new BrivezoUpgradeManager(activity, iconResId);
    }

    /**
     * 程序自检升级：尚未查询过版本时进行。
     */
    public void checkUpdate() {
        // Runs the silent query only if none has succeeded since the flag was last cleared; a
        // failed query leaves the flag false, so a later call tries again.
        if (!hadQueryVersion) {
            queryAndPrompt();
        }
    }

    /**
     * 提供对外的调用方法，在调用该方法时会查询版本信息，不论有无新版本都会提示用户。
     */
    public void queryNewVersion() {
        Query.AppQuery.queryVersion(activity, new SimpleRespondListener<AppVersion>() {
            @Override
            public void onFailure(int http, String message, HttpResult result) {
                Progress.dismissProgress();
                // The progress is dismissed even when the activity is closing; only the toast is
                // skipped then.
                if (activity.isFinishing()) {
                    return;
                }
                ToastUtil.showShort(activity, message);
            }

            @Override
            public void onSuccess(AppVersion data) {
                if (data != null) {
                    boolean newerVersion = isNewerVersion(activity, data);
                    if (!activity.isFinishing()) {
                        if (newerVersion) {
                            showUpgradeDialog(data);
                        } else {
                            ToastUtil.showShort(activity, R.string.msg_no_upgrade_version);
                        }
                    }
                }
                // The progress indicator is dismissed on every success, including null data, which
                // shows neither a dialog nor a toast.
                Progress.dismissProgress();
            }
        });
    }
}
