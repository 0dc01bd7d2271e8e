package com.lanratra.ibraceletplus.forevergetactive.guide;

import android.os.Bundle;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.main.FragmentSetting;

/**
 * First-run guide: shows the device tab's search so that the first band can be found and bound;
 * FragmentSetting calls next() once a band is chosen, which goes back to the main screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flGuide, new FragmentSetting()).commit();
        }
    }

    public void next() {
        finish();
    }
}
