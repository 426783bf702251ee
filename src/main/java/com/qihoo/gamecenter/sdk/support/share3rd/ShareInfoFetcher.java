/*
 * Holds a slot name and an optional share id and turns them into one GET to /share/info under
 * baseUrl, sent with the caller's cookie.
 */
package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.http.HttpRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the SDK's server for a slot's share info; the callback gets the reply, or null.
 */
public class ShareInfoFetcher {
    private final String slotName;
    private final String shareId;

    public ShareInfoFetcher(String slotName, String shareId) {
        this.slotName = slotName;
        this.shareId = shareId;
    }

    public void request(Context context, String cookie, IDispatcherCallback callback) {
        // A null shareId is sent as an empty id, e.g. slot "main" with no id gives ?slot=main&id=.
        String url = HttpRequest.baseUrl + "/share/info?slot=" + URLEncoder.encode(slotName, StandardCharsets.UTF_8)
                + "&id=" + URLEncoder.encode(shareId == null ? "" : shareId, StandardCharsets.UTF_8);
        // The callback runs on the main thread; null means no 200 reply.
        HttpRequest.send(url, null, cookie, callback);
    }
}
