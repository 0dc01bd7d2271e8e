/*
 * Edits and sends the automatic heart rate sampling schedule for the current device, kept as one
 * stored alarm record of the heart type with an enable flag, start and end time and a sampling
 * period. onCreate loads or creates that record, registers a receiver for the set-alarm success
 * broadcast and then fills the views from it. The switch and the three pickers change only the
 * in-memory record. Nothing is saved until the sync icon is tapped, which writes the record to
 * storage and passes it to the service. The success broadcast stops the sync animation and closes
 * the screen.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;

import java.util.ArrayList;

/**
 * 心率定时采样
 */
public class HeartrateTestActivity extends BaseActivity {
    @BindView(R.id.tvPeriodName)
    TextView tvPeriodName;
    @BindView(R.id.ivSync)
    ImageView ivSync;
    @BindView(R.id.sbEnable)
    Switch sbEnable;
    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvAlarmEndTime)
    TextView tvAlarmEndTime;
    @BindView(R.id.tvPeriod)
    TextView tvPeriod;

    /**
     * Replaced in initData by the first stored record; this initial instance only serves as the
     * default when no record exists yet.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate_test);
        ButterKnife.bind(this);

        // initData must run before initView, because initView reads the alarm that initData loads.
        initData();
        initView();

    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initData.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        ArrayList<AlarmInfoItem> alarms = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_heart, macid);
        // With no stored heart-type record for this device, a default is built, appended to the
        // list and inserted, so the get(0) below has an entry either way.
        if (alarms.size() == 0) {
            alarm.setStarthour(CommonAttributes.HEARTRATE_START_HOUR);
            alarm.setStartminute(CommonAttributes.HEARTRATE_START_MIN);
            alarm.setEndhour(CommonAttributes.HEARTRATE_END_HOUR);
            alarm.setEndminute(CommonAttributes.HEARTRATE_END_MIN);
            alarm.setType(CommonAttributes.alarm_type_heart);
            alarm.setSnooze(CommonAttributes.HEARTRATE_SNOOZE);
            alarm.setSnooze_repeat(CommonAttributes.HEARTRATE_SNOOZE_REPEAT);//默认1小时
            alarm.setAlarm_id(0L);
            alarm.setEnable(CommonAttributes.HEARTRATE_ENABLE);
            alarms.add(alarm);
            iBraceletplusHelper.insertAlarmInfo(alarm, macid);
        }
        // Only the first record is used; any further heart-type records for the device are left
        // untouched.
        alarm = alarms.get(0);

        // The success broadcast is what ends the sync animation after a successful send.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
        registerReceiver(receiver, intentFilter);
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        // The spin started here stops either in the receiver on the success broadcast or in the
        // catch below.
        ViewUtil.startRotate(ivSync);
        // The record is saved before the send, so storage holds the edited schedule even if the
        // service call fails.
        iBraceletplusHelper.updateAlarmInfo(alarm, macid);
        try {
            // mService is a static field of DupMainActivity. The enable flag is turned into a
            // boolean (1 means on), and the last two arguments are the period value and then the
            // snooze value.
            DupMainActivity.mService.setAutoHeartMode(
                    alarm.getEnable() == 1,
                    alarm.getStarthour(),
                    alarm.getStartminute(),
                    alarm.getEndhour(),
                    alarm.getEndminute(),
                    alarm.getSnooze_repeat(),
                    alarm.getSnooze()
            );
        } catch (RemoteException e) {
            e.printStackTrace();
            ViewUtil.stopAnim(ivSync);
            Toast.makeText(this, R.string.app_device_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @OnCheckedChanged(R.id.sbEnable)
    void OnCheckedChangedsbEnable(CompoundButton buttonView, boolean isChecked) {
        // Only the in-memory record changes; the new state is stored and sent when the sync icon
        // is tapped.
        alarm.setEnable(isChecked ? 1 : 0);
    }

    @OnClick(R.id.tvAlarmStartTime)
    void OnClicktvAlarmStartTime() {
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int index1, int index2, int index3) {
                // index1 and index2 are the chosen hour and minute; index3 is not used here.
                tvAlarmStartTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, index1, index2));
                alarm.setStarthour(index1);
                alarm.setStartminute(index2);
            }
        });
        // The hour range is 0 to 23 and the minute range is 0 to 59, both starting at the stored
        // start time. No order between start and end is enforced.
        dialogPicker.showDecimal(0, 23, alarm.getStarthour(), getString(R.string.time_hour),
                0, 59, alarm.getStartminute(), getString(R.string.time_minute));
    }

    @OnClick(R.id.tvAlarmEndTime)
    void OnClicktvAlarmEndTime() {
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int index1, int index2, int index3) {
                tvAlarmEndTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, index1, index2));
                alarm.setEndhour(index1);
                alarm.setEndminute(index2);
            }
        });
        dialogPicker.showDecimal(0, 23, alarm.getEndhour(), getString(R.string.time_hour),
                0, 59, alarm.getEndminute(), getString(R.string.time_minute));
    }

    private void initView() {
        tvPeriodName.setText(String.format("%s(%s)", getString(R.string.setting_notify_alarm_period), getString(R.string.time_minute)));
        sbEnable.setChecked(alarm.getEnable() == 1);
        tvAlarmStartTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, alarm.getStarthour(), alarm.getStartminute()));
        tvAlarmEndTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, alarm.getEndhour(), alarm.getEndminute()));
        // The period is shown as its plain number, such as 60.
        tvPeriod.setText(String.valueOf(alarm.getSnooze_repeat()));
    }


    /**
     * Field initializers run before onCreate, so the receiver already exists when initData
     * registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            //设置闹钟成功
            if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS)) {
                // A success broadcast means the schedule was set, so the animation stops and the
                // screen closes with no further confirmation.
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };

    @OnClick(R.id.tvPeriod)
    public void onViewClicked() {
        // The picker reports a position in this list. For example, index1 of 1 shows "30" and
        // stores the integer 30 as the period.
        final String strPeriods[] = {"15", "30", "60"};
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int index1, int index2, int index3) {
                tvPeriod.setText(strPeriods[index1]);
                alarm.setSnooze_repeat(Integer.parseInt(strPeriods[index1]));
            }
        });
        dialogPicker.showList(strPeriods);
    }

}
