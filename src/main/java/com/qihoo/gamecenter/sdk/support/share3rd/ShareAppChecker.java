/*
 * Answers, for each way of sharing, whether it can be offered: both Weixin ways check for the
 * Weixin package, Weibo for a network, SMS for an app that handles smsto:, and the clipboard for
 * the clipboard service. Each check runs against the context at the time of the call, with nothing
 * cached.
 */
package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.qh360.util.Utils;

/**
 * Whether the device can take each way of sharing.
 */
public class ShareAppChecker {

    public static boolean isTimelineEnabled(Context context) {
        // Timeline and friends give the same answer here; Weixin API-level checks happen in
        // WeixinApi.
        return isWeixinInstalled(context);
    }

    public static boolean isFriendsEnabled(Context context) {
        return isWeixinInstalled(context);
    }

    /**
     * Weibo shares go through the SDK's server.
     */
    public static boolean isWeiboEnabled(Context context) {
        return Utils.isNetAvailable(context);
    }

    /**
     * Some app must take the SMS composer's intent.
     */
    public static boolean isSmsEnabled(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean isClipboardEnabled(Context context) {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) != null;
    }

    private static boolean isWeixinInstalled(Context context) {
        try {
            // Only the absence of the package is caught; any other exception reaches the caller.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
