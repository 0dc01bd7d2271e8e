/*
 * Checks which posted notifications NLService forwards to the band. With a bound band and the app
 * launched, running data turns WeChat, calls and SMS on and WhatsApp off. Five notifications are
 * posted, and only the band's setNotify calls are compared, in order.
 */
package com.lanratra.ibraceletplus.forevergetactive.service;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {

    /**
     * Builds a notification with only category, title and text set. The post time of 1700000000000
     * ms reaches the band as 1700000000 s.
     */
    private static StatusBarNotification posted(String pkg, String category, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setCategory(category).setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 1700000000000L);
    }

    @Test
    public void switchedOnAppsCallsAndSmsReachTheBandSwitchedOffAndUnknownAppsDoNot() {
        Host.preparePhone();
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress("C1:22:33:44:55:66");
        IBraceletplusSQLiteHelper helper = IBraceletplusSQLiteHelper.getInstance();
        helper.insertDeviceInfo(item);
        Host.launch(DupMainActivity.class);
        helper.addRunningData("P_ENABLE_NEW_WECHAT", "true");
        helper.addRunningData("P_ENABLE_NEW_WHATSAPP", "false");
        helper.addRunningData("Enable_New_Call", "true");
        helper.addRunningData("Enable_New_Sms", "true");

        // The service is created and started through Robolectric, and its callback is called
        // directly, with no system notification listener involved.
        NLService service = Robolectric.setupService(NLService.class);
        service.onNotificationPosted(posted("com.tencent.mm", null, "Anna", "Lunch?"));
        service.onNotificationPosted(posted("com.whatsapp", null, "Ben", "Hi"));
        // An app with no switch at all is dropped, just like the switched-off WhatsApp.
        service.onNotificationPosted(posted("com.example.news", null, "News", "Today"));
        // Calls are told apart by the call category. The second setNotify argument is 0 for the
        // call, 1 for SMS and 2 for WeChat.
        service.onNotificationPosted(posted("com.android.dialer", Notification.CATEGORY_CALL, "Carl", "Incoming call"));
        service.onNotificationPosted(posted("com.android.mms", null, "Dora", "On my way"));

        List<String> sent = new ArrayList<>();
        for (String call : Band.get().calls()) {
            if (call.startsWith("setNotify(")) {
                sent.add(call);
            }
        }
        assertEquals(Arrays.asList("setNotify(1700000000,2,Anna,Lunch?)",
                "setNotify(1700000000,0,Carl,Incoming call)",
                "setNotify(1700000000,1,Dora,On my way)"), sent);
    }
}
