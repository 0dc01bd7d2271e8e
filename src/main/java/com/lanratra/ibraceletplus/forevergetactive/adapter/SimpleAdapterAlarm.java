/*
 * Binds AlarmInfoItem rows into recycled list views and, on a user's switch change, writes the
 * changed item to the database and then sends every alarm in the adapter to the band through
 * DupMainActivity's service. setWeek must be called before rows are shown or toggled, because
 * getView and the listener use the week names, the helper and the band MAC it stores.
 * setbInit(true) mutes the switch listeners while the owner fills or updates the list, and
 * setbInit(false) turns saving and sending back on.
 */
package com.lanratra.ibraceletplus.forevergetactive.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ConvertUtil;
import com.sxr.sdk.ble.keepfit.aidl.BleClientOption;

import java.util.ArrayList;

/**
 * Rows of the alarm list: name, time, days and an enable switch. A switch change saves the
 * alarm and sends all the listed alarms to the band, unless the list is being set up (bInit).
 */
public class SimpleAdapterAlarm extends ArrayAdapter<AlarmInfoItem> {
    /**
     * Layout id inflated for each new row.
     */
    private int resource;
    /**
     * Day names that ConvertUtil.getWeekText joins for the days set in an item's weekly mask.
     */
    private String[] week;
    private IBraceletplusSQLiteHelper helper;
    private String macid;
    /**
     * While true, switch changes neither save nor send; the flag is read when the switch changes,
     * not when the row is bound.
     */
    private boolean bInit;

    public SimpleAdapterAlarm(Context context, int resource, ArrayList<AlarmInfoItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setWeek(String[] week, IBraceletplusSQLiteHelper helper, String macid) {
        this.week = week;
        this.helper = helper;
        this.macid = macid;
    }

    public void setbInit(boolean bInit) {
        this.bInit = bInit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Final, so the listener changes this position's item, not whichever item the recycled
        // view shows later.
        final AlarmInfoItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(
                String.format(CommonAttributes.FORMAT_TIME_HM, item.getHour(), item.getMinute()));
        ((TextView) convertView.findViewById(R.id.tvWeek)).setText(
                ConvertUtil.getWeekText(ConvertUtil.getWeekArray(item.getWeekly()), week));

        Switch sEnable = (Switch) convertView.findViewById(R.id.sEnable);
        // A recycled row still holds the listener of its former item: drop it before showing
        // this item's state, so that only a user's change is handled.
        sEnable.setOnCheckedChangeListener(null);
        // Only enable == 1 shows as on; any other value shows off.
        sEnable.setChecked(item.getEnable() == 1);
        sEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (bInit) return;
                item.setEnable(b ? 1 : 0);
                helper.updateAlarmInfo(item, macid);
                // Rebuilds the SDK list from every item in the adapter, the changed one included,
                // so the band always receives the full alarm set.
                ArrayList<com.sxr.sdk.ble.keepfit.aidl.AlarmInfoItem> bleAlarm = new ArrayList();
                for (int i = 0; i < getCount(); i++) {
                    bleAlarm.add(AlarmInfoItem.setAlarm(getItem(i)));
                }
                try {
                    // The database already holds the new state before this call, so if the remote
                    // call throws, the stored and shown state differ from the band's until the
                    // next send.
                    DupMainActivity.mService.setOption(new BleClientOption(null, null, bleAlarm));
                    DupMainActivity.mService.setAlarm();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }
}
