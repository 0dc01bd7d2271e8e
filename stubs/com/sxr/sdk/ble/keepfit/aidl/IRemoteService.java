/*
 * Stand-in for the band SDK's service interface (the SDK itself is not available here):
 * the calls the app makes, with an in-process Stub whose asInterface hands back the service.
 */
package com.sxr.sdk.ble.keepfit.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

    /**
     * Without an onTransact override, transactions from another process reach no method here,
     * unlike an AIDL-generated Stub, which dispatches them.
     */
    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.sxr.sdk.ble.keepfit.aidl.IRemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process gives null here, where generated AIDL code wraps such
            // a binder in a Proxy.
            return (IRemoteService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    int openSDKLog(boolean enable, String path, String name) throws RemoteException;

    void registerCallback(IServiceCallback callback) throws RemoteException;

    void unregisterCallback(IServiceCallback callback) throws RemoteException;

    int setScanMode(int mode) throws RemoteException;

    int scanDevice(boolean start) throws RemoteException;

    boolean isConnectBt() throws RemoteException;

    int connectBt(String name, String address) throws RemoteException;

    int disconnectBt(boolean forget) throws RemoteException;

    int getDeviceInfo() throws RemoteException;

    int getDataByDay(int type, int day) throws RemoteException;

    int getMultipleSportData(int day) throws RemoteException;

    int setOption(BleClientOption option) throws RemoteException;

    int setUserInfo() throws RemoteException;

    int setAlarm() throws RemoteException;

    int setDeviceInfo() throws RemoteException;

    int sendWeather() throws RemoteException;

    int setHourFormat(int format) throws RemoteException;

    int setIdleTime(int seconds, int startHour, int startMin, int endHour, int endMin) throws RemoteException;

    int setAutoHeartMode(boolean enable, int startHour, int startMin, int endHour, int endMin, int interval, int duration) throws RemoteException;

    int setSleepTime(int noonStartHour, int noonStartMin, int noonEndHour, int noonEndMin,
                     int nightStartHour, int nightStartMin, int nightEndHour, int nightEndMin) throws RemoteException;

    int setBloodPressureMode(boolean enable) throws RemoteException;

    int setNotify(String time, int type, String title, String content) throws RemoteException;

    int setAntiLost(boolean enable) throws RemoteException;

    int setDeviceMode(int mode) throws RemoteException;

    int sendVibrationSignal(int times) throws RemoteException;
}
