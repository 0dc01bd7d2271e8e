/*
 * Drives the device page of the bracelet app: pairing, battery and sync display, and the
 * notification and feature shortcuts. With no stored device it shows a scan list. OnClickivSearch
 * starts a remote BLE scan that stops after ten seconds, and broadcast results are merged into
 * alhmDevice by MAC address. Tapping a row builds a BleDeviceItem and OnClickivConnect stores and
 * connects it. With a stored device, initDevice fills the name, MAC, battery, last-sync and
 * version views from the SQLite helper's running data. The receiver registered in initView keeps
 * those views current, and disconnectDevice returns the page to the scan state.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.ComparatorDevice;
import com.lanratra.ibraceletplus.forevergetactive.camera.CameraActivity;
import com.lanratra.ibraceletplus.forevergetactive.guide.GuideActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmClockActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmSedentaryInfoActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.NotifyActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.SettingMoreActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.CheckUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.ViewUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;
import com.lanratra.ibraceletplus.forevergetactive.widget.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class FragmentSetting extends Fragment {
    private String TAG = FragmentSetting.class.getSimpleName();
    private Unbinder unbinder;
    /**
     * The inflated layout is kept across view destruction, so onCreateView reuses it instead of
     * inflating again.
     */
    private View view;
    @BindView(R.id.pvBattery)
    ProgressView pvBattery;
    @BindView(R.id.tvBattery)
    TextView tvBattery;
    @BindView(R.id.tvDeviceSync)
    TextView tvDeviceSync;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.ivBattery)
    ImageView ivBattery;
    @BindView(R.id.tvNotify)
    TextView tvNotify;
    @BindView(R.id.tvAlarm)
    TextView tvAlarm;
    @BindView(R.id.tvSedentary)
    TextView tvSedentary;
    @BindView(R.id.tvMedicine)
    TextView tvMedicine;
    @BindView(R.id.tvCamera)
    TextView tvCamera;
    @BindView(R.id.tvFind)
    TextView tvFind;
    @BindView(R.id.tvMore)
    TextView tvMore;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.sCall)
    Switch sCall;
    @BindView(R.id.sMessage)
    Switch sMessage;

    /**
     * Holds a TextView despite its prefix; bound to R.id.ivDisconnect and shown only while a
     * device panel is visible.
     */
    @BindView(R.id.ivDisconnect)
    TextView ivDisconnect;

    @BindView(R.id.llDevice)
    LinearLayout llDevice;
    @BindView(R.id.lvDevice)
    ListView lvDevice;
    @BindView(R.id.tvDeviceName)
    TextView tvDeviceName;
    @BindView(R.id.tvDeviceVersion)
    TextView tvDeviceVersion;
    @BindView(R.id.tvDeviceMac)
    TextView tvDeviceMac;

    @BindView(R.id.llDeviceSearch)
    LinearLayout llDeviceSearch;
    @BindView(R.id.llHint)
    LinearLayout llHint;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;

    /**
     * Shared helper for persisted device info and for the key/value running data used throughout
     * this class.
     */
    private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
    private SimpleAdapter saDevice;
    /**
     * Rows for the scan list. Keys match the adapter's from-array: ivSignal and ivConnect hold
     * drawable ids, tvRssi an int, tvName and tvMac strings; tvMac is the identity used to merge
     * repeated scan results.
     */
    private ArrayList<HashMap<String, Object>> alhmDevice = new ArrayList<HashMap<String, Object>>();
    /**
     * The stored or selected device; set to null when a scan starts and on disconnect, and
     * OnClickivConnect refuses to run while it is null.
     */
    private BleDeviceItem device;

    /**
     * Registered in initView and unregistered in onDestroyView, so it only runs while the bound
     * views exist.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case CommonAttributes.ACTION_NOTIFY_SCAN_DEVICE_DATA:
                    // Some advertisers report no name, so null becomes an empty string to keep the
                    // tvName cell and later toString calls non-null.
                    String device_name = intent.getStringExtra("device_name");
                    if (device_name == null) {
                        device_name = "";
                    }
                    String device_mac_address = intent.getStringExtra("device_mac_address");
                    int device_rssi = intent.getIntExtra("device_rssi", 0);
                    boolean b = false;
                    HashMap<String, Object> item;
                    // A device already listed only has its RSSI and signal icon refreshed, so
                    // repeated advertisements never produce duplicate rows.
                    for (int i = 0; i < alhmDevice.size(); i++) {
                        item = alhmDevice.get(i);
                        if (item.get("tvMac").equals(device_mac_address)) {
                            item.put("tvRssi", device_rssi);
                            item.put("ivSignal", getSignal(device_rssi));
                            b = true;
                            break;
                        }
                    }
                    // New devices start with the unselect marker; the list is then re-sorted with
                    // ComparatorDevice and the adapter notified on every result.
                    if (!b) {
                        item = new HashMap<String, Object>();
                        item.put("tvRssi", device_rssi);
                        item.put("ivSignal", getSignal(device_rssi));
                        item.put("tvName", device_name);
                        item.put("tvMac", device_mac_address);
                        item.put("ivConnect", R.mipmap.unselect);
                        alhmDevice.add(item);
                    }
                    Collections.sort(alhmDevice, new ComparatorDevice());
                    saDevice.notifyDataSetChanged();
                    break;
                case CommonAttributes.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION:
                    String version = intent.getStringExtra("version");
                    // Only the last four characters of the version are shown; Math.max keeps a
                    // shorter string whole, e.g. "ab" is displayed as "ab".
                    tvDeviceVersion.setText(getString(R.string.device_version) + " : " + version.substring(Math.max(0, version.length() - 4), version.length()));
                    break;
                case CommonAttributes.ACTION_NOTIFY_BATTERY_DATA:
                    int battery = intent.getIntExtra("battery", 0);
                    tvBattery.setText(battery + "");
                    // The battery percentage is mapped onto 360 degrees with integer division,
                    // e.g. 75 gives 270 and 33 gives 118.
                    pvBattery.setProgress(0, battery * 360 / 100, 0);
                    break;
                case CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_END:
                    Date mydate = new Date();
                    // The sync time shown is the moment this broadcast arrives, not a time sent by
                    // the device.
                    tvDeviceSync.setText(getActivity().getString(R.string.device_sync) + " : " + DateUtil.getDateString(mydate, 1, 4));
                    break;
                case CommonAttributes.ACTION_NOTIFY_CHECK_CRC:
                    // A CRC-check notification drops the pairing the same way the disconnect
                    // dialog does.
                    disconnectDevice();
                    break;
                case CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED:
                    // If the extra is missing the state defaults to 1; any value other than
                    // BLE_CONNECTED shows the disconnected icon and empties the battery ring.
                    int state = intent.getIntExtra("state", 1);
                    if (state == CommonAttributes.BLE_CONNECTED) {
                        ivBattery.setImageResource(R.mipmap.icon_battery);
                    } else {
                        ivBattery.setImageResource(R.mipmap.icon_disconnect);
                        pvBattery.setProgress(0, 0, 0);
                    }
                    break;
            }
        }
    };

    /**
     * True while a scan is running; OnClickivSearch uses it to decide between starting and
     * stopping.
     */
    private boolean bSearch = false;
    /**
     * Posts the ten-second auto-stop for a scan.
     */
    private Handler hSearch = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reused views can still be attached to the previous container, and a view may have only
        // one parent, so it is detached before being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tabhost_setting, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Binding must come before initView, which reads the bound fields.
        unbinder = ButterKnife.bind(this, view);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.blue), 0);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // bStop still touches llHint, so it runs before unbind nulls the fields; the receiver is
        // unregistered first so no broadcast reaches cleared views.
        bStop();
        getActivity().unregisterReceiver(br);
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnCheckedChanged(R.id.sCall)
    void OnCheckedChangedsCall(CompoundButton buttonView, boolean isChecked) {
        // The new setting is stored whether or not the permission is granted. Because initDevice
        // calls setChecked after binding, this also runs whenever a restored value changes the
        // switch.
        CheckUtil.checkPermission(getActivity(), "", Manifest.permission.READ_CALL_LOG);
        iBraceletplusHelper.addRunningData(CommonAttributes.P_ENABLE_NEW_CALL, String.valueOf(isChecked));
    }

    @OnCheckedChanged(R.id.sMessage)
    void OnCheckedChangedsMessage(CompoundButton buttonView, boolean isChecked) {
        CheckUtil.checkPermission(getActivity(), "", Manifest.permission.RECEIVE_SMS);
        iBraceletplusHelper.addRunningData(CommonAttributes.P_ENABLE_NEW_SMS, String.valueOf(isChecked));
    }

    /**
     * notify
     */
    @OnClick(R.id.tvNotify)
    void OnClicktvNotify() {
        Intent intent = new Intent(getActivity(), NotifyActivity.class);
        this.startActivity(intent);
    }

    /**
     * alarm clock
     */
    @OnClick(R.id.tvAlarm)
    void OnClicktvAlarm(View view) {
        Intent intent = new Intent(getActivity(), AlarmClockActivity.class);
        this.startActivity(intent);
    }

    /**
     * sedentary
     */
    @OnClick(R.id.tvSedentary)
    void OnClicktvSedentary(View view) {
        Intent intent = new Intent(getActivity(), AlarmSedentaryInfoActivity.class);
        this.startActivity(intent);
    }

    @OnClick(R.id.tvMedicine)
    void OnClicktvMedicine(View view) {

    }

    /**
     * open camera function
     */
    @OnClick(R.id.tvCamera)
    void OnClicktvCamera() {
        if (CheckUtil.checkPermission(getActivity(), "", Manifest.permission.CAMERA)) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Locate device
     */
    @OnClick(R.id.tvFind)
    void OnClicktvFind() {
        try {
            // Calls the static service held by DupMainActivity; a RemoteException is only logged.
            DupMainActivity.mService.sendVibrationSignal(3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * more settings
     */
    @OnClick(R.id.tvMore)
    void OnClicktvMore() {
        Intent intent = new Intent(getActivity(), SettingMoreActivity.class);
        this.startActivity(intent);
    }

    /**
     * disconnect device
     */
    @OnClick(R.id.ivDisconnect)
    void OnClickivDisconnect() {
        // The device is unbound only when the dialog's confirm listener runs.
        new DialogPicker(getActivity()).showDialog(getString(R.string.device_unbind), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                disconnectDevice();
            }
        }, true);
    }

    private void disconnectDevice() {
        // Clears the stored device and resets P_LAST_TIME_DATA to "0" before telling the service
        // to disconnect. If disconnectBt throws, initSearch is skipped and the device panel stays
        // visible although the stored record is already gone.
        try {
            iBraceletplusHelper.deleteDeviceInfoData();
            device = null;
            iBraceletplusHelper.addRunningData(CommonAttributes.P_LAST_TIME_DATA, "0");
            // The host may be another activity, such as GuideActivity, which has no MAC to clear.
            if (getActivity() instanceof DupMainActivity) {
                ((DupMainActivity) (getActivity())).setMacid("");
            }
            DupMainActivity.mService.disconnectBt(true);
            initSearch();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tvBattery.setTypeface(ViewUtil.getTypeface(getActivity()));
        // A stored device with an empty address counts as unpaired and leads to the scan UI.
        device = iBraceletplusHelper.getBleDeviceInfo();
        // The adapter reads alhmDevice directly, so any change to that list must be followed by
        // notifyDataSetChanged.
        saDevice = new SimpleAdapter(
                getActivity(),
                alhmDevice,
                R.layout.item_listview_device,
                new String[]{"ivSignal", "tvRssi", "tvName", "tvMac", "ivConnect"},
                new int[]{R.id.ivSignal, R.id.tvRssi, R.id.tvName, R.id.tvMac, R.id.ivConnect});
        if (device == null || device.getBleDeviceAddress().isEmpty()) {
            initSearch();
        } else {
            initDevice(device);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_SCAN_DEVICE_DATA);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BATTERY_DATA);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_END);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_CHECK_CRC);
        mFilter.addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
        getActivity().registerReceiver(br, mFilter);
        // Registration happens on every onCreateView, matching the unregister in every
        // onDestroyView.
        CheckUtil.checkBluetooth(getActivity(), getString(R.string.state_ble_stack_error));
        CheckUtil.checkPermission(getActivity(), "", Manifest.permission.READ_CONTACTS);
    }

    private void initDevice(BleDeviceItem device) {
        llDevice.setVisibility(View.VISIBLE);
        llDeviceSearch.setVisibility(View.GONE);
        ivDisconnect.setVisibility(View.VISIBLE);
        tvDeviceName.setText(device.getBleDeviceName());
        tvDeviceMac.setText(getString(R.string.device_mac) + ": " + device.getBleDeviceAddress());

        // Battery is read from running data keyed by this device's address only when the stored
        // BLE state equals BLE_CONNECTED; otherwise the ring is emptied. Both values must be
        // numeric strings or the parse throws.
        if (Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_CUR_BLE_STATE, "0")) == CommonAttributes.BLE_CONNECTED) {
            int battery = Integer.valueOf(iBraceletplusHelper.getRunningData(CommonAttributes.P_TEMP_BATTERY + device.getBleDeviceAddress(), "0"));
            pvBattery.setProgress(0, battery * 360 / 100, 0);
            ivBattery.setImageResource(R.mipmap.icon_battery);
        } else {
            pvBattery.setProgress(0, 0, 0);
            ivBattery.setImageResource(R.mipmap.icon_disconnect);
        }

        String last_time_sync_text = iBraceletplusHelper.getRunningData(CommonAttributes.P_LAST_TIME_SYNC + device.getBleDeviceAddress(), "0");
        long last_time_sync = Long.parseLong(last_time_sync_text);
        // The stored sync time is in seconds and is converted to milliseconds; the default "0"
        // therefore shows the epoch.
        Date mydate = new Date(last_time_sync * 1000);
        tvDeviceSync.setText(getActivity().getString(R.string.device_sync) + ": " + DateUtil.getDateString(mydate, 1, 4));

        String version = "";
        // A version is shown only when the nickname is exactly 12 characters, taken from its last
        // four; any other nickname leaves the text empty.
        if (device.getNickname() != null && device.getNickname().length() == 12) {
            version = device.getNickname().substring(device.getNickname().length() - 4, device.getNickname().length());
        }
        tvDeviceVersion.setText(getString(R.string.device_version) + ": " + version);
        // Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
        // unchecks the switch.
        sCall.setChecked(Boolean.valueOf(iBraceletplusHelper.getRunningData(CommonAttributes.P_ENABLE_NEW_CALL, CommonAttributes.ENABLE_CALL_NOTIFY_DEFAULT)));
        sMessage.setChecked(Boolean.valueOf(iBraceletplusHelper.getRunningData(CommonAttributes.P_ENABLE_NEW_SMS, CommonAttributes.ENABLE_SMS_NOTIFY_DEFAULT)));
    }

    /**
     * Stops both the remote scan and the ripple animation, and shows the hint again only when
     * nothing was found. It runs from the toggle, the timer, connect and onDestroyView.
     */
    private void bStop() {
        bSearch = false;
        DupMainActivity.callRemoteScanDevice(bSearch);
        ad.stop();
        if (alhmDevice.size() == 0 && llHint != null) {
            llHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * start or stop device search
     */
    @OnClick(R.id.tvHint)
    void OnClickivSearch() {
        // A second tap while scanning stops early; starting requires GPS on and coarse location
        // granted, and either check failing leaves the state unchanged.
        if (bSearch) {
            bStop();
        } else {
            if (!CheckUtil.checkGps(getActivity(), getString(R.string.permission_location))) {
                return;
            }
            if (!CheckUtil.checkPermission(getActivity(), getString(R.string.permission_location), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }
            bSearch = true;
            // Each scan starts from an empty list and no selected device, so stale rows and a
            // stale selection never carry over.
            alhmDevice.clear();
            saDevice.notifyDataSetChanged();
            device = null;
            DupMainActivity.callRemoteScanDevice(bSearch);
            ad.start();
            llHint.setVisibility(View.GONE);
            // Cancels the timer from any earlier scan, so an old ten-second stop cannot end this
            // scan early.
            hSearch.removeCallbacksAndMessages(null);
            hSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bStop();
                }
            }, 10000);
        }
    }

    /**
     * Needs device to have been set by a list tap. The host must be DupMainActivity or
     * GuideActivity, because any other host fails the cast. In the DupMainActivity case, the page
     * switches to the device panel; the GuideActivity case simply advances the guide.
     */
    void OnClickivConnect() {
        if (device == null) {
            Toast.makeText(getActivity(), getString(R.string.app_device_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        bStop();
        alhmDevice.clear();
        saDevice.notifyDataSetChanged();
        try {
            // The device is saved and P_LAST_TIME_DATA reset before connecting, so the stored
            // pairing exists even if connectBt throws.
            iBraceletplusHelper.insertDeviceInfo(device);
            iBraceletplusHelper.addRunningData(CommonAttributes.P_LAST_TIME_DATA, "0");
            DupMainActivity.mService.connectBt(device.getBleDeviceName(), device.getBleDeviceAddress());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (getActivity() instanceof DupMainActivity) {
            ((DupMainActivity) (getActivity())).setMacid(device.getBleDeviceAddress());
            initDevice(device);
        } else {
            ((GuideActivity) (getActivity())).next();
        }
    }

    /**
     * Starts as an empty drawable so bStop can call stop() before initSearch has assigned the
     * ripple background; when a paired device is shown at startup it stays empty.
     */
    private AnimationDrawable ad = new AnimationDrawable();

    private void initSearch() {
        llDevice.setVisibility(View.GONE);
        llDeviceSearch.setVisibility(View.VISIBLE);
        ivDisconnect.setVisibility(View.GONE);
        llHint.setVisibility(View.VISIBLE);
        // The ripple background is set first, then fetched back as the AnimationDrawable that
        // OnClickivSearch starts and bStop stops.
        llSearch.setBackgroundResource(R.drawable.animation_ripple);
        ad = (AnimationDrawable) llSearch.getBackground();
        lvDevice.setAdapter(saDevice);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row's ivConnect is reset to unselect, and only the tapped row's name and
                // MAC are copied into a fresh BleDeviceItem before connecting.
                device = new BleDeviceItem();
                HashMap<String, Object> hashMap;
                for (int i = 0; i < alhmDevice.size(); i++) {
                    hashMap = alhmDevice.get(i);
                    hashMap.put("ivConnect", R.mipmap.unselect);
                    if (i == position) {
                        device.setBleDeviceName(hashMap.get("tvName").toString());
                        device.setBleDeviceAddress(hashMap.get("tvMac").toString());
                    }
                }
                saDevice.notifyDataSetChanged();
                OnClickivConnect();
            }
        });
    }

    /**
     * Buckets RSSI into five icons with strict thresholds. For example, -70 is not above -65 but
     * is above -80, giving icon_signal2. Exactly -50 falls to icon_signal3, and anything at or
     * below -95 gets icon_signal0.
     */
    private int getSignal(int rssi) {
        int signal;
        if (rssi > -50) {
            signal = R.mipmap.icon_signal4;
        } else if (rssi > -65) {
            signal = R.mipmap.icon_signal3;
        } else if (rssi > -80) {
            signal = R.mipmap.icon_signal2;
        } else if (rssi > -95) {
            signal = R.mipmap.icon_signal1;
        } else {
            signal = R.mipmap.icon_signal0;
        }
        return signal;
    }
}
