/*
 * Stores a bound band and profile values in running data, launches the main activity and opens the
 * Person tab. The test checks the nickname, a profile line built from gender, height, weight and
 * birthday, and the step goal. Help must then start HtmlContentActivity, whose WebView loads a
 * manual page named after the band, and that URL must answer HTTP 200.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.HtmlContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class FragmentPersonTest {

    @Test
    public void personTabShowsTheStoredProfileAndHelpLoadsTheBandsManual() throws Exception {
        Host.preparePhone();
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress("C1:22:33:44:55:66");
        IBraceletplusSQLiteHelper helper = IBraceletplusSQLiteHelper.getInstance();
        helper.insertDeviceInfo(item);
        helper.addRunningData("nickname", "Anna");
        // Gender "0" is expected to show as "Female" in the profile line.
        helper.addRunningData("Gender", "0");
        // "165.0" is expected as "165 cm", without the decimal, while weight keeps "55.5".
        helper.addRunningData("Height", "165.0");
        helper.addRunningData("Weight", "55.5");
        helper.addRunningData("Birthday", "1992-03-04");
        helper.addRunningData("P_GOAL_STEP", "8000");
        DupMainActivity main = Host.launch(DupMainActivity.class);

        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        // Child 3 is the fourth tab, Person. Idling lets the tab's fragment fill its views.
        ShadowLooper.idleMainLooper();
        assertEquals("Anna", ((TextView) main.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("Female · 165 cm · 55.5 kg · 1992-03-04",
                ((TextView) main.findViewById(R.id.tvProfile)).getText().toString());
        assertEquals("8000", ((TextView) main.findViewById(R.id.tvGoal)).getText().toString());

        // Drains every intent started so far, so the next one read is the one the Help click
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.tvHelp).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlContentActivity.class.getName(), help.getComponent().getClassName());
        // Launched separately, because getNextStartedActivity only records the intent.
        HtmlContentActivity page = Host.launch(HtmlContentActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.wbHelp)).getLastLoadedUrl();
        // Only the last path segment of the loaded URL is compared, against the value as it
        // stands.
        assertEquals("an_B5BT_en1", url.substring(url.lastIndexOf('/') + 1));
        // Opening the connection actually requests the page, and 200 means the manual is served.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
