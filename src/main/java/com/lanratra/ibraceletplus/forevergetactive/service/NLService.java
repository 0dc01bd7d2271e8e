/*
 * Maps each posted notification to a settings key and a band category, either by its call category
 * or by the first package prefix it starts with. When that setting is on and the band is
 * connected, it sends the title and text through DupMainActivity's service. PACKAGES, KEYS and
 * CATEGORIES are parallel arrays: entry i of each belongs together, so they must be changed
 * together and in the same order.
 */
package com.lanratra.ibraceletplus.forevergetactive.service;

import android.app.Notification;
import android.os.Bundle;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;

/**
 * Forwards the posted notifications of the apps switched on in NotifyActivity (and incoming calls
 * and SMS when the device tab's switches are on) to the connected band.
 */
public class NLService extends NotificationListenerService {
    private static final String TAG = NLService.class.getSimpleName();

    /**
     * Order matters, because the loop takes the first prefix that matches; a shorter prefix placed
     * earlier would catch packages meant for a later entry.
     */
    private static final String[] PACKAGES = {
            CommonAttributes.NOTIFICATION_PACKAGE_MMS,
            CommonAttributes.NOTIFICATION_PACKAGE_WECHAT,
            CommonAttributes.NOTIFICATION_PACKAGE_MOBILEQQ,
            CommonAttributes.NOTIFICATION_PACKAGE_FACEBOOK,
            CommonAttributes.NOTIFICATION_PACKAGE_SKYPE,
            CommonAttributes.NOTIFICATION_PACKAGE_TWITTER,
            CommonAttributes.NOTIFICATION_PACKAGE_WHATSAPP,
            CommonAttributes.NOTIFICATION_PACKAGE_LINE,
            CommonAttributes.NOTIFICATION_PACKAGE_KAKAOTALK
    };

    private static final String[] KEYS = {
            CommonAttributes.P_ENABLE_NEW_SMS,
            CommonAttributes.P_ENABLE_NEW_WECHAT,
            CommonAttributes.P_ENABLE_NEW_MOBILEQQ,
            CommonAttributes.P_ENABLE_NEW_FACEBOOK,
            CommonAttributes.P_ENABLE_NEW_SKYPE,
            CommonAttributes.P_ENABLE_NEW_TWITTER,
            CommonAttributes.P_ENABLE_NEW_WHATSAPP,
            CommonAttributes.P_ENABLE_NEW_LINE,
            CommonAttributes.P_ENABLE_NEW_KAKAOTALK
    };

    private static final int[] CATEGORIES = {
            CommonAttributes.ANCS_CATEGORYID_SMS,
            CommonAttributes.ANCS_CATEGORYID_WEIXIN,
            CommonAttributes.ANCS_CATEGORYID_MQQ,
            CommonAttributes.ANCS_CATEGORYID_FACEBOOK,
            CommonAttributes.ANCS_CATEGORYID_SKYPE,
            CommonAttributes.ANCS_CATEGORYID_TWITTER,
            CommonAttributes.ANCS_CATEGORYID_WHATISAPP,
            CommonAttributes.ANCS_CATEGORYID_LINE,
            CommonAttributes.ANCS_CATEGORYID_KAKAOTALK
    };

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        Notification notification = sbn.getNotification();
        String key = null;
        int category = CommonAttributes.ANCS_CATEGORYID_NONE;
        // an incoming call is told by its category, whichever phone app posts it
        if (Notification.CATEGORY_CALL.equals(notification.category)) {
            key = CommonAttributes.P_ENABLE_NEW_CALL;
            category = CommonAttributes.ANCS_CATEGORYID_PHONE;
        } else {
            // the constants are package prefixes (com.facebook is com.facebook.katana's)
            for (int i = 0; i < PACKAGES.length; i++) {
                if (pkg.startsWith(PACKAGES[i])) {
                    key = KEYS[i];
                    category = CATEGORIES[i];
                    break;
                }
            }
        }
        // Notifications from any app not listed, other than calls, are ignored.
        if (key == null) {
            return;
        }

        // The switch is stored as text, and the default "false" keeps a source off until its
        // switch has been turned on; parseBoolean treats anything but "true" (in any case) as off.
        String enable = IBraceletplusSQLiteHelper.getInstance().getRunningData(key, String.valueOf(false));
        if (!Boolean.parseBoolean(enable)) {
            return;
        }

        Bundle extras = notification.extras;
        // A missing title or text becomes an empty string.
        String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        Log.i(TAG, "notify " + pkg + " " + category + " " + title);
        try {
            // With no bound service or no band connection, the notification is dropped rather than
            // queued.
            if (DupMainActivity.mService != null && DupMainActivity.mService.isConnectBt()) {
                // Post time is in milliseconds, and integer division gives seconds, so
                // 1700000000123 is sent as "1700000000".
                DupMainActivity.mService.setNotify(String.valueOf(sbn.getPostTime() / 1000), category, title, text);
            }
        } catch (RemoteException e) {
            // A failed binder call is only logged, and the notification is lost.
            e.printStackTrace();
        }
    }
}
