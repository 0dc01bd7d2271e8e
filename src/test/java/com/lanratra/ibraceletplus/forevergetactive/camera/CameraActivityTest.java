/*
 * Checks the camera entry of the Device tab: it starts CameraActivity only once camera permission
 * is granted. Each capture, from the shutter button or from a band action, must add exactly one
 * file to the image directory. The steps run in a fixed order: deny the permission and click,
 * grant it and click again, launch the started intent, then capture twice.
 */
package com.lanratra.ibraceletplus.forevergetactive.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.main.FragmentSettingTest;
import com.lanratra.ibraceletplus.forevergetactive.util.SysUtil;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * File.list returns null when the path is not a readable directory, and that case counts as
     * zero photos.
     */
    private static int photos() {
        String[] names = new File(SysUtil.createSDCardDir(CommonAttributes.P_IMAGE_PATH)).list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void cameraOpensOnlyWithPermissionAndShutterOrBandActionSavesAPhoto() {
        Host.preparePhone();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        DupMainActivity main = FragmentSettingTest.deviceTab();
        // Earlier started intents are cleared, so getNextStartedActivity reports only what this
        // click started.
        shadowOf(main).clearNextStartedActivities();
        FragmentSettingTest.click(main, R.id.tvCamera);
        Intent next = shadowOf(main).getNextStartedActivity();
        // An intent without a component is compared as an empty name, so such an intent also
        // counts as "not the camera".
        assertNotEquals(CameraActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(main).clearNextStartedActivities();
        FragmentSettingTest.click(main, R.id.tvCamera);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());

        // The top activity is set before building, as Host.launch does for a launch.
        Host.setTopActivity(CameraActivity.class.getName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        // Counts are taken relative to this value, so files left from earlier runs do not affect
        // the checks.
        int before = photos();
        camera.findViewById(R.id.bShutter).performClick();
        assertEquals(before + 1, photos());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Band.get().pressAction(2);
        // Idling runs what the band action posted to the main looper, which must happen before the
        // photos are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(before + 2, photos());
    }
}
