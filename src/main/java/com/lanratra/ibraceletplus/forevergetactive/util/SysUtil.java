/*
 * Static helpers for the app's external files folder, for ending a call and for describing the
 * phone, its OS and the app's version. Folder creation works through the application instance from
 * AppMng, while the other helpers read Build, Settings, the package manager or CommonAttributes
 * values.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;

import com.lanratra.ibraceletplus.forevergetactive.AppMng;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;

import java.io.File;

public class SysUtil {
    private static final String TAG = "SysUtil";

    /**
     * Makes the folder under the app's external storage and returns its path, or "" when there
     * is no external storage.
     */
    public static String createSDCardDir(String path) {
        // getExternalFilesDir returns null when shared storage is not available.
        File root = AppMng.getInstance().getExternalFilesDir(null);
        if (root == null) {
            return "";
        }
        // The child path is joined under root even with a leading slash, so
        // "/forevergetactive/apk" becomes root/forevergetactive/apk.
        File dir = new File(root, path);
        // An existing folder is reused. mkdirs also creates missing parents and returns false if
        // it cannot.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a folder or a missing path, so only regular files are ever deleted.
        return file.isFile() && file.delete();
    }

    /**
     * Ends the ringing or current call, as the band's reject action asks.
     */
    @SuppressLint("MissingPermission")
    public static void endCall(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            // TelecomManager.endCall exists from API 28 (P). On older systems the call is left
            // alone and nothing is reported.
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tm.endCall();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "endCall", e);
        }
    }

    public static String getApiVersion() {
        return CommonAttributes.IPSVR_VERSION;
    }

    public static String getVID() {
        return CommonAttributes.VID;
    }

    public static String getPhoneId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneName() {
        // PHONENAME_FMT receives the manufacturer first and the model second.
        return String.format(CommonAttributes.PHONENAME_FMT, Build.MANUFACTURER, Build.MODEL);
    }

    public static String getPhoneOS(Context context) {
        return CommonAttributes.OS + " " + Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }
}
