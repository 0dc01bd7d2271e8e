/*
 * Stand-in for the band SDK's weather record sent to the band.
 */
package com.sxr.sdk.ble.keepfit.aidl;

public class Weather {
    private final int time;
    private final int dayCode;
    private final int nightCode;
    private final int minTemp;
    private final int maxTemp;
    private final int humidity;
    private final int uv;
    private final int wind;
    private final int aqi;
    private final int curTemp;

    public Weather(int time, int dayCode, int nightCode, int minTemp, int maxTemp,
                   int humidity, int uv, int wind, int aqi, int curTemp) {
        this.time = time;
        this.dayCode = dayCode;
        this.nightCode = nightCode;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.humidity = humidity;
        this.uv = uv;
        this.wind = wind;
        this.aqi = aqi;
        this.curTemp = curTemp;
    }

    @Override
    public String toString() {
        return String.format("time=%d code=%d/%d temp=%d min=%d max=%d humidity=%d uv=%d wind=%d aqi=%d",
                time, dayCode, nightCode, curTemp, minTemp, maxTemp, humidity, uv, wind, aqi);
    }
}
