package com.lanratra.ibraceletplus.forevergetactive.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;

import java.util.ArrayList;

// SKELETON: to be written
public class SimpleAdapterAlarm extends ArrayAdapter<AlarmInfoItem> {
    public SimpleAdapterAlarm(Context context, int resource, ArrayList<AlarmInfoItem> items) {
        super(context, resource, items);
    }

    public void setWeek(String[] week, IBraceletplusSQLiteHelper helper, String macid) {
    }

    public void setbInit(boolean bInit) {
    }
}
