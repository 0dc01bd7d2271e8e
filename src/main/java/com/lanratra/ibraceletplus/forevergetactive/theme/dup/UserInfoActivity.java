/*
 * Reads six profile values as strings from running data and shows them. One shared click listener
 * and one shared confirm listener edit them through DialogPicker, dispatching on the id of the
 * view being edited. Birthday takes two pickers in a row, first year and month, then day, carried
 * through the editing, year and month fields. Sync writes all six back to running data, calls
 * DupMainActivity.setUserProfile and spins the icon until the personal-info broadcast closes the
 * screen.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Edits the user's gender, birthday, height, weight, stride and distance unit. Sync stores them in
 * running data and sends the profile to the band; the screen closes on the band's answer.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Stands for the birthday's day step in editing, which otherwise holds the clicked view's id,
     * so it must differ from the six ids in the switches.
     */
    private static final int EDIT_DAY = 0;

    TextView tvGender;
    TextView tvBirthday;
    TextView tvHeight;
    TextView tvWeight;
    TextView tvStride;
    TextView tvUnit;
    ImageView ivSync;

    /**
     * Kept as the strings stored in running data: gender and unit are indexes into the
     * user_genders and user_units arrays, birthday is year, month and day joined by '-', and
     * height, weight and stride are decimal numbers.
     */
    private String gender, birthday, height, weight, stride, unit;
    /**
     * editing tells onPicked which value a confirmed picker belongs to; year and month hold the
     * first birthday step until the day is picked.
     */
    private int editing, year, month;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO)) {
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };

    private View.OnClickListener onEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the picker is shown, because onPicked reads it on confirm.
            editing = v.getId();
            DialogPicker picker = new DialogPicker(UserInfoActivity.this);
            picker.setOnConfirmListener(onPicked);
            switch (editing) {
                case R.id.tvGender:
                    picker.showList(getResources().getStringArray(R.array.user_genders));
                    break;
                case R.id.tvBirthday:
                    // year and month first, then the day of that month
                    String[] ymd = birthday.split("-");
                    // Years run from 1900 to the current year and months from 1 to 12, starting at
                    // the stored birthday, which must hold three '-'-separated numbers for the
                    // parsing here.
                    picker.showDecimal(1900, Calendar.getInstance().get(Calendar.YEAR), Integer.parseInt(ymd[0]), getString(R.string.user_year),
                            1, 12, Integer.parseInt(ymd[1]), getString(R.string.user_month));
                    break;
                case R.id.tvHeight:
                    // Height may be stored with a fraction, but the picker shows whole centimetres
                    // from 100 to 250, so 170.6 starts at 170.
                    picker.showNumber(100, 250, (int) Float.parseFloat(height), getString(R.string.user_cm));
                    break;
                case R.id.tvWeight:
                    float w = Float.parseFloat(weight);
                    // Whole kilograms run 20 to 200 and tenths 0 to 9. For 65.3 the float times 10
                    // is about 652.99994, so rounding is needed to get tenth 3 rather than 2.
                    picker.showDecimal(20, 200, (int) w, ".", 0, 9, Math.round(w * 10) % 10, getString(R.string.user_kg));
                    break;
                case R.id.tvStride:
                    picker.showNumber(30, 150, (int) Float.parseFloat(stride), getString(R.string.user_cm));
                    break;
                case R.id.tvUnit:
                    picker.showList(getResources().getStringArray(R.array.user_units));
                    break;
            }
        }
    };

    private DialogPicker.OnConfirmListener onPicked = new DialogPicker.OnConfirmListener() {
        @Override
        public void getPicker(int value1, int value2, int value3) {
            switch (editing) {
                case R.id.tvGender:
                    // value1 is the chosen list index, stored as text.
                    gender = String.valueOf(value1);
                    break;
                case R.id.tvBirthday:
                    year = value1;
                    month = value2;
                    // Switches the state so that the day picker's confirm, which reuses this
                    // listener, lands in the EDIT_DAY case.
                    editing = EDIT_DAY;
                    Calendar c = Calendar.getInstance();
                    // Calendar months start at 0, hence month - 1; day 1 keeps the month from
                    // rolling over, and getActualMaximum then gives 29 for February of a leap
                    // year.
                    c.set(year, month - 1, 1);
                    int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    DialogPicker picker = new DialogPicker(UserInfoActivity.this);
                    picker.setOnConfirmListener(this);
                    // The preselected day is the stored day clamped to the new month: a stored 31
                    // with a 30-day month starts at 30.
                    picker.showNumber(1, days, Math.min(Integer.parseInt(birthday.split("-")[2]), days), getString(R.string.user_day));
                    break;
                case EDIT_DAY:
                    // Locale.US keeps the digits ASCII, so the split and parseInt above can read
                    // the value back; the year is padded to four digits, and month and day to two.
                    birthday = String.format(Locale.US, "%1$04d-%2$02d-%3$02d", year, month, value1);
                    break;
                case R.id.tvHeight:
                    height = String.valueOf(value1);
                    break;
                case R.id.tvWeight:
                    // Rebuilds the decimal from both columns: 65 and 3 give "65.3".
                    weight = value1 + "." + value2;
                    break;
                case R.id.tvStride:
                    stride = String.valueOf(value1);
                    break;
                case R.id.tvUnit:
                    unit = String.valueOf(value1);
                    break;
            }
            // Also runs after the year-and-month step, when the birthday shown is still the old
            // one.
            showInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvHeight = (TextView) findViewById(R.id.tvHeight);
        tvWeight = (TextView) findViewById(R.id.tvWeight);
        tvStride = (TextView) findViewById(R.id.tvStride);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        ivSync = (ImageView) findViewById(R.id.ivSync);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        // Each value falls back to its default while running data has none.
        gender = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_GENDER, CommonAttributes.P_USER_GENDER_DEFAULT);
        birthday = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_BIRTHDAY, CommonAttributes.P_USER_BIRTHDAY_DEFAULT);
        height = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_HEIGHT, CommonAttributes.P_USER_HEIGHT_DEFAULT);
        weight = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_WEIGHT, CommonAttributes.P_USER_WEIGHT_DEFAULT);
        stride = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_STEPSTRIDE, CommonAttributes.P_USER_STEPSTRIDE_DEFAULT);
        unit = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO);
        registerReceiver(receiver, filter);
    }

    private void showInfo() {
        // The stored indexes must be numbers within the arrays' bounds.
        tvGender.setText(getResources().getStringArray(R.array.user_genders)[Integer.parseInt(gender)]);
        tvBirthday.setText(birthday);
        // Shown as whole centimetres, dropping any fraction.
        tvHeight.setText((int) Float.parseFloat(height) + " " + getString(R.string.user_cm));
        tvWeight.setText(weight + " " + getString(R.string.user_kg));
        tvStride.setText((int) Float.parseFloat(stride) + " " + getString(R.string.user_cm));
        tvUnit.setText(getResources().getStringArray(R.array.user_units)[Integer.parseInt(unit)]);
    }

    private void initView() {
        showInfo();

        // One listener serves all six views and tells them apart by view id.
        for (TextView tv : new TextView[]{tvGender, tvBirthday, tvHeight, tvWeight, tvStride, tvUnit}) {
            tv.setOnClickListener(onEdit);
        }
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.startRotate(ivSync);
                // All six are stored before setUserProfile is called; leaving without sync
                // discards the edits.
                iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_GENDER, gender);
                iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_BIRTHDAY, birthday);
                iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_HEIGHT, height);
                iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_WEIGHT, weight);
                iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_STEPSTRIDE, stride);
                iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_DISTANCEUNIT, unit);
                DupMainActivity.setUserProfile();
            }
        });
    }
}
