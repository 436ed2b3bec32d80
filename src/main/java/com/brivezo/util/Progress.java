/*
 * Keeps one shared progress dialog in a static field, so repeated show calls reuse the dialog on
 * screen instead of stacking new ones, and dismissProgress closes it. A new cancelable dialog is
 * built only when none exists or the last one has stopped showing. Otherwise the current one is
 * returned unchanged, keeping its old message.
 */
package com.brivezo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brivezo.dialog.BrivezoProgressDialog;
import com.brivezo.log.Log;

public final class Progress {

	private static BrivezoProgressDialog progressDialog;

	public static Dialog showProgress(Context context) {
		// A null literal resolves to the String overload, since an int cannot be null.
		return showProgress(context, null);
	}

	public static Dialog showProgress(Context context, int msgId) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			// If context is null or a finishing Activity, nothing is shown and the field's
			// previous value, possibly null, is returned.
			if (context != null
					&& !(context instanceof Activity && ((Activity) context)
							.isFinishing())) {
				try {
					Log.i("util.Progress", "show progress... " + progressDialog);
					progressDialog = new BrivezoProgressDialog(context);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage(msgId);
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			Log.i("util.Progress", "refresh show progress... " + progressDialog);
		}
		return progressDialog;
	}

	public static Dialog showProgress(Context context, String msg) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			Log.i("util.Progress", "show progress... " + progressDialog);
			progressDialog = new BrivezoProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(msg);
			progressDialog.show();
		} else {
			Log.i("util.Progress", "afresh show progress... " + progressDialog);
		}

		return progressDialog;
	}

	public static void dismissProgress() {
		// Exceptions from dismiss are printed rather than thrown.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				Log.i("util.Progress", "dimiss progress: " + progressDialog);
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
