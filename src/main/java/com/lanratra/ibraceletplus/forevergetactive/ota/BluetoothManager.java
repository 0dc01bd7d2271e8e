package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

// SKELETON: to be written
public abstract class BluetoothManager {
    private BluetoothDevice device;
    private File file;

    public void setDevice(BluetoothDevice device) { this.device = device; }
    public BluetoothDevice getDevice() { return device; }
    public void setFile(File file) { this.file = file; }
    public File getFile() { return file; }
    public void setMemoryType(int type) { }
    public void setCS_GPIO(int v) { }
    public void setMISO_GPIO(int v) { }
    public void setMOSI_GPIO(int v) { }
    public void setSCK_GPIO(int v) { }
    public void sendRebootSignal() { }
    public abstract void processStep(Intent intent);
}
