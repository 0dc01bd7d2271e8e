/*
 * Replacement for the vendor's server client library (com.keeprapid.serverdataload, not served
 * anywhere): one member's exchange with the member server, CommonAttributes.SERVER_URL +
 * IPSVR_URL_MEMBER. A request is {"action_cmd", "seq_id", "version", "body": {tid, vid, mid, key,
 * the caller's parameters}}, an answer {"error_code", "body"}. Requests run on a background
 * thread, their answers are delivered on the main thread.
 */
package com.keeprapid.serverdataload.server;

import android.os.Handler;
import android.os.Looper;

import com.keeprapid.serverdataload.model.Key;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.Iterator;

class ServerRequest {
    interface OnAnswer {
        void answer(int code, JSONObject body);
    }

    String tid = "", vid = "", mid = "";
    JSONObject param = new JSONObject();
    Key key;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts the action in the background (fetching the member's key first when there is none)
     * and gives the answer's code and body (empty when none) to onAnswer on the main thread.
     */
    void send(final String action, final OnAnswer onAnswer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (key == null && !action.equals("member_key")) {
                    post("member_key");
                }
                JSONObject answer = post(action);
                final int code = answer.optInt("error_code", -1);
                final JSONObject body = answer.optJSONObject("body") != null ? answer.optJSONObject("body") : new JSONObject();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer.answer(code, body);
                    }
                });
            }
        }).start();
    }

    private JSONObject post(String action) {
        try {
            JSONObject body = new JSONObject();
            for (Iterator<String> it = param.keys(); it.hasNext(); ) {
                String name = it.next();
                body.put(name, param.get(name));
            }
            body.put("tid", tid).put("vid", vid).put("mid", mid).put("key", key == null ? "" : key.toString());
            JSONObject json = new JSONObject().put("action_cmd", action)
                    .put("seq_id", String.valueOf(System.currentTimeMillis()))
                    .put("version", CommonAttributes.IPSVR_VERSION).put("body", body);
            HttpPost post = new HttpPost(CommonAttributes.SERVER_URL + CommonAttributes.IPSVR_URL_MEMBER);
            post.setEntity(new StringEntity(json.toString(), "UTF-8"));
            JSONObject answer = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8"));
            if (action.equals("member_key") && answer.optInt("error_code") == 200) {
                key = new Key(answer.getJSONObject("body").getString("key"));
            }
            return answer;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
