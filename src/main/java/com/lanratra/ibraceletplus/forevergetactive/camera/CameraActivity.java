package com.lanratra.ibraceletplus.forevergetactive.camera;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;

// SKELETON: to be written
public class CameraActivity extends BaseActivity {

}
