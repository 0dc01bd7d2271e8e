/*
 * Runs one HTTP download as an AsyncTask. doInBackground fetches and writes the file off the main
 * thread and returns the status. onPostExecute then runs on the main thread and turns that status
 * into the optional broadcast. The constructor sets the inputs once, and an AsyncTask instance can
 * be executed only once.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the file path in the background; then, when action is not empty, broadcasts
 * action with extra "code", the HTTP status as a string (0 when the server could not be reached).
 */
public class DownloadFile extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private String url;
    private String path;
    private String action;

    public DownloadFile(Context context, String url, String path, String action) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.action = action;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only a 200 reply writes the file. Any other status is returned as it is, so a
            // receiver can tell a 404 from a success, and the file at path is not created.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(path);
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, so the copy loop ends there.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
            connection.disconnect();
            return code;
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, whether in connecting, reading or writing the file, returns 0, and
            // no real HTTP status is 0.
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        // The update check passes an empty action, so its download finishes without any broadcast.
        if (action != null && !action.isEmpty()) {
            Intent intent = new Intent(action);
            intent.putExtra("code", String.valueOf(code));
            context.sendBroadcast(intent);
        }
    }
}
