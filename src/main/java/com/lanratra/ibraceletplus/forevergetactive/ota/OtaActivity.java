/*
 * Drives a firmware update of a Bluetooth bracelet as a chain of broadcasts, all handled by one
 * receiver. The check button asks the service for device info, and the resulting device-version
 * broadcast starts a background HTTP query. Its JSON reply comes back through a Handler as a
 * server-version broadcast, which offers a download when the server code is newer or bUpgrade is
 * set. After a good download the device is set to mode 1, and with bUpgrade it is disconnected and
 * rescanned. A scan match starts the connection, and later step broadcasts feed bluetoothManager
 * until a success or error dialog reboots the device, reconnects it and closes the screen.
 */
package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.DownloadFile;
import com.lanratra.ibraceletplus.forevergetactive.util.SysUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogLoading;
import com.lanratra.ibraceletplus.forevergetactive.widget.DialogPicker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OtaActivity extends BaseActivity {
    @BindView(R.id.tvDeviceVersion)
    TextView tvDeviceVersion;
    @BindView(R.id.tvServerVersion)
    TextView tvServerVersion;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.pbOta)
    ProgressBar pbOta;
    @BindView(R.id.bCheck)
    Button bCheck;

    /**
     * Created in initData. It holds the device, file and memory settings that startUpdate fills
     * in. The "BluetoothGattUpdate" broadcasts are passed to its processStep.
     */
    public BluetoothManager bluetoothManager = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Set only by the scan callback on a match. startOtaService reads its address and name, so the
     * upgrade-start step depends on a prior match.
     */
    private BluetoothDevice bd = null;
    /**
     * Set when the device reports a 12-character version ending in V100. It then forces the
     * upgrade offer, lets the scan accept the device's normal name, and lets a good download go on
     * to the download-success step. Nothing in this class clears it.
     */
    private boolean bUpgrade = false;
    /**
     * Created in initView. It is shown while the version check or the reconnect wait is running,
     * and dismissed by firmwareUpgradeHandler or by the delayed scan start.
     */
    private DialogLoading dl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        // Keeps the screen on for the whole update. onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        initView();
    }

    private void initData() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "");

        bluetoothManager = new SuotaManager(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter only produces a toast; the activity keeps running.
        if (mBluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), R.string.app_device_unavailable, Toast.LENGTH_SHORT).show();
        }
        // Ensures Bluetooth is enabled on the device. If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, -1);
        }
    }

    @OnClick(R.id.bCheck)
    void OnClickbCheck() {
        dl.show();
        setText(getString(R.string.check_new_version));
        try {
            DupMainActivity.mService.getDeviceInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Registers one receiver for every update step: eight CommonAttributes actions plus three
        // plain-string actions. It has to be registered before any of these are broadcast, and
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS);
        intentFilter.addAction(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR);

        intentFilter.addAction("BluetoothGattUpdate");
        intentFilter.addAction("ProgressUpdate");
        intentFilter.addAction("ConnectionState");
        registerReceiver(mUpdateReceiver, intentFilter);
        // The nickname is where the receiver stores the reported firmware version, so it is shown
        // here as the device version.
        tvDeviceVersion.setText(bleDeviceItem.getNickname());
        dl = new DialogLoading(this);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    public void startOtaService() {
        // Uses the same directory and file name that the download writes to. If the file is
        // absent, this returns without any message and the upgrade stops here.
        String firmwareName= SysUtil.createSDCardDir(CommonAttributes.P_FIRMWARE_PATH) + "/" + CommonAttributes.P_FIRMWARE_bin;
        if (!new java.io.File(firmwareName).exists()) {
            return;
        }
        bluetoothManager.setDevice(bd);
        // Records the scanned address and name, the paired address, and state "0" before
        // connecting. The two addresses can differ because a device in update mode is matched by
        // its address-as-name rather than by its pairing entry.
        iBraceletplusHelper.addRunningData(CommonAttributes.OTA_LAST_ADRESS_NEW,bd.getAddress());
        iBraceletplusHelper.addRunningData(CommonAttributes.OTA_LAST_ADRESS_OLD,bleDeviceItem.getBleDeviceAddress());
        iBraceletplusHelper.addRunningData(CommonAttributes.OTA_LAST_NAME,bd.getName());
        iBraceletplusHelper.addRunningData(CommonAttributes.OTA_LAST_STATE,"0");
        // The connect task publishes the connected gatt through onProgressUpdate. It is stored in
        // BluetoothGattSingleton so that later steps can reach it.
        new DeviceConnectTask(this, bluetoothManager.getDevice(), bluetoothManager) {
            @Override
            protected void onProgressUpdate(BluetoothGatt... gatts) {
                BluetoothGattSingleton.setGatt(gatts[0]);
            }
        }.execute();
    }

    private void startUpdate() {
        // Loads the downloaded firmware into bluetoothManager. A read failure is only printed.
        try {
            bluetoothManager.setFile(File.getByFileName(SysUtil.createSDCardDir(CommonAttributes.P_FIRMWARE_PATH) + "/" + CommonAttributes.P_FIRMWARE_bin));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The memory type, block size and GPIO numbers are fixed values that are set on every
        // update.
        bluetoothManager.setMemoryType(3);
        bluetoothManager.getFile().setFileBlockSize(240);
        bluetoothManager.setCS_GPIO(3);
        bluetoothManager.setMISO_GPIO(5);
        bluetoothManager.setMOSI_GPIO(6);
        bluetoothManager.setSCK_GPIO(0);

        // Step 1 goes out as a broadcast that mUpdateReceiver hands to
        // bluetoothManager.processStep. Because of that, the settings above must be in place
        // before it is sent.
        Intent intent = new Intent();
        intent.setAction("BluetoothGattUpdate");
        intent.putExtra("step", 1);
        sendBroadcast(intent);
    }

    private void startDeviceScan() {
        // The flag is set before scanning starts so that stopDeviceScan knows a scan is active.
        bScan = true;
        setText(getResources().getString(R.string.state_connecting));
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        // After 10 seconds the scan is stopped even if no device matched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopDeviceScan();
            }
        }, 10000L);
    }

    private void stopDeviceScan() {
        // Both a scan match and the 10-second timeout call this method. The flag turns the second
        // call into a no-op.
        if (bScan) {
            bScan = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void setText(String msg) {
        // Touches tvMessage, so it must run on the UI thread. That is why the scan callback moves
        // its work there.
        Log.i(TAG, msg);
        tvMessage.setText(msg);
    }


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice btDevice, final int rssi, final byte[] scanRecord) {
            // Scan results arrive off the UI thread. The work is posted to the UI thread because
            // it updates views and writes bd and bScan.
            OtaActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<UUID> uuids = Uuid.parseFromAdvertisementData(scanRecord);
                    // The loop never uses uuid; it only repeats the check once per advertised
                    // UUID. A record with no UUIDs therefore skips the device, and the break ends
                    // the loop after the first match.
                    for (UUID uuid : uuids) {
                        setText(getString(R.string.device_mac) + " : " + btDevice.getName());
                        Log.i(TAG, btDevice.getName() + " " + btDevice.getAddress());

                        // the device in update mode advertises its address (without colons) as its name
                        if (bleDeviceItem.getBleDeviceAddress().replace(":", "").equalsIgnoreCase(btDevice.getName())
                        || (bUpgrade && bleDeviceItem.getBleDeviceName().equals(btDevice.getName()))) {
                            bd = btDevice;
                            setText(getString(R.string.state_connected));
                            stopDeviceScan();
                            // This broadcast reaches the upgrade-start case below, which calls
                            // startOtaService.
                            Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START);
                            sendBroadcast(intent);
                            break;
                        }
                    }
                }
            });
        }
    };

    private boolean bScan = false;

    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case CommonAttributes.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION:
                {
                    // Reloads the stored device info and puts the reported version in its
                    // nickname. Later comparisons and the device-type lookup read the version from
                    // there.
                    bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
                    String version = intent.getStringExtra("version");
                    bleDeviceItem.setNickname(version);
                    // devices reporting V100 are always offered the upgrade
                    if (version.length() == 12 && version.substring(8, 12).equals("V100")) {
                        bUpgrade = true;
                    }
                    // The HTTP query runs on a new thread. Its result returns to the UI thread
                    // through firmwareUpgradeHandler.
                    new Thread(firmwareUpgradeRunnable).start();
                    break;
                }
                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION:
                {
                    String code = intent.getStringExtra("versionCode");
                    tvServerVersion.setText(code);
                    setText(getString(R.string.action_new_firmware_message_fmt) + code);
                    // Codes of length 12 are cut to their last four characters, and other lengths
                    // are compared whole. The comparison is lexicographic: for example, "V110"
                    // beats "V109" because '1' > '0' at the third character.
                    if (code.length() == 12) {
                        code = code.substring(8, 12);
                    }

                    String curCode = bleDeviceItem.getNickname();
                    if (curCode.length() == 12) {
                        curCode = curCode.substring(8, 12);
                    }
                    if (code.compareTo(curCode) > 0 || bUpgrade) {
                        // Kept final so the dialog's click handler can pass it to DownloadFile.
                        final String url = intent.getStringExtra("fwUrl");
                        AlertDialog.Builder builder = new AlertDialog.Builder(OtaActivity.this);
                        AlertDialog dialog = builder.setMessage(getString(R.string.action_new_firmware_message_fmt) + code)
                                .setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String fileName = SysUtil.createSDCardDir(CommonAttributes.P_FIRMWARE_PATH);
                                        // An empty directory string skips the download, but the
                                        // check button is hidden in either case.
                                        if (fileName.length() != 0) {
                                            fileName += "/" + CommonAttributes.P_FIRMWARE_bin;
                                            DownloadFile downloadFile = new DownloadFile(OtaActivity.this, url, fileName, CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START);
                                            downloadFile.execute();
                                            setText(getString(R.string.download_new_firmware_version_file_proceeding));
                                        }
                                        bCheck.setVisibility(View.GONE);
                                    }
                                })
                                .setNegativeButton(R.string.action_cancel, null)
                                .create();
                        dialog.show();
                        // The colour is set after show() because AlertDialog buttons are not
                        // available until the dialog has been shown.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
                    }
                    else {
                        setText(getString(R.string.cur_firmware_version_is_newest));
                        new DialogPicker(getActivity()).showDialog(getString(R.string.cur_firmware_version_is_newest), null, false);
                    }
                    break;
                }
                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START:
                {
                    // DownloadFile was given this action, so its result arrives here. Only the
                    // code "200" counts as success.
                    String code = intent.getStringExtra("code");
                    if (code.equals("200")) {
                        setText(getString(R.string.download_new_firmware_version_file_success));
                        try {
                            // Switches the device to mode 1 through the service. Only when
                            // bUpgrade is set does this class itself go on to the download-success
                            // step.
                            DupMainActivity.mService.setDeviceMode(1);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if (bUpgrade) {
                            sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS));
                        }
                    }
                    else {
                        setText(getString(R.string.download_new_firmware_version_file_error));
                        Toast.makeText(getActivity(), R.string.download_new_firmware_version_file_error, Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS: {
                    // The timing is: the device is disconnected after 5 s, and the scan starts 20
                    // s after that and runs for up to 10 s. So scanning begins about 25 s after
                    // this step, with the loading dialog covering the wait.
                    dl.show();
                    setText(getString(R.string.upgrade_new_firmware_version));
                    // disconnect from the device after five seconds, then scan for it again
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DupMainActivity.mService.disconnectBt(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startDeviceScan();
                                        dl.dismiss();
                                    }
                                }, 20000);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000);
                    break;
                }
                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START:
                {
                    setText(getString(R.string.upgrade_new_firmware_version_proceed));
                    // Reached after the scan has set bd. startOtaService connects to that device.
                    startOtaService();
                    break;
                }
                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING:
                    setText(getString(R.string.upgrade_new_firmware_version_proceed));
                    // Configures bluetoothManager and starts step 1 of the transfer.
                    startUpdate();
                    break;

                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS:
                {
                    setText(getString(R.string.upgrade_new_firmware_version_success));
                    // Shows the check button again. Confirming the dialog sends a reboot signal,
                    // reconnects the paired device through the service, and closes the activity.
                    bCheck.setVisibility(View.VISIBLE);
                    DialogPicker dp = new DialogPicker(getActivity());
                    dp.showDialog(getString(R.string.upgrade_new_firmware_version_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                bluetoothManager.sendRebootSignal();
                                DupMainActivity.mService.connectBt(bleDeviceItem.getBleDeviceName(), bleDeviceItem.getBleDeviceAddress());
                                finish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
                    break;
                }

                case CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR:
                {
                    setText(getString(R.string.upgrade_new_firmware_version_failure));
                    bCheck.setVisibility(View.VISIBLE);
                    // The error extra is used directly as the dialog message. Confirming runs the
                    // same reboot-reconnect-close sequence as the success case.
                    final String error = intent.getStringExtra("error");
                    DialogPicker dp = new DialogPicker(getActivity());
                    dp.showDialog(error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                bluetoothManager.sendRebootSignal();
                                DupMainActivity.mService.connectBt(bleDeviceItem.getBleDeviceName(), bleDeviceItem.getBleDeviceAddress());
                                finish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
                    break;
                }

                case "BluetoothGattUpdate":
                {
                        // The whole intent is handed over, so processStep reads its step and any
                        // other extras itself.
                        bluetoothManager.processStep(intent);
                    break;
                }

                case "ProgressUpdate":
                {
                    // A missing extra reads as 0. The same value is shown as a percentage and set
                    // on the progress bar.
                    int progress = intent.getIntExtra("progress", 0);
                    setText(getString(R.string.upgrade_new_firmware_version_proceed) + " : " + progress + "%");
                    pbOta.setProgress(progress);
                    break;
                }

                case "ConnectionState":
                {
                    intent.getIntExtra("state", 0);
                    break;
                }
            }
        }
    };

    /**
     * The Handler is created with the activity, on the main thread, so handleMessage can update
     * views. It expects JSON of the form updateInfo.versionCode and updateInfo.fwUrl and
     * re-broadcasts both as the server-version step. Any failure, including the empty string
     * returned after a failed request, shows the check-error text. The finally block dismisses the
     * loading dialog in every case.
     */
    private Handler firmwareUpgradeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Log.i(TAG, "upgrade result:" + result);
            try {
                JSONObject jsonObject = new JSONObject(result).getJSONObject("updateInfo");
                String firmwareRevision = (String) jsonObject.get("versionCode");
                String fwUrl = (String) jsonObject.get("fwUrl");
                Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION);
                intent.putExtra("versionCode", firmwareRevision);
                intent.putExtra("fwUrl", fwUrl);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                setText(getString(R.string.check_new_version_error));
            }
            finally {
                dl.dismiss();
            }
            return true;
        }
    });

    private Runnable firmwareUpgradeRunnable = new Runnable() {
        @Override
        public void run() {
            // The device type is the first eight characters of the stored version, or the whole
            // version if it is shorter. Math.min avoids an index error on short versions.
            String result = firmwareUpgrade(bleDeviceItem.getNickname().substring(0, Math.min(8, bleDeviceItem.getNickname().length())));
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("result", result);
            msg.setData(data);
            firmwareUpgradeHandler.sendMessage(msg);
        }
    };

    /**
     * Chooses "zh" for any default language containing zh and "en" otherwise. It formats that
     * language and the device type into CommonAttributes.fw_upgrade_xml, then POSTs to the URL and
     * returns the body. Any exception yields "". The call blocks, so it runs only from
     * firmwareUpgradeRunnable's thread.
     */
    private String firmwareUpgrade(String deviceType) {
        try {
            String language = Locale.getDefault().getLanguage();
            language = language.contains("zh")?"zh":"en";
            String url = String.format(CommonAttributes.fw_upgrade_xml, language, deviceType);
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = new DefaultHttpClient().execute(httppost);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
