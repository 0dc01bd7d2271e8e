/*
 * Drives the device tab of DupMainActivity under Robolectric. It covers searching for and binding
 * a band, showing the band's last sync, making it vibrate, unbinding it, keeping the call and SMS
 * switches, refusing to scan without location, and passing band events into the database and the
 * media player. Each test starts from Host.preparePhone(). Most tests store a bound band with
 * bindBand() before deviceTab() launches the activity, so the tab opens already showing that band.
 * Taps go through click(), which idles the main looper so posted work and the band's answers are
 * in place before the assertions run.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.lanratra.ibraceletplus.forevergetactive.widget.ProgressView;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {
    /**
     * One MAC serves three roles: the bound band, the first search result, and the suffix of
     * per-device running-data keys such as P_LAST_TIME_SYNC + MAC.
     */
    private static final String MAC = "C1:22:33:44:55:66";
    /**
     * The assertions read the app's own writes through this helper, for example the bound device
     * after a tap and the running data after launch.
     */
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();

    @Before
    public void setUp() {
        Host.preparePhone();
    }

    /** Launches the main screen and opens its device tab. */
    public static DupMainActivity deviceTab() {
        DupMainActivity activity = Host.launch(DupMainActivity.class);
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view and lets the app and the band answer (butterknife takes no tap until then). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void bindBand() {
        // Stores the band as the bound device straight in the database, without a scan, under the
        // name B5 that the device tab later shows.
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress(MAC);
        db.insertDeviceInfo(item);
    }

    @Test
    public void searchListsBandsBySignalAndTappingOneBindsAndShowsIt() {
        DupMainActivity activity = deviceTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDeviceSearch).getVisibility());

        // Tapping the hint starts the scan. After the idle, the list must hold exactly three
        // results.
        click(activity, R.id.tvHint);
        ListView lv = activity.findViewById(R.id.lvDevice);
        // The rows must come in this order, each matched to its signal icon, so the adapter's row
        // order is part of what is checked.
        String[] macs = {MAC, "D4:11:22:33:44:88", "C1:22:33:44:55:77"};
        int[] icons = {R.mipmap.icon_signal3, R.mipmap.icon_signal2, R.mipmap.icon_signal1};
        assertEquals(macs.length, lv.getAdapter().getCount());
        for (int i = 0; i < macs.length; i++) {
            // Each adapter item is a map keyed by the row field names tvMac and ivSignal.
            HashMap<?, ?> row = (HashMap<?, ?>) lv.getAdapter().getItem(i);
            assertEquals(macs[i], row.get("tvMac"));
            assertEquals(icons[i], row.get("ivSignal"));
        }

        // A null view at position 0 picks the first row. Binding finishes only after the looper
        // idles, so the database check must come after that.
        lv.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(MAC, db.getBleDeviceInfo().getBleDeviceAddress());
        // The app must ask the band to connect using both the stored name and the MAC.
        assertTrue(Band.get().calls().contains("connectBt(B5," + MAC + ")"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDevice).getVisibility());
        assertEquals("B5", text(activity, R.id.tvDeviceName));
        assertEquals("MAC: " + MAC, text(activity, R.id.tvDeviceMac));
        // The version and the battery value are expected to come from the band once it has
        // connected.
        assertEquals("Version : V123", text(activity, R.id.tvDeviceVersion));
        assertEquals("80", text(activity, R.id.tvBattery));
        // connecting syncs the history, and the sync's end shows here
        assertTrue(text(activity, R.id.tvDeviceSync).startsWith("Last sync : " + DateUtil.getDateString(new Date(), 1, 2)));
    }

    @Test
    public void boundBandShowsItsLastSyncAndFindMakesItVibrate() {
        bindBand();
        DupMainActivity activity = deviceTab();
        // The last sync is stored in seconds, hence the ×1000 before formatting. The default "0"
        // would fail the check that a sync has happened.
        long lastSync = Long.parseLong(db.getRunningData("P_LAST_TIME_SYNC" + MAC, "0"));
        assertTrue(lastSync > 0);
        // This label uses format 1,4 and has no space before the colon, unlike the "Last sync : "
        // line shown after a fresh connect.
        assertEquals("Last sync: " + DateUtil.getDateString(new Date(lastSync * 1000), 1, 4),
                text(activity, R.id.tvDeviceSync));

        click(activity, R.id.tvFind);
        assertTrue(Band.get().calls().contains("sendVibrationSignal(3)"));
    }

    @Test
    public void unbindAsksThenClearsTheBandAndReturnsToSearch() {
        bindBand();
        DupMainActivity activity = deviceTab();
        // Unbinding asks first: until the dialog's positive button is pressed, the band stays
        // stored.
        click(activity, R.id.ivDisconnect);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(MAC, db.getBleDeviceInfo().getBleDeviceAddress());

        // Confirming must clear the stored device, disconnect with true, and swap the device panel
        // back for the search panel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(db.getBleDeviceInfo());
        assertTrue(Band.get().calls().contains("disconnectBt(true)"));
        assertFalse(Band.get().isConnectBt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDeviceSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llDevice).getVisibility());
    }

    @Test
    public void callAndSmsSwitchesAreKeptAcrossRestarts() {
        bindBand();
        DupMainActivity activity = deviceTab();
        ((Switch) activity.findViewById(R.id.sCall)).setChecked(true);
        // Finishing and then launching a new activity shows the switch state comes from storage,
        // not from the old views.
        activity.finish();

        activity = deviceTab();
        assertTrue(((Switch) activity.findViewById(R.id.sCall)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.sMessage)).isChecked());
    }

    @Test
    public void searchDoesNotStartWithoutLocationPermissionOrWithLocationOff() {
        // First pass: with coarse location denied, the tap must not start a scan.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DupMainActivity activity = deviceTab();
        click(activity, R.id.tvHint);

        // Second pass: permission is granted but GPS is off, which must also stop the scan. Both
        // taps leave the list empty and never call scanDevice(true).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(activity, R.id.tvHint);

        assertFalse(Band.get().calls().contains("scanDevice(true)"));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvDevice)).getAdapter().getCount());
    }

    @Test
    public void bandEventsReachTheirScreens() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every media player gets a 500 ms duration with no preparation delay. The create listener
        // collects each shadow so the players can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        bindBand();
        DupMainActivity activity = deviceTab();

        // After launch with a bound band, the state stored under cur_ble_state is "2". The band's
        // battery, step count and feature flags are copied into running data.
        assertEquals("2", db.getRunningData("cur_ble_state", "0"));
        // The battery ring is measured in degrees: 80 % of 360 is 288, read from the second
        // progress value.
        assertEquals(80 * 360 / 100, ((ProgressView) activity.findViewById(R.id.pvBattery)).getProgress()[1]);
        assertEquals("80", db.getRunningData("P_TEMP_BATTERY" + MAC, ""));
        assertEquals("3456", db.getRunningData("P_TEMP_STEP" + MAC, ""));
        assertEquals("true", db.getRunningData("FUNCTION_HEART", ""));
        assertEquals("true", db.getRunningData("FUNCTION_SPORT", ""));

        // A band button press with action 1 must create exactly one media player and start it.
        Band.get().pressAction(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
