/*
 * Loads the sedentary reminder for the current band (macid) from the database and stores a default
 * on first use. It binds the item's fields to a switch and three pickers, which change it in
 * memory only. On sync it writes the item to the database and sends it through DupMainActivity's
 * service. A receiver registered in initData and released in onDestroy stops the sync animation
 * and closes the screen on success. initTime is shared with SleepActivity.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;

import java.util.ArrayList;

/**
 * Edits the sedentary reminder (the stored AlarmInfoItem of type 5: enable, start and end time,
 * reminder period in minutes as snooze) and sends it to the band as its idle time on sync. The
 * screen closes when the set-alarm success broadcast arrives.
 */
public class AlarmSedentaryInfoActivity extends BaseActivity {
    Switch sbEnable;
    TextView tvAlarmStartTime;
    TextView tvAlarmEndTime;
    TextView tvPeriod;
    ImageView ivSync;

    /**
     * Replaced by the stored item in initData; only on first use do the values set on this fresh
     * item reach the database.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_sedentary_info);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        ArrayList<AlarmInfoItem> alarms = iBraceletplusHelper.queryAlarmInfos(
                CommonAttributes.alarm_type_sedentary, macid);
        // default: disabled, 09:00-17:00 (the alarm defaults), a reminder every 45 minutes
        if (alarms.size() == 0) {
            // The new item is added to the list as well as stored, so the get(0) below returns
            // this same object and later edits go to it.
            alarm.setAlarm_id(0L);
            alarm.setType(CommonAttributes.alarm_type_sedentary);
            alarm.setSnooze(CommonAttributes.ALARM_SEDENTARY_SNOOZE);
            alarms.add(alarm);
            iBraceletplusHelper.insertAlarmInfo(alarm, macid);
        }
        // When several items of the type are stored, only the first is edited and synced.
        alarm = alarms.get(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
        // Registered before the views exist; the receiver field is already set, because field
        // initializers run when the activity is constructed.
        registerReceiver(receiver, filter);
    }

    private void initView() {
        sbEnable = (Switch) findViewById(R.id.sbEnable);
        tvAlarmStartTime = (TextView) findViewById(R.id.tvAlarmStartTime);
        tvAlarmEndTime = (TextView) findViewById(R.id.tvAlarmEndTime);
        tvPeriod = (TextView) findViewById(R.id.tvPeriod);
        ivSync = (ImageView) findViewById(R.id.ivSync);

        // Enable is kept as 1 or 0, and any other stored value shows as off.
        sbEnable.setChecked(alarm.getEnable() == 1);
        sbEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the in-memory item changes; nothing is stored until sync.
                alarm.setEnable(b ? 1 : 0);
            }
        });
        initTime(this, tvAlarmStartTime, alarm, true);
        initTime(this, tvAlarmEndTime, alarm, false);
        tvPeriod.setText(String.valueOf(alarm.getSnooze()));

        tvPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPicker dialogPicker = new DialogPicker(AlarmSedentaryInfoActivity.this);
                dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int index1, int index2, int index3) {
                        tvPeriod.setText(String.valueOf(index1));
                        alarm.setSnooze(index1);
                    }
                });
                // The period runs from 15 to 180 minutes and starts at the current value; the
                // picked number comes back as index1.
                dialogPicker.showNumber(15, 180, alarm.getSnooze(), getString(R.string.time_minute));
            }
        });
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.startRotate(ivSync);
                // The database is written before the band call, so the edit stays stored even if
                // the call fails or no success broadcast arrives.
                iBraceletplusHelper.updateAlarmInfo(alarm, macid);
                // As at start-up: the period goes in seconds, 0 turns the reminder off.
                try {
                    // A 45-minute period goes out as 2700; with the switch off, 0 is sent whatever
                    // snooze holds, and the stored snooze is kept.
                    DupMainActivity.mService.setIdleTime(
                            alarm.getEnable() == 1 ? alarm.getSnooze() * 60 : 0,
                            alarm.getStarthour(),
                            alarm.getStartminute(),
                            alarm.getEndhour(),
                            alarm.getEndminute());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the item's start (or end) time in the view; a tap picks a new one into the item.
     */
    static void initTime(final Context context, final TextView tv, final AlarmInfoItem alarm, final boolean start) {
        // The start flag picks which pair of hour and minute fields every read and write in this
        // method uses, both for the text and for the picker.
        tv.setText(String.format(CommonAttributes.FORMAT_TIME_HM,
                start ? alarm.getStarthour() : alarm.getEndhour(),
                start ? alarm.getStartminute() : alarm.getEndminute()));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPicker dialogPicker = new DialogPicker(context);
                dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int index1, int index2, int index3) {
                        // The pick is written straight into the shared item, so the calling screen
                        // sees it without a callback; it is stored only when that screen stores
                        // the item.
                        tv.setText(String.format(CommonAttributes.FORMAT_TIME_HM, index1, index2));
                        if (start) {
                            alarm.setStarthour(index1);
                            alarm.setStartminute(index2);
                        } else {
                            alarm.setEndhour(index1);
                            alarm.setEndminute(index2);
                        }
                    }
                });
                // Two columns, hour 0 to 23 and minute 0 to 59, start at the item's current
                // values; index1 and index2 come back in that order.
                dialogPicker.showDecimal(0, 23, start ? alarm.getStarthour() : alarm.getEndhour(),
                        context.getString(R.string.time_hour), 0, 59,
                        start ? alarm.getStartminute() : alarm.getEndminute(),
                        context.getString(R.string.time_minute));
            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS)) {
                // Stops the spinning sync icon before finishing; onDestroy then unregisters this
                // receiver.
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };
}
