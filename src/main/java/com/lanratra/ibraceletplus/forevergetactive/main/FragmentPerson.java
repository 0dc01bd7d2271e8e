package com.lanratra.ibraceletplus.forevergetactive.main;

import android.support.v4.app.Fragment;

// SKELETON: to be written
public class FragmentPerson extends Fragment {

}
