/*
 * setAPI_KEY and setOnWeatherListener must come before getWeather. The key is read when the URL is
 * built and the listener when the reply or error arrives. getWeather queues a GET on a Volley
 * queue it creates lazily and maps the JSON reply onto a WeatherInfo field by field.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanratra.ibraceletplus.forevergetactive.bean.WeatherInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current weather at a place from OpenWeatherMap (Volley), with the API key set by
 * setAPI_KEY; the listener gets a WeatherInfo, or the error, on the main thread.
 */
public class WeatherUtil {
    /**
     * units=metric makes the service report temperatures in degrees Celsius.
     */
    private static final String URL_WEATHER = "http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&appid=%s&units=metric";

    public interface OnWeatherListener {
        void getWeatherError(VolleyError error);

        void getCurrentWeather(WeatherInfo model);
    }

    private Context context;
    private RequestQueue requestQueue;
    private String apiKey = "";
    private OnWeatherListener onWeatherListener;

    public WeatherUtil(Context context) {
        this.context = context;
    }

    public void setAPI_KEY(String key) {
        this.apiKey = key;
    }

    public void setOnWeatherListener(OnWeatherListener listener) {
        this.onWeatherListener = listener;
    }

    public void getWeather(double latitude, double longitude) {
        // One queue per WeatherUtil is created on the first request and reused for every later
        // one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // %s prints each double with Double.toString, so 52.52 and 13.405 appear as
        // lat=52.52&lon=13.405.
        String url = String.format(Locale.US, URL_WEATHER, latitude, longitude, apiKey);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    WeatherInfo info = new WeatherInfo();
                    // A missing or mistyped field throws JSONException, which reaches the listener
                    // wrapped as a ParseError, the same channel as network errors.
                    info.setCityName(response.getString("name"));
                    JSONObject main = response.getJSONObject("main");
                    info.setMainTemp(main.getDouble("temp"));
                    info.setMainTempMin(main.getDouble("temp_min"));
                    info.setMainTempMax(main.getDouble("temp_max"));
                    // dt is the service's observation time in Unix seconds, stored as sent.
                    info.setDt(response.getLong("dt"));
                    // Only the first entry of the weather array is kept, and its id is the
                    // service's condition code.
                    info.setWeatherId(response.getJSONArray("weather").getJSONObject(0).getInt("id"));
                    onWeatherListener.getCurrentWeather(info);
                } catch (JSONException e) {
                    onWeatherListener.getWeatherError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onWeatherListener.getWeatherError(error);
            }
        }));
    }
}
