/*
 * SKELETON: replacement for the vendor's server client, to be written.
 */
package com.keeprapid.serverdataload.server;

import android.content.Context;

import com.keeprapid.serverdataload.model.Key;

import org.json.JSONObject;

public class ServerDataDownload {
    public interface OnDownloadListener {
        boolean onDownload(String tag, Key key, JSONObject bodyJson);

        void afterDownload(String tag, int code, JSONObject bodyJson);
    }

    public ServerDataDownload(Context context) {
    }

    public ServerDataDownload setId(String tid, String vid, String mid) {
        return this;
    }

    public ServerDataDownload setDownloadParam(JSONObject param) {
        return this;
    }

    public ServerDataDownload setOnDownloadListener(OnDownloadListener listener) {
        return this;
    }

    public void downloadKey() {
    }

    public void downloadMember() {
    }

    public void downloadFitness() {
    }
}
