/*
 * Converts display units to pixels and reads colours, the app's manifest info and bundled JSON
 * resources. Every lookup goes through the given Context, so values follow its density, font scale
 * and theme.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivezo.net.HttpRequest;

import java.io.InputStream;

public final class ResourceUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so the same sp can give different
        // pixels on the same device.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dimen2px(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The application's info with its manifest meta-data; null if the package cannot be read.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            // GET_META_DATA makes the returned info carry the manifest meta-data bundle.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the JSON array bundled as the Java resource name beside the anchor class (same
     * package, e.g. com/brivezo/net/cache/cacheConfig). Never null: a missing or unreadable
     * resource gives an empty array.
     */
    public static JSONArray readJSONArray(Class<?> anchor, String name) {
        // The name is resolved relative to the anchor class's package unless it starts with '/'. A
        // null stream means no such resource.
        InputStream in = anchor.getResourceAsStream(name);
        JSONArray array = null;
        if (in != null) {
            try {
                // The whole stream is read into memory and decoded as UTF-8. A read error or
                // malformed JSON is printed and leaves array null.
                array = JSON.parseArray(new String(HttpRequest.readStream(in), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream after both success and failure.
                Utility.close(in);
            }
        }
        return array != null ? array : new JSONArray();
    }
}
