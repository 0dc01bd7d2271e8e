package com.lanratra.ibraceletplus.forevergetactive.main;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.widget.ProgressView;

// SKELETON: to be written
public class FragmentMain extends Fragment {
    TextView tvCalor;
    ProgressBar pbCalor;
    TextView tvDistance;
    ProgressBar pbDistance;
    TextView tvTime;
    ProgressBar pbTime;
    TextView tvUnitDistance;
    LinearLayout llDetail;
    TextView tvHeartMin;
    TextView tvHeartAvg;
    TextView tvHeartMax;
    ProgressView ccvSleep;
    ImageView ivAnimate;
    TextView ctvCountDeep;
    TextView ctvCountLight;
    TextView ctvCountWake;
    TextView tvBlood;
    TextView tvBloodOxygen;
    TextView tvBloodFatigue;
    LinearLayout llBlood;
    TextView tvEmpty;
    Button bTest;
    TextView tvCalorUnit;
    ImageView ivColor1;
    TextView tvName1;
    TextView tvCount1;
    LinearLayout llCalor1;
    ImageView ivColor2;
    TextView tvName2;
    TextView tvCount2;
    LinearLayout llCalor2;
    ImageView ivColor3;
    TextView tvName3;
    TextView tvCount3;
    LinearLayout llCalor3;
    ImageView ivColor4;
    TextView tvName4;
    TextView tvCount4;
    LinearLayout llCalor4;
    ProgressView ccvSport;
    TextView tvEmptySport;
    LinearLayout llSport;
    LinearLayout llWalk;
    LinearLayout llSleep;
    LinearLayout llHeart;
    LinearLayout llBattery;
    ImageView ivState;
    TextView tvToday;
    ImageView ivPre;
    ImageView ivNext;
    View vSport;
    GridView gvMain;
    LinearLayout llBackground;

    View vBattery;
    int colorDeep;
    int colorLight;
    int colorWake;

    void onLlBloodClicked() { }
    void onPvClicked() { }
    void onLlSportClicked() { }
    void onLlWalkClicked() { }
    void onLlSleepClicked() { }
    void onLlHeartClicked() { }
    void OnClickivState() { }
    boolean onTouchivNext(View v, MotionEvent event) { return false; }
    void OnItemClickGvMain(AdapterView<?> parent, View view, int position, long id) { }
    void onIvShareClick() { }
}
