/*
 * Stand-in for the band SDK's device settings: quiet hours, vibration and light.
 */
package com.sxr.sdk.ble.keepfit.aidl;

public class DeviceProfile {
    private boolean enableQuite;
    private int quiteStartHour;
    private int quiteStartMin;
    private int quiteEndHour;
    private int quiteEndMin;
    private boolean enableVibrate;
    private boolean enableLight;

    public void setEnableQuite(boolean enableQuite) {
        this.enableQuite = enableQuite;
    }

    public void setQuiteStartHour(int quiteStartHour) {
        this.quiteStartHour = quiteStartHour;
    }

    public void setQuiteStartMin(int quiteStartMin) {
        this.quiteStartMin = quiteStartMin;
    }

    public void setQuiteEndHour(int quiteEndHour) {
        this.quiteEndHour = quiteEndHour;
    }

    public void setQuiteEndMin(int quiteEndMin) {
        this.quiteEndMin = quiteEndMin;
    }

    public void setEnableVibrate(boolean enableVibrate) {
        this.enableVibrate = enableVibrate;
    }

    public void setEnableLight(boolean enableLight) {
        this.enableLight = enableLight;
    }

    @Override
    public String toString() {
        return String.format("quite=%s %02d:%02d-%02d:%02d vibrate=%s light=%s", enableQuite,
                quiteStartHour, quiteStartMin, quiteEndHour, quiteEndMin, enableVibrate, enableLight);
    }
}
