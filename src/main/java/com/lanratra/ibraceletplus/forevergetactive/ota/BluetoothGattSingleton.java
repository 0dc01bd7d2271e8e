package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothGatt;

// SKELETON: to be written
public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;
    public static void setGatt(BluetoothGatt g) { gatt = g; }
    public static BluetoothGatt getGatt() { return gatt; }
}
