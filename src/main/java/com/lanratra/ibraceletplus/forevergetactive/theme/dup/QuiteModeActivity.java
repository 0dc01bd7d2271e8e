/*
 * Lets the user edit a quiet period for the bracelet identified by macid and push it to the
 * device. initData loads the stored quiet-type alarm record, creating and saving a default one
 * when none exists, and registers a receiver. initView copies that record into the switches and
 * time labels and makes later edits write back into the same record. Tapping the sync icon starts
 * its rotation, maps the record into a DeviceProfile, saves the record and sends it through the
 * service. The screen closes when the ACTION_NOTIFY_QUITE broadcast arrives, or stops the rotation
 * if sending throws.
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
import butterknife.OnClick;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;
import com.sxr.sdk.ble.keepfit.aidl.BleClientOption;
import com.sxr.sdk.ble.keepfit.aidl.DeviceProfile;

import java.util.ArrayList;

public class QuiteModeActivity extends BaseActivity {

    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvAlarmEndTime)
    TextView tvAlarmEndTime;
    @BindView(R.id.ivSync)
    ImageView ivSync;
    @BindView(R.id.sbDnd)
    Switch sbDnd;
    @BindView(R.id.sbVibrate)
    Switch sbVibrate;
    @BindView(R.id.sbLight)
    Switch sbLight;

    /**
     * Holds the quiet settings being edited; initData replaces it with the stored record, and the
     * pickers and switches then change it in place.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();
    /**
     * Refilled from alarm on each sync; only its quiet, vibrate and light fields are set in this
     * class.
     */
    private DeviceProfile device = new DeviceProfile();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This broadcast is expected after a sync was sent; it ends the rotation started in
            // OnClickivSync and closes the screen.
            if (intent.getAction().equals(CommonAttributes.ACTION_NOTIFY_QUITE)) {
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quite_mode);
        // initData must run before initView, because initView reads the record that initData
        // loads.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick(R.id.tvAlarmStartTime)
    void OnClicktvAlarmStartTime() {
        final DialogPicker mDialogPicker = new DialogPicker(this);
        mDialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int startHour, int startMinute, int extra) {
                // On confirm, the label and the record change together, but nothing reaches the
                // device until the sync icon is tapped.
                tvAlarmStartTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, startHour, startMinute));
                alarm.setStarthour(startHour);
                alarm.setStartminute(startMinute);
            }
        });
        // The picker offers hours 0 to 23 and minutes 0 to 59 and starts at the record's current
        // start time.
        mDialogPicker.showDecimal(0, 23, alarm.getStarthour(), getString(R.string.time_hour), 0, 59, alarm.getStartminute(), getString(R.string.time_minute));
    }

    @OnClick(R.id.tvAlarmEndTime)
    void OnClicktvAlarmEndTime() {
        final DialogPicker mDialogPicker = new DialogPicker(this);
        mDialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int endHour, int endMinute, int extra) {
                tvAlarmEndTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, endHour, endMinute));
                alarm.setEndhour(endHour);
                alarm.setEndminute(endMinute);
            }
        });
        // Same ranges as the start picker, starting at the record's current end time.
        mDialogPicker.showDecimal(0, 23, alarm.getEndhour(), getString(R.string.time_hour), 0, 59, alarm.getEndminute(), getString(R.string.time_minute));
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        ViewUtil.startRotate(ivSync);

        // The record stores each flag as 1 or 0, and any other value counts as off. snooze carries
        // the vibrate flag and snooze_repeat carries the light flag, matching the switches in
        // initView.
        device.setEnableQuite(alarm.getEnable()==1);
        device.setQuiteStartHour(alarm.getStarthour());
        device.setQuiteStartMin(alarm.getStartminute());
        device.setQuiteEndHour(alarm.getEndhour());
        device.setQuiteEndMin(alarm.getEndminute());
        device.setEnableVibrate(alarm.getSnooze()==1);
        device.setEnableLight(alarm.getSnooze_repeat()==1);

        // The record is saved before sending, so it stays stored even if the service call below
        // fails.
        iBraceletplusHelper.updateAlarmInfo(alarm,macid);

        BleClientOption op = new BleClientOption(null, device, null);
        // Both calls go through the shared service held by DupMainActivity. On a RemoteException
        // the icon stops and the user is told.
        try {
            DupMainActivity.mService.setOption(op);
            DupMainActivity.mService.setDeviceInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            ViewUtil.stopAnim(ivSync);
            Toast.makeText(this, R.string.app_device_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        // default: disabled, 22:00-08:00, vibrate and light on
        ArrayList<AlarmInfoItem> alarms = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_quite,macid);

        // With no stored record, the default is inserted for this macid and also added to the
        // list, so the get(0) below returns that same object.
        if (alarms.size()==0){
            alarm.setAlarm_id(0L);
            alarm.setType(CommonAttributes.alarm_type_quite);
            alarm.setEnable(0);
            alarm.setStarthour(CommonAttributes.QUITE_START_HOUR);
            alarm.setStartminute(CommonAttributes.QUITE_START_MINTUE);
            alarm.setEndhour(CommonAttributes.QUITE_END_HOUR);
            alarm.setEndminute(CommonAttributes.QUITE_END_MINTUE);
            alarm.setSnooze(1);
            alarm.setSnooze_repeat(1);
            alarms.add(alarm);

            iBraceletplusHelper.insertAlarmInfo(alarm,macid);
        }

        // When several records are stored, only the first is edited.
        alarm = alarms.get(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonAttributes.ACTION_NOTIFY_QUITE);

        registerReceiver(receiver, filter);
    }

    private void initView() {
        // Each switch is set before its listener is attached, so this initial setChecked does not
        // write back into the record.
        sbDnd.setChecked(alarm.getEnable()==1);
        sbDnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alarm.setEnable(b?1:0);
            }
        });

        sbVibrate.setChecked(alarm.getSnooze()==1);
        sbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alarm.setSnooze(b?1:0);
            }
        });

        sbLight.setChecked(alarm.getSnooze_repeat()==1);
        sbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alarm.setSnooze_repeat(b?1:0);
            }
        });

        tvAlarmStartTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, alarm.getStarthour(), alarm.getStartminute()));
        tvAlarmEndTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, alarm.getEndhour(), alarm.getEndminute()));
    }
}
