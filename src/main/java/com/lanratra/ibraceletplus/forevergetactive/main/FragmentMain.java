/*
 * Broadcasts from the band service drive this tab. History records go straight into the database
 * through saveHistory, and a connection change may start syncData. Today's end-of-sync broadcast
 * records the sync time, and every broadcast other than a history record redraws from the database
 * when views exist. The receiver lives from onCreate to onDestroy while the views live from
 * onCreateView to onDestroyView, so a null unbinder means data is still saved but nothing is
 * drawn. showDay derives every figure from the day held in DupMainActivity.calendarToday. Distance
 * and calories come from the current stride and weight settings, both when saving and when
 * showing.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmClockActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmSedentaryInfoActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.HeartrateTestActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.NotifyActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.QuiteModeActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.SettingMoreActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.SleepActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.SysUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.ProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The home tab: the shown day's steps against the goal with calories, distance and active time,
 * heart min/avg/max, the sleep chart, the latest blood pressure/oxygen/fatigue with a test button,
 * the sport chart, the band's battery and state, day navigation, the history sync and sharing.
 * <p>
 * The sync stores the records of the band's ACTION_NOTIFY_BLE_SYNC_DATE_TIME broadcasts
 * (DupMainActivity's onGetDataByDay and onGetMultipleSportData: "type", "timestamp" in seconds,
 * "step"; the SDK's other value, extra "heart", is not used and the band sends 0):
 * type 1 steps, one record per 10-minute slot, step = the slot's steps (the band gives no calories
 * or distance: they are reckoned from the steps with the user's stride and weight and stored with it);
 * type 2 sleep, one record per 10-minute slot, step = the sleep level (below sleepLight awake, below
 * sleepDeep light, else deep; the night of a day starts at 21:00 the day before);
 * type 3 heart, step = the heart rate, also stored as a heart reading;
 * types 101-105 sport sessions, step = the session's count.
 */
public class FragmentMain extends Fragment {
    /**
     * Minutes per history slot: each type 1 slot with steps adds 10 active minutes, and each type
     * 2 slot adds 10 minutes of sleep.
     */
    private static final int SLOT = 10;
    /**
     * Indexed by grid position, so the order must match the home_functions string array.
     */
    private static final Class[] FUNCTIONS = {AlarmClockActivity.class, AlarmSedentaryInfoActivity.class,
            QuiteModeActivity.class, NotifyActivity.class, SettingMoreActivity.class};

    /**
     * View fields are set by ButterKnife.bind in onCreateView, and unbind clears them; they are
     * only used while unbinder is not null.
     */
    TextView tvCalor;
    ProgressBar pbCalor;
    TextView tvDistance;
    ProgressBar pbDistance;
    TextView tvTime;
    ProgressBar pbTime;
    TextView tvUnitDistance;
    LinearLayout llDetail;
    TextView tvHeartMin;
    TextView tvHeartAvg;
    TextView tvHeartMax;
    ProgressView ccvSleep;
    ImageView ivAnimate;
    TextView ctvCountDeep;
    TextView ctvCountLight;
    TextView ctvCountWake;
    TextView tvBlood;
    TextView tvBloodOxygen;
    TextView tvBloodFatigue;
    LinearLayout llBlood;
    TextView tvEmpty;
    Button bTest;
    TextView tvCalorUnit;
    ImageView ivColor1;
    TextView tvName1;
    TextView tvCount1;
    LinearLayout llCalor1;
    ImageView ivColor2;
    TextView tvName2;
    TextView tvCount2;
    LinearLayout llCalor2;
    ImageView ivColor3;
    TextView tvName3;
    TextView tvCount3;
    LinearLayout llCalor3;
    ImageView ivColor4;
    TextView tvName4;
    TextView tvCount4;
    LinearLayout llCalor4;
    ProgressView ccvSport;
    TextView tvEmptySport;
    LinearLayout llSport;
    LinearLayout llWalk;
    LinearLayout llSleep;
    LinearLayout llHeart;
    LinearLayout llBattery;
    View vBattery;
    ImageView ivState;
    TextView tvToday;
    ImageView ivPre;
    ImageView ivNext;
    TextView vSport;
    GridView gvMain;
    LinearLayout llBackground;
    /**
     * Sleep chart colors, given to ccvSleep in deep, light, awake order, the same order as the
     * sleep array in showDay.
     */
    int colorDeep;
    int colorLight;
    int colorWake;

