/*
 * Stand-in for the band SDK's callback interface (the SDK itself is not available here):
 * the methods the app's DupMainActivity implements, with an in-process Stub.
 */
package com.sxr.sdk.ble.keepfit.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceCallback extends IInterface {

    /**
     * Unlike an AIDL-generated Stub, this one has no asInterface and no onTransact, so a callback
     * binder from another process can be neither wrapped nor answered.
     */
    abstract class Stub extends Binder implements IServiceCallback {
        private static final String DESCRIPTOR = "com.sxr.sdk.ble.keepfit.aidl.IServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onConnectStateChanged(int status) throws RemoteException;

    void onGetCurSportData(int type, long timestamp, int step, int distance, int calorie, int other1, int other2, int other3) throws RemoteException;

    void onGetSenserData(int type, long time, int data, int other) throws RemoteException;

    void onGetDeviceBatery(int battery, int voltage) throws RemoteException;

    void onGetDeviceInfo(int version, String path, String name, String bt_name, int status_code) throws RemoteException;

    void onGetDataByDay(int type, long time, int step, int other) throws RemoteException;

    void onGetDataByDayEnd(int data_type, long end_time) throws RemoteException;

    void onSetNotify(int time) throws RemoteException;

    void setAutoHeartMode(int time) throws RemoteException;

    void onSetAlarm(int time) throws RemoteException;

    void onSetDeviceMode(int mode) throws RemoteException;

    void onGetDeviceAction(int mode) throws RemoteException;

    void onSendWeather(int time) throws RemoteException;

    void onSetBloodPressureMode(int heart) throws RemoteException;

    void onReceiveSensorData(int heart, int bloodSystolicMax, int bloodDiastolicMin, int oxygenVal, int tiredFlag) throws RemoteException;

    void onGetMultipleSportData(int status, String time_str, int type, int step) throws RemoteException;

    void onSetGoalStep(int mode) throws RemoteException;

    void onSensorStateChange(int sensorType, int state) throws RemoteException;

    void onGetBandFunction(int id, boolean[] function) throws RemoteException;

    void onSetLanguage(int mode) throws RemoteException;

    void onSetAntiLost(int mode) throws RemoteException;

    void onSetDeviceInfo(int mode) throws RemoteException;

    void onSetUserInfo(int mode) throws RemoteException;

    void onSetHourFormat(int mode) throws RemoteException;

    void onSetDeviceTime(int mode) throws RemoteException;

    void onSetIdleTime(int mode) throws RemoteException;

    void onSetSleepTime(int mode) throws RemoteException;

    void onSetPhontMode(int mode) throws RemoteException;

    void onSendVibrationSignal(int time) throws RemoteException;

    void onGetDeviceTime(int status, String time) throws RemoteException;

    void onSetDeviceHeartRateArea(int status) throws RemoteException;

    void onGetDeviceCode(byte[] bytes) throws RemoteException;

    void onSetDeviceCode(int status) throws RemoteException;

    void onAuthSdkResult(int status) throws RemoteException;

    void onAuthDeviceResult(int status) throws RemoteException;

    void onGetOtaUpdate(int status, int progress) throws RemoteException;

    void onCharacteristicChanged(String uuid, byte[] value) throws RemoteException;

    void onCharacteristicWrite(String uuid, byte[] value, int status) throws RemoteException;

    void onReadCurrentSportData(int status, String time_str, int type, int step) throws RemoteException;

    void onGetOtaInfo(boolean status, String version, String change_log) throws RemoteException;

    void onScanCallback(String name, String address, int rssi) throws RemoteException;
}
