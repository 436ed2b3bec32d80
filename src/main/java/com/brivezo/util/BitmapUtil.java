/*
 * Small bitmap helpers: a check that a bitmap can be drawn and a routine that saves one to a file.
 */
package com.brivezo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    /**
     * True for a bitmap that can be drawn: not null, not recycled and not empty.
     */
    public static boolean isEnable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Writes the bitmap to path as JPEG (quality 100), creating the parent directory. IO errors
     * are swallowed; the file may then be missing or partial.
     */
    public static void convertBitmap2File(Bitmap bitmap, String path) {
        // Neither bitmap nor path may be null, because both are dereferenced without checks.
        File file = new File(path);
        File dir = file.getParentFile();
        // If mkdirs fails, opening the stream throws FileNotFoundException, which is an
        // IOException and is caught below.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG stores no alpha, so transparent areas do not survive the save.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so an opened stream is not left open.
            Utility.close(out);
        }
    }
}