    private Unbinder unbinder;
    /**
     * Taken once, when the fragment is built; its calls still reach the current application's
     * database through the helper's forwarding.
     */
    private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // History records are saved even while the view is destroyed; missing extras default
            // to 0.
            if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATE_TIME)) {
                saveHistory(intent.getIntExtra("type", 0), intent.getLongExtra("timestamp", 0), intent.getIntExtra("step", 0));
                return;
            }
            DupMainActivity activity = (DupMainActivity) getActivity();
            String macid = activity.getMacid();
            // Seconds, the same unit as the stored sync time and the record timestamps.
            long now = System.currentTimeMillis() / 1000;
            // The sync counts as finished only when an end broadcast's timestamp reaches today's
            // midnight; ends for earlier days leave the stored time unchanged, so an interrupted
            // sync starts again from the old day.
            if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_END)
                    && intent.getLongExtra("timestamp", 0) >= DateUtil.getDateOffset(new Date(), 0).getTime() / 1000) {
                // today's end: the sync is over
                iBraceletplusHelper.addRunningData(CommonAttributes.P_LAST_TIME_SYNC + macid, String.valueOf(now));
            } else if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)) {
                // Any state change clears bSync so that a new sync can start. With no stored time,
                // last is 0, so the first connection always syncs.
                activity.bSync = false;
                long last = Long.parseLong(iBraceletplusHelper.getRunningData(CommonAttributes.P_LAST_TIME_SYNC + macid, "0"));
                // A connection within INTERVAL_SYNC seconds of the last finished sync does not
                // sync again.
                if (intent.getIntExtra("state", 0) == CommonAttributes.BLE_CONNECTED && now - last >= CommonAttributes.INTERVAL_SYNC) {
                    syncData();
                }
            }
            // Without views only the data steps above run.
            if (unbinder == null) {
                return;
            }
            // Every broadcast redraws the state, the whole shown day and the function blocks, not
            // only the part it concerns.
            showState();
            showDay();
            showFunctions();
            // Blood values are shown only for a positive systolic value. The turning stops on a
            // result or when the state extra is 0; a missing state counts as 1 and keeps it
            // turning.
            if (action.equals(CommonAttributes.ACTION_NOTIFY_BLOOD_DATA) || action.equals(CommonAttributes.ACTION_NOTIFY_SENSOR_DATA)) {
                int systolic = intent.getIntExtra("systolic", 0);
                if (systolic > 0) {
                    showBlood(new int[]{systolic, intent.getIntExtra("diastolic", 0)},
                            new int[]{intent.getIntExtra("oxygen", 0)}, new int[]{intent.getIntExtra("fatigue", 0)});
                }
                if (systolic > 0 || intent.getIntExtra("state", 1) == 0) {
                    ViewUtil.stopAnim(ivAnimate);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATE_TIME);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_END);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BATTERY_DATA);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_WALK_DATA);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_SENSOR_DATA);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLOOD_DATA);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_FUNCTION_CHANGED);
        // Registered on the activity, so it runs from here until onDestroy, longer than the views
        // exist.
        getActivity().registerReceiver(br, mFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabhost_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The chart colors are set before showDay first draws the charts below.
        ccvSleep.setColors(colorDeep, colorLight, colorWake);
        ccvSport.setColors(getResources().getColor(R.color.sport1), getResources().getColor(R.color.sport2),
                getResources().getColor(R.color.sport3), getResources().getColor(R.color.sport4));
        gvMain.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_gridview_main,
                getResources().getStringArray(R.array.home_functions)));
        showState();
        showDay();
        showFunctions();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // A null unbinder tells the receiver to skip drawing.
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(br);
        super.onDestroy();
    }

    private void saveHistory(int type, long timestamp, int step) {
        // A sport-mode record with 0 steps marks the end of the day's sessions and is not stored.
        if (type == CommonAttributes.mode_sport_id && step == 0) {
            return; // the end of the day's sport sessions, not a record
        }
        DupMainActivity activity = (DupMainActivity) getActivity();
        String macid = activity.getMacid();
        String mid = activity.getMid();
        // A heart reading is added only if no type 3 record exists at exactly that second yet, so
        // a re-synced slot adds no second reading; a step of 0 is never stored as a heart reading.
        // The check must come before insertSportHistory, which creates that record.
        if (type == 3 && step > 0 && iBraceletplusHelper.querySportHistory(macid, 3, 3, timestamp, timestamp + 1).isEmpty()) {
            iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_HEART, step, 0, timestamp);
        }
        SportHistoryItem item = new SportHistoryItem();
        item.setMacid(macid);
        item.setType(type);
        item.setStep(step);
        // Only step records get distance and calories; every other type stores 0 for both.
        if (type == 1) {
            item.setDistance(getDistance(step));
            item.setCalorie(getCalorie(step));
        }
        // The offset of the device's current time zone at that instant in "Z" form, for example
        // +0800 or -0500.
        item.setTimezone(new SimpleDateFormat("Z", Locale.getDefault()).format(new Date(timestamp * 1000)));
        item.setTimestamp(timestamp);
        // With sync 0, a record whose values changed is uploaded again; an unchanged record is
        // left untouched by the helper.
        item.setSync(0);
        iBraceletplusHelper.insertSportHistory(macid, mid, item);
    }

    /**
     * Asks the band for the history from the day of the last sync (at most 6 days back) to today.
     */
    private void syncData() {
        DupMainActivity activity = (DupMainActivity) getActivity();
        String macid = activity.getMacid();
        // Does nothing without a service, without a bound band, or while a sync is running.
        if (DupMainActivity.mService == null || macid.isEmpty() || activity.bSync) {
            return;
        }
        long last = Long.parseLong(iBraceletplusHelper.getRunningData(CommonAttributes.P_LAST_TIME_SYNC + macid, "0"));
        Date today = DateUtil.getDateOffset(new Date(), 0);
        // Whole days between the midnight of the last sync's day and today's midnight, rounded so
        // a 23- or 25-hour day still counts as one. For example, last sync yesterday at 18:00
        // gives 1; no sync yet (last 0) gives thousands, which the cap below cuts to 6.
        long days = Math.round((today.getTime() - DateUtil.getDateOffset(new Date(last * 1000), 0).getTime()) / 86400000.0);
        int day = (int) Math.min(days, 6);
        iBraceletplusHelper.addRunningData(CommonAttributes.P_SYNC_HISTORY_DAY, String.valueOf(day));
        // Set before the request so repeated taps or state broadcasts start no second sync; the
        // next connection state change clears it.
        activity.bSync = true;
        // The requested window in seconds: from midnight `day` days back to now, kept on the
        // activity for DupMainActivity.
        activity.timeSyncStart = DateUtil.getDateOffset(today, -day).getTime() / 1000;
        activity.timeSyncEnd = System.currentTimeMillis() / 1000;
        try {
            DupMainActivity.mService.getDataByDay(1, day);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private int getDistance(int step) {
        // Integer arithmetic: 1000 steps with stride 70 give 70000 / 100 = 700; showDay divides by
        // 1000 to show km, so the result is taken as meters.
        return step * Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_STEPSTRIDE,
                CommonAttributes.P_USER_STEPSTRIDE_DEFAULT)) / 100;
    }

    private int getCalorie(int step) {
        float weight = Float.parseFloat(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_WEIGHT,
                CommonAttributes.P_USER_WEIGHT_DEFAULT));
        // weight × distance / 1000 × CALORIEQUOTE, rounded: weight 60 and 700 m give 42 ×
        // CALORIEQUOTE. The float weight makes the division fractional, not integer.
        return Math.round(weight * getDistance(step) / 1000 * CommonAttributes.CALORIEQUOTE);
    }

    private String getDuration(int minutes) {
        // For example, 130 minutes give 2 hours and 10 minutes.
        return getString(R.string.home_duration_fmt, minutes / 60, minutes % 60);
    }

    private static String text(int[] values, int index) {
        // "--" marks a missing reading.
        return values == null ? "--" : String.valueOf(values[index]);
    }

    private void showState() {
        String macid = ((DupMainActivity) getActivity()).getMacid();
        // With no stored state, the default "0" is used; when not connected, the battery bar is
        // drawn as 0.
        boolean connected = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_CUR_BLE_STATE, "0"))
                == CommonAttributes.BLE_CONNECTED;
        ivState.setImageResource(connected ? android.R.drawable.ic_popup_sync : R.mipmap.icon_disconnect);
        int battery = connected ? Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_TEMP_BATTERY + macid, "0")) : 0;
        ((LinearLayout.LayoutParams) vBattery.getLayoutParams()).weight = battery;
        vBattery.requestLayout();
    }

    private void showDay() {
        String macid = ((DupMainActivity) getActivity()).getMacid();
        // The chosen day, moved to its midnight, so start and end bound exactly one calendar day.
        Date day = DateUtil.getDateOffset(((DupMainActivity) getActivity()).calendarToday.getTime(), 0);
        long start = day.getTime() / 1000;
        long end = DateUtil.getDateOffset(day, 1).getTime() / 1000;
        // The day counts as today when its end is still in the future; past days are shown by
        // date.
        boolean today = end > System.currentTimeMillis() / 1000;
        tvToday.setText(today ? getString(R.string.home_today) : DateUtil.getDateString(day, 0, 2));

        int step = 0;
        int active = 0;
        for (SportHistoryItem item : iBraceletplusHelper.querySportHistory(macid, 1, 1, start, end)) {
            step += item.getStep();
            // Each slot with at least one step adds 10 active minutes.
            active += item.getStep() > 0 ? SLOT : 0;
        }
        long live = Long.parseLong(iBraceletplusHelper.getRunningData(CommonAttributes.P_TEMP_STEP_TIMESTAMP + macid, "0"));
        // The live count is used only if its timestamp falls on the shown day, and only when it is
        // higher than the slot sum, since stored history can lag behind the band's live counter.
        if (live >= start && live < end) {
            step = Math.max(step, Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_TEMP_STEP + macid, "0")));
        }
        int goal = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_GOAL_STEP, CommonAttributes.P_GOAL_STEP_DEF));
        vSport.setText(getString(R.string.home_steps_fmt, step, goal));
        tvCalor.setText(String.valueOf(getCalorie(step)));
        // The goal goes through the same formula as the steps, so each bar's fill equals steps /
        // goal.
        pbCalor.setMax(getCalorie(goal));
        pbCalor.setProgress(getCalorie(step));
        boolean mile = CommonAttributes.P_USER_DISTANCEUNIT_US.equals(iBraceletplusHelper.getRunningData(
                CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT));
        float km = getDistance(step) / 1000f;
        // Shown in miles, times KM2MILE, when the unit setting equals P_USER_DISTANCEUNIT_US,
        // otherwise in km, with two decimals.
        tvDistance.setText(String.format(Locale.getDefault(), "%.2f", mile ? km * CommonAttributes.KM2MILE : km));
        tvUnitDistance.setText(mile ? R.string.home_unit_mile : R.string.home_unit_km);
        pbDistance.setMax(getDistance(goal));
        pbDistance.setProgress(getDistance(step));
        tvTime.setText(getDuration(active));
        // The goal is read from P_GOAL_SPORT and used in minutes, the same unit as active.
        pbTime.setMax(Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_GOAL_SPORT, CommonAttributes.P_GOAL_SPORT_DEF)));
        pbTime.setProgress(active);

        // Heart min/avg/max cover the shown day's readings only; "--" when there are none.
        int[] heart = iBraceletplusHelper.queryHeartStat(macid, CommonAttributes.TYPE_HEART, start, end);
        tvHeartMin.setText(text(heart, 0));
        tvHeartAvg.setText(text(heart, 1));
        tvHeartMax.setText(text(heart, 2));

        // deep, light, awake minutes of the night before the day
        int[] sleep = new int[3];
        int offset = DupMainActivity.getSleepOffset();
        // The sleep window is the shown day shifted by getSleepOffset seconds, so the night before
        // the day is counted.
        for (SportHistoryItem item : iBraceletplusHelper.querySportHistory(macid, 2, 2, start + offset, end + offset)) {
            // A level of at least sleepDeep is deep and at least sleepLight is light; anything
            // lower is awake, and each slot adds 10 minutes.
            sleep[item.getStep() >= CommonAttributes.sleepDeep ? 0 : item.getStep() >= CommonAttributes.sleepLight ? 1 : 2] += SLOT;
        }
        int total = sleep[0] + sleep[1] + sleep[2];
        // Shares in degrees, with integer division, so they may sum to less than 360: 250, 100 and
        // 30 minutes (total 380) give 236, 94 and 28 = 358. An empty array is drawn when no sleep
        // is stored.
        ccvSleep.setProgress(total == 0 ? new int[0] : new int[]{sleep[0] * 360 / total, sleep[1] * 360 / total, sleep[2] * 360 / total});
        ctvCountDeep.setText(getDuration(sleep[0]));
        ctvCountLight.setText(getDuration(sleep[1]));
        ctvCountWake.setText(getDuration(sleep[2]));

        // Each value is the latest reading of the shown day, or "--" when there is none.
        showBlood(iBraceletplusHelper.queryHeartLast(macid, CommonAttributes.TYPE_BLOOD_PRESSURE, start, end),
                iBraceletplusHelper.queryHeartLast(macid, CommonAttributes.TYPE_OXYGEN, start, end),
                iBraceletplusHelper.queryHeartLast(macid, CommonAttributes.TYPE_FATIGUE, start, end));

        // the day's four sport modes of the highest counts
        int[] counts = new int[5];
        for (SportHistoryItem item : iBraceletplusHelper.querySportHistory(macid, CommonAttributes.sport_walk, CommonAttributes.sport_swim, start, end)) {
            // Index 0 is sport_walk, up to 4 for sport_swim; names[mode] below relies on
            // home_sports listing the modes in this order.
            counts[item.getType() - CommonAttributes.sport_walk] += item.getStep();
        }
        String[] names = getResources().getStringArray(R.array.home_sports);
        LinearLayout[] rows = {llCalor1, llCalor2, llCalor3, llCalor4};
        TextView[] tvNames = {tvName1, tvName2, tvName3, tvName4};
        TextView[] tvCounts = {tvCount1, tvCount2, tvCount3, tvCount4};
        int[] top = new int[4];
        int sum = 0;
        // Selects the highest count four times, each time setting the picked count to -1 so it is
        // not picked again; equal counts go to the lower index. Rows whose count is 0 are hidden.
        for (int i = 0; i < 4; i++) {
            int mode = 0;
            for (int m = 1; m < 5; m++) {
                if (counts[m] > counts[mode]) {
                    mode = m;
                }
            }
            top[i] = counts[mode];
            sum += top[i];
            rows[i].setVisibility(top[i] > 0 ? View.VISIBLE : View.GONE);
            tvNames[i].setText(names[mode]);
            tvCounts[i].setText(String.valueOf(top[i]));
            counts[mode] = -1;
        }
        for (int i = 0; i < 4; i++) {
            // Degree shares of the four shown modes only; the fifth mode's count is not in sum.
            top[i] = sum == 0 ? 0 : top[i] * 360 / sum;
        }
        ccvSport.setProgress(top);
        ccvSport.setVisibility(sum == 0 ? View.GONE : View.VISIBLE);
        tvEmptySport.setVisibility(sum == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the heart, blood and sport blocks only where the band reported the function.
     */
    private void showFunctions() {
        // Each flag is stored as the text "true" or "false"; a missing flag hides its block.
        llHeart.setVisibility(Boolean.parseBoolean(iBraceletplusHelper.getRunningData(CommonAttributes.FUNCTION_HEART, "false")) ? View.VISIBLE : View.GONE);
        llBlood.setVisibility(Boolean.parseBoolean(iBraceletplusHelper.getRunningData(CommonAttributes.FUNCTION_BLOOD, "false")) ? View.VISIBLE : View.GONE);
        llSport.setVisibility(Boolean.parseBoolean(iBraceletplusHelper.getRunningData(CommonAttributes.FUNCTION_SPORT, "false")) ? View.VISIBLE : View.GONE);
    }

    private void showBlood(int[] pressure, int[] oxygen, int[] fatigue) {
        // pressure holds systolic and diastolic, shown as "120/80"; tvEmpty appears only when
        // there is no pressure reading.
        tvBlood.setText(pressure == null ? "--" : pressure[0] + "/" + pressure[1]);
        tvBloodOxygen.setText(text(oxygen, 0));
        tvBloodFatigue.setText(text(fatigue, 0));
        tvEmpty.setVisibility(pressure == null ? View.VISIBLE : View.GONE);
    }

    void onLlBloodClicked() {
        onPvClicked();
    }

    /**
     * Starts a blood pressure, oxygen and fatigue measurement; ivAnimate turns until its result.
     */
    void onPvClicked() {
        try {
            // The animation starts only if the remote call did not throw; the receiver stops it on
            // a result or on state 0.
            DupMainActivity.mService.setBloodPressureMode(true);
            ViewUtil.startRotate(ivAnimate);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the activity's tab host to tab index 1.
     */
    void onLlSportClicked() {
        ((FragmentTabHost) getActivity().findViewById(android.R.id.tabhost)).setCurrentTab(1);
    }

    void onLlWalkClicked() {
        // Toggles the step details block open and closed.
        llDetail.setVisibility(llDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void onLlSleepClicked() {
        startActivity(new Intent(getActivity(), SleepActivity.class));
    }

    void onLlHeartClicked() {
        startActivity(new Intent(getActivity(), HeartrateTestActivity.class));
    }

    /**
     * Connects the bound band, or syncs its history when connected.
     */
    void OnClickivState() {
        try {
            // When not connected, reconnects with the stored band's name and address; with no
            // bound band, nothing happens.
            if (DupMainActivity.mService.isConnectBt()) {
                syncData();
            } else {
                BleDeviceItem device = iBraceletplusHelper.getBleDeviceInfo();
                if (device != null) {
                    DupMainActivity.mService.connectBt(device.getBleDeviceName(), device.getBleDeviceAddress());
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * ivPre shows the day before, ivNext the day after (up to today), when the finger lifts.
     */
    boolean onTouchivNext(View v, MotionEvent event) {
        // Acts only when the finger lifts; returning true consumes every event of the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Calendar calendar = ((DupMainActivity) getActivity()).calendarToday;
            if (v.getId() == R.id.ivPre) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            } else if (DateUtil.getDateOffset(calendar.getTime(), 1).getTime() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            showDay();
        }
        return true;
    }

    void OnItemClickGvMain(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes FUNCTIONS directly.
        startActivity(new Intent(getActivity(), FUNCTIONS[position]));
    }

    /**
     * Saves a picture of the page as P_IMAGE_SHARE and offers it to share.
     */
    void onIvShareClick() {
        String path = SysUtil.createSDCardDir(CommonAttributes.P_IMAGE_PATH);
        if (path.length() == 0) {
            return;
        }
        File file = new File(path, CommonAttributes.P_IMAGE_SHARE);
        // Sized to llBackground's current layout; before layout its width is 0, and
        // Bitmap.createBitmap throws for a zero size.
        Bitmap bitmap = Bitmap.createBitmap(llBackground.getWidth(), llBackground.getHeight(), Bitmap.Config.ARGB_8888);
        llBackground.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90, always under the same file name, so each share overwrites the
            // previous picture.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, getString(R.string.home_share)));
    }
}
