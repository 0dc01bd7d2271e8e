package com.lanratra.ibraceletplus.forevergetactive.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuotaManagerTest {

    @Test
    public void uploadWritesEveryBlockThenEndsAndReboots() throws Exception {
        Host.preparePhone();
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        java.io.File path = new java.io.File(app.getFilesDir(), "firmware.bin");
        FileOutputStream out = new FileOutputStream(path);
        out.write(image);
        out.close();

        final SuotaManager manager = new SuotaManager(app);
        OtaBand band = new OtaBand("C1:22:33:44:55:66");
        final File file = File.getByFileName(path.getPath());
        // what OtaActivity does with these broadcasts
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("BluetoothGattUpdate")) {
                    manager.processStep(intent);
                } else {
                    manager.setFile(file);
                    manager.setMemoryType(3);
                    manager.getFile().setFileBlockSize(240);
                    manager.setCS_GPIO(3);
                    manager.setMISO_GPIO(5);
                    manager.setMOSI_GPIO(6);
                    manager.setSCK_GPIO(0);
                    manager.processStep(new Intent().putExtra("step", 1));
                }
            }
        }, new IntentFilter(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING) {{
            addAction("BluetoothGattUpdate");
        }});

        new DeviceConnectTask(app, band.device, manager) {
            @Override
            protected void onProgressUpdate(BluetoothGatt... gatts) {
                BluetoothGattSingleton.setGatt(gatts[0]);
            }
        }.execute();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < 500 && !last(sent).equals(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS, last(sent));
        manager.sendRebootSignal();

        byte[] written = band.data.toByteArray();
        assertEquals(image.length + 1, written.length);
        assertArrayEquals(image, Arrays.copyOf(written, image.length));
        assertEquals(Arrays.asList("13000000", "05060300", "fe000000", "fd000000"), band.controls);
        int progress = 0;
        for (Intent intent : sent) {
            if (intent.getAction().equals("ProgressUpdate")) {
                progress = intent.getIntExtra("progress", 0);
            }
        }
        assertEquals(100, progress);
    }

    private static String last(List<Intent> intents) {
        return intents.isEmpty() ? "" : intents.get(intents.size() - 1).getAction();
    }
}
