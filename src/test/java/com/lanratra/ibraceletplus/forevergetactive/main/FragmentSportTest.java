/*
 * Checks that tapping the sport entry on a launched app with a band switches the tab host to tab
 * 1. It then checks that the tab lists the day's synced sessions under a summary line. The
 * expected sessions come from the data FragmentMainTest.launchWithBand prepares.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentSportTest {

    @Test
    public void sportTabListsTheSyncedSessionsOfTheDay() {
        DupMainActivity activity = FragmentMainTest.launchWithBand();

        activity.findViewById(R.id.llSport).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals("3 sessions  Walk 1500  Run 1800", FragmentMainTest.text(activity, R.id.tvSportTotal));
        assertEquals(View.GONE, activity.findViewById(R.id.tvSportEmpty).getVisibility());
        ListView list = activity.findViewById(R.id.lvSport);
        // getChildCount counts only laid-out rows, so all three sessions must be on screen. Rows
        // are in time order, and the walks 1200 + 300 give the summary's Walk 1500.
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"07:00", "Run", "1800"}, {"19:00", "Walk", "1200"}, {"20:00", "Walk", "300"}};
        int[] ids = {R.id.tvSportTime, R.id.tvSportName, R.id.tvSportCount};
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < ids.length; j++) {
                assertEquals(rows[i][j], ((TextView) list.getChildAt(i).findViewById(ids[j])).getText().toString());
            }
        }
    }
}
