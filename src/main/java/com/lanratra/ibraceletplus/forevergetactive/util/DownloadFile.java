package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.Context;
import android.os.AsyncTask;

// SKELETON: to be written
public class DownloadFile extends AsyncTask<Void, Void, Integer> {
    public DownloadFile(Context context, String url, String path, String action) {
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return 0;
    }
}
