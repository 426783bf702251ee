package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Title and description of a share when neither the caller nor the server gives one.
 */
public class ShareDefaults {

    /**
     * The app's label.
     */
    public static String defaultTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The app's description, else its label.
     */
    public static String defaultDesc(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence desc = info.loadDescription(context.getPackageManager());
        return desc != null ? desc.toString() : defaultTitle(context);
    }
}
