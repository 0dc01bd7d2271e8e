package com.lanratra.ibraceletplus.forevergetactive.ota;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The band in update mode, played with Robolectric's Bluetooth shadows (for the tests and the
 * start): it advertises the SUOTA service under its address without colons as name, and its GATT
 * answers the SUOTA writes as the band does: "image started" on the memory type, "done" on each
 * whole block and on the end signal (when the image's CRC holds), keeping what it was sent.
 */
public class OtaBand {
    public final BluetoothDevice device;
    /** The patch data received. */
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /** Every value written to the memory device (memory type, end, reboot) and the GPIO map. */
    public final List<String> controls = new ArrayList<>();
    private int patchLength;
    private int received;
    private byte crc;

    public OtaBand(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(address.replace(":", ""));
        shadowOf(device).setGattConnectionInterceptor(this::serve);
    }

    /** Reports the band to every LE scan running, as its advertisement does. */
    public void advertise() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[9 + name.length];
        System.arraycopy(new byte[] {2, 1, 6, 3, 3, (byte) 0xf5, (byte) 0xfe, (byte) (name.length + 1), 9}, 0, record, 0, 9);
        System.arraycopy(name, 0, record, 9, name.length);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    private void serve(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SuotaManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[] {SuotaManager.MEM_DEV_UUID, SuotaManager.GPIO_MAP_UUID, SuotaManager.PATCH_LEN_UUID,
                SuotaManager.PATCH_DATA_UUID, SuotaManager.SERV_STATUS_UUID}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        final BluetoothGattCharacteristic status = service.getCharacteristic(SuotaManager.SERV_STATUS_UUID);
        status.addDescriptor(new BluetoothGattDescriptor(SuotaManager.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int s, int state) {
                app.onConnectionStateChange(g, s, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int s) {
                app.onServicesDiscovered(g, s);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) {
                app.onDescriptorWrite(g, d, s);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                app.onCharacteristicWrite(g, c, s);
                int answer = take(c.getUuid(), c.getValue());
                if (answer != 0) {
                    status.setValue(new byte[] {(byte) answer});
                    app.onCharacteristicChanged(g, status);
                }
            }
        });
        // the band answers the connection a moment later
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    // keeps a write; gives the status the band notifies for it, or 0
    private int take(UUID uuid, byte[] value) {
        if (uuid.equals(SuotaManager.PATCH_LEN_UUID)) {
            patchLength = (value[0] & 0xff) | (value[1] & 0xff) << 8;
        } else if (uuid.equals(SuotaManager.PATCH_DATA_UUID)) {
            data.write(value, 0, value.length);
            for (byte b : value) {
                crc ^= b;
            }
            received += value.length;
            if (received == patchLength) {
                received = 0;
                return SuotaManager.STATUS_CMP_OK;
            }
        } else {
            String control = String.format("%02x%02x%02x%02x", value[3], value[2], value[1], value[0]);
            controls.add(control);
            if (control.startsWith("13")) {
                return SuotaManager.STATUS_IMG_STARTED;
            }
            if (control.startsWith("fe")) {
                return crc == 0 ? SuotaManager.STATUS_CMP_OK : 4;
            }
        }
        return 0;
    }
}
