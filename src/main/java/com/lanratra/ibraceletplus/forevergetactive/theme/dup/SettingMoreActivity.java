/*
 * Shows the bracelet's extra settings and turns taps either into calls on DupMainActivity.mService
 * or into other screens. onCreate binds the views and builds the three labels of the time-format
 * list. initView then restores the stored format, the per-macid anti-lost flag and whether the
 * anti-lost row is shown. The low-power, restart and reset entries call setDeviceMode only after
 * the user confirms a DialogPicker dialog. The time-format and anti-lost handlers store the new
 * value with addRunningData only once the service call returns without a RemoteException.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.ota.OtaActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;
import com.sxr.sdk.ble.keepfit.aidl.DeviceProfile;

public class SettingMoreActivity extends BaseActivity {

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.mrlLost)
    MaterialRippleLayout mrlLost;
    @BindView(R.id.sLost)
    Switch sLost;
    @BindView(R.id.sbHand)
    Switch sbHand;

    private DeviceProfile dp = new DeviceProfile();
    /**
     * Filled in initData. A label's position in this array is the value stored under
     * P_ENABLE_TIME_24, so the order of the three labels must not change.
     */
    String[] saTime=new String[]{};

    /**
     * Time of the last accepted tap on tvTime; starts at 0 so the first tap always passes.
     */
    private long timeLast=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        // Binding must happen before initView, which uses the bound views.
        ButterKnife.bind(this);

        initData();
        initView();
    }

    private void initData() {
        saTime = new String[]{
                getString(R.string.setting_time_default),
                getString(R.string.setting_time_12),
                getString(R.string.setting_time_24)
        };
    }

    @OnClick(R.id.tvQuite)
    void OnClicktvQuite() {
        startActivity(new Intent(this, QuiteModeActivity.class));
    }

    @OnClick(R.id.tvOta)
    void OnClicktvOta() {
        startActivity(new Intent(this, OtaActivity.class));
    }

    private void initView() {
        // The stored value must parse as an int 0, 1 or 2 to index saTime; anything else throws
        // here.
        int hourformat=Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_ENABLE_TIME_24,CommonAttributes.P_ENABLE_TIME_DEFAULT));
        tvTime.setText(saTime[hourformat]);

        // The key carries macid as a suffix, so each bracelet keeps its own anti-lost flag.
        boolean antiLost=Boolean.parseBoolean(iBraceletplusHelper.getRunningData(CommonAttributes.P_ENABLE_LOST+macid,CommonAttributes.P_ENABLE_LOST_DEF));
        sLost.setChecked(antiLost);

        // The row stays visible only when FUNCTION_LOST is stored as the text "true", in any case;
        // a missing value falls back to "false" and hides it.
        if (!Boolean.parseBoolean(iBraceletplusHelper.getRunningData(CommonAttributes.FUNCTION_LOST,"false")))
            mrlLost.setVisibility(View.GONE);
    }

    @OnClick(R.id.tvFind)
    void OnClicktvFind() {
        try {
            // A RemoteException is only logged here; the user sees no message.
            DupMainActivity.mService.sendVibrationSignal(5);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvLow)
    void OnClicktvLow() {
        new DialogPicker(this).showDialog(
                getString(R.string.action_low),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            // low power mode
                            DupMainActivity.mService.setDeviceMode(2);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                },true
        );
    }

    @OnClick(R.id.tvRestart)
    void OnClicktvRestart() {
        new DialogPicker(this).showDialog(
                getString(R.string.action_restart),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            // restart
                            DupMainActivity.mService.setDeviceMode(3);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                },true
        );
    }

    @OnClick(R.id.tvReset)
    void OnClicktvReset() {
        new DialogPicker(this).showDialog(
                getString(R.string.action_reset),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            // reset
                            DupMainActivity.mService.setDeviceMode(4);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                },true
        );
    }

    @OnClick(R.id.tvSleep)
    void OnClicktvSleep() {
        startActivity(new Intent(this, SleepActivity.class));
    }

    @OnClick(R.id.tvTest)
    void OnClicktvTest() {
        startActivity(new Intent(this, HeartrateTestActivity.class));
    }

    @OnClick(R.id.tvTime)
    public void onTvTimeClicked() {
        // For example, after a tap accepted at 10000 ms, a tap at 10600 returns early, while one
        // at 11000 opens the picker again.
        if (System.currentTimeMillis()-timeLast<1000) return;
        timeLast=System.currentTimeMillis();

        final DialogPicker mDialogPicker = new DialogPicker(this);
        mDialogPicker.showList(saTime);

        mDialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int index1, int index2, int index3) {
                // Here index1 is the index chosen in the list. The device receives the format
                // DateUtil derives from that index; once it has, the label and the index change.
                int format = DateUtil.getHourFormat(SettingMoreActivity.this, index1);
                try {
                    DupMainActivity.mService.setHourFormat(format);
                    tvTime.setText(saTime[index1]);
                    iBraceletplusHelper.addRunningData(CommonAttributes.P_ENABLE_TIME_24,String.valueOf(index1));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    @OnClick(R.id.sLost)
    public void onSLostCheckedChanged() {
        // A Switch flips its checked state before its click listener runs, so this is the state
        // the user just chose.
        boolean checked = sLost.isChecked();
        try {
            // The value is stored once the service call went through; if it throws, the switch
            // goes back.
            DupMainActivity.mService.setAntiLost(checked);
            iBraceletplusHelper.addRunningData(CommonAttributes.P_ENABLE_LOST+macid,String.valueOf(checked));
        } catch (RemoteException e) {
            e.printStackTrace();
            // setChecked does not fire this click handler, so the revert does not call the service
            // again.
            sLost.setChecked(!checked);
        }
    }
}
