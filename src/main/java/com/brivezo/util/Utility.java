/*
 * Static helpers for external-storage paths, quiet closing, APK installation and the soft
 * keyboard. Install intents use a file URI below API 24 and a FileProvider content URI from API
 * 24. The keyboard helpers take the InputMethodManager from the given Activity or Context.
 */
package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivezo.app.MovieApp;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class Utility {

    /**
     * Root of the external storage, without a trailing separator.
     */
    public static String getSDCardPath() {
        // The path is absolute and is returned even when the storage is not mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions from close() still propagate.
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Intent that opens the package installer for the apk file. It carries
     * FLAG_ACTIVITY_NEW_TASK, so it can be started from a Service or a receiver. From API 24 the
     * file goes out as a content URI of the manifest's FileProvider (a file URI would throw
     * FileUriExposedException), so it must lie in that provider's paths (the cache dir).
     */
    public static Intent getInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below API 24 this file URI is what gets sent.
        Uri uri = Uri.fromFile(new File(apkPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The application instance, not a caller's context, supplies the package name and
            // provider access, so this needs MovieApp.sInstance to be set.
            Context context = MovieApp.sInstance;
            // The authority is the package name plus ".fileprovider" and must equal the provider
            // authority declared in the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
            // The installer runs in another process and can read the content URI only through this
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context context, String apkPath) {
        context.startActivity(getInstallIntent(apkPath));
    }

    /**
     * Hides the soft keyboard of the activity's window; a null activity is ignored.
     */
    public static void hideSoftInputWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the whole window, so this works whichever child
        // currently has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Focuses the field and shows the soft keyboard for it after delayMs.
     */
    public static void showSoftInputWindow(Context context, final EditText editText, int delayMs) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts on the focused view, so focus is requested first.
        editText.requestFocus();
        // The delayed runnable runs on the view's UI thread, which gives the window time to take
        // focus before the keyboard is asked for.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMs);
    }
}
