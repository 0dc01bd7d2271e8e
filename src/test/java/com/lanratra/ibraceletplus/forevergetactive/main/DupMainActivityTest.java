/*
 * Checks how DupMainActivity starts. With no stored band, it shows four titled tabs, binds the
 * band service, registers a callback and opens the guide. If closed before the service connects,
 * it still unbinds. With a stored band, it connects to it and sets it up, and no guide is started.
 * setUp prepares the phone before each test.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.guide.GuideActivity;
import com.lanratra.ibraceletplus.forevergetactive.service.SampleBleService;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DupMainActivityTest {

    @Before
    public void setUp() {
        Host.preparePhone();
    }

    @Test
    public void firstStartShowsFourTabsBindsTheBandServiceAndOpensTheGuide() {
        DupMainActivity activity = Host.launch(DupMainActivity.class);

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        String[] titles = {"Home", "Sport", "Device", "Person"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        // Same instance: the static field holds the object Band.get returns, which shows the
        // activity received the bound service.
        assertSame(Band.get(), DupMainActivity.mService);
        assertTrue(Band.get().calls().contains("registerCallback()"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closedBeforeTheBandServiceConnectsItIsUnbound() {
        // Reset first, so a value left in this static field cannot look like a connection.
        DupMainActivity.mService = null;
        Application app = RuntimeEnvironment.getApplication();
        // An unbindable component makes bindService fail, so the connection callback never runs.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SampleBleService.class));
        // The activity runs its whole lifecycle to destroy without the service ever connecting.
        Robolectric.buildActivity(DupMainActivity.class).setup().pause().stop().destroy();

        // A non-empty list means the activity called unbindService during teardown.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void boundBandIsConnectedAndSetUpWithoutTheGuide() throws Exception {
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress("C1:22:33:44:55:66");
        // With a device already stored, the activity connects to it instead of sending the user to
        // the guide.
        IBraceletplusSQLiteHelper.getInstance().insertDeviceInfo(item);

        DupMainActivity activity = Host.launch(DupMainActivity.class);

        assertTrue(DupMainActivity.mService.isConnectBt());
        assertTrue(Band.get().calls().contains("connectBt(B5,C1:22:33:44:55:66)"));
        assertTrue(Band.get().calls().contains("setAlarm()"));
        // Setup writes a nickname into the stored device record. The expected value is compared as
        // it stands.
        assertEquals("B5PLB5BTV123", IBraceletplusSQLiteHelper.getInstance().getBleDeviceInfo().getNickname());
        // Null means nothing was started, so the guide was skipped.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
