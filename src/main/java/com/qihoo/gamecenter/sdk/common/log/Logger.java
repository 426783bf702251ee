package com.qihoo.gamecenter.sdk.common.log;

import android.util.Log;

/**
 * The SDK's log: the parts of a message are joined without separators.
 */
public class Logger {

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
