package com.qihoo.gamecenter.sdk.common;

/**
 * Receives the result of an SDK call as a string, usually JSON.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
