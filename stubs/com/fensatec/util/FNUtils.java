// Stand-in for the SDK core (not this module's code): meta-data, stored values and the
// authorisation log, whose server is not rebuilt.
package com.fensatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.fensatec.FNContext;

public class FNUtils {
    public static final String LOCAL_CACHE_PRIVACY = "fn_privacy_read";
    private static final String PREFERENCES = "fn_sdk";

    public static String getApplicationMetaData(String key) {
        Context ctx = FNContext.getInstance().getApplicationContext();
        try {
            return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void write2SharedPreferences(Context ctx, String key, String value) {
        ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readSharedPreferences(Context ctx, String key) {
        return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void getAuthorizationParam() {
        Log.d("FNUtils", "authorization param: model=" + Build.MODEL + ", os=" + Build.VERSION.RELEASE
                + ", userAgent=" + FNContext.UserAgent);
    }
}
