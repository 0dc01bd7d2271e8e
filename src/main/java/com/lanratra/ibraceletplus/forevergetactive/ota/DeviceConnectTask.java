package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.AsyncTask;

// SKELETON: to be written
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    public DeviceConnectTask(Context context, BluetoothDevice device, BluetoothManager manager) { }
    @Override
    protected Boolean doInBackground(Void... voids) { return false; }
}
