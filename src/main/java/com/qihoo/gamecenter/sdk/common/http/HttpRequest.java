package com.qihoo.gamecenter.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP to the SDK's servers.
 */
public class HttpRequest {

    /**
     * Base address of the SDK's servers; the host sets it.
     */
    public static String baseUrl = "";

    /**
     * Sends the request off the main thread and hands the reply (null on failure) to the callback
     * on the main thread.
     */
    public static void send(final String url, final String body, final String cookie, final IDispatcherCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = fetch(url, body, cookie);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(reply);
                    }
                });
            }
        }).start();
    }

    /**
     * GET, or POST of a form body when body is not null. Returns the reply of a 200, else null.
     */
    public static String fetch(String url, String body, String cookie) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("HttpRequest", url, " answered ", conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("HttpRequest", url, " failed: ", e);
            return null;
        }
    }
}
