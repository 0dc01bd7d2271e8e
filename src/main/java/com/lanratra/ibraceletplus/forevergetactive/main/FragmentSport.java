/*
 * Lists the sport sessions recorded for one day and sums their counts per sport mode. initSport()
 * takes the day from the hosting DupMainActivity's calendarToday. It queries the helper for that
 * band's sessions between that day and the next, and builds one SimpleAdapter row per session. It
 * then fills the day label, the totals line and the empty-state hint. It runs from onCreateView()
 * and can be called again later through the view kept there.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The sport tab: the sport sessions (types 101-105) stored for the day the home tab shows, each with
 * its time, mode and count, and the day's totals per mode. initSport() reloads them.
 */
public class FragmentSport extends Fragment {
    /**
     * initSport() looks its views up through this field, so it must only run after onCreateView()
     * has set it.
     */
    private View view;
    private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tabhost_sport, container, false);
        initSport();
        return view;
    }

    public void initSport() {
        // The host must be DupMainActivity, or this cast throws.
        DupMainActivity activity = (DupMainActivity) getActivity();
        Date day = DateUtil.getDateOffset(activity.calendarToday.getTime(), 0);
        // The query bounds are Unix seconds, hence the division by 1000, and only types from
        // sport_walk to sport_swim are fetched.
        ArrayList<SportHistoryItem> items = iBraceletplusHelper.querySportHistory(activity.getMacid(),
                CommonAttributes.sport_walk, CommonAttributes.sport_swim, day.getTime() / 1000,
                DateUtil.getDateOffset(day, 1).getTime() / 1000);
        String[] names = getResources().getStringArray(R.array.home_sports);
        int[] totals = new int[names.length];
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (SportHistoryItem item : items) {
            // The mode is the offset from sport_walk: sport_walk gives 0, the next type 1, and so
            // on. home_sports must therefore hold one name per type in that order.
            int mode = item.getType() - CommonAttributes.sport_walk;
            HashMap<String, Object> row = new HashMap<String, Object>();
            // Stored timestamps are in seconds while Date takes milliseconds, hence the
            // multiplication by 1000.
            row.put("tvSportTime", DateUtil.getDateString(new Date(item.getTimestamp() * 1000), 3, 4));
            row.put("tvSportName", names[mode]);
            row.put("tvSportCount", item.getStep());
            rows.add(row);
            totals[mode] += item.getStep();
        }
        // The line starts with the session count and appends only the modes whose total is above
        // zero.
        StringBuilder total = new StringBuilder(getString(R.string.sport_total_fmt, items.size()));
        for (int i = 0; i < names.length; i++) {
            if (totals[i] > 0) {
                total.append("  ").append(names[i]).append(' ').append(totals[i]);
            }
        }
        ((TextView) view.findViewById(R.id.tvSportDay)).setText(DateUtil.getDateString(day, 0, 2));
        ((TextView) view.findViewById(R.id.tvSportTotal)).setText(total);
        // With no sessions the empty hint shows, and the total line holds just the count of 0.
        view.findViewById(R.id.tvSportEmpty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.lvSport)).setAdapter(new SimpleAdapter(activity, rows, R.layout.item_listview_sport,
                new String[]{"tvSportTime", "tvSportName", "tvSportCount"},
                new int[]{R.id.tvSportTime, R.id.tvSportName, R.id.tvSportCount}));
    }
}
