/*
 * Lists the simple-type alarms stored for the current device (macid) and opens an edit screen for
 * the tapped one. onCreate loads the alarms from the database helper into alAlarm and then builds
 * the adapter over that same list. onResume reloads the list in place and notifies the adapter, so
 * changes saved on the detail screen appear when the user returns. When the database holds none,
 * five default alarms with ids 0 to 4 are written and shown.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.adapter.SimpleAdapterAlarm;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;

import java.util.ArrayList;

public class AlarmClockActivity extends BaseActivity {
    @BindView(R.id.lvAlarmDaily)
    ListView lvAlarmDaily;


    private SimpleAdapterAlarm mAdapterAlarm;


    /**
     * One list instance lives as long as the activity because the adapter is built over it, so
     * initData clears and refills it instead of replacing it.
     */
    private ArrayList<AlarmInfoItem> alAlarm = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate when the screen first appears, so the alarms are queried
        // twice then.
        initData();
        mAdapterAlarm.notifyDataSetChanged();
    }

    private void initData() {
        alAlarm.clear();
        // Only alarms of type alarm_type_simple for this device are loaded.
        alAlarm.addAll(iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_simple, macid));
        // No stored alarms yet: create and persist five disabled defaults
        if (alAlarm.size() == 0) {
            for (int i = 0; i < 5; i++) {
                AlarmInfoItem al = new AlarmInfoItem();
                al.setAlarm_id(i);
                al.setName(getString(R.string.setting_notify_alarm_notify));
                al.setType(CommonAttributes.alarm_type_simple);
                al.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
                al.setHour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
                al.setMinute(CommonAttributes.ALARM_DEFAULT_START_MINUTE);
                al.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
                al.setSnooze(CommonAttributes.ALARM_DEFAULT_SNOOZE);
                al.setSnooze_repeat(CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT);
                iBraceletplusHelper.insertAlarmInfo(al, macid);
                alAlarm.add(al);
            }

        }
    }

    private void initView() {
        mAdapterAlarm = new SimpleAdapterAlarm(AlarmClockActivity.this,
                R.layout.item_listview_alarm, alAlarm);
        mAdapterAlarm.setWeek(DupMainActivity.week, iBraceletplusHelper, macid);
        // bInit is true only while setAdapter runs and is false afterwards.
        mAdapterAlarm.setbInit(true);
        lvAlarmDaily.setAdapter(mAdapterAlarm);
        mAdapterAlarm.setbInit(false);

        lvAlarmDaily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(AlarmClockActivity.this, AlarmClockInfoActivity.class);
                // Sends the stored alarm id, not the list position, as the "id" extra.
                // AlarmClockInfoActivity matches it against getAlarm_id, so for the defaults,
                // tapping position 2 sends id 2.
                intent.putExtra("id", (int) alAlarm.get(position).getAlarm_id());
                startActivity(intent);
            }
        });
    }


}
