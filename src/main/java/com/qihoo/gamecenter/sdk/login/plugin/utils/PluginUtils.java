package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.support.utils.SupportUtils;

public class PluginUtils {

    /**
     * The plugin's share switch, the meta-data SHARE_ENABLED of the app's manifest; on when unset.
     */
    public static boolean isShareEnabled(Context context) {
        Bundle metaData = SupportUtils.getMetaData(context);
        return metaData == null || metaData.getBoolean("SHARE_ENABLED", true);
    }
}
