/*
 * Replacement for the vendor's server client library (com.keeprapid.serverdataload, not served
 * anywhere): downloads a member's key (tag "0"), profile (tag "1") and fitness records (tag "100")
 * from the member server. The listener's onDownload gets a successful answer's body, then
 * afterDownload the code of every answer (-1 when the server could not be reached).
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

    private final ServerRequest request = new ServerRequest();
    private OnDownloadListener listener;

    public ServerDataDownload(Context context) {
    }

    public ServerDataDownload setId(String tid, String vid, String mid) {
        request.tid = tid;
        request.vid = vid;
        request.mid = mid;
        return this;
    }

    public ServerDataDownload setDownloadParam(JSONObject param) {
        request.param = param;
        return this;
    }

    public ServerDataDownload setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void downloadKey() {
        request.key = null;
        download("0", "member_key");
    }

    public void downloadMember() {
        download("1", "member_download");
    }

    public void downloadFitness() {
        download("100", "fitness_download");
    }

    private void download(final String tag, String action) {
        request.send(action, new ServerRequest.OnAnswer() {
            @Override
            public void answer(int code, JSONObject body) {
                if (code == 200) {
                    listener.onDownload(tag, request.key, body);
                }
                listener.afterDownload(tag, code, body);
            }
        });
    }
}
