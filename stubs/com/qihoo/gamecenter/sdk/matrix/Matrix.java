package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.utils.SupportUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game-center SDK's sign-in and pay screens (not here). Sign-in (257) and account
 * switch (258) answer a fresh access token for the account the person at the login screen gives
 * (signIn), or a cancel when none was given; pay (1025) answers unpaid unless a test sets another
 * result. Answers come on the main thread, as from a screen.
 */
public class Matrix {
    private static String account;
    private static String payResult = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
    private static final Map<String, String> TOKENS = new HashMap<String, String>();

    /** The person at the login screen signs in as this account; null cancels. */
    public static void signIn(String loginAccount) {
        account = loginAccount;
    }

    /** For tests only: what the pay screen answers. */
    public static void setPayResult(String result) {
        payResult = result;
    }

    /** The account an access token was issued to, or null. */
    public static synchronized String accountOf(String accessToken) {
        return TOKENS.get(accessToken);
    }

    public static void init(Context context) {
    }

    public static void destroy(Context context) {
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
        final String answer;
        if (intent.getIntExtra("function_code", 0) == 1025) {
            answer = payResult;
        } else if (account == null) {
            answer = "{\"errno\":-1}";
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (Matrix.class) {
                TOKENS.put(token, account);
            }
            answer = "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\"}}";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(answer);
            }
        });
    }

    /** The app's key, the meta-data QIHOO_APP_KEY of its manifest. */
    public static String getAppKey(Context context) {
        Bundle metaData = SupportUtils.getMetaData(context);
        return metaData == null ? null : metaData.getString("QIHOO_APP_KEY");
    }
}
