package com.lanratra.ibraceletplus.forevergetactive.util;

import android.app.Activity;

// SKELETON: to be written
public class HttpUtil {
    public static void checkUpdate(Activity activity, boolean showNewest) {
    }
}
