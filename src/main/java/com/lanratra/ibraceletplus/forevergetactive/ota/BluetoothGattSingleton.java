package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothGatt;

/**
 * The GATT connection to the band in update mode, shared by the connect task and the upload.
 */
public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        BluetoothGattSingleton.gatt = gatt;
    }
}
