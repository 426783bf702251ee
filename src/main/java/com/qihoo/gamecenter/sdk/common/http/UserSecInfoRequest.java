/*
 * Builds the secinfo address from baseUrl and the encoded login id, sends it with the stored
 * cookie through HttpRequest.send, and maps the reply to RequestCallback codes on the main thread.
 */
package com.qihoo.gamecenter.sdk.common.http;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.account.CurrentUser;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the SDK's server for a login id's security info (secmobile, secemail), with the current
 * user's cookie.
 */
public class UserSecInfoRequest {

    public UserSecInfoRequest(Context context) {
    }

    public void request(final RequestCallback callback, String loginId) {
        String url = HttpRequest.baseUrl + "/user/secinfo?loginid=" + URLEncoder.encode(loginId, StandardCharsets.UTF_8);
        HttpRequest.send(url, null, CurrentUser.getCookie(), new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                // The codes are -1 when fetch returned null, -2 when the reply is not a JSON
                // object, and 0 with the parsed object otherwise; for example, a reply of "ok"
                // gives -2.
                if (data == null) {
                    callback.onResult(-1, "request failed", null);
                    return;
                }
                try {
                    callback.onResult(0, "", new JSONObject(data));
                } catch (Exception e) {
                    callback.onResult(-2, "bad reply", null);
                }
            }
        });
    }
}
