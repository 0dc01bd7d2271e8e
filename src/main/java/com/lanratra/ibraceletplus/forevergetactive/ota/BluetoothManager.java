package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

/**
 * What an upload over the air works with: the band in update mode, the firmware image, the memory
 * it goes to and the SPI pins of that memory. The steps that send it are the subclass's.
 */
public abstract class BluetoothManager {
    protected final Context context;
    private BluetoothDevice device;
    private File file;
    protected int memoryType;
    protected int misoGpio;
    protected int mosiGpio;
    protected int csGpio;
    protected int sckGpio;

    public BluetoothManager(Context context) {
        this.context = context;
    }

    public abstract void processStep(Intent intent);

    public abstract void sendRebootSignal();

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public void setMISO_GPIO(int misoGpio) {
        this.misoGpio = misoGpio;
    }

    public void setMOSI_GPIO(int mosiGpio) {
        this.mosiGpio = mosiGpio;
    }

    public void setCS_GPIO(int csGpio) {
        this.csGpio = csGpio;
    }

    public void setSCK_GPIO(int sckGpio) {
        this.sckGpio = sckGpio;
    }
}
