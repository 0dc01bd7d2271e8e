/*
 * Stand-in for the band SDK's option holder: what the next set* call sends to the band.
 */
package com.sxr.sdk.ble.keepfit.aidl;

import java.util.ArrayList;

public class BleClientOption {
    private final UserProfile userProfile;
    private final DeviceProfile deviceProfile;
    private final ArrayList<AlarmInfoItem> alarms;
    private final Weather weather;

    public BleClientOption(UserProfile userProfile, DeviceProfile deviceProfile, ArrayList<AlarmInfoItem> alarms) {
        this(userProfile, deviceProfile, alarms, null);
    }

    public BleClientOption(UserProfile userProfile, DeviceProfile deviceProfile, ArrayList<AlarmInfoItem> alarms, Weather weather) {
        this.userProfile = userProfile;
        this.deviceProfile = deviceProfile;
        this.alarms = alarms;
        this.weather = weather;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public ArrayList<AlarmInfoItem> getAlarms() {
        return alarms;
    }

    public Weather getWeather() {
        return weather;
    }
}
