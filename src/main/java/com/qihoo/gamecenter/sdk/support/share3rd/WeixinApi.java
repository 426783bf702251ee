/*
 * Wraps one IWXAPI together with the callback that receives Weixin's answers. register creates and
 * registers the API, then replaces the static instance; getInstance returns null until then.
 * shareToTimeline and shareToFriends check support first, and only then does share build a
 * web-page message and send it. Weixin's answer arrives later through handleIntent.
 */
package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Weixin shares of a web page. There is an instance once register has been called; Weixin's
 * response reaches its callback through the app's wxapi.WXEntryActivity and handleIntent.
 */
public class WeixinApi {
    /** The first Weixin API level that shares to the timeline. */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    /**
     * Shared across the process; each register call replaces it, so the last registered callback
     * receives all later answers.
     */
    private static WeixinApi instance;

    private final IWXAPI api;
    private final Callback callback;

    public interface Callback extends IWXAPIEventHandler {
    }

    private WeixinApi(IWXAPI api, Callback callback) {
        this.api = api;
        this.callback = callback;
    }

    public static WeixinApi getInstance() {
        return instance;
    }

    public static void register(Context context, String appId, Callback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // The app id is registered before the instance is published, so getInstance never returns
        // an unregistered API.
        api.registerApp(appId);
        instance = new WeixinApi(api, callback);
    }

    /**
     * Whether the app declares the activity Weixin answers to, <package>.wxapi.WXEntryActivity.
     */
    public static boolean hasEntryActivity(Context context) {
        String packageName = context.getPackageName();
        try {
            // The name is built from the app's package, e.g. air.com.sincetime.redwar.hongjing360
            // gives air.com.sincetime.redwar.hongjing360.wxapi.WXEntryActivity.
            context.getPackageManager().getActivityInfo(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands a response that Weixin sent to the entry activity to the callback.
     */
    public boolean handleIntent(Intent intent) {
        return api.handleIntent(intent, callback);
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isApiSupported() {
        return api.isWXAppSupportAPI();
    }

    public boolean isTimelineSupported() {
        // Compares the API level reported by the installed Weixin with the timeline minimum.
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    public boolean isFriendsSupported() {
        return isWeixinInstalled() && isApiSupported();
    }

    public boolean shareToTimeline(String url, String title, String desc, String iconUrl) {
        // When the check fails, && skips share, so nothing is sent and false is returned.
        return isTimelineSupported() && share(url, title, desc, SendMessageToWX.Req.WXSceneTimeline);
    }

    public boolean shareToFriends(String url, String title, String desc, String iconUrl) {
        return isFriendsSupported() && share(url, title, desc, SendMessageToWX.Req.WXSceneSession);
    }

    private boolean share(String url, String title, String desc, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" plus the current millisecond count, which tells requests
        // apart; two requests in the same millisecond get the same value.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // Returns sendReq's result; the outcome of the share comes later through handleIntent.
        return api.sendReq(req);
    }
}
