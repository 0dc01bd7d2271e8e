/*
 * Hosts the four-tab home screen and links the band, the local database and the servers. It starts
 * and binds the Bluetooth SDK service and registers one callback whose handlers store band
 * readings through the SQLite helper and rebroadcast them as intents for the tabs and other
 * screens. Once the band is authenticated, it pushes the hour format, user profile, alarms, idle,
 * quiet and heart-test settings. History sync walks backward one day at a time through chained
 * callbacks and ends by uploading local sport records. A location fix feeds a server call whose
 * returned key enables weather delivery to the band, and member and fitness data are downloaded at
 * start.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.lanratra.ibraceletplus.forevergetactive.AppMng;
import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.WeatherInfo;
import com.lanratra.ibraceletplus.forevergetactive.guide.GuideActivity;
import com.lanratra.ibraceletplus.forevergetactive.service.NLService;
import com.lanratra.ibraceletplus.forevergetactive.service.SampleBleService;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmClockActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmClockInfoActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.AlarmSedentaryInfoActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.HeartrateTestActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.QuiteModeActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.SettingMoreActivity;
import com.lanratra.ibraceletplus.forevergetactive.theme.dup.UserInfoActivity;
import com.lanratra.ibraceletplus.forevergetactive.util.CheckUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.ConvertUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.DateUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.DownloadFile;
import com.lanratra.ibraceletplus.forevergetactive.util.HttpUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.SoundPlayUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.SysUtil;
import com.lanratra.ibraceletplus.forevergetactive.util.WeatherUtil;
import com.keeprapid.serverdataload.model.Key;
import com.keeprapid.serverdataload.server.ServerDataDownload;
import com.keeprapid.serverdataload.server.ServerDataUpload;
import com.sxr.sdk.ble.keepfit.aidl.BleClientOption;
import com.sxr.sdk.ble.keepfit.aidl.DeviceProfile;
import com.sxr.sdk.ble.keepfit.aidl.IRemoteService;
import com.sxr.sdk.ble.keepfit.aidl.IServiceCallback;
import com.sxr.sdk.ble.keepfit.aidl.UserProfile;
import com.sxr.sdk.ble.keepfit.aidl.Weather;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DupMainActivity extends BaseActivity {
    /**
     * Tag for every log line written by saveLog and showToast.
     */
    private final static String TAG = "DupMainActivity";
    /**
     * Set when the SDK service connects and cleared when it disconnects; it is static so other
     * screens can reach the band through the class, which means any caller must expect null, as
     * callRemoteScanDevice checks.
     */
    public static IRemoteService mService;
    /**
     * Records that a first exit() press happened within the last two seconds; it is static, so
     * every instance shares it.
     */
    private static boolean isExit = false;
    private static IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
    /**
     * Nine labels filled by initData: Monday to Sunday at 0 to 6, then workday at 7 and every day
     * at 8; the entries stay null until onCreate has run.
     */
    public static String week[] = new String[9];

    // google fit
    public static GoogleApiClient gac;
    /**
     * Stays true while a Google Play services resolution screen is pending, so repeated connection
     * failures don't open another one; only a RESULT_OK return in onActivityResult clears it.
     */
    public static boolean mResolvingError = false;
    /**
     * Request code that routes the resolution result back into onActivityResult.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    public Calendar calendarToday = Calendar.getInstance();

    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    /**
     * Recreated on every startLocation call; gpsUploadHandler and sendWeather both use it, and
     * initData calls startLocation before any server reply can arrive.
     */
    private WeatherUtil weatherUtil;

    // offset in seconds of the sleep day start (21:00 of the previous day)
    public static int getSleepOffset() {
        // The start is 24 - 21 = 3 hours before midnight, so this gives -3 * 3600 = -10800
        // seconds.
        return -(24 - 21) * 60 * 60;
    }

    /**
     * Turns a count of minutes since 21:00 into an HH:mm label with a trailing space. Hours wrap
     * past midnight: 200 minutes gives 21 + 3 = 24, which modulo 24 is 0, and 20 minutes are left,
     * so the label is 00:20. Single digits get a leading zero.
     */
    public static String getSleepLabel(int time) {
        StringBuilder sb = new StringBuilder();
        int h = 21 + time / 60;
        h = h % 24;

        sb.append(h < 10 ? "0" : "");
        sb.append(h);

        sb.append(":");

        int m = time % 60;
        sb.append(m < 10 ? "0" : "");
        sb.append(m);
        return sb.toString() + " ";
    }

    /**
     * Only writes to logcat under the activity tag; nothing is kept.
     */
    public static void saveLog(String s) {
        Log.d(TAG, s);
    }

    /**
     * Uses the looper of the thread that constructs the activity, and receives the raw server text
     * that gpsUploadRunnable posts from its worker thread. Only an error_code of 200 installs the
     * returned weather key and calls sendWeather. An empty or malformed reply throws
     * JSONException, which is printed and otherwise ignored.
     */
    Handler gpsUploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            saveLog("gpsUpload result received");
            try {
                JSONObject json = new JSONObject(result);
                if (json.getInt("error_code") == 200) {
                    JSONObject jBody = json.getJSONObject("body");
                    String weatherKey = jBody.getString("weather_key");

                    weatherUtil.setAPI_KEY(weatherKey);
                    sendWeather();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    });
    /**
     * Runs on a new thread started by the location listener, because gpsUpload blocks on network
     * I/O. It rereads the coordinates the listener has just saved, with 0.0 as the default, and
     * skips the upload when either value is zero, so no message is posted in that case.
     */
    Runnable gpsUploadRunnable = new Runnable() {
        @Override
        public void run() {
            String lat1 = iBraceletplusHelper.getRunningData(CommonAttributes.P_UPDATE_USERINFO_LATITUDE, "0.0");
            String lon1 = iBraceletplusHelper.getRunningData(CommonAttributes.P_UPDATE_USERINFO_LONGITUDE, "0.0");

            Double lat = Double.valueOf(lat1);
            Double lon = Double.valueOf(lon1);

            if (lat != 0 && lon != 0) {
                String latitude = String.valueOf(lat);
                String longitude = String.valueOf(lon);
                // gpsUpload takes the longitude first and the latitude second.
                String result = gpsUpload(longitude, latitude);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("result", result);
                msg.setData(b);
                gpsUploadHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Tab content classes in tab order; initView indexes its icon and label arrays by the same
     * position, so all three must keep the same length and order.
     */
    private Class[] fragmentArray = new Class[]{
            FragmentMain.class,
            FragmentSport.class,
            FragmentSetting.class,
            FragmentPerson.class
    };

    /**
     * When history sync reaches the current day, onGetMultipleSportData clears bSync and saves the
     * two sync times.
     */
    public boolean bSync = false;
    public long timeSyncStart = 0;
    public long timeSyncEnd = 0;
    /**
     * The paired band, read from the database in initData; null means nothing is paired, which
     * together with a missing token sends the user to the guide screen in initView.
     * onGetDeviceInfo reloads it.
     */
    private BleDeviceItem bleDeviceItem;
    /**
     * Created in initBluetoothSDK, then reused by onResume to bind again and by exit to stop the
     * service.
     */
    private Intent intentService;
    /**
     * The same connection is bound in initBluetoothSDK and on every onResume. On connect it wraps
     * the binder, turns on SDK logging, registers the callback, sets scan mode 1 and reconnects
     * the stored band when the link is down.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            showToast("onServiceConnected", false);
            mService = IRemoteService.Stub.asInterface(service);
            try {
                mService.openSDKLog(true, CommonAttributes.P_LOG_PATH, "bluetooth.log");
                mService.registerCallback(mServiceCallback);
                mService.setScanMode(1);

                BleDeviceItem bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
                int bleConnectState = mService.isConnectBt() ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
                // A stored device with an empty address counts as none, so no connect attempt is
                // made for it.
                if (bleDeviceItem != null && !bleDeviceItem.getBleDeviceAddress().isEmpty() && bleConnectState == BluetoothProfile.STATE_DISCONNECTED) {
                    mService.connectBt(bleDeviceItem.getBleDeviceName(), bleDeviceItem.getBleDeviceAddress());
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            showToast("onServiceDisconnected", false);
            mService = null;
        }
    };
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Receives band events from the SDK service. Each handler logs its event through showToast:
     * false means log only, while true can also show the text when a settings screen is on top.
     * Most handlers turn the event into a database write and a broadcast intent.
     */
    private IServiceCallback mServiceCallback = new IServiceCallback.Stub() {

        @Override
        public void onConnectStateChanged(int status) throws RemoteException {
            showToast("onConnectStateChanged : " + status, false);

            // Stored as text so other screens can read the current link state without this
            // callback.
            iBraceletplusHelper.addRunningData(CommonAttributes.P_CUR_BLE_STATE, String.valueOf(status));

            Intent connectIntent = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
            connectIntent.putExtra("state", status);
            sendBroadcast(connectIntent);
            // macid is refreshed before the anti-lost lookup because that setting is kept per
            // device.
            getMacid();
            if (status == BluetoothProfile.STATE_DISCONNECTED) {
                // hasLost is the per-device anti-lost flag; when it is true, a disconnect plays
                // the system notification sound.
                boolean hasLost = Boolean.parseBoolean(iBraceletplusHelper.getRunningData(CommonAttributes.P_ENABLE_LOST + macid, CommonAttributes.P_ENABLE_LOST_DEF));
                if (hasLost) {
                    SoundPlayUtil.playSystem(RingtoneManager.TYPE_NOTIFICATION);
                }
            }
        }

        @Override
        public void onGetCurSportData(int type, long timestamp, int step, int distance, int calorie,
                                      int other1, int other2, int other3) throws RemoteException {
            showToast("onGetCurSportData : " + type + ", " + step + ", " + distance + ", " + calorie, false);

            // Only type 0 live readings are kept, and only when a device id is known, because
            // every key carries macid as a suffix. The broadcast carries no values, so receivers
            // have to read these stored ones.
            if (!macid.equals("") && type == 0) {
                iBraceletplusHelper.addRunningData(CommonAttributes.P_TEMP_STEP_TIMESTAMP + macid, String.valueOf(timestamp));
                iBraceletplusHelper.addRunningData(CommonAttributes.P_TEMP_STEP + macid, String.valueOf(step));
                iBraceletplusHelper.addRunningData(CommonAttributes.P_TEMP_DISTANCE + macid, String.valueOf(distance));
                iBraceletplusHelper.addRunningData(CommonAttributes.P_TEMP_CALORIE + macid, String.valueOf(calorie));

                Intent intentWalk = new Intent(CommonAttributes.ACTION_NOTIFY_WALK_DATA);
                sendBroadcast(intentWalk);
            }
        }

        @Override
        public void onGetSenserData(int type, long time, int data, int other) throws RemoteException {
            showToast("onGetSenserData : " + type + " , " + data, false);

            // Zero readings are dropped. Every positive value is stored as a heart record whatever
            // its type, while the broadcast passes the type on to receivers.
            if (data > 0) {
                Intent intentHeart = new Intent(CommonAttributes.ACTION_NOTIFY_SENSOR_DATA);
                intentHeart.putExtra("type", type);
                intentHeart.putExtra("data", data);
                sendBroadcast(intentHeart);

                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_HEART, data, 0, time);

            }

        }

        @Override
        public void onGetDeviceBatery(int battery, int voltage) throws RemoteException {
            showToast("onGetDeviceBatery : " + battery, false);

            // Saved per device first, then broadcast with the value.
            iBraceletplusHelper.addRunningData(CommonAttributes.P_TEMP_BATTERY + macid, String.valueOf(battery));

            Intent batteryIntent = new Intent(CommonAttributes.ACTION_NOTIFY_BATTERY_DATA);
            batteryIntent.putExtra("battery", battery);
            sendBroadcast(batteryIntent);
        }

        @Override
        public void onGetDeviceInfo(int version, String path, String name, String bt_name, int status_code) throws RemoteException {
            showToast("onGetDeviceInfo : " + path + " , " + name + " , " + bt_name + " , V" + version + ", " + status_code, false);

            // Status 0 only asks for a CRC check. Otherwise the label is the name, the Bluetooth
            // name, 'V' and the version run together, so name A, bt_name B and version 3 give
            // ABV3. That label is saved as the paired device's nickname and broadcast with the
            // address.
            if (status_code == 0) {
                sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_CHECK_CRC));
            } else {
                String veString = name + bt_name + "V" + version;
                // The stored device is reloaded before the nickname is set, so the change goes
                // onto the latest saved record.
                bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();

                bleDeviceItem.setNickname(veString);
                iBraceletplusHelper.insertDeviceInfo(bleDeviceItem);

                Intent intentFV = new Intent(CommonAttributes.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION);
                intentFV.putExtra("version", veString);
                intentFV.putExtra("address", path);
                sendBroadcast(intentFV);
            }
        }

        @Override
        public void onGetDataByDay(int type, long time, int step, int other) throws RemoteException {
            // Samples are only broadcast here, not written; other travels in the heart extra.
            showToast("onGetDataByDay : " + time + " , " + type + " , " + step + " , " + other, false);

            Intent intentHistory = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATE_TIME);
            intentHistory.putExtra("timestamp", time);
            intentHistory.putExtra("type", type);
            intentHistory.putExtra("step", step);
            intentHistory.putExtra("heart", other);
            sendBroadcast(intentHistory);

        }

        @Override
        public void onGetDataByDayEnd(int data_type, long end_time) throws RemoteException {
            // Ends one data type of the day-by-day sync. day is the offset stored under
            // P_SYNC_HISTORY_DAY (default -1), and end is the epoch second of DateUtil's date at
            // offset 1 - day. Types 1 and 2 ask for the next type of the same day only when the
            // reported end time is exactly 60 seconds before end. Type 3 moves on to the
            // multiple-sport query, whose last callback carries the chain on.
            int day = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_SYNC_HISTORY_DAY, "-1"));
            long end = (DateUtil.getDateOffset(new Date(), -day + 1)).getTime() / 1000;
            showToast("onGetDataByDayEnd " + data_type + " " + end_time + " " + day + "=" + end, false);

            if (data_type == 1 || data_type == 2) {
                if (end_time == end - 60) {
                    mService.getDataByDay(data_type + 1, day);
                    // continue to sync
                }
            } else if (data_type == 3) {
                mService.getMultipleSportData(day);
            }
        }

        @Override
        public void onSetNotify(int time) throws RemoteException {
            showToast("onSetNotify : " + time, false);
        }

        @Override
        public void setAutoHeartMode(int time) throws RemoteException {
            showToast("setAutoHeartMode : " + time, false);

            // setAutoHeartMode, onSetAlarm, onSetIdleTime and onSetSleepTime all report success
            // the same way: a visible toast plus the alarm-success broadcast.
            showToast(getString(R.string.alarm_info_saving_success), true);
            Intent intentNotifySettingAlarmSuccess = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
            sendBroadcast(intentNotifySettingAlarmSuccess);
        }

        @Override
        public void onSetAlarm(int time) throws RemoteException {
            showToast("onSetAlarm : " + time, false);

            showToast(getString(R.string.alarm_info_saving_success), true);
            Intent intentNotifySettingAlarmSuccess = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
            sendBroadcast(intentNotifySettingAlarmSuccess);
        }

        @Override
        public void onSetDeviceMode(int mode) throws RemoteException {
            showToast("onSetDeviceMode : " + mode, false);

            showToast(getString(R.string.alarm_info_saving_success), true);
            // Mode 1 confirms the switch to update mode, which is announced with the
            // firmware-download-success action.
            if (mode == 1) {
                Intent intentNotifySwitchToOtaMode = new Intent(CommonAttributes.ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS);
                sendBroadcast(intentNotifySwitchToOtaMode);
            }
        }

        @Override
        public void onGetDeviceAction(int mode) throws RemoteException {
            showToast("onGetDeviceAction : " + mode, false);

            // Device button actions: 1 plays alarm.mp3, 2 is rebroadcast with its mode, 4 ends the
            // current phone call and 5 asks for a new location fix, which can refresh the weather;
            // any other mode is only logged.
            if (mode == 1) {
                SoundPlayUtil.playShort("alarm.mp3");
            } else if (mode == 2) {
                Intent intentSOS = new Intent(CommonAttributes.ACTION_DEVICE_ACTION);
                intentSOS.putExtra("type", mode);
                sendBroadcast(intentSOS);
            } else if (mode == 4) {
                SysUtil.endCall(DupMainActivity.this);
            } else if (mode == 5) {
                startLocation();
            }
        }

        @Override
        public void onSendWeather(int time) throws RemoteException {
            showToast("onSendWeather : " + time, false);
        }

        @Override
        public void onSetBloodPressureMode(int heart) throws RemoteException {
            showToast("onSetBloodPressureMode : " + heart, false);
        }

        @Override
        public void onReceiveSensorData(int heart,
                                        int bloodSystolicMax,
                                        int bloodDiastolicMin,
                                        int oxygenVal,
                                        int tiredFlag) throws RemoteException {
            showToast(String.format("onReceiveSensorData : %s %s %s %s %s", heart, bloodSystolicMax, bloodDiastolicMin, oxygenVal, tiredFlag), false);

            // Readings without both pressure values are ignored. Otherwise pressure, oxygen and
            // fatigue are each stored with one shared timestamp in seconds, plus the heart rate
            // when it is positive.
            if (bloodSystolicMax != 0 && bloodDiastolicMin != 0) {
                Intent intentBlood = new Intent(CommonAttributes.ACTION_NOTIFY_BLOOD_DATA);
                intentBlood.putExtra("systolic", bloodSystolicMax);
                intentBlood.putExtra("diastolic", bloodDiastolicMin);
                intentBlood.putExtra("oxygen", oxygenVal);
                intentBlood.putExtra("fatigue", tiredFlag);
                sendBroadcast(intentBlood);

                long time = System.currentTimeMillis() / 1000;
                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_BLOOD_PRESSURE, bloodSystolicMax, bloodDiastolicMin, time);

                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_OXYGEN, oxygenVal, 0, time);

                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_FATIGUE, tiredFlag, 0, time);

                if (heart > 0) {
                    iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_HEART, heart, 0, time);
                }
            }
        }

        @Override
        public void onGetMultipleSportData(int status, String time_str, int type, int step) throws RemoteException {
            showToast(String.format("onGetMultipleSportData %s %s %s %s", status, time_str, type, step), false);

            // Each sample is broadcast with its parsed epoch seconds. If time_str doesn't match
            // the yyyy-MM-dd HH:mm:ss pattern, timestamp stays 0 and the timestamp extra is left
            // out.
            Intent intentHistory = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATE_TIME);
            long timestamp = 0;
            try {
                Date d = simpleDateFormat.parse(time_str);
                timestamp = d.getTime() / 1000;
                intentHistory.putExtra("timestamp", timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The band's sport type is offset by mode_sport_id before it goes out on the same
            // action as the day data.
            int modeType = type + CommonAttributes.mode_sport_id;
            intentHistory.putExtra("type", modeType);
            intentHistory.putExtra("step", step);
            intentHistory.putExtra("heart", 0);
            sendBroadcast(intentHistory);

            // Status 2 marks the last sample of a day: the end broadcast is sent, and the chain
            // may go on to an earlier day.
            if (status == 2) {
                int day = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_SYNC_HISTORY_DAY, "-1"));
                // end is worked out here just as in onGetDataByDayEnd, from the stored day offset.
                long end = (DateUtil.getDateOffset(new Date(), -day + 1)).getTime() / 1000;
                showToast("onSyncEnd : " + modeType + " " + timestamp + " " + day + "=" + end, false);

                Intent intentSyncEnd = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SYNC_DATA_END);
                intentSyncEnd.putExtra("timestamp", timestamp);
                intentSyncEnd.putExtra("type", modeType);
                sendBroadcast(intentSyncEnd);

                Date date = new Date(timestamp * 1000);
                // getDate compares only the day of the month with today's. On a match, or when the
                // time could not be parsed, the start time is saved under macid and the end time
                // under macid plus mid, bSync is cleared, and uploadData is queued on
                // handlerUpload.
                if (date.getDate() == Calendar.getInstance().getTime().getDate() || timestamp == 0) {
                    iBraceletplusHelper.addRunningData(CommonAttributes.ACTION_SYNC_HISTORY_START + macid, String.valueOf(timeSyncStart));
                    iBraceletplusHelper.addRunningData(CommonAttributes.ACTION_SYNC_HISTORY_END + macid + mid, String.valueOf(timeSyncEnd));

                    bSync = false;

                    handlerUpload.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadData();
                        }
                    });
                }

                // continue to sync previous day
                if (--day >= 0 && timestamp == end - 360) {
                    // day was decremented in the condition, so a sync at offset 2 stores 1 and
                    // asks for type 1 of that day. The chain goes on only when the last sample
                    // lies exactly 360 seconds before end, and it stops once day would fall below
                    // 0.
                    iBraceletplusHelper.addRunningData(CommonAttributes.P_SYNC_HISTORY_DAY, String.valueOf(day));
                    mService.getDataByDay(1, day);
                }

            }
        }

        @Override
        public void onSetGoalStep(int mode) throws RemoteException {
            showToast("onSetGoalStep : " + mode, false);
        }

        @Override
        public void onSensorStateChange(int sensorType, int state) throws RemoteException {
            showToast(String.format("onSensorStateChange : %s %s", sensorType, state), false);

            // A state of 0 from sensor type 1 is forwarded on the heart sensor action and from
            // type 2 on the blood action, each with a state extra of 0 and no reading.
            if (sensorType == 1 && state == 0) {
                Intent intentHeart = new Intent(CommonAttributes.ACTION_NOTIFY_SENSOR_DATA);
                intentHeart.putExtra("state", 0);
                sendBroadcast(intentHeart);
            } else if (sensorType == 2 && state == 0) {
                Intent intentBlood = new Intent(CommonAttributes.ACTION_NOTIFY_BLOOD_DATA);
                intentBlood.putExtra("state", 0);
                sendBroadcast(intentBlood);
            }
        }

        @Override
        public void onGetBandFunction(int id, boolean[] function) throws RemoteException {
            // Reads fixed positions of the capability array: 4 anti-lost, 5 blood, 6 heart, 24
            // sport and 2 weather, so the array must hold at least 25 entries. Each flag is stored
            // as true or false text, and one change broadcast follows.
            showToast("onGetBandFunction : " + function[4] + " " + function[5] + " " + function[6], false);

            boolean lost = function[4];
            boolean blood = function[5];
            boolean heart = function[6];
            boolean sport = function[24];
            boolean weather = function[2];

            iBraceletplusHelper.addRunningData(CommonAttributes.FUNCTION_LOST, String.valueOf(lost));
            iBraceletplusHelper.addRunningData(CommonAttributes.FUNCTION_BLOOD, String.valueOf(blood));
            iBraceletplusHelper.addRunningData(CommonAttributes.FUNCTION_HEART, String.valueOf(heart));
            iBraceletplusHelper.addRunningData(CommonAttributes.FUNCTION_SPORT, String.valueOf(sport));
            iBraceletplusHelper.addRunningData(CommonAttributes.FUNCTION_WEATHER, String.valueOf(weather));

            sendBroadcast(new Intent(CommonAttributes.ACTION_NOTIFY_FUNCTION_CHANGED));
        }

        @Override
        public void onSetLanguage(int mode) throws RemoteException {
            showToast("onSetLanguage : " + mode, false);
        }

        @Override
        public void onSetAntiLost(int mode) throws RemoteException {
            showToast("onSetAntiLost : " + mode, false);
        }

        @Override
        public void onSetDeviceInfo(int mode) throws RemoteException {
            showToast("onSetDeviceInfo : " + mode, false);

            showToast(getString(R.string.alarm_info_saving_success), true);
            // A device-info success is announced on the quiet-mode action.
            Intent intentNotifyQuite = new Intent(CommonAttributes.ACTION_NOTIFY_QUITE);
            sendBroadcast(intentNotifyQuite);
        }

        @Override
        public void onSetUserInfo(int mode) throws RemoteException {
            showToast("onSetUserInfo : " + mode, false);

            showToast(getString(R.string.alarm_info_saving_success), true);
            // The band's result code is passed on in the code extra.
            Intent intentNotifyPersonalInfo = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_PERSONAL_INFO);
            intentNotifyPersonalInfo.putExtra("code", mode);
            sendBroadcast(intentNotifyPersonalInfo);
        }

        @Override
        public void onSetHourFormat(int mode) throws RemoteException {
            showToast("onSetHourFormat : " + mode, false);
        }

        @Override
        public void onSetDeviceTime(int mode) throws RemoteException {
            showToast("onSetDeviceTime : " + mode, false);
        }

        @Override
        public void onSetIdleTime(int mode) throws RemoteException {
            showToast("onSetIdleTime : " + mode, false);
            showToast(getString(R.string.alarm_info_saving_success), true);
            Intent intentNotifySettingAlarmSuccess = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
            sendBroadcast(intentNotifySettingAlarmSuccess);
        }

        @Override
        public void onSetSleepTime(int mode) throws RemoteException {
            showToast("onSetSleepTime : " + mode, false);
            showToast(getString(R.string.alarm_info_saving_success), true);
            Intent intentNotifySettingAlarmSuccess = new Intent(CommonAttributes.ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS);
            sendBroadcast(intentNotifySettingAlarmSuccess);
        }

        @Override
        public void onSetPhontMode(int mode) throws RemoteException {
            showToast("onSetPhontMode : " + mode, false);
        }

        @Override
        public void onSendVibrationSignal(int time) throws RemoteException {
            showToast("onSendVibrationSignal : " + time, false);
            showToast(getString(R.string.alarm_info_saving_success), true);
        }

        @Override
        public void onGetDeviceTime(int status, String time) throws RemoteException {
            showToast("onGetDeviceTime : " + time, false);
        }

        @Override
        public void onSetDeviceHeartRateArea(int status) throws RemoteException {
        }

        @Override
        public void onGetDeviceCode(byte[] bytes) throws RemoteException {

        }

        @Override
        public void onSetDeviceCode(int status) throws RemoteException {

        }

        @Override
        public void onAuthSdkResult(int status) throws RemoteException {
            showToast("onAuthSdkResult : " + status, false);
        }

        @Override
        public void onAuthDeviceResult(int status) throws RemoteException {
            showToast("onAuthDeviceResult : " + status, false);
            // Device authentication triggers the push of every stored setting to the band;
            // initParam returns at once if no service is connected.
            initParam();
        }

        @Override
        public void onGetOtaUpdate(int status, int progress) throws RemoteException {

        }

        @Override
        public void onCharacteristicChanged(String uuid, byte[] value) throws RemoteException {

        }

        @Override
        public void onCharacteristicWrite(String uuid, byte[] value, int status) throws RemoteException {

        }

        @Override
        public void onReadCurrentSportData(int status, String time_str, int type, int step) throws RemoteException {

        }

        @Override
        public void onGetOtaInfo(boolean status, String version, String change_log) throws RemoteException {

        }

        @Override
        public void onScanCallback(String name, String address, int rssi) throws RemoteException {
            showToast("onScanCallback : " + name + " , " + address + " , " + rssi, false);
            Intent intentScan = new Intent(CommonAttributes.ACTION_NOTIFY_SCAN_DEVICE_DATA);
            intentScan.putExtra("device_name", name);
            intentScan.putExtra("device_mac_address", address);
            intentScan.putExtra("device_rssi", rssi);
            // Unnamed devices are dropped, so scan receivers only see named bands.
            if (name != null && !name.equals(""))
                sendBroadcast(intentScan);
        }


    };

    /**
     * Screens over which showToast may show visible toasts; each is matched against the class name
     * of the top activity of the front task.
     */
    private Class[] nameShow = {
            UserInfoActivity.class, AlarmClockActivity.class,
            SettingMoreActivity.class, AlarmClockInfoActivity.class,
            AlarmSedentaryInfoActivity.class, QuiteModeActivity.class,
            HeartrateTestActivity.class};
    /**
     * Uses the looper of the thread that constructs the activity; uploadData is posted to it when
     * history sync reaches today.
     */
    private Handler handlerUpload = new Handler();

    /**
     * Runs once from onCreate, before initView. The nine week labels are filled, and without a
     * token the cached head image is deleted. Then the paired device is loaded for
     * initBluetoothSDK and initView to read, the service is started and bound, a location fix is
     * requested, and the Google client is built but not connected. Last come an update check and
     * the server download.
     */
    private void initData() {
        week[0] = getString(R.string.week_mon);
        week[1] = getString(R.string.week_tue);
        week[2] = getString(R.string.week_wed);
        week[3] = getString(R.string.week_thu);
        week[4] = getString(R.string.week_fri);
        week[5] = getString(R.string.week_sat);
        week[6] = getString(R.string.week_sun);
        week[7] = getString(R.string.week_workday);
        week[8] = getString(R.string.week_everyday);

        String tokenText = iBraceletplusHelper.getRunningData(CommonAttributes.P_TOKEN_ID, "");
        if (tokenText.length() == 0) {
            String path = SysUtil.createSDCardDir(CommonAttributes.P_IMAGE_PATH);
            if (path.length() != 0) {
                path += "/" + CommonAttributes.P_IMAGE_HEADIMG;
                SysUtil.deleteFile(path);
            }
        }

        bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();

        // Must come after the device is loaded, because the Bluetooth check inside depends on it.
        initBluetoothSDK();

        startLocation();

        setGac();

        HttpUtil.checkUpdate(getActivity(), false);

        downloadData();
    }

    /**
     * Sets the device id that the callbacks and sync use as a key suffix.
     */
    public void setMacid(String macid) {
        this.macid = macid;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        // mid and macid are refreshed on every resume, because callbacks and sync write under keys
        // built from them.
        mid = iBraceletplusHelper.getRunningData(CommonAttributes.P_MEMBER_ID, "");

        getMacid();

        // Binds again with the same connection object and intent that initBluetoothSDK created.
        bindService(intentService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores member fields from a downloaded body. If userinfo has at least one entry, fields come
     * from its first element, except uid, which is read from the top level, and a bad numeric
     * value falls back to its default. If the array is empty, the same fields are read from the
     * top level as plain text. Names are URL-decoded as UTF-8, a head image URL is downloaded into
     * the image directory, and any other exception silently stops the remaining fields.
     */
    private void saveMember(JSONObject json) {
        try {
            // save memberid
            if (!json.isNull("memberid")) {
                String memberid = json.getString("memberid");
                iBraceletplusHelper.addRunningData(CommonAttributes.P_MEMBER_ID, memberid);
            }
            // save userinfo
            if (!json.isNull("userinfo")) {
                JSONArray j2 = json.getJSONArray("userinfo");
                if (j2.length() != 0) {
                    JSONObject json1 = (JSONObject) j2.get(0);

                    if (!json.isNull("uid")) {
                        String id = json.getString("uid");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_ID, id);
                    }
                    if (!json1.isNull("name")) {
                        String nick = json1.getString("name");
                        nick = URLDecoder.decode(nick, "utf-8");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_NICK_NAME, nick);
                    }
                    if (!json1.isNull("gender")) {
                        // Gender must be an integer; any other value stores the default gender
                        // instead.
                        try {
                            int gender = json1.getInt("gender");
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_GENDER, String.valueOf(gender));
                        } catch (Exception e) {
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_GENDER, CommonAttributes.P_USER_GENDER_DEFAULT);
                        }
                    }
                    if (!json1.isNull("height")) {
                        try {
                            double height = json1.getDouble("height");
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_HEIGHT, String.valueOf(height));
                        } catch (Exception e) {
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_HEIGHT, CommonAttributes.P_USER_HEIGHT_DEFAULT);
                        }
                    }
                    if (!json1.isNull("weight")) {
                        try {
                            double weight = json1.getDouble("weight");
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_WEIGHT, String.valueOf(weight));
                        } catch (Exception e) {
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_WEIGHT, CommonAttributes.P_USER_WEIGHT_DEFAULT);
                        }
                    }
                    if (!json1.isNull("stride")) {
                        try {
                            // Stride is read as an integer and stored under the step-stride key.
                            int distance = json1.getInt("stride");
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_STEPSTRIDE, String.valueOf(distance));
                        } catch (Exception e) {
                            iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_STEPSTRIDE, CommonAttributes.P_USER_STEPSTRIDE_DEFAULT);
                        }
                    }
                    if (!json1.isNull("birth")) {
                        String birth = json1.getString("birth");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_BIRTHDAY, birth);
                    }
                    if (!json1.isNull("headimg")) {
                        String url = json1.getString("headimg");
                        // createSDCardDir returns an empty path when no directory is available,
                        // and then the download is skipped.
                        String path = SysUtil.createSDCardDir(CommonAttributes.P_IMAGE_PATH);
                        if (path.length() != 0) {
                            path += "/" + CommonAttributes.P_IMAGE_HEADIMG;
                            new DownloadFile(this, url, path, "").execute();
                        }
                    }

                } else {
                    if (!json.isNull("uid")) {
                        String id = json.getString("uid");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_ID, id);
                    }
                    if (!json.isNull("name")) {
                        String nick = json.getString("name");
                        nick = URLDecoder.decode(nick, "utf-8");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_NICK_NAME, nick);
                    }
                    if (!json.isNull("gender")) {
                        String gender = json.getString("gender");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_GENDER, gender);
                    }
                    if (!json.isNull("height")) {
                        String height = json.getString("height");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_HEIGHT, height);
                    }
                    if (!json.isNull("weight")) {
                        String weight = json.getString("weight");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_WEIGHT, weight);
                    }
                    if (!json.isNull("stride")) {
                        String stride = json.getString("stride");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_STEPSTRIDE, stride);
                    }
                    if (!json.isNull("birth")) {
                        String birth = json.getString("birth");
                        iBraceletplusHelper.addRunningData(CommonAttributes.P_USER_BIRTHDAY, birth);
                    }
                    if (!json.isNull("headimg")) {
                        String url = json.getString("headimg");
                        String path = SysUtil.createSDCardDir(CommonAttributes.P_IMAGE_PATH);
                        if (path.length() != 0) {
                            path += "/" + CommonAttributes.P_IMAGE_HEADIMG;
                            new DownloadFile(this, url, path, "").execute();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking HTTP call, so it runs only on the worker thread started from gpsUploadRunnable. It
     * posts JSON with a command, a millisecond sequence id and the API version, plus a body
     * holding the token, SysUtil's vid, the coordinates and phone details. It returns the response
     * text, or an empty string on any failure.
     */
    private String gpsUpload(String longitude, String latitude) {
        String url = "http://api.server.example:8081/ronaldo-dc";
        HttpPost post = new HttpPost(url);
        JSONObject json = new JSONObject();
        String result = "";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            json.put("action_cmd", "gps_upload");
            json.put("seq_id", String.valueOf(System.currentTimeMillis()));
            json.put("version", SysUtil.getApiVersion());

            String tid = iBraceletplusHelper.getRunningData(CommonAttributes.P_TOKEN_ID, "");
            JSONObject body = new JSONObject();
            body.put("tid", tid);
            body.put("vid", SysUtil.getVID());
            body.put("long", longitude);
            body.put("lat", latitude);

            body.put("phone_id", SysUtil.getPhoneId(this));
            body.put("phone_name", SysUtil.getPhoneName());
            body.put("phone_os", SysUtil.getPhoneOS(this));
            body.put("app_version", SysUtil.getAppVersion(this));

            json.put("body", body);

            saveLog("gpsUpload url " + url);
            saveLog("gpsUpload request " + json.optString("seq_id"));

            // The whole request travels as the raw JSON string in the POST body.
            post.setEntity(new StringEntity(json.toString()));
            HttpResponse res = client.execute(post);
            result = EntityUtils.toString(res.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down in finally releases the client's connections whether or not the
            // request succeeded.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * The callback is unregistered before unbinding so the service stops calling into this
     * activity. Any location client still waiting for a fix is then released.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mService != null) {
                mService.unregisterCallback(mServiceCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbindService(mServiceConnection);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();

        AppMng.getInstance().removeActivity(this);
    }

    /**
     * Order matters: views are bound and the activity is registered with AppMng before initData
     * runs, and initView reads the paired device that initData loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dup);
        ButterKnife.bind(this);

        AppMng.getInstance().addActivity(this);

        initData();
        initView();
    }

    /**
     * Builds the static Google Fit client for history writes, with activity, location and body
     * write scopes, but doesn't connect it; connectGoogleApi does that. On a failure it starts the
     * resolution screen once, and mResolvingError stays set until onActivityResult gets RESULT_OK,
     * so later failures are only logged.
     */
    public void setGac() {
        gac = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_WRITE))
                .addScope(new Scope(Scopes.FITNESS_LOCATION_WRITE))
                .addScope(new Scope(Scopes.FITNESS_BODY_WRITE))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.i(TAG, "onConnected");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.i(TAG, "onConnectionSuspended: " + i);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        Log.i(TAG, "onConnectionFailed: " + result.getErrorCode());
                        // Error while connecting. Try to resolve using the pending intent returned.
                        if (!mResolvingError) {
                            if (result.hasResolution()) {
                                try {
                                    result.startResolutionForResult(DupMainActivity.this, REQUEST_RESOLVE_ERROR);
                                } catch (IntentSender.SendIntentException e) {
                                    // If the resolution intent can't be sent, the connection is
                                    // simply tried again.
                                    gac.connect();
                                }
                                mResolvingError = true;
                            } else {
                                mResolvingError = true;
                            }
                        }
                    }
                }).build();
    }

    /**
     * Static access for other screens; it returns null until setGac has run.
     */
    public static GoogleApiClient getGac() {
        return gac;
    }

    /**
     * Connects when toggle is true and disconnects when it is false, building the client first if
     * needed; a call does nothing when the client is already in the requested state.
     */
    public void connectGoogleApi(boolean toggle) {
        if (gac == null) {
            setGac();
        }
        if (toggle && !gac.isConnected()) {
            gac.connect();
        }
        if (!toggle && gac.isConnected()) {
            gac.disconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Results other than RESULT_OK are ignored, so a cancelled resolution leaves
        // mResolvingError set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RESOLVE_ERROR:
                    mResolvingError = false;
                    // Reconnects after a successful resolution unless a connection is already
                    // under way or up.
                    if (!gac.isConnecting() && !gac.isConnected()) {
                        gac.connect();
                    }
                    break;
                case CommonAttributes.REQUEST_RUN:
                    // The sport tab is refreshed only when it is the fragment now shown in flMain.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flMain);
                    if (fragment != null && fragment instanceof FragmentSport) {
                        ((FragmentSport) fragment).initSport();
                    }
                    break;
            }
        }
    }

    private AMapLocationClient mLocationClient;

    /**
     * Asks for one high-accuracy fix. The listener saves a nonzero position, starts the GPS upload
     * thread and then destroys the client, while a zero position only logs the error code and
     * leaves the client running. Each call also builds a fresh WeatherUtil for the upload reply to
     * use.
     */
    private void startLocation() {
        // a new request replaces the client of the last one, fix or not
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();

                showToast("lat " + latitude + " lon " + longitude, false);
                saveLog("onLocationChanged " + latitude + " " + longitude);

                // Zero in either coordinate counts as no fix, just as gpsUploadRunnable and
                // sendWeather check.
                if (latitude != 0 && longitude != 0) {
                    iBraceletplusHelper.addRunningData(CommonAttributes.P_UPDATE_USERINFO_LATITUDE, String.valueOf(latitude));
                    iBraceletplusHelper.addRunningData(CommonAttributes.P_UPDATE_USERINFO_LONGITUDE, String.valueOf(longitude));

                    new Thread(gpsUploadRunnable).start();

                    // After a good fix the client is stopped and released, so each startLocation
                    // call delivers at most one accepted position.
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                    mLocationClient = null;
                } else {
                    saveLog(amapLocation.getErrorCode() + " " + amapLocation.getErrorInfo());
                }
            }
        });
        mLocationClient.startLocation();

        weatherUtil = new WeatherUtil(this);

        saveLog("startLocation");
    }

    /**
     * Installs a listener that turns the current weather into an SDK Weather object, sets it on
     * the service and sends it; weather errors are ignored. The request is made only with nonzero
     * saved coordinates and a service whose band is connected; otherwise nothing is sent.
     */
    private void sendWeather() {
        weatherUtil.setOnWeatherListener(new WeatherUtil.OnWeatherListener() {

            @Override
            public void getWeatherError(VolleyError error) {
            }

            @Override
            public void getCurrentWeather(WeatherInfo model) {
                saveLog(model.getCityName() + " " + model.getMainTemp());

                // Values are cast to int, so a temperature of 21.7 becomes 21; the weather id
                // fills two arguments and four others are zero.
                Weather weather = new Weather((int) model.getDt(), model.getWeatherId(), model.getWeatherId(), (int) model.getMainTempMin(),
                        (int) model.getMainTempMax(), 0, 0, 0, 0,
                        (int) model.getMainTemp());
                BleClientOption option = new BleClientOption(null, null, null, weather);

                saveLog(mService.toString());
                try {
                    mService.setOption(option);

                    mService.sendWeather();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        String lat1 = iBraceletplusHelper.getRunningData(CommonAttributes.P_UPDATE_USERINFO_LATITUDE, "0.0");
        String lon1 = iBraceletplusHelper.getRunningData(CommonAttributes.P_UPDATE_USERINFO_LONGITUDE, "0.0");
        Double latitude = Double.valueOf(lat1);
        Double longitude = Double.valueOf(lon1);

        try {
            if (latitude != 0 && longitude != 0 && mService != null && mService.isConnectBt()) {
                weatherUtil.getWeather(latitude, longitude);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds four tabs from fragmentArray, each with its matching icon and label, and uses the
     * label as the tab's tag. The change listener greys every title and turns the current one
     * blue.
     */
    public void initView() {
        int[] mImageViewArray = {R.drawable.selector_tabhost_main, R.drawable.selector_tabhost_sport,
                R.drawable.selector_tabhost_setting, R.drawable.selector_tabhost_person};
        String[] mTextViewArray = new String[4];
        mTextViewArray[0] = getString(R.string.dup_main_home);
        mTextViewArray[1] = getString(R.string.dup_main_sport);
        mTextViewArray[2] = getString(R.string.action_ble_devices);
        mTextViewArray[3] = getString(R.string.dup_main_person);

        LayoutInflater mInflater = LayoutInflater.from(this);
        final FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tab host swaps its fragments into flMain, the container bound in onCreate.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.flMain);
        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < fragmentArray.length; i++) {
            View view = mInflater.inflate(R.layout.item_tabhost, null);
            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(mImageViewArray[i]);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(mTextViewArray[i]);
            mTabHost.addTab(mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(view), fragmentArray[i], null);
        }

        // set color changed
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                TabWidget tabWidget = mTabHost.getTabWidget();
                for (int i = 0; i < tabWidget.getChildCount(); i++) {
                    View view = tabWidget.getChildAt(i);
                    ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.grey_dark));
                }
                View view = mTabHost.getCurrentTabView();
                ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.blue));
            }
        });
        // The first tab is coloured here because no change event fires for the tab selected at
        // setup.
        View view = mTabHost.getCurrentTabView();
        ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(getResources().getColor(R.color.blue));

        String tokenText = iBraceletplusHelper.getRunningData(CommonAttributes.P_TOKEN_ID, "");
        // With no paired device and no token, the guide screen opens, posted 1 ms later so it
        // starts after this setup has finished.
        if (bleDeviceItem == null && tokenText.isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startActivity(new Intent(DupMainActivity.this, GuideActivity.class));
                }
            }, 1);
        }
    }

    /**
     * Back with an empty fragment back stack moves the task to the background instead of finishing
     * it, so the activity and its service binding stay alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                moveTaskToBack(false);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Needs two calls within 2000 ms. The first shows a confirm toast and sets isExit, which a
     * delayed task clears again. The second disconnects the band, unbinds and stops the service,
     * finishes, closes the activities AppMng tracks and kills the process.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_exit_confirm), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {

            try {
                if (mService != null) {
                    mService.disconnectBt(true);
                }

                unbindService(mServiceConnection);
                stopService(intentService);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            finish();
            AppMng.getInstance().exitApplication();

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Asks for storage permission and checks Bluetooth only when a device is paired. It starts the
     * service so that it runs apart from the binding, then binds it. Finally it turns NLService's
     * component off and on again without killing the app.
     */
    private void initBluetoothSDK() {

        CheckUtil.checkPermission(getActivity(), "", Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (bleDeviceItem != null) {
            CheckUtil.checkBluetooth(getActivity(), getString(R.string.state_ble_stack_error));
        }

        intentService = new Intent(this, SampleBleService.class);
        startService(intentService);
        bindService(intentService, mServiceConnection, Context.BIND_AUTO_CREATE);

        // notification service
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Static entry point for other screens to start or stop scanning. It does nothing while no
     * service is connected, and results come back as onScanCallback broadcasts.
     */
    public static void callRemoteScanDevice(boolean state) {
        if (mService != null) {
            try {
                mService.scanDevice(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes stored settings to the band after device authentication, in this order: hour format,
     * user profile, alarms, idle reminder, quiet mode and auto heart test. A RemoteException goes
     * back to the calling callback.
     */
    private void initParam() throws RemoteException {
        if (mService == null) {
            return;
        }
        // set time
        int currentMode = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_ENABLE_TIME_24, CommonAttributes.P_ENABLE_TIME_DEFAULT));
        int hourDisplay = DateUtil.getHourFormat(this, currentMode);
        mService.setHourFormat(hourDisplay);

        setUserProfile();

        // set alarm
        ArrayList<AlarmInfoItem> alarms = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_simple, macid);
        // When no simple alarms are stored, five defaults with ids 0 to 4 are written for this
        // device and sent, so a device without alarms gets five.
        if (alarms.size() == 0 && alarms.size() < 5) {
            for (int index = 0; index < 5; index++) {
                AlarmInfoItem alarmInfoItem = new AlarmInfoItem();
                alarmInfoItem.setAlarm_id(index);
                alarmInfoItem.setName(getString(R.string.setting_notify_alarm_notify));
                alarmInfoItem.setType(CommonAttributes.alarm_type_simple);
                alarmInfoItem.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
                alarmInfoItem.setHour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
                alarmInfoItem.setMinute(CommonAttributes.ALARM_DEFAULT_START_MINUTE);
                alarmInfoItem.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
                alarmInfoItem.setSnooze(CommonAttributes.ALARM_DEFAULT_SNOOZE);
                alarmInfoItem.setSnooze_repeat(CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT);
                iBraceletplusHelper.insertAlarmInfo(alarmInfoItem, macid);
                alarms.add(alarmInfoItem);
            }
        }
        ArrayList<com.sxr.sdk.ble.keepfit.aidl.AlarmInfoItem> alarmList = new ArrayList<com.sxr.sdk.ble.keepfit.aidl.AlarmInfoItem>();
        // Each stored alarm is converted into the SDK's own alarm type for the option.
        for (int index = 0; index < alarms.size(); index++) {
            AlarmInfoItem alarmInfoItem = alarms.get(index);
            alarmList.add(AlarmInfoItem.setAlarm(alarmInfoItem));
        }

        // set idle
        ArrayList<AlarmInfoItem> idles = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_sedentary, macid);
            // Only the first sedentary record counts. When it is enabled, its snooze minutes
            // become seconds, so 30 gives 1800; otherwise a blank item's times are sent with an
            // interval of 0.
            if (idles.size() > 0 && idles.get(0).getEnable() != 0) {
                AlarmInfoItem idle = idles.get(0);
                mService.setIdleTime(idle.getSnooze() * 60, idle.getStarthour(),
                        idle.getStartminute(),
                        idle.getEndhour(),
                        idle.getEndminute());
            } else {
                AlarmInfoItem idle = new AlarmInfoItem();
                mService.setIdleTime(idle.getSnooze() * 0, idle.getStarthour(),
                        idle.getStartminute(),
                        idle.getEndhour(),
                        idle.getEndminute());
            }


        // set quiet
        ArrayList<AlarmInfoItem> quiets = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_quite, macid);
        AlarmInfoItem quiet = new AlarmInfoItem();
        // Without a stored quiet record, a disabled default is used with vibrate and light turned
        // on.
        if (quiets.size() > 0) {
            quiet = quiets.get(0);
        } else {
            quiet.setEnable(0);
            quiet.setStarthour(CommonAttributes.QUITE_START_HOUR);
            quiet.setStartminute(CommonAttributes.QUITE_START_MINTUE);
            quiet.setEndhour(CommonAttributes.QUITE_END_HOUR);
            quiet.setEndminute(CommonAttributes.QUITE_END_MINTUE);
            quiet.setSnooze(1);
            quiet.setSnooze_repeat(1);
        }
        DeviceProfile deviceProfile = new DeviceProfile();
        // The quiet record's fields are reused: enable 1 means on, snooze 1 means vibrate and
        // snooze_repeat 1 means light.
        deviceProfile.setEnableQuite(quiet.getEnable() == 1 ? true : false);
        deviceProfile.setQuiteStartHour(quiet.getStarthour());
        deviceProfile.setQuiteStartMin(quiet.getStartminute());
        deviceProfile.setQuiteEndHour(quiet.getEndhour());
        deviceProfile.setQuiteEndMin(quiet.getEndminute());
        deviceProfile.setEnableVibrate(quiet.getSnooze() == 1 ? true : false);
        deviceProfile.setEnableLight(quiet.getSnooze_repeat() == 1 ? true : false);

        // set auto test heart
        ArrayList<AlarmInfoItem> heartTests = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_heart, macid);
        AlarmInfoItem heartTest = new AlarmInfoItem();
        if (heartTests.size() > 0) {
            heartTest = heartTests.get(0);
        } else {
            heartTest.setStarthour(CommonAttributes.HEARTRATE_START_HOUR);
            heartTest.setStartminute(CommonAttributes.HEARTRATE_START_MIN);
            heartTest.setEndhour(CommonAttributes.HEARTRATE_END_HOUR);
            heartTest.setEndminute(CommonAttributes.HEARTRATE_END_MIN);
            heartTest.setSnooze(CommonAttributes.HEARTRATE_SNOOZE);
            heartTest.setSnooze_repeat(CommonAttributes.HEARTRATE_SNOOZE_REPEAT);
            heartTest.setEnable(CommonAttributes.HEARTRATE_ENABLE);
        }

        // snooze_repeat is passed before snooze in this call.
        mService.setAutoHeartMode(heartTest.getEnable() == 1 ? true : false,
                heartTest.getStarthour(), heartTest.getStartminute(),
                heartTest.getEndhour(),heartTest.getEndminute(),
                heartTest.getSnooze_repeat(), heartTest.getSnooze());

        // The quiet settings travel in the DeviceProfile and the alarms in the list; this option
        // is set before setAlarm and setDeviceInfo are requested.
        BleClientOption bco = new BleClientOption(null, deviceProfile, alarmList);
        mService.setOption(bco);

        mService.setAlarm();
        mService.setDeviceInfo();
    }

    /**
     * Always logs msg. On the UI thread it shows a short toast only when isShort is true and the
     * front task's top activity is one of the nameShow screens, so false means log only.
     * getRunningTasks(1) returns at most the front task.
     */
    private void showToast(final String msg, final boolean isShort) {
        Log.i(TAG, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String topName = "";
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                        .getRunningTasks(1);
                boolean isShowIndex = false;
                if (runningTaskInfos != null) {
                    topName = runningTaskInfos.get(0).topActivity.getClassName();
                }
                for (int i = 0; i < nameShow.length; i++) {
                    if (topName.equals(nameShow[i].getName())) {
                        isShowIndex = true;
                    }
                }
                if (isShowIndex && isShort) {
                    Toast.makeText(DupMainActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Static so other screens can resend the profile; it needs mService to be set. Height and
     * weight are parsed as floats and cut to int, so 170.5 becomes 170. The stored birthday must
     * begin with a four-digit year.
     */
    public static void setUserProfile() {
        int height = (int) Float.parseFloat(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_HEIGHT, CommonAttributes.P_USER_HEIGHT_DEFAULT));
        int weight = (int) Float.parseFloat(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_WEIGHT, CommonAttributes.P_USER_WEIGHT_DEFAULT));
        int unit = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_DISTANCEUNIT, CommonAttributes.P_USER_DISTANCEUNIT_DEFAULT));
        int gender = Integer.parseInt(iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_GENDER, CommonAttributes.P_USER_GENDER_DEFAULT));
        String birthday = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_BIRTHDAY, CommonAttributes.P_USER_BIRTHDAY_DEFAULT);
        // getYear counts from 1900, hence the addition; the age is that year minus the birthday's
        // first four characters.
        int age = (new Date().getYear() + 1900) - Integer.parseInt(birthday.substring(0, 4));
        UserProfile info = new UserProfile(0,
                height,
                weight,
                0,
                unit,
                gender,
                age);


        BleClientOption bco = new BleClientOption(info, null, null);
        try {
            mService.setOption(bco);
            mService.setUserInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only with a member id. The downloader reports by tag: once the key arrives (tag 0) it
     * fetches member data, which saveMember stores under tag 1, and after that fitness data, which
     * saveFitness stores under tag 100.
     */
    private void downloadData() {
        final ServerDataDownload serverDataDownload = new ServerDataDownload(getActivity());

        mid = getMid();
        if (mid.isEmpty()) {
            return;
        }
        serverDataDownload.setId(tid, "000001001107", mid).setDownloadParam(new JSONObject()).setOnDownloadListener(new ServerDataDownload.OnDownloadListener() {
            @Override
            public boolean onDownload(String tag, Key key, JSONObject bodyJson) {
                if (tag.equals("1")) {
                    saveMember(bodyJson);
                } else if (tag.equals("100")) {
                    saveFitness(bodyJson);
                }
                return true;
            }

            @Override
            public void afterDownload(String tag, int code, JSONObject bodyJson) {
                Log.i(TAG, "afterDownload " + tag + " " + code);
                if (tag.equals("0")) {
                    serverDataDownload.downloadMember();
                } else if (tag.equals("1")) {
                    serverDataDownload.downloadFitness();
                }
            }
        }).downloadKey();
    }

    /**
     * Writes downloaded records in one transaction. Records whose vid differs from the app's code
     * are skipped, missing fields keep the item's defaults, each item gets sync 1, and server
     * modes are mapped to client types. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch.
     */
    private void saveFitness(JSONObject bodyJson) {
        iBraceletplusHelper.getWritableDatabase().beginTransaction();
        try {
            JSONArray jsonArray = bodyJson.getJSONArray("datalist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("vid") && !jsonObject.getString("vid").equals("000001001107")) {
                    continue;
                }
                SportHistoryItem item = new SportHistoryItem();
                item.setSync(1);
                if (jsonObject.has("mac_id")) {
                    item.setMacid(jsonObject.getString("mac_id"));
                }
                if (jsonObject.has("step")) {
                    item.setStep(jsonObject.getInt("step"));
                }
                if (jsonObject.has("distance")) {
                    item.setDistance(jsonObject.getInt("distance"));
                }
                if (jsonObject.has("calorie")) {
                    item.setCalorie(jsonObject.getInt("calorie"));
                }
                if (jsonObject.has("timezone")) {
                    item.setTimezone(jsonObject.getString("timezone"));
                }
                if (jsonObject.has("timestamp")) {
                    item.setTimestamp(jsonObject.getLong("timestamp"));
                }
                if (jsonObject.has("mode")) {
                    item.setType(ConvertUtil.getModeClient(jsonObject.getInt("mode")));
                }
                // Each record is saved under this activity's current macid and mid.
                iBraceletplusHelper.insertSportHistory(macid, mid, item);
            }
            iBraceletplusHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iBraceletplusHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Sends the member's local sport records as one datalist and returns early without a member id
     * or records. mac_id loses its colons, so AA:BB becomes AABB, datetime is the local time of
     * the seconds timestamp, and the body's timezone is the zone offset such as +0800.
     */
    private void uploadData() {
        mid = getMid();
        if (mid.isEmpty()) {
            return;
        }
        ArrayList<SportHistoryItem> sportHistoryArrayList = iBraceletplusHelper.querySportHistoryLocal(mid);
        if (sportHistoryArrayList.size() == 0) {
            return;
        }

        JSONObject body = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sportHistoryArrayList.size(); i++) {
                SportHistoryItem item = sportHistoryArrayList.get(i);

                JSONObject record = new JSONObject();
                long ts = item.getTimestamp();
                record.put("timestamp", ts);
                record.put("id", String.valueOf(item.getId()));
                record.put("mac_id", item.getMacid().replace(":", ""));
                record.put("timezone", item.getTimezone());
                // The pattern puts a literal T between the date and the time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                String datetime = format.format(new Date(ts * 1000));
                record.put("datetime", datetime);
                // The client type is mapped back to the server's mode code, the reverse of what
                // saveFitness does.
                record.put("mode", ConvertUtil.getModeServer(item.getType()));
                record.put("step", item.getStep());
                record.put("distance", item.getDistance());
                record.put("calorie", item.getCalorie());

                jsonArray.put(record);
            }
            body.put("datalist", jsonArray);
            SimpleDateFormat format = new SimpleDateFormat("Z", Locale.getDefault());
            String datetime = format.format(new Date());
            body.put("timezone", datetime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerDataUpload serverDataUpload = new ServerDataUpload(getActivity());
        serverDataUpload.setId(tid, "000001001107", mid).setUploadParam(body).setOnUploadListener(new ServerDataUpload.OnUploadListener() {
            // Each id string the server confirms is passed to updateSportHistory, all inside one
            // transaction.
            @Override
            public boolean onUpload(String tag, List<String> list, Key key) {
                Log.i(TAG, "onUpload " + tag + " " + list.size() + " " + key);
                iBraceletplusHelper.getWritableDatabase().beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    IBraceletplusSQLiteHelper.updateSportHistory(list.get(i));
                }
                iBraceletplusHelper.getWritableDatabase().setTransactionSuccessful();
                iBraceletplusHelper.getWritableDatabase().endTransaction();
                return true;
            }

            @Override
            public void afterUpload(String tag, int code, JSONObject bodyJson) {
                Log.i(TAG, "afterUpload " + tag + " " + bodyJson.toString());

            }
        }).uploadFitness();
    }
}
