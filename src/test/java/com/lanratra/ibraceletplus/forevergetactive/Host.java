package com.lanratra.ibraceletplus.forevergetactive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;

import com.lanratra.ibraceletplus.forevergetactive.service.SampleBleService;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * Android's part for the tests and the start: the phone's state (permissions granted,
 * Bluetooth and location on), the band service bound to the band stand-in (from its default
 * data file), the running task that the app reads, and activity launches.
 */
public class Host {

    public static void preparePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        setTopActivity(app.getPackageName() + ".main.DupMainActivity");
        Band.load(new java.io.File(Band.DEFAULT_DATA));
        SampleBleService service = Robolectric.setupService(SampleBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleBleService.class),
                service.onBind(null));
    }

    /**
     * Sets the running task's top activity, as the system would on a launch.
     */
    public static void setTopActivity(String className) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, className);
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Launches an activity as Android would and lets the main looper run what it posted.
     */
    public static <T extends Activity> T launch(Class<T> activityClass) {
        setTopActivity(activityClass.getName());
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
