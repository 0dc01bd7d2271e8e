/*
 * Edits one simple-type alarm of the current device and sends it to the bracelet. onCreate reads
 * the alarm id from the "id" extra; initData then puts the stored alarm with that id into the
 * shared alarm field, and initView fills the views from it and registers for the set-alarm success
 * broadcast. The pickers and the switch change only the in-memory alarm. Nothing is stored until
 * the sync icon is tapped, which saves the alarm, pushes it through the BLE service and starts a
 * spinning animation. The success broadcast stops the animation and closes the screen.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ConvertUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;
import com.sxr.sdk.ble.keepfit.aidl.BleClientOption;

import java.util.ArrayList;

public class AlarmClockInfoActivity extends BaseActivity {
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvSnooze)
    TextView tvSnooze;
    @BindView(R.id.tvSnoozeTimes)
    TextView tvSnoozeTimes;
    @BindView(R.id.tvPeriod)
    TextView tvPeriod;
    @BindView(R.id.sSingle)
    Switch sSingle;
    @BindView(R.id.ivSync)
    ImageView ivSync;

    /**
     * Alarm id taken from the launching intent; it is 0 when the extra is absent.
     */
    private int id = 0;
    private int type = CommonAttributes.alarm_type_simple;
    /**
     * Every handler reads and writes this object. initData may replace it with the matching stored
     * item, so it must run before initView and before any handler.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();
    private ArrayList<AlarmInfoItem> alAlarm = new ArrayList();

    @OnClick(R.id.tvAlarmStartTime)
    void OnClicktvAlarmStartTime() {

        DialogPicker dp = new DialogPicker(this);
        dp.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int center) {

                // The picker returns the hour first and the minute second; center is not used
                // here.
                tvAlarmStartTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, hour,
                        minute));
                alarm.setHour(hour);
                alarm.setMinute(minute);
            }
        });

        // The pickers offer hours 0 to 23 and minutes 0 to 59, with the alarm's current time
        // preselected.
        dp.showDecimal(
                0,
                23,
                alarm.getHour(),
                getString(R.string.time_hour),
                0,
                59,
                alarm.getMinute(),
                getString(R.string.time_minute));

    }

    @OnClick(R.id.tvSnooze)
    void OnClicktvSnooze() {

        DialogPicker dp = new DialogPicker(this);
        dp.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int center) {

                // For a single-number picker the chosen value arrives in the first parameter,
                // hour.
                tvSnooze.setText(String.valueOf(hour));
                alarm.setSnooze(hour);
            }
        });

        // Snooze choices run from 1 to 30, starting at the current snooze value.
        dp.showNumber(1,
                30,
                alarm.getSnooze(),
                "");

    }

    @OnClick(R.id.tvSnoozeTimes)
    void OnClicktvSnoozeTimes() {

        DialogPicker dp = new DialogPicker(this);
        dp.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int center) {

                tvSnoozeTimes.setText(String.valueOf(hour));
                alarm.setSnooze_repeat(hour);
            }
        });

        // Repeat counts run from 1 to 5.
        dp.showNumber(1,
                5,
                alarm.getSnooze_repeat(),
                "");

    }

    @OnClick(R.id.tvPeriod)
    void OnClicktvPeriod() {
        DialogPicker dp = new DialogPicker(this);
        dp.setOnMultiListener(new DialogPicker.OnMultiListener() {

            @Override
            public void getChoice(boolean[] arrays) {

                tvPeriod.setText(ConvertUtil.getWeekText(arrays, DupMainActivity.week));
                // The day flags are shown as text and also folded into one weekly code;
                // getWeekArray turns that code back into flags the next time the dialog opens.
                int weekCode = ConvertUtil.getWeekCode(arrays);
                alarm.setWeekly(weekCode);
            }
        });
        boolean[] cOneWeek = ConvertUtil
                .getWeekArray(alarm.getWeekly());

        dp.showMulti(DupMainActivity.week, cOneWeek);
    }

    @OnCheckedChanged(R.id.sSingle)
    void OnCheckedChangedsSingle(CompoundButton btn, boolean value) {

        // snooze_repeat is shared with the repeat-count picker. The switch stores 1 when it is on
        // and 0 when it is off, so the last of the two controls used decides the saved value.
        int x = value ? 1 : 0;
        alarm.setSnooze_repeat(x);

    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        ViewUtil.startRotate(ivSync);
        // Syncing always enables the alarm and stores it before sending, so the database holds
        // what is sent to the bracelet.
        alarm.setEnable(1);
        iBraceletplusHelper.updateAlarmInfo(alarm, macid);
        ArrayList<com.sxr.sdk.ble.keepfit.aidl.AlarmInfoItem> bleAlarm = new ArrayList();
        // The SDK has its own AlarmInfoItem type; setAlarm builds one from the app's item, and
        // only this one alarm goes into the option.
        bleAlarm.add(AlarmInfoItem.setAlarm(alarm));
        try {
            // On RemoteException no success broadcast follows: the icon stops, the user is told
            // and the screen stays open.
            DupMainActivity.mService.setOption(new BleClientOption(null, null, bleAlarm));
            // setAlarm takes no arguments, so it acts on the option passed just before it.
            DupMainActivity.mService.setAlarm();
        } catch (RemoteException e) {
            e.printStackTrace();
            ViewUtil.stopAnim(ivSync);
            Toast.makeText(this, R.string.app_device_unavailable, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, which runs from onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_info);

        id = getIntent().getIntExtra("id", 0);
        initData();
        initView();
    }

    private void initData() {
        // Replaces alAlarm with the result of a fresh query for this device's alarms of the
        // current type.
        alAlarm = iBraceletplusHelper.queryAlarmInfos(type, macid);
        // Fall back to a default alarm when nothing is stored
        if (alAlarm.size() == 0) {
            alarm.setAlarm_id(0);
            alarm.setType(type);
            alarm.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
            alarm.setHour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
            alarm.setMinute(CommonAttributes.ALARM_DEFAULT_START_MINUTE);
            alarm.setSnooze(CommonAttributes.ALARM_DEFAULT_SNOOZE);
            alarm.setSnooze_repeat(CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT);
            alarm.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
            alAlarm.add(alarm);
        } else {
            // If no stored alarm has the requested id, alarm stays the empty instance created with
            // the field. If several share the id, the last match wins.
            for (int i = 0; i < alAlarm.size(); i++) {
                if (id == alAlarm.get(i).getAlarm_id()) {
                    alarm = alAlarm.get(i);
                }
            }

        }
    }

    private void initView() {
        // The watcher is added before the setText below, so that first setText also fires
        // afterTextChanged and writes the same name back.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                alarm.setName(str);
            }
        });
        etName.setText(alarm.getName());
        tvSnooze.setText(String.valueOf(alarm.getSnooze()));
        tvSnoozeTimes.setText(String.valueOf(alarm.getSnooze_repeat()));

        // The switch shows on only for a repeat count of exactly 1, so counts from 2 to 5 show as
        // off.
        sSingle.setChecked(alarm.getSnooze_repeat() == 1);
        tvAlarmStartTime.setText(String.format(CommonAttributes.FORMAT_TIME_HM, alarm.getHour(),
                alarm.getMinute()));

        boolean[] cOneWeek = ConvertUtil
                .getWeekArray(alarm.getWeekly());
        tvPeriod.setText(ConvertUtil.getWeekText(cOneWeek, DupMainActivity.week));

        // The success broadcast is the only path that closes this screen after a sync.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
        registerReceiver(receiver, filter);

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for the single action the filter was registered with.
            if (intent.getAction().equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS)) {
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };
}
