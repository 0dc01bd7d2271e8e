/*
 * SKELETON: replacement for the vendor's server client, to be written.
 */
package com.keeprapid.serverdataload.server;

import android.content.Context;

import com.keeprapid.serverdataload.model.Key;

import org.json.JSONObject;

import java.util.List;

public class ServerDataUpload {
    public interface OnUploadListener {
        boolean onUpload(String tag, List<String> list, Key key);

        void afterUpload(String tag, int code, JSONObject bodyJson);
    }

    public ServerDataUpload(Context context) {
    }

    public ServerDataUpload setId(String tid, String vid, String mid) {
        return this;
    }

    public ServerDataUpload setUploadParam(JSONObject param) {
        return this;
    }

    public ServerDataUpload setOnUploadListener(OnUploadListener listener) {
        return this;
    }

    public void uploadFitness() {
    }
}
