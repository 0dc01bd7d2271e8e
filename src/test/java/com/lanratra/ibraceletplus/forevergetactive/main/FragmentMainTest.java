/*
 * Tests the home tab. launchWithBand stores a bound band, binds a Band loaded from a JSON data
 * file, and launches the main activity. Connecting then syncs the band's history into the SQLite
 * helper, and the home views show the day's steps, distance, heart rate, sleep and sports. Further
 * tests cover the day arrows, which act on touch-up; which rows the band's function list and a
 * live step count show; and the blood measurement started from the test button.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.service.SampleBleService;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.ProgressView;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    /**
     * Used both as the stored device address and as the suffix of per-device running-data keys,
     * such as the last sync time.
     */
    private static final String MAC = "C1:22:33:44:55:66";
    private static final String HOME_DATA = "src/test/resources/band_home.json";

    /**
     * Starts the app with a bound band holding today's and yesterday's records (band_home.json).
     */
    static DupMainActivity launchWithBand() {
        return launchWithBand(new File(HOME_DATA));
    }

    private static DupMainActivity launchWithBand(File data) {
        Host.preparePhone();
        Application app = RuntimeEnvironment.getApplication();
        // Must run after preparePhone, because it replaces the default binding that preparePhone
        // set up with a Band loaded from the given file.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleBleService.class),
                Band.load(data));
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress(MAC);
        IBraceletplusSQLiteHelper.getInstance().insertDeviceInfo(item);
        return Host.launch(DupMainActivity.class);
    }

    /**
     * Package-private and static, so other tests in the package can read a view's text this way.
     */
    static String text(DupMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action) {
        // Down time and event time are both the current uptime, at position 0,0 with no meta
        // state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
        // Lets posted work run, so the views are updated before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectSyncsTheHistoryAndShowsTheDay() {
        DupMainActivity activity = launchWithBand();
        IBraceletplusSQLiteHelper helper = IBraceletplusSQLiteHelper.getInstance();

        List<String> calls = Band.get().calls();
        // The first sync's day request, set against the later request checked after the resync
        // below.
        assertTrue(calls.contains("getDataByDay(1,6)"));
        assertTrue(calls.contains("getMultipleSportData(0)"));
        // 18 stored rows after the first sync; the same count is checked again after the resync.
        assertEquals(18, helper.querySportHistoryLocal("").size());
        // The sync time is stored under a key ending in the MAC. The default "0" makes a missing
        // key fail the check.
        assertTrue(Long.parseLong(helper.getRunningData("P_LAST_TIME_SYNC" + MAC, "0")) > 0);

        assertEquals("Today", text(activity, R.id.tvToday));
        // The step view shows the step count and the goal on two lines.
        assertEquals("3000 steps\nGoal 4000", text(activity, R.id.sport_tasks_view));
        assertEquals("84", text(activity, R.id.tvCalor));
        assertEquals("1.80", text(activity, R.id.tvDistance));
        assertEquals("km", text(activity, R.id.tvUnitDistance));
        assertEquals("0h 30min", text(activity, R.id.tvTime));
        assertEquals("60", text(activity, R.id.tvHeartMin));
        assertEquals("80", text(activity, R.id.tvHeartAvg));
        assertEquals("100", text(activity, R.id.tvHeartMax));
        assertEquals("0h 20min", text(activity, R.id.ctvCountDeep));
        assertEquals("0h 10min", text(activity, R.id.ctvCountLight));
        assertEquals("0h 10min", text(activity, R.id.ctvCountWake));
        // Sleep minutes of 20, 10 and 10 add up to 40, so the sweeps are 20/40*360=180 and
        // 10/40*360=90 twice, which fills the ring.
        assertArrayEquals(new int[]{180, 90, 90}, ((ProgressView) activity.findViewById(R.id.ccvSleep)).getProgress());
        assertEquals("Run", text(activity, R.id.tvName1));
        assertEquals("1800", text(activity, R.id.tvCount1));
        assertEquals("Walk", text(activity, R.id.tvName2));
        assertEquals("1500", text(activity, R.id.tvCount2));
        // Only two sports that day: the third row is hidden, and so is the empty-sport hint.
        assertEquals(View.GONE, activity.findViewById(R.id.llCalor3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmptySport).getVisibility());

        // a later sync asks for today only and stores no reading twice; miles by the distance unit
        helper.addRunningData("DistanceUnit", "1");
        // Tapping the state icon starts the resync.
        activity.findViewById(R.id.ivState).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Band.get().calls().contains("getDataByDay(1,0)"));
        assertEquals(18, helper.querySportHistoryLocal("").size());
        // Today's date offset in seconds. The query spans 86400 seconds, one day, and must give
        // the same min, average and max as the heart views.
        long today = DateUtil.getDateOffset(new Date(), 0).getTime() / 1000;
        assertArrayEquals(new int[]{60, 80, 100}, helper.queryHeartStat(MAC, 1, today, today + 86400));
        // 1.80 km / 1.609 ≈ 1.119, shown with two decimals as 1.12.
        assertEquals("1.12", text(activity, R.id.tvDistance));
        assertEquals("mile", text(activity, R.id.tvUnitDistance));
    }

    @Test
    public void dayArrowsShowTheOtherDayOnTouchUpButNotPastToday() {
        DupMainActivity activity = launchWithBand();
        View pre = activity.findViewById(R.id.ivPre);
        View next = activity.findViewById(R.id.ivNext);

        touch(pre, MotionEvent.ACTION_DOWN);
        // A touch-down alone must not change the day.
        assertEquals("Today", text(activity, R.id.tvToday));
        touch(pre, MotionEvent.ACTION_UP);
        // Yesterday's date, formatted through DateUtil, replaces "Today".
        assertEquals(DateUtil.getDateString(DateUtil.getDateOffset(new Date(), -1), 0, 2), text(activity, R.id.tvToday));
        assertEquals("2000 steps\nGoal 4000", text(activity, R.id.sport_tasks_view));
        assertEquals("70", text(activity, R.id.tvHeartAvg));
        assertEquals("0h 10min", text(activity, R.id.ctvCountDeep));
        // An empty sleep stage still shows, as "0h 0min".
        assertEquals("0h 0min", text(activity, R.id.ctvCountLight));
        assertEquals("Swimming", text(activity, R.id.tvName1));
        assertEquals("40", text(activity, R.id.tvCount1));
        // Yesterday has only one sport, so the second row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llCalor2).getVisibility());

        touch(next, MotionEvent.ACTION_UP);
        // The first touch-up returns to today. The second would go past today and is refused, so
        // the title stays "Today".
        touch(next, MotionEvent.ACTION_UP);
        assertEquals("Today", text(activity, R.id.tvToday));
        assertEquals("3000 steps\nGoal 4000", text(activity, R.id.sport_tasks_view));
    }

    @Test
    public void homeShowsTheBandsFunctionsAndOnlyTheLiveCountOfTheDayShown() throws Exception {
        // Copies the home data to a temporary file, with one entry fewer in that list and a live
        // step count of 5000 added.
        Path data = Files.createTempFile("band", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(HOME_DATA)))
                .replace("[5, 6, 24],", "[5, 24], \"live\": {\"step\": 5000},").getBytes());
        DupMainActivity activity = launchWithBand(data.toFile());
        assertEquals(View.GONE, activity.findViewById(R.id.llHeart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBlood).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSport).getVisibility());
        // The live count of 5000 replaces the 3000 synced steps for today.
        assertEquals("5000 steps\nGoal 4000", text(activity, R.id.sport_tasks_view));

        // the live count stamped yesterday: today shows the synced steps
        long yesterday = DateUtil.getDateOffset(new Date(), -1).getTime() / 1000 + 3600;
        IBraceletplusSQLiteHelper.getInstance().addRunningData("P_TEMP_STEP_TIMESTAMP" + MAC, String.valueOf(yesterday));
        // The walk-data broadcast makes home read the step count again.
        activity.sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_WALK_DATA));
        ShadowLooper.idleMainLooper();
        assertEquals("3000 steps\nGoal 4000", text(activity, R.id.sport_tasks_view));
    }

    @Test
    public void measurementShowsWhatTheBandMeasured() {
        DupMainActivity activity = launchWithBand();
        assertEquals("--", text(activity, R.id.tvBlood));
        // Before any measurement, blood shows "--" and the empty hint is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());

        activity.findViewById(R.id.bTest).performClick();
        // Checked before idling the looper: the animation runs while the band's result has not yet
        // been delivered.
        assertNotNull(activity.findViewById(R.id.ivAnimate).getAnimation());
        ShadowLooper.idleMainLooper();

        assertTrue(Band.get().calls().contains("setBloodPressureMode(true)"));
        assertEquals("118/76", text(activity, R.id.tvBlood));
        assertEquals("98", text(activity, R.id.tvBloodOxygen));
        assertEquals("30", text(activity, R.id.tvBloodFatigue));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        // The animation is cleared once the results arrive.
        assertNull(activity.findViewById(R.id.ivAnimate).getAnimation());
    }
}
