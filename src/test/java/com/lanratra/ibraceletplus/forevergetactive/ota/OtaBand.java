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

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The band in update mode, played with Robolectric's Bluetooth shadows: named by its address
 * without colons, it advertises the SUOTA service, and its GATT answers the SUOTA writes as the
 * band does ("image started" on the memory type, "done" on each whole block and on the end when
 * the image's CRC holds), keeping the patch data and the control values written.
 */
public class OtaBand {
    public final BluetoothDevice device;
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /** Memory device values (memory type, end, reboot) and the GPIO map, as hex. */
    public final List<String> controls = new ArrayList<>();
    private int patchLength;
    private int received;
    private byte crc;

    public OtaBand(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(address.replace(":", ""));
        shadowOf(device).setGattConnectionInterceptor(this::serve);
    }

    /** Shows the band to the LE scans running. */
    public void advertise() {
        byte[] record = {2, 1, 6, 3, 3, (byte) 0xf5, (byte) 0xfe};
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    private void serve(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SuotaManager.SERVICE_UUID, 0);
        for (UUID uuid : new UUID[] {SuotaManager.MEM_DEV_UUID, SuotaManager.GPIO_MAP_UUID, SuotaManager.PATCH_LEN_UUID,
                SuotaManager.PATCH_DATA_UUID, SuotaManager.SERV_STATUS_UUID}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic status = service.getCharacteristic(SuotaManager.SERV_STATUS_UUID);
        status.addDescriptor(new BluetoothGattDescriptor(SuotaManager.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int s, int state) {
                app.onConnectionStateChange(g, s, state);
            }

            public void onServicesDiscovered(BluetoothGatt g, int s) {
                app.onServicesDiscovered(g, s);
            }

            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) {
                app.onDescriptorWrite(g, d, s);
            }

            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                app.onCharacteristicWrite(g, c, s);
                int answer = take(c.getUuid(), c.getValue());
                if (answer != 0) {
                    status.setValue(new byte[] {(byte) answer});
                    app.onCharacteristicChanged(g, status);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    // keeps a write; gives the status notified for it, or 0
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
