/*
 * Runs connectGatt off the UI thread and then lets the GATT callback drive the rest through
 * broadcasts. Connection changes go out as "ConnectionState" and upload progress as
 * "BluetoothGattUpdate" with a step number, beside the upgrade proceeding and error actions. The
 * connected BluetoothGatt goes to publishProgress, so it reaches onProgressUpdate on the UI
 * thread. The task's own result only says whether connectGatt returned a handle.
 */
package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;

import java.util.UUID;

/**
 * Connects to the band in update mode and publishes the connection. Its GATT callback turns the
 * band's answers into the upload's steps (see SuotaManager): services found gives
 * UPGRADE_PROCEEDING (OtaActivity then sends step 1), notifications on gives 2, "image started"
 * 3, the GPIO map written or a block taken 4, the patch length or a chunk written 5; any other
 * status from the band gives UPGRADE_ERROR.
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    private final Context context;
    private final BluetoothDevice device;

    public DeviceConnectTask(Context context, BluetoothDevice device, BluetoothManager bluetoothManager) {
        this.context = context;
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // True only means a GATT handle was created, and the connection itself completes later in
        // onConnectionStateChange. Because autoConnect is false, this is a direct connection
        // attempt.
        return device.connectGatt(context, false, gattCallback) != null;
    }

    /**
     * Receivers read the "step" extra to learn which upload step to run next.
     */
    private void sendStep(int step) {
        Intent intent = new Intent("BluetoothGattUpdate");
        intent.putExtra("step", step);
        context.sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts only on connect, and its completion in onServicesDiscovered
            // is what starts the upload.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                publishProgress(gatt);
                gatt.discoverServices();
            }
            // Every state change, including a disconnect, is broadcast with the raw
            // BluetoothProfile state.
            Intent intent = new Intent("ConnectionState");
            intent.putExtra("state", newState);
            context.sendBroadcast(intent);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovery status is not checked, so this fires on any completed discovery.
            context.sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Any descriptor write counts as step 2, whatever its status.
            sendStep(2);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            // Writes to any other characteristic send no step.
            if (uuid.equals(SuotaManager.GPIO_MAP_UUID)) {
                sendStep(4);
            } else if (uuid.equals(SuotaManager.PATCH_LEN_UUID) || uuid.equals(SuotaManager.PATCH_DATA_UUID)) {
                sendStep(5);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The band's status is the first byte, read unsigned as 0-255.
            int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if (value == SuotaManager.STATUS_IMG_STARTED) {
                sendStep(3);
            } else if (value == SuotaManager.STATUS_CMP_OK) {
                sendStep(4);
            } else {
                // Any other status is reported as an error whose text embeds the raw value.
                Intent intent = new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR);
                intent.putExtra("error", context.getString(R.string.ota_band_status_error_fmt, value));
                context.sendBroadcast(intent);
            }
        }
    };
}
