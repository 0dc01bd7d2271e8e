package com.lanratra.ibraceletplus.forevergetactive;

import static org.junit.Assert.assertEquals;

import android.widget.TabWidget;

import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void startsWithFourTabs() {
        Host.preparePhone();
        DupMainActivity activity = Host.launch(DupMainActivity.class);
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getChildCount());
    }
}
