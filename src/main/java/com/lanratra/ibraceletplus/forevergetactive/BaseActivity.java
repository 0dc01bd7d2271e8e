/*
 * Base activity that registers each instance with AppMng for its lifetime and loads the session
 * ids and stored BLE device address from the SQLite helper in onCreate. After each layout is set,
 * it binds views, colors the status bar and wires an optional back button. Subclasses must call
 * super.onCreate before reading tid, mid, uid or macid; getMid and getMacid reread storage on
 * every call.
 */
package com.lanratra.ibraceletplus.forevergetactive;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;

public class BaseActivity extends FragmentActivity {

    private AppMng am;
    public Typeface typeface;
    public IBraceletplusSQLiteHelper iBraceletplusHelper;
    public BleDeviceItem bleDeviceItem;
    public String TAG;
    public String tid, mid, uid = "";
    public String macid = "";

    /**
     * Resets every id to "" so none is null before onCreate runs.
     */
    public BaseActivity() {
        this.am = AppMng.getInstance();
        this.iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
        this.TAG = getClass().getSimpleName();
        this.tid = "";
        this.mid = "";
        this.uid = "";
        this.macid = "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        am.addActivity(this);
        // Passes "" as the fallback for each stored id.
        tid = iBraceletplusHelper.getRunningData(CommonAttributes.P_TOKEN_ID, "");
        mid = iBraceletplusHelper.getRunningData(CommonAttributes.P_MEMBER_ID, "");
        uid = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_ID, "");
        bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
        // With no stored device, macid keeps its previous value, "" after construction.
        if (bleDeviceItem != null)
            macid = bleDeviceItem.getBleDeviceAddress();

        typeface = ViewUtil.getTypeface(getActivity());
    }

    @Override
    protected void onDestroy() {

        // Removes the activity before super.onDestroy, matching the add in onCreate.
        am.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView so the inflated views exist.
        ButterKnife.bind(this);
// tint the status bar with the app color
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blue), 0);
// click back image to go back

        ImageView imageView = (ImageView) findViewById(R.id.ivBack);
        // Layouts without an ivBack view get no back handler.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
        }
    }

    public String getMid() {
        // Rereads storage so changes made after onCreate are seen.
        mid = iBraceletplusHelper.getRunningData(CommonAttributes.P_MEMBER_ID, "");
        return mid;
    }

    public String getMacid() {
        bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
        if (bleDeviceItem != null)
            macid = bleDeviceItem.getBleDeviceAddress();
        else
            macid = "";

        return macid;
    }

    public Activity getActivity() {

        return this;
    }
}
