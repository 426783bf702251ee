/*
 * Copies share text to the system clipboard as a plain-text clip, turning any failure into false
 * and a log line.
 */
package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

public class ClipboardUtil {

    /**
     * Puts the text on the clipboard; false when that failed.
     */
    public static boolean copy(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled "share" and replaces whatever the clipboard held.
            clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
            return true;
        } catch (Exception e) {
            LogUtil.e("ClipboardUtil", "copy failed", e);
            return false;
        }
    }
}
