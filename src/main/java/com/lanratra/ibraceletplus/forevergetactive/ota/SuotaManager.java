package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;

import java.util.UUID;

/**
 * The SUOTA upload (software update over the air) to the band's SUOTA service. Each
 * "BluetoothGattUpdate" step writes one thing; DeviceConnectTask turns the band's answer into the
 * next step: 1 status notifications on, 2 memory type and patch base address, 3 SPI GPIO map,
 * 4 after the GPIO map or a block the band took: the next block's length when it changes, or the
 * end signal after the last block, or the success once the band took the end; 5 the next chunk
 * of the block's patch data.
 */
public class SuotaManager extends BluetoothManager {
    static final UUID SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    static final UUID MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    static final UUID GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    static final UUID PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    static final UUID PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    static final UUID SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // the band's status notifications
    static final int STATUS_CMP_OK = 0x02;
    static final int STATUS_IMG_STARTED = 0x10;

    private static final int MEMORY_TYPE_SPI = 3;
    private static final int MEM_DEV_SPI = 0x13;
    // the image bank the patch goes to: 0 lets the band take the older one
    private static final int PATCH_BASE_ADDRESS = 0;
    private static final int END_SIGNAL = 0xfe000000;
    private static final int REBOOT_SIGNAL = 0xfd000000;

    private int block;
    private int chunk;
    private int patchLength;
    private boolean endSent;

    public SuotaManager(Context context) {
        super(context);
    }

    @Override
    public void processStep(Intent intent) {
        switch (intent.getIntExtra("step", -1)) {
            case 1: {
                block = 0;
                chunk = 0;
                patchLength = 0;
                endSent = false;
                BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
                BluetoothGattCharacteristic status = gatt.getService(SERVICE_UUID).getCharacteristic(SERV_STATUS_UUID);
                gatt.setCharacteristicNotification(status, true);
                BluetoothGattDescriptor descriptor = status.getDescriptor(CLIENT_CONFIG_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                break;
            }
            case 2: {
                int type = memoryType == MEMORY_TYPE_SPI ? MEM_DEV_SPI : memoryType;
                write(MEM_DEV_UUID, toBytes(type << 24 | PATCH_BASE_ADDRESS, 4));
                break;
            }
            case 3:
                write(GPIO_MAP_UUID, toBytes(misoGpio << 24 | mosiGpio << 16 | csGpio << 8 | sckGpio, 4));
                break;
            case 4: {
                if (endSent) {
                    context.sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS));
                    break;
                }
                File file = getFile();
                if (chunk > 0) {
                    // the band took the block
                    block++;
                    chunk = 0;
                    Intent progress = new Intent("ProgressUpdate");
                    progress.putExtra("progress", block * 100 / file.getNumberOfBlocks());
                    context.sendBroadcast(progress);
                }
                if (block == file.getNumberOfBlocks()) {
                    endSent = true;
                    write(MEM_DEV_UUID, toBytes(END_SIGNAL, 4));
                } else if (file.getBlockSize(block) != patchLength) {
                    patchLength = file.getBlockSize(block);
                    write(PATCH_LEN_UUID, toBytes(patchLength, 2));
                } else {
                    sendChunk();
                }
                break;
            }
            case 5:
                sendChunk();
                break;
        }
    }

    @Override
    public void sendRebootSignal() {
        write(MEM_DEV_UUID, toBytes(REBOOT_SIGNAL, 4));
    }

    // writes the block's next chunk; after its last one the band answers for the whole block
    private void sendChunk() {
        byte[][] chunks = getFile().getBlock(block);
        if (chunk < chunks.length) {
            write(PATCH_DATA_UUID, chunks[chunk++]);
        }
    }

    private void write(UUID uuid, byte[] value) {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattCharacteristic characteristic = gatt.getService(SERVICE_UUID).getCharacteristic(uuid);
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    // little-endian, as the band reads its values
    private static byte[] toBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
