/*
 * Sends debug parts to Logger.debug and errors with their throwable to Android's Log.e, both under
 * the caller's tag.
 */
package com.qihoo.gamecenter.sdk.support.utils;

import android.util.Log;

import com.qihoo.gamecenter.sdk.common.log.Logger;

/**
 * The support module's log.
 */
public class LogUtil {

    public static void d(String tag, Object... parts) {
        Logger.debug(tag, parts);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
