/*
 * Holds weather values with no behavior: every setter stores its value and every getter returns it
 * unchanged, and no method converts units or times. cityName starts empty, not null.
 */
package com.lanratra.ibraceletplus.forevergetactive.bean;

/**
 * The current weather at a place: city, temperatures in degrees Celsius, time in seconds and the
 * weather condition id.
 */
public class WeatherInfo {
    private String cityName = "";
    private double mainTemp;
    private double mainTempMin;
    private double mainTempMax;
    /**
     * A time in seconds, kept as a long so values beyond 2^31 seconds fit.
     */
    private long dt;
    /**
     * A condition code that nothing in this class interprets.
     */
    private int weatherId;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getMainTemp() {
        return mainTemp;
    }

    public void setMainTemp(double mainTemp) {
        this.mainTemp = mainTemp;
    }

    public double getMainTempMin() {
        return mainTempMin;
    }

    public void setMainTempMin(double mainTempMin) {
        this.mainTempMin = mainTempMin;
    }

    public double getMainTempMax() {
        return mainTempMax;
    }

    public void setMainTempMax(double mainTempMax) {
        this.mainTempMax = mainTempMax;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }
}
