/*
 * Loads or creates the noon and night sleep items for the current band and lets four time views
 * edit them in memory through AlarmSedentaryInfoActivity.initTime. On sync it stores both items
 * and sends them to the band in one call. A receiver registered in initData and removed in
 * onDestroy stops the sync animation and finishes the screen on the set-alarm success broadcast.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;

import java.util.ArrayList;

/**
 * Edits the band's noon and night sleep times (stored AlarmInfoItems of types 256 and 257, start
 * and end time each) and sends both on sync. The screen closes when the set-alarm success
 * broadcast arrives.
 */
public class SleepActivity extends BaseActivity {
    ImageView ivSync;

    /**
     * Both are set in initData before initView binds them, and the time views edit these same
     * objects.
     */
    private AlarmInfoItem noon;
    private AlarmInfoItem night;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        // The CommonAttributes defaults are used only when no item of that type is stored yet.
        noon = loadSleep(CommonAttributes.alarm_type_noon,
                CommonAttributes.SLEEP_NOON_START_HOUR, CommonAttributes.SLEEP_NOON_START_MIN,
                CommonAttributes.SLEEP_NOON_END_HOUR, CommonAttributes.SLEEP_NOON_END_MIN);
        night = loadSleep(CommonAttributes.alarm_type_night,
                CommonAttributes.SLEEP_NIGHT_START_HOUR, CommonAttributes.SLEEP_NIGHT_START_MIN,
                CommonAttributes.SLEEP_NIGHT_END_HOUR, CommonAttributes.SLEEP_NIGHT_END_MIN);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
        registerReceiver(receiver, filter);
    }

    /**
     * The first stored item of the type; on the first visit the default, which is stored.
     */
    private AlarmInfoItem loadSleep(int type, int startHour, int startMin, int endHour, int endMin) {
        ArrayList<AlarmInfoItem> alarms = iBraceletplusHelper.queryAlarmInfos(type, macid);
        if (alarms.size() == 0) {
            AlarmInfoItem alarm = new AlarmInfoItem();
            // The fresh item gets id 0, the type and the four time fields; enable and snooze are
            // not set here.
            alarm.setAlarm_id(0L);
            alarm.setType(type);
            alarm.setStarthour(startHour);
            alarm.setStartminute(startMin);
            alarm.setEndhour(endHour);
            alarm.setEndminute(endMin);
            alarms.add(alarm);
            iBraceletplusHelper.insertAlarmInfo(alarm, macid);
        }
        // With several stored items only the first is returned; a defaulted item was added to the
        // list, so the object returned is the one just inserted.
        return alarms.get(0);
    }

    private void initView() {
        // Each pair of views edits one item, with the flag picking start (true) or end (false).
        AlarmSedentaryInfoActivity.initTime(this, (TextView) findViewById(R.id.tvNoonStart), noon, true);
        AlarmSedentaryInfoActivity.initTime(this, (TextView) findViewById(R.id.tvNoonEnd), noon, false);
        AlarmSedentaryInfoActivity.initTime(this, (TextView) findViewById(R.id.tvNightStart), night, true);
        AlarmSedentaryInfoActivity.initTime(this, (TextView) findViewById(R.id.tvNightEnd), night, false);

        ivSync = (ImageView) findViewById(R.id.ivSync);
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.startRotate(ivSync);
                // Both items are stored before the band call, so the edits stay even if the call
                // throws.
                iBraceletplusHelper.updateAlarmInfo(noon, macid);
                iBraceletplusHelper.updateAlarmInfo(night, macid);
                try {
                    // Arguments go noon start, noon end, night start, night end, each as hour then
                    // minute.
                    DupMainActivity.mService.setSleepTime(
                            noon.getStarthour(), noon.getStartminute(),
                            noon.getEndhour(), noon.getEndminute(),
                            night.getStarthour(), night.getStartminute(),
                            night.getEndhour(), night.getEndminute());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS)) {
                // Stops the icon before finishing; onDestroy removes the receiver.
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };
}
