/*
 * Does its network, JSON and package lookups on a plain worker thread. It hops to the UI thread
 * through show only to put up a DialogPicker confirmation. Accepting that dialog starts a
 * DownloadFile into the app's external files folder. Any exception on the worker thread is printed
 * and swallowed, so a failed check shows the user nothing.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;

import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The app update check: reads the server's update.json ({"updateInfo": {"versionCode", "appUrl"}})
 * for the phone's language; a version newer than the app's is offered for download, an equal one
 * is reported only when showNewest.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public static void checkUpdate(final Activity activity, final boolean showNewest) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String language = Locale.getDefault().getLanguage();
                    // Every language tag that contains "zh" maps to "zh" and all others to "en",
                    // so upgrade_xml is only ever filled with one of these two values.
                    language = language.contains("zh") ? "zh" : "en";
                    String url = String.format(CommonAttributes.upgrade_xml, language);
                    // DefaultHttpClient blocks until the whole reply is read, which is why this
                    // runs on the new thread and not the caller's.
                    String result = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
                    JSONObject updateInfo = new JSONObject(result).getJSONObject("updateInfo");
                    int versionCode = updateInfo.getInt("versionCode");
                    final String appUrl = updateInfo.getString("appUrl");
                    int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    Log.i(TAG, "server version " + versionCode + ", app version " + current);
                    // Only a strictly higher server version counts as new. A lower one is treated
                    // like an equal one and shows the "newest" notice only when showNewest.
                    if (versionCode > current) {
                        show(activity, activity.getString(R.string.app_new_version_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the UI thread when OK is tapped. An empty path means
                                // there is no external storage, and then nothing is downloaded.
                                String path = SysUtil.createSDCardDir("/forevergetactive/apk");
                                if (path.length() != 0) {
                                    new DownloadFile(activity, appUrl, path + "/forevergetactive.apk", "").execute();
                                }
                            }
                        });
                    } else if (showNewest) {
                        show(activity, activity.getString(R.string.app_version_is_newest), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Dialogs must be built on the UI thread, hence runOnUiThread. A null ok gives an OK-only
     * notice, while a listener also adds a cancel button.
     */
    private static void show(final Activity activity, final String msg, final DialogInterface.OnClickListener ok) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogPicker(activity).showDialog(msg, ok, ok != null);
            }
        });
    }
}
