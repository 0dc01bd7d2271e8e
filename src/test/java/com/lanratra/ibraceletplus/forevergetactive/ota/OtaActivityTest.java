/*
 * Drives OtaActivity's firmware check and update against the band and against OtaBand, a band in
 * update mode. setUp stores a bound band before each test. check() launches the main activity
 * first, marks OtaActivity as the top activity and builds it through a controller, so a test can
 * destroy it and check again. A different band is put in place by writing a changed copy of the
 * band's data file and binding SampleBleService to it. The update test writes a 1000-byte image,
 * lets the app switch the band to OTA mode, and compares the blocks and control values OtaBand
 * recorded.
 */
package com.lanratra.ibraceletplus.forevergetactive.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.main.DupMainActivity;
import com.lanratra.ibraceletplus.forevergetactive.service.SampleBleService;
import com.lanratra.ibraceletplus.forevergetactive.util.SysUtil;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OtaActivityTest {
    /**
     * Holds the first check's activity so it can be destroyed before the second check builds a new
     * one.
     */
    private ActivityController<OtaActivity> controller;

    @Before
    public void setUp() {
        Host.preparePhone();
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress("C1:22:33:44:55:66");
        IBraceletplusSQLiteHelper.getInstance().insertDeviceInfo(item);
    }

    @Test
    public void checkOffersANewerFirmwareAndCallsTheSameOneNewest() throws Exception {
        OtaActivity ota = check();
        assertTrue(Band.get().calls().contains("getDeviceInfo()"));
        // The server's version string. The check must also have asked the band for its device
        // info.
        assertEquals("B5PLB5BTV124", ota.tvServerVersion.getText().toString());
        TextView offer = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The offer dialog's message is the format string followed by the newer version, V124.
        assertEquals(ota.getString(R.string.action_new_firmware_message_fmt) + "V124", offer.getText().toString());

        // the band with the server's version
        controller.destroy();
        Path data = Files.createTempFile("band", ".json");
        // Copies the default band data with every "123" replaced by "124", so the band now reports
        // the server's version.
        Files.write(data, new String(Files.readAllBytes(Paths.get(Band.DEFAULT_DATA))).replace("123", "124").getBytes());
        Application app = RuntimeEnvironment.getApplication();
        // From here on, binding SampleBleService returns the changed band, so the second check
        // sees V124 and reports it as newest.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleBleService.class),
                Band.load(data.toFile()));
        ota = check();
        assertEquals(ota.getString(R.string.cur_firmware_version_is_newest), ota.tvMessage.getText().toString());
    }

    @Test
    public void bandInOtaModeIsFoundAndGetsTheWholeImageInBlocks() throws Exception {
        Host.launch(DupMainActivity.class);
        OtaActivity ota = Host.launch(OtaActivity.class);
        OtaBand band = new OtaBand("C1:22:33:44:55:66");
        // Byte i is i×7 cut to one byte, so the image is not uniform and the XOR check in OtaBand
        // has real data to work on.
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        // Writes the image as firmware.bin into the firmware folder on the SD card, which is where
        // the update is expected to read it.
        Files.write(Paths.get(SysUtil.createSDCardDir("/forevergetactive/firmware"), "firmware.bin"), image);

        // as after the download: the band goes to OTA mode and leaves, the app scans for it
        DupMainActivity.mService.setDeviceMode(1);
        ShadowLooper.idleMainLooper();
        // it lets the band go five seconds later, without holding the main thread meanwhile
        assertFalse(Band.get().calls().contains("disconnectBt(false)"));
        // Advancing the main looper's clock by 5 s runs the delayed disconnect. A further 20 s of
        // looper time passes before the band advertises.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Band.get().calls().contains("disconnectBt(false)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // advertise() calls only the LE scan callbacks registered at that moment, so the app's
        // scan must already be running.
        band.advertise();
        String success = ota.getString(R.string.upgrade_new_firmware_version_success);
        waitFor(() -> ota.tvMessage.getText().toString().equals(success));
        assertEquals(100, ota.pbOta.getProgress());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        byte[] written = band.data.toByteArray();
        // The band receives the image plus one extra byte. OtaBand reports success at the end only
        // if the XOR of all bytes is 0, so that last byte must make the total XOR zero.
        assertEquals(image.length + 1, written.length);
        assertArrayEquals(image, Arrays.copyOf(written, image.length));
        // memory type (SPI, bank 0), GPIO map, end signal, reboot
        assertEquals(Arrays.asList("13000000", "05060300", "fe000000", "fd000000"), band.controls);
    }

    @Test
    public void checkForABandWithAShortVersionEndsSayingItFailed() throws Exception {
        // The band data swaps "B5PL" for "B5" and empties "B5BT", giving a short version. The
        // check must end with the error message and no dialog left showing.
        Path data = Files.createTempFile("band", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(Band.DEFAULT_DATA)))
                .replace("\"B5PL\"", "\"B5\"").replace("\"B5BT\"", "\"\"").getBytes());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleBleService.class),
                Band.load(data.toFile()));
        Host.launch(DupMainActivity.class);
        OtaActivity ota = Host.launch(OtaActivity.class);
        ota.bCheck.performClick();
        String failed = ota.getString(R.string.check_new_version_error);
        waitFor(() -> ota.tvMessage.getText().toString().equals(failed));

        // The stored nickname becomes B5V123 even though the check fails.
        assertEquals("B5V123", ota.bleDeviceItem.getNickname());
        assertEquals(failed, ota.tvMessage.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // opens the firmware update from the started app and checks, until the server's version is in
    private OtaActivity check() throws InterruptedException {
        Host.launch(DupMainActivity.class);
        Host.setTopActivity(OtaActivity.class.getName());
        controller = Robolectric.buildActivity(OtaActivity.class).setup();
        OtaActivity ota = controller.get();
        ota.bCheck.performClick();
        // The check counts as done once the server's version text is non-empty.
        waitFor(() -> ota.tvServerVersion.getText().length() > 0);
        return ota;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike ServerSyncTest.waitFor, this does not fail on timeout. After 1000 rounds of 10 ms
        // it idles once more and returns, leaving the assertions to report.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
