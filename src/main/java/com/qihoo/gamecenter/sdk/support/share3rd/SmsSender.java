/*
 * Opens the device's SMS composer with prefilled text through an implicit smsto: intent that names
 * no recipient.
 */
package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

public class SmsSender {

    /**
     * Opens the SMS composer with the text; false when it could not be opened.
     */
    public static boolean send(Context context, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
            // NEW_TASK lets a context that is not an activity start the composer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("SmsSender", "no sms composer", e);
            return false;
        }
    }
}
