/*
 * Stand-in for the band itself behind the band SDK's service (no band or SDK can be had here).
 * It answers each IRemoteService call through the registered IServiceCallback as a band would,
 * posting the answers to the main looper; what it holds (name, address, version, battery, the
 * bands it is seen as in a scan, its history and sport records, a measurement) comes from a data
 * file (stubs/band.json unless another is loaded), and it records every call it receives.
 */
package com.sxr.sdk.ble.keepfit.band;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.sxr.sdk.ble.keepfit.aidl.BleClientOption;
import com.sxr.sdk.ble.keepfit.aidl.IRemoteService;
import com.sxr.sdk.ble.keepfit.aidl.IServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Band extends IRemoteService.Stub {
    public static final String DEFAULT_DATA = "stubs/band.json";
    private static Band current;

    private final JSONObject data;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private IServiceCallback callback;
    private boolean connected;
    private String connectedAddress = "";

    private Band(JSONObject data) {
        this.data = data;
    }

    /**
     * The band of this run, from the default data file unless another was loaded.
     */
    public static synchronized Band get() {
        if (current == null) {
            load(new File(DEFAULT_DATA));
        }
        return current;
    }

    /**
     * Replaces the band with one holding what the file says.
     */
    public static synchronized Band load(File file) {
        try {
            current = new Band(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("band data " + file, e);
        }
        return current;
    }

    /**
     * Every call received, as "name(arg,arg,...)".
     */
    public List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /**
     * The band's button or menu: sends onGetDeviceAction(mode) (1 find phone, 2 camera/SOS, 4 reject call, 5 locate).
     */
    public void pressAction(final int mode) {
        post(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onGetDeviceAction(mode);
            }
        });
    }

    private interface Answer {
        void run(IServiceCallback cb) throws RemoteException;
    }

    private void post(final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IServiceCallback cb = callback;
                if (cb == null) {
                    return;
                }
                try {
                    answer.run(cb);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    /**
     * A set command reaches the band only while it is connected; the band then acknowledges it.
     */
    private int command(Answer ack, String name, Object... args) {
        record(name, args);
        if (!connected) {
            return -1;
        }
        if (ack != null) {
            post(ack);
        }
        return 0;
    }

    private long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Seconds of a record's "day" (days ago) and "time" (HH:mm or HH:mm:ss).
     */
    private long recordTime(JSONObject r) {
        String[] hms = r.optString("time", "00:00").split(":");
        long seconds = Integer.parseInt(hms[0]) * 3600L + Integer.parseInt(hms[1]) * 60L;
        if (hms.length > 2) {
            seconds += Integer.parseInt(hms[2]);
        }
        return dayStart(r.optInt("day")) + seconds;
    }

    @Override
    public int openSDKLog(boolean enable, String path, String name) {
        record("openSDKLog", enable, path, name);
        return 0;
    }

    @Override
    public void registerCallback(IServiceCallback cb) {
        record("registerCallback");
        callback = cb;
    }

    @Override
    public void unregisterCallback(IServiceCallback cb) {
        record("unregisterCallback");
        if (callback == cb) {
            callback = null;
        }
    }

    @Override
    public int setScanMode(int mode) {
        record("setScanMode", mode);
        return 0;
    }

    @Override
    public int scanDevice(boolean start) {
        // Scanning is played back rather than performed. Starting a scan posts one result for each
        // entry in the data file's "scan" list, with the same names, addresses and rssi every
        // time, whatever the scan mode. Stopping a scan posts nothing.
        record("scanDevice", start);
        if (start) {
            JSONArray scan = data.optJSONArray("scan");
            for (int i = 0; scan != null && i < scan.length(); i++) {
                final JSONObject seen = scan.optJSONObject(i);
                post(new Answer() {
                    public void run(IServiceCallback cb) throws RemoteException {
                        cb.onScanCallback(seen.optString("name"), seen.optString("address"), seen.optInt("rssi"));
                    }
                });
            }
        }
        return 0;
    }

    @Override
    public boolean isConnectBt() {
        return connected;
    }

    /**
     * The link comes up without reaching any device: the name is only recorded and any address
     * succeeds at once. The whole answer sequence (states 1 and 2, both authentication results 0,
     * battery, info, the function flags and live data) is taken from the data file, whereas a real
     * Bluetooth connection can fail or time out.
     */
    @Override
    public int connectBt(String name, final String address) {
        record("connectBt", name, address);
        connected = true;
        connectedAddress = address;
        final boolean[] functions = new boolean[32];
        JSONArray on = data.optJSONArray("functions");
        for (int i = 0; on != null && i < on.length(); i++) {
            functions[on.optInt(i)] = true;
        }
        final JSONObject live = data.optJSONObject("live");
        post(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onConnectStateChanged(1);
                cb.onConnectStateChanged(2);
                cb.onAuthSdkResult(0);
                cb.onAuthDeviceResult(0);
                cb.onGetDeviceBatery(data.optInt("battery"), data.optInt("voltage"));
                cb.onGetDeviceInfo(data.optInt("version"), address, data.optString("deviceName"), data.optString("btName"), 1);
                cb.onGetBandFunction(0, functions);
                if (live != null) {
                    cb.onGetCurSportData(0, System.currentTimeMillis() / 1000, live.optInt("step"),
                            live.optInt("distance"), live.optInt("calorie"), 0, 0, 0);
                }
            }
        });
        return 0;
    }

    @Override
    public int disconnectBt(boolean forget) {
        // The forget flag is only recorded; nothing is unpaired. After the state 0 answer,
        // connectBt accepts any address again.
        record("disconnectBt", forget);
        if (connected) {
            connected = false;
            post(new Answer() {
                public void run(IServiceCallback cb) throws RemoteException {
                    cb.onConnectStateChanged(0);
                }
            });
        }
        return 0;
    }

    @Override
    public int getDeviceInfo() {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onGetDeviceInfo(data.optInt("version"), connectedAddress, data.optString("deviceName"), data.optString("btName"), 1);
            }
        }, "getDeviceInfo");
    }

    /**
     * Sends the records of a type held for the day (days ago), then the day's end (its last minute).
     */
    @Override
    public int getDataByDay(final int type, final int day) {
        final List<JSONObject> records = new ArrayList<JSONObject>();
        JSONArray history = data.optJSONArray("history");
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject r = history.optJSONObject(i);
            if (r.optInt("type") == type && r.optInt("day") == day) {
                records.add(r);
            }
        }
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                for (JSONObject r : records) {
                    cb.onGetDataByDay(type, recordTime(r), r.optInt("step"), r.optInt("other"));
                }
                cb.onGetDataByDayEnd(type, dayStart(day - 1) - 60);
            }
        }, "getDataByDay", type, day);
    }

    /**
     * Sends the sport sessions held for the day (days ago), then the end marker at 23:54 of that day.
     */
    @Override
    public int getMultipleSportData(final int day) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final List<JSONObject> sessions = new ArrayList<JSONObject>();
        JSONArray sport = data.optJSONArray("sport");
        for (int i = 0; sport != null && i < sport.length(); i++) {
            JSONObject r = sport.optJSONObject(i);
            if (r.optInt("day") == day) {
                sessions.add(r);
            }
        }
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                for (JSONObject r : sessions) {
                    cb.onGetMultipleSportData(1, format.format(recordTime(r) * 1000), r.optInt("type"), r.optInt("step"));
                }
                cb.onGetMultipleSportData(2, format.format((dayStart(day - 1) - 360) * 1000), 0, 0);
            }
        }, "getMultipleSportData", day);
    }

    @Override
    public int setOption(BleClientOption option) {
        // Nothing from the option is kept or checked. Each later set call is acknowledged with 0,
        // whatever profile, alarms or weather were given here or whether setOption was ever
        // called.
        record("setOption", option.getUserProfile(), option.getDeviceProfile(), option.getAlarms(), option.getWeather());
        return connected ? 0 : -1;
    }

    @Override
    public int setUserInfo() {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetUserInfo(0);
            }
        }, "setUserInfo");
    }

    @Override
    public int setAlarm() {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetAlarm(0);
            }
        }, "setAlarm");
    }

    @Override
    public int setDeviceInfo() {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetDeviceInfo(0);
            }
        }, "setDeviceInfo");
    }

    @Override
    public int sendWeather() {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSendWeather(0);
            }
        }, "sendWeather");
    }

    @Override
    public int setHourFormat(int format) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetHourFormat(0);
            }
        }, "setHourFormat", format);
    }

    @Override
    public int setIdleTime(int seconds, int startHour, int startMin, int endHour, int endMin) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetIdleTime(0);
            }
        }, "setIdleTime", seconds, startHour, startMin, endHour, endMin);
    }

    @Override
    public int setAutoHeartMode(boolean enable, int startHour, int startMin, int endHour, int endMin, int interval, int duration) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.setAutoHeartMode(0);
            }
        }, "setAutoHeartMode", enable, startHour, startMin, endHour, endMin, interval, duration);
    }

    @Override
    public int setSleepTime(int noonStartHour, int noonStartMin, int noonEndHour, int noonEndMin,
                            int nightStartHour, int nightStartMin, int nightEndHour, int nightEndMin) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetSleepTime(0);
            }
        }, "setSleepTime", noonStartHour, noonStartMin, noonEndHour, noonEndMin, nightStartHour, nightStartMin, nightEndHour, nightEndMin);
    }

    /**
     * Starts (true) a measurement, answered with the measured values, or stops it (false).
     */
    @Override
    public int setBloodPressureMode(final boolean enable) {
        // The measurement is not taken but read from the data file's fixed "measure" numbers,
        // delivered straight after the acknowledgement. Without a "measure" entry, a start is
        // answered like a stop, with onSensorStateChange(2, 0).
        final JSONObject m = data.optJSONObject("measure");
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetBloodPressureMode(0);
                if (enable && m != null) {
                    cb.onReceiveSensorData(m.optInt("heart"), m.optInt("systolic"), m.optInt("diastolic"),
                            m.optInt("oxygen"), m.optInt("fatigue"));
                } else {
                    cb.onSensorStateChange(2, 0);
                }
            }
        }, "setBloodPressureMode", enable);
    }

    @Override
    public int setNotify(String time, int type, String title, String content) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetNotify(0);
            }
        }, "setNotify", time, type, title, content);
    }

    @Override
    public int setAntiLost(boolean enable) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetAntiLost(0);
            }
        }, "setAntiLost", enable);
    }

    /**
     * 1 OTA mode (the firmware upload that follows is played by the host's Bluetooth shadows), 2 low power,
     * 3 restart, 4 reset.
     */
    @Override
    public int setDeviceMode(final int mode) {
        // Every mode, including restart, reset and low power, is only echoed back through
        // onSetDeviceMode. The connection stays up and the held data stays as it was.
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSetDeviceMode(mode);
            }
        }, "setDeviceMode", mode);
    }

    @Override
    public int sendVibrationSignal(int times) {
        return command(new Answer() {
            public void run(IServiceCallback cb) throws RemoteException {
                cb.onSendVibrationSignal(0);
            }
        }, "sendVibrationSignal", times);
    }
}
