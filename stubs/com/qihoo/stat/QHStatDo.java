package com.qihoo.stat;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the statistics SDK (not served here): logs each event under the tag QHStatDo.
 */
public class QHStatDo {

    public static void event(String event, HashMap<String, String> params) {
        Log.i("QHStatDo", event + " " + params);
    }
}
