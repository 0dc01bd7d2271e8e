package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lanratra.ibraceletplus.forevergetactive.bean.WeatherInfo;

// SKELETON: to be written
public class WeatherUtil {
    public interface OnWeatherListener {
        void getWeatherError(VolleyError error);

        void getCurrentWeather(WeatherInfo model);
    }

    public WeatherUtil(Context context) {
    }

    public void setAPI_KEY(String key) {
    }

    public void setOnWeatherListener(OnWeatherListener listener) {
    }

    public void getWeather(double latitude, double longitude) {
    }
}
