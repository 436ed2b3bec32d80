/*
 * Handles the install broadcast by passing a non-blank local package path to Utility.installApk.
 */
package com.brivezo.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.util.Utility;

public class InstallApkReceiver extends BroadcastReceiver {

	/**
	 * 类型：String<br/>
	 * 本地包路径，如果该值为空，则不做任何处理。
	 */
	public static final String EXTRA_APK_FILE_PATH = "extra_apk_file_path";

	/**
	 * 安装指定本地安装包
	 * 
	 * @param filePath
	 *            本地安装包路径
	 */
	private void installApk(Context context, String filePath) {
		Utility.installApk(context, filePath);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, as is a missing or all-whitespace path.
		if ("com.brivezo.movie.special.action.INSTALL_APK".equals(intent.getAction())) {
			String apkFilePath = intent.getStringExtra(EXTRA_APK_FILE_PATH);

			if (apkFilePath != null && apkFilePath.trim().length() > 0) {
				installApk(context, apkFilePath);
			}
		}
	}

}
