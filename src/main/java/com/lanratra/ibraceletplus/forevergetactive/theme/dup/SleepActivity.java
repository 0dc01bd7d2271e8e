package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;

// SKELETON: to be written
public class SleepActivity extends BaseActivity {

}
