package com.qihoo.gamecenter.sdk.support.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.qh360.util.Utils;

public class SupportUtils {

    /**
     * False, after showing the text, when no network is up.
     */
    public static boolean checkNetwork(Context context, String text) {
        if (Utils.isNetAvailable(context)) {
            return true;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The app's Weixin app id, the meta-data WEIXIN_APP_ID of its manifest, or null.
     */
    public static String getWeixinAppId(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.getString("WEIXIN_APP_ID");
    }

    /**
     * The meta-data of the app's manifest, or null.
     */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
