package com.qihoo.gamecenter.sdk.common.http;

import org.json.JSONObject;

/**
 * Result of a request to the SDK's servers: code 0 with the reply's JSON, or a non-zero code when
 * the request failed. A cancelled callback is still called; it checks isCancelled itself.
 */
public abstract class RequestCallback {
    private volatile boolean cancelled;

    public abstract void onResult(int code, String msg, JSONObject data);

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
