/*
 * Drives each band settings screen under Robolectric. bind stores a device and starts the main
 * activity. Each test then sets values through the screen's dialogs, presses sync and reads what
 * the band was asked to do, and finally reopens the screen to see that the values were kept. Band
 * calls are read as text through sent, which returns only the calls made since its last use. Two
 * tests check the week-code and hour-format conversions directly.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ConvertUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The band settings screens, each with a bound band: values picked, sent on sync, kept on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * This is the bound device's address, and also the key its alarms are queried by.
     */
    private static final String MAC = "C1:22:33:44:55:66";
    private IBraceletplusSQLiteHelper db;
    /**
     * Cursor into the band's call list. JUnit makes a new instance for each test, so it starts at
     * 0 every time.
     */
    private int seen;

    private void bind() {
        Host.preparePhone();
        db = IBraceletplusSQLiteHelper.getInstance();
        BleDeviceItem device = new BleDeviceItem();
        device.setBleDeviceName("B5");
        device.setBleDeviceAddress(MAC);
        db.insertDeviceInfo(device);
        Host.launch(DupMainActivity.class);
        // Discards the calls made while the main activity starts, so a test's first sent() shows
        // only its own calls.
        sent();
    }

    /** The band's calls since the last look, one a line. */
    private String sent() {
        List<String> calls = Band.get().calls();
        // Takes the calls from the cursor onward. For example, with seen at 3 and 5 calls, it
        // returns calls 3 and 4 and moves seen to 5.
        String s = String.join("\n", calls.subList(seen, calls.size()));
        seen = calls.size();
        return s;
    }

    private static AlertDialog tap(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens v's picker dialog, sets its pickers in order and presses OK. */
    private static void pick(View v, int... values) {
        AlertDialog d = tap(v);
        // The pickers sit somewhere below the dialog's custom view; the loop follows first
        // children down to the group whose first child is a picker.
        ViewGroup row = (ViewGroup) d.findViewById(R.id.custom);
        while (!(row.getChildAt(0) instanceof NumberPicker)) row = (ViewGroup) row.getChildAt(0);
        // Pickers are taken at children 0, 2, 4 and so on, skipping the view between each pair.
        // For example, pick(v, 6, 45) sets children 0 and 2.
        for (int i = 0; i < values.length; i++) ((NumberPicker) row.getChildAt(2 * i)).setValue(values[i]);
        ok(d);
    }

    /** Taps items of v's list dialog. */
    private static AlertDialog choose(View v, int... items) {
        AlertDialog d = tap(v);
        // Clicks by position with no view. In the alarm test, items 4 and 5 toggle two days of a
        // multi-choice list.
        for (int i : items) d.getListView().performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
        return d;
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts of root's views ids, joined by spaces. */
    private static String text(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        // A space goes before every text except the first, so three ids give, for example, "06:45
        // Run Mon Tue Wed Thu Sat".
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        return sb.toString();
    }

    /** Syncs and checks that the band's answer closed the screen. */
    private void sync(Activity a) {
        tap(a.findViewById(R.id.ivSync));
        assertTrue(a.isFinishing());
    }

    @Test
    public void alarms() {
        bind();
        ActivityController<AlarmClockActivity> list = Robolectric.buildActivity(AlarmClockActivity.class).setup();
        ListView lv = list.get().lvAlarmDaily;
        assertEquals(5, lv.getCount());
        // getView builds each row anew, so rows off screen are checked too.
        for (int i = 0; i < 5; i++) assertEquals("Workday", text(lv.getAdapter().getView(i, null, lv), R.id.tvWeek));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AlarmClockInfoActivity info = Robolectric.buildActivity(AlarmClockInfoActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        info.etName.setText("Run");
        pick(info.tvAlarmStartTime, 6, 45);
        // Workday is Mon to Fri, which is 31. Tapping item 4 clears Fri (16) and item 5 adds Sat
        // (32), so 31 - 16 + 32 = 47, the weekly value checked below.
        ok(choose(info.tvPeriod, 4, 5));
        sync(info);
        assertTrue(sent().contains("alarm 0 type=1 enable=1 06:45 weekly=47 snooze=5 repeat=5 name=Run"));

        // Pausing and resuming makes the list show what the detail screen saved.
        list.pause().resume();
        ShadowLooper.idleMainLooper();
        View row = lv.getChildAt(0);
        assertEquals("06:45 Run Mon Tue Wed Thu Sat", text(row, R.id.tvTime, R.id.tvName, R.id.tvWeek));

        lv.getChildAt(1).findViewById(R.id.sEnable).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, db.queryAlarmInfos(1, MAC).get(1).getEnable());
        String s = sent();
        // The toggle is sent straight away with no sync press, and the batch ends with setAlarm().
        assertTrue(s, s.contains("alarm 1 type=1 enable=1") && s.contains("name=Run") && s.endsWith("setAlarm()"));
    }

    @Test
    public void weekCodeAndText() {
        String[] week = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su", "Workday", "Every day"};
        // Days map to bits, Mon 1 through Sun 64, so Mon to Fri gives 1+2+4+8+16 = 31.
        assertEquals(31, ConvertUtil.getWeekCode(new boolean[]{true, true, true, true, true, false, false}));
        assertEquals("Workday", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(31), week));
        assertEquals("Every day", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(127), week));
        // 97 = 1 + 32 + 64, which is Mon, Sat and Sun. Sets other than 31 and 127 are listed day
        // by day.
        assertEquals("Mo Sa Su", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(97), week));
        assertEquals("", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(0), week));
    }

    @Test
    public void sedentary() {
        bind();
        AlarmSedentaryInfoActivity a = Host.launch(AlarmSedentaryInfoActivity.class);
        assertEquals("09:00 17:00 45", text(a.getWindow().getDecorView(), R.id.tvAlarmStartTime, R.id.tvAlarmEndTime, R.id.tvPeriod));
        a.sbEnable.performClick();
        pick(a.tvAlarmStartTime, 10, 30);
        pick(a.tvAlarmEndTime, 18, 15);
        pick(a.tvPeriod, 60);
        sync(a);
        // The 60-minute period reaches the band in seconds (60 × 60 = 3600), followed by the start
        // and end hours and minutes.
        assertTrue(sent().contains("setIdleTime(3600,10,30,18,15)"));

        a = Host.launch(AlarmSedentaryInfoActivity.class);
        assertTrue(a.sbEnable.isChecked());
        assertEquals("10:30 18:15 60", text(a.getWindow().getDecorView(), R.id.tvAlarmStartTime, R.id.tvAlarmEndTime, R.id.tvPeriod));
    }

    @Test
    public void quietMode() {
        bind();
        QuiteModeActivity a = Host.launch(QuiteModeActivity.class);
        a.sbDnd.performClick();
        // Vibrate is left alone and stays on. Light starts on and this tap turns it off, as the
        // sent line shows.
        a.sbLight.performClick();
        pick(a.tvAlarmStartTime, 23, 5);
        pick(a.tvAlarmEndTime, 7, 0);
        sync(a);
        assertTrue(sent().contains("quite=true 23:05-07:00 vibrate=true light=false"));

        a = Host.launch(QuiteModeActivity.class);
        assertTrue(a.sbDnd.isChecked() && a.sbVibrate.isChecked() && !a.sbLight.isChecked());
        assertEquals("23:05-07:00", a.tvAlarmStartTime.getText() + "-" + a.tvAlarmEndTime.getText());
    }

    @Test
    public void heartRateTest() {
        bind();
        HeartrateTestActivity a = Host.launch(HeartrateTestActivity.class);
        a.sbEnable.performClick();
        pick(a.tvAlarmStartTime, 8, 0);
        pick(a.tvAlarmEndTime, 20, 30);
        // A tap on item 1 sets the period with no OK press; it shows as 30 below.
        choose(a.tvPeriod, 1);
        sync(a);
        assertTrue(sent().contains("setAutoHeartMode(true,8,0,20,30,30,2)"));

        a = Host.launch(HeartrateTestActivity.class);
        assertTrue(a.sbEnable.isChecked());
        assertEquals("08:00 20:30 30", text(a.getWindow().getDecorView(), R.id.tvAlarmStartTime, R.id.tvAlarmEndTime, R.id.tvPeriod));
    }

    @Test
    public void sleepTimes() {
        bind();
        SleepActivity a = Host.launch(SleepActivity.class);
        int[] times = {R.id.tvNoonStart, R.id.tvNoonEnd, R.id.tvNightStart, R.id.tvNightEnd};
        assertEquals("13:00 14:00 21:00 08:00", text(a.getWindow().getDecorView(), times));
        pick(a.findViewById(R.id.tvNoonStart), 12, 30);
        pick(a.findViewById(R.id.tvNightEnd), 6, 45);
        sync(a);
        // Arguments run noon start, noon end, night start, night end, each as hour then minute.
        // Times left untouched keep their defaults of 14:00 and 21:00.
        assertTrue(sent().contains("setSleepTime(12,30,14,0,21,0,6,45)"));

        a = Host.launch(SleepActivity.class);
        assertEquals("12:30 14:00 21:00 06:45", text(a.getWindow().getDecorView(), times));
    }

    @Test
    public void moreSettings() {
        bind();
        db.addRunningData("FUNCTION_LOST", "true");
        SettingMoreActivity a = Host.launch(SettingMoreActivity.class);
        assertEquals("System", a.tvTime.getText().toString());
        // Item 1 is 12 hours. It is sent at once, without a sync.
        choose(a.tvTime, 1);
        assertTrue(sent().endsWith("setHourFormat(1)"));
        assertEquals("12 hours", a.tvTime.getText().toString());

        assertEquals(View.VISIBLE, a.mrlLost.getVisibility());
        a.sLost.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sent().endsWith("setAntiLost(true)"));

        int[] ids = {R.id.tvLow, R.id.tvRestart, R.id.tvReset};
        for (int i = 0; i < 3; i++) {
            // Each of low, restart and reset asks for confirmation first. Nothing is sent until OK
            // is pressed, and then modes 2, 3 and 4 are sent in that order.
            AlertDialog d = tap(a.findViewById(ids[i]));
            assertFalse(sent().contains("setDeviceMode"));
            ok(d);
            assertTrue(sent().endsWith("setDeviceMode(" + (i + 2) + ")"));
        }

        a = Host.launch(SettingMoreActivity.class);
        assertEquals("12 hours", a.tvTime.getText().toString());
        assertTrue(a.sLost.isChecked());
    }

    @Test
    public void hourFormatCodes() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Choice 1 maps to code 1 and choice 2 to code 0. Choice 0 follows the system's 12/24
        // setting, with "12" giving 1 and "24" giving 0.
        assertEquals(1, DateUtil.getHourFormat(c, 1));
        assertEquals(0, DateUtil.getHourFormat(c, 2));
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals(1, DateUtil.getHourFormat(c, 0));
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals(0, DateUtil.getHourFormat(c, 0));
    }
}
