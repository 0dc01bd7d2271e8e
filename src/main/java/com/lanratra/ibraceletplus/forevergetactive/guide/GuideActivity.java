package com.lanratra.ibraceletplus.forevergetactive.guide;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;

// SKELETON: to be written
public class GuideActivity extends BaseActivity {
    public void next() {
    }
}
