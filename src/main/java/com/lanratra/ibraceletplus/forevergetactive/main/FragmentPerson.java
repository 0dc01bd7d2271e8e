/*
 * Shows the user's stored profile and daily step goal, and lets the user change the goal or open
 * the info and help screens. Every value is read from the shared SQLite helper as a string, by key
 * with a default. initView() writes these values into the three text views that onCreateView()
 * finds. It runs on each onResume(), so edits saved in UserInfoActivity appear on return, and
 * again after the goal picker confirms.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.HtmlContentActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.UserInfoActivity;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;

/**
 * The person tab: the stored nickname and body data, and entries for the personal info screen,
 * the daily step goal and the help page.
 */
public class FragmentPerson extends Fragment {
    private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
    private TextView tvNickName;
    private TextView tvProfile;
    private TextView tvGoal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabhost_person, container, false);
        tvNickName = (TextView) view.findViewById(R.id.tvNickName);
        tvProfile = (TextView) view.findViewById(R.id.tvProfile);
        tvGoal = (TextView) view.findViewById(R.id.tvGoal);

        view.findViewById(R.id.tvUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        });
        view.findViewById(R.id.llGoal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker works in thousands of steps from 1 to 50. It starts at the stored
                // goal divided by 1000 with integer division, so a goal of 7500 opens at 7.
                DialogPicker picker = new DialogPicker(getActivity());
                picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int value, int unused1, int unused2) {
                        // The chosen value is scaled back to steps and stored as a string, so 8
                        // becomes "8000". initView() then redraws the goal text from the stored
                        // value.
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_GOAL_STEP, String.valueOf(value * 1000));
                        initView();
                    }
                });
                // in thousands of steps
                picker.showNumber(1, 50, getGoal() / 1000, getString(R.string.person_goal_unit));
            }
        });
        view.findViewById(R.id.tvHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HtmlContentActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are already found here because onCreateView() runs before onResume().
        initView();
    }

    /**
     * The goal is stored as a decimal string of steps, and parseInt throws if the stored text is
     * not an integer.
     */
    private int getGoal() {
        return Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_GOAL_STEP, CommonAttributes.P_GOAL_STEP_DEF));
    }

    private void initView() {
        tvNickName.setText(iBraceletplusHelper.getRunningData(CommonAttributes.P_NICK_NAME, CommonAttributes.P_NICK_NAME_DEFAULT));
        // The stored gender is used directly as an index into the user_genders array, so it must
        // lie within that array's bounds.
        int gender = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_GENDER, CommonAttributes.P_USER_GENDER_DEFAULT));
        String height = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_HEIGHT, CommonAttributes.P_USER_HEIGHT_DEFAULT);
        // Height is parsed as a float and truncated to whole centimetres, so "170.6" shows as 170
        // cm. Weight gets kg appended, and birthday is shown as stored.
        tvProfile.setText(getString(R.string.person_profile_fmt,
                getResources().getStringArray(R.array.user_genders)[gender],
                (int) Float.parseFloat(height) + " " + getString(R.string.user_cm),
                iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_WEIGHT, CommonAttributes.P_USER_WEIGHT_DEFAULT) + " " + getString(R.string.user_kg),
                iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_BIRTHDAY, CommonAttributes.P_USER_BIRTHDAY_DEFAULT)));
        tvGoal.setText(String.valueOf(getGoal()));
    }
}
