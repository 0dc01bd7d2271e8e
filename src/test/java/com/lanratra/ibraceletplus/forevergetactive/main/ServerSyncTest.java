/*
 * Runs DupMainActivity against the member, fitness, GPS and weather servers, and checks what the
 * app stores and what it sends. setUp signs in member 1001 by writing memberid and Token to
 * running data before launch; a test that needs another member overwrites both. The servers answer
 * on other threads, so waitFor polls a condition while idling the main looper, and the assertions
 * follow it. Stored sport records are read back through querySportHistory, ordered by timestamp.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.keeprapid.serverdataload.model.Key;
import com.keeprapid.serverdataload.server.ServerDataDownload;
import com.lanratra.ibraceletplus.forevergetactive.Host;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.WeatherInfo;
import com.lanratra.ibraceletplus.forevergetactive.util.WeatherUtil;
import com.sxr.sdk.ble.keepfit.band.Band;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The member server (stubs/server/members.json: member 1001, token tk-1001), the GPS upload and
 * the weather server (stubs/server/weather.json) as DupMainActivity uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();

    @Before
    public void setUp() {
        Host.preparePhone();
        db.addRunningData("memberid", "1001");
        db.addRunningData("Token", "tk-1001");
    }

    /**
     * Runs the main looper until done (the servers answer on other threads), at most 10 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms cap the wait at about 10 s of sleep. The final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Lists the timestamps of all stored sport records in ascending order. The first test uses it
     * to detect that the fitness records have arrived.
     */
    private List<Long> timestamps() {
        List<Long> list = new ArrayList<Long>();
        for (SportHistoryItem item : db.querySportHistory(null, null, "timestamp")) {
            list.add(item.getTimestamp());
        }
        return list;
    }

    private void bindBand() {
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("B5");
        item.setBleDeviceAddress("C1:22:33:44:55:66");
        db.insertDeviceInfo(item);
    }

    @Test
    public void startDownloadsTheMembersProfileAndFitnessRecords() throws Exception {
        Host.launch(DupMainActivity.class);
        // The profile is checked only once a record with timestamp 1700003600 is stored, so both
        // downloads have finished by then.
        waitFor(() -> timestamps().contains(1700003600L));

        assertEquals("Ana Silva", db.getRunningData("nickname", ""));
        assertEquals("u1001", db.getRunningData("userid", ""));
        assertEquals("0", db.getRunningData("Gender", ""));
        assertEquals("165.0", db.getRunningData("Height", ""));
        assertEquals("58.0", db.getRunningData("Weight", ""));
        assertEquals("68", db.getRunningData("StepStride", ""));
        assertEquals("1988-05-20", db.getRunningData("Birthday", ""));
        // Counts only records earlier than 1700100000. Of these, two must remain: the first with
        // 4200 steps and sync 1, the second of type 102.
        List<SportHistoryItem> records = db.querySportHistory("timestamp < ?", new String[]{"1700100000"}, "timestamp");
        // another app's record (other vid) is left out; the run session's mode becomes its type
        assertEquals(2, records.size());
        assertEquals(4200, records.get(0).getStep());
        assertEquals(1, records.get(0).getSync());
        assertEquals(102, records.get(1).getType());
    }

    @Test
    public void fitnessDownloadWithAMalformedRecordStoresNoneAndLeavesNoTransactionOpen() throws Exception {
        // Member 1002's fitness data holds a malformed record. The test expects none of that
        // member's records to be stored and no transaction left open.
        db.addRunningData("memberid", "1002");
        db.addRunningData("Token", "tk-1002");
        Host.launch(DupMainActivity.class);
        waitFor(() -> db.getRunningData("nickname", "").equals("Rui Costa"));
        // the fitness records come after the profile
        for (int i = 0; i < 40; i++) {
            // About one more second of idling, in 40 steps of 25 ms, gives the fitness answer time
            // to arrive, since storing nothing leaves no condition to wait on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertFalse(db.getWritableDatabase().inTransaction());
        assertTrue(db.querySportHistory(null, null, "timestamp").isEmpty());
    }

    @Test
    public void syncUploadsUnsyncedRecordsWhichTheServerMarksStored() throws Exception {
        bindBand();
        // A local record stamped now, with 777 steps, for member 1001 and the bound band. Its step
        // count is what the test looks for on the server.
        SportHistoryItem item = new SportHistoryItem();
        item.setType(1);
        item.setStep(777);
        item.setTimestamp(System.currentTimeMillis() / 1000);
        db.insertSportHistory("C1:22:33:44:55:66", "1001", item);
        db.addRunningData("P_SYNC_HISTORY_DAY", "0");
        DupMainActivity activity = Host.launch(DupMainActivity.class);

        // Asking the service for day data starts the sync. The wait then lasts until
        // querySportHistoryLocal("1001") is empty.
        DupMainActivity.mService.getDataByDay(1, 0);
        waitFor(() -> db.querySportHistoryLocal("1001").isEmpty());

        final JSONArray[] onServer = new JSONArray[1];
        // A separate download client fetches the key first, which ends with tag "0" in
        // afterDownload. It then fetches the fitness list, which arrives in onDownload with tag
        // "100".
        final ServerDataDownload download = new ServerDataDownload(activity);
        download.setId("tk-1001", "000001001107", "1001").setDownloadParam(new JSONObject())
                .setOnDownloadListener(new ServerDataDownload.OnDownloadListener() {
                    @Override
                    public boolean onDownload(String tag, Key key, JSONObject bodyJson) {
                        // Any other tag resets the slot to null, so only the fitness answer ends
                        // the wait.
                        onServer[0] = tag.equals("100") ? bodyJson.optJSONArray("datalist") : null;
                        return true;
                    }

                    @Override
                    public void afterDownload(String tag, int code, JSONObject bodyJson) {
                        if (tag.equals("0")) {
                            download.downloadFitness();
                        }
                    }
                }).downloadKey();
        waitFor(() -> onServer[0] != null);
        // The uploaded record is expected to be the last entry of datalist, with its MAC sent
        // without colons.
        JSONObject uploaded = onServer[0].getJSONObject(onServer[0].length() - 1);
        assertEquals(777, uploaded.getInt("step"));
        assertEquals("C12233445566", uploaded.getString("mac_id"));
    }

    @Test
    public void gpsUploadGetsTheWeatherKeyAndTheBandTheWeather() throws Exception {
        bindBand();
        db.addRunningData("Latitude", "38.70");
        db.addRunningData("Longitude", "-9.10");
        DupMainActivity activity = Host.launch(DupMainActivity.class);

        // Runs the activity's GPS upload runnable on a new thread, then waits until the band has
        // been sent the weather.
        new Thread(activity.gpsUploadRunnable).start();
        waitFor(() -> Band.get().calls().contains("sendWeather()"));
        String weather = "";
        // Keeps the last setOption call whose first three arguments are null, the one carrying the
        // weather values.
        for (String call : Band.get().calls()) {
            weather = call.startsWith("setOption(null,null,null,") ? call : weather;
        }
        // The weather string is also the assert message, so a failure shows what was actually
        // sent.
        assertTrue(weather, weather.contains("code=800/800 temp=21 min=17 max=24"));

        // a key other than the one gps_upload gave is refused
        final VolleyError[] error = new VolleyError[1];
        final WeatherInfo[] info = new WeatherInfo[1];
        WeatherUtil weatherUtil = new WeatherUtil(activity);
        // A new WeatherUtil with a key the server did not hand out must get a 401 response.
        weatherUtil.setAPI_KEY("not-the-key");
        weatherUtil.setOnWeatherListener(new WeatherUtil.OnWeatherListener() {
            @Override
            public void getWeatherError(VolleyError e) {
                error[0] = e;
            }

            @Override
            public void getCurrentWeather(WeatherInfo model) {
                info[0] = model;
            }
        });
        // Same coordinates as the Latitude and Longitude stored above, so only the key differs.
        weatherUtil.getWeather(38.7, -9.1);
        waitFor(() -> error[0] != null);
        assertNotNull(error[0].networkResponse);
        assertEquals(401, error[0].networkResponse.statusCode);
        // Only the error callback fires; getCurrentWeather is never called.
        assertNull(info[0]);
    }
}
