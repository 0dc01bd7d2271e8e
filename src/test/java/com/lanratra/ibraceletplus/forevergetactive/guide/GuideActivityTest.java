/*
 * Covers the setup guide in two tests. In the first, a fresh main screen opens the guide, and a
 * search followed by a tap on the first listed band makes the guide finish. The main screen's
 * Device tab then shows that band's name and MAC. In the second, a
 * "forevergetactiveACTION_NOTIFY_CHECK_CRC" broadcast while the guide is open must disconnect the
 * band and leave no stored device.
 */
package com.lanratra.ibraceletplus.forevergetactive.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.main.FragmentSettingTest;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void firstBandChosenInTheGuideIsShownOnTheMainScreen() {
        Host.preparePhone();
        Host.setTopActivity(DupMainActivity.class.getName());
        // Built directly rather than through Host.launch, so the controller is kept to pause, stop
        // and later restart the main activity.
        ActivityController<DupMainActivity> main = Robolectric.buildActivity(DupMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // The main activity is paused and stopped, as it would be while the guide covers it.
        main.pause().stop();
        Host.setTopActivity(GuideActivity.class.getName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // Taps the hint to search, as a user would on the guide.
        FragmentSettingTest.click(guide, R.id.tvHint);
        ListView lv = guide.findViewById(R.id.lvDevice);
        // Position 0 is the first listed band. The view and id arguments are left as null and 0.
        lv.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());

        Host.setTopActivity(DupMainActivity.class.getName());
        // Brings the main activity back through restart, start and resume, as it would be when the
        // guide closes.
        main.restart().start().resume();
        ((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        // The expected name and MAC belong to the first band that Band's default data offers to
        // the scan.
        assertEquals("B5", ((TextView) main.get().findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals("MAC: C1:22:33:44:55:66", ((TextView) main.get().findViewById(R.id.tvDeviceMac)).getText().toString());
    }

    @Test
    public void bandFailingItsCheckWhileTheGuideIsOpenIsLetGo() {
        Host.preparePhone();
        Host.launch(DupMainActivity.class);
        // Launched over the main activity, so both activities are live when the broadcast is sent.
        GuideActivity guide = Host.launch(GuideActivity.class);
        guide.sendBroadcast(new Intent("forevergetactiveACTION_NOTIFY_CHECK_CRC"));
        ShadowLooper.idleMainLooper();

        // calls() is Band's log of the methods called on it, each recorded as text with its
        // arguments.
        assertTrue(Band.get().calls().contains("disconnectBt(true)"));
        assertNull(IBraceletplusSQLiteHelper.getInstance().getBleDeviceInfo());
    }
}
