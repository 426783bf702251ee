package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.http.HttpRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Shares weibo_content (and the picture weibo_content_pic) through the SDK's server, to the Weibo
 * account bound to the signed-in user.
 */
public class WeiboSender {
    private int errorCode = 0;

    public WeiboSender(Context context) {
    }

    /**
     * 1 when the Weibo account could not be bound: no user is signed in.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void share(Context context, Intent intent, IDispatcherCallback callback) {
        if (!CurrentUser.hasValidCookie()) {
            errorCode = 1;
            callback.onFinished("{\"errno\":1,\"errmsg\":\"bind failed\"}");
            return;
        }
        String pic = intent.getStringExtra("weibo_content_pic");
        String body = "content=" + URLEncoder.encode(intent.getStringExtra("weibo_content"), StandardCharsets.UTF_8)
                + (pic == null ? "" : "&pic=" + URLEncoder.encode(pic, StandardCharsets.UTF_8));
        HttpRequest.send(HttpRequest.baseUrl + "/weibo/share", body, CurrentUser.getCookie(), callback);
    }
}
