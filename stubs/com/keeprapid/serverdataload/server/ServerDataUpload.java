/*
 * Replacement for the vendor's server client library (com.keeprapid.serverdataload, not served
 * anywhere): uploads a member's fitness records (tag "100", parameter {"datalist": [records with
 * "id"], "timezone"}) to the member server. The listener's onUpload gets the ids the server
 * stored, then afterUpload the answer's code and body.
 */
package com.keeprapid.serverdataload.server;

import android.content.Context;

import com.keeprapid.serverdataload.model.Key;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ServerDataUpload {
    public interface OnUploadListener {
        boolean onUpload(String tag, List<String> list, Key key);

        void afterUpload(String tag, int code, JSONObject bodyJson);
    }

    private final ServerRequest request = new ServerRequest();
    private OnUploadListener listener;

    public ServerDataUpload(Context context) {
    }

    public ServerDataUpload setId(String tid, String vid, String mid) {
        request.tid = tid;
        request.vid = vid;
        request.mid = mid;
        return this;
    }

    public ServerDataUpload setUploadParam(JSONObject param) {
        request.param = param;
        return this;
    }

    public ServerDataUpload setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
        return this;
    }

    public void uploadFitness() {
        request.send("fitness_upload", new ServerRequest.OnAnswer() {
            @Override
            public void answer(int code, JSONObject body) {
                if (code == 200) {
                    List<String> ids = new ArrayList<String>();
                    JSONArray stored = body.optJSONArray("ids");
                    for (int i = 0; stored != null && i < stored.length(); i++) {
                        ids.add(stored.optString(i));
                    }
                    listener.onUpload("100", ids, request.key);
                }
                listener.afterUpload("100", code, body);
            }
        });
    }
}
