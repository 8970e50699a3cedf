/*
 * Handles runtime permissions only when both the app's target SDK and the device SDK are at least
 * Marshmallow (API 23). requestPermissionsOnFirstRun reads an "is_first" flag from the preferences
 * that PrefsStore returns. If the flag is set and Config.enabled is on, it asks once for whichever
 * listed permissions are not granted, then clears the flag. hasPermission uses checkSelfPermission
 * for the listed permissions under those same SDK conditions, and checkCallingOrSelfPermission for
 * everything else.
 */
package cn.lorreren.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import cn.lorreren.android.config.Config;

import java.util.Arrays;

public final class PermissionUtil
{
    private static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Returns true while the first-run flag is still set and the request branch was skipped, for
     * example on an older SDK or with Config disabled. Once the branch runs it returns false and
     * stores false, so later calls never request again.
     */
    public static boolean requestPermissionsOnFirstRun(Activity activity)
    {
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        SharedPreferences prefs = PrefsStore.getDefaultPrefs(activity);
        boolean flag = prefs.getBoolean("is_first", true);
        if(targetSdkVersion >= VERSION_CODES.M && isSdkAtLeast(VERSION_CODES.M) && Config.enabled && flag)
        {
            int i = 0;
            // The array is sized for the whole list, and i counts the filled slots. If only
            // location is missing, i ends at 1 and Arrays.copyOf trims the array to that one entry
            // before the request.
            String missing[] = new String[REQUIRED_PERMISSIONS.length];
            for(String permission : REQUIRED_PERMISSIONS)
            {
                if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                {
                    missing[i] = permission;
                    i++;
                }
            }

            // When everything is already granted no dialog is shown, but the flag is still
            // cleared.
            if(i > 0)
                activity.requestPermissions(Arrays.copyOf(missing, i), 180);
            flag = false;
            // commit writes synchronously, so the cleared flag is on disk before this method
            // returns.
            prefs.edit().putBoolean("is_first", false).commit();
        }
        return flag;
    }

    public static boolean hasPermission(Context context, String permission)
    {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        boolean flag;
        // A permission that is not in the list always takes the checkCallingOrSelfPermission
        // branch, even on Marshmallow or later.
        if(targetSdkVersion >= VERSION_CODES.M && isSdkAtLeast(VERSION_CODES.M) && StringUtil.containsAny(permission, REQUIRED_PERMISSIONS))
            flag = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        else
            flag = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        return flag;
    }

    public static boolean isSdkAtLeast(int level)
    {
        return VERSION.SDK_INT >= level;
    }

    /**
     * FROYO is API 8, so this is true on API 8 and below.
     */
    public static boolean isLegacySdk()
    {
        return VERSION.SDK_INT <= VERSION_CODES.FROYO;
    }
}
