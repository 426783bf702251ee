/*
 * Runs one third-party share at a time (Weixin timeline or friends, Weibo, SMS or clipboard) for a
 * set of share fields, and delivers each outcome through a single ShareCallback. prepareShare
 * stores the fields. When url, title or desc is missing and the network is up, it fetches them
 * through ShareInfoFetcher, and it also registers a Weixin response listener. Each share entry
 * claims the callback slot and passes its send action to runWhenInfoReady, which runs, queues or
 * fails that action according to infoState. Every result goes through notifyResult, which posts to
 * the handler, calls the callback and clears callback and shareWay so a new share can start.
 * Weixin results arrive later through onResp, so scheduleTimeout is meant to follow a Weixin
 * share, and reportEvent sends statistics tagged with the slot id.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qh360.util.Utils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PluginUtils;
import com.qihoo.gamecenter.sdk.support.share3rd.ClipboardUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.ShareAppChecker;
import com.qihoo.gamecenter.sdk.support.share3rd.ShareDefaults;
import com.qihoo.gamecenter.sdk.support.share3rd.ShareInfoFetcher;
import com.qihoo.gamecenter.sdk.support.share3rd.SmsSender;
import com.qihoo.gamecenter.sdk.support.share3rd.WeixinApi;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.WeiboSender;
import com.qihoo.gamecenter.sdk.support.utils.LogUtil;
import com.qihoo.gamecenter.sdk.support.utils.SupportUtils;
import com.qihoo.stat.QHStatDo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLogic {

    /**
     * Share fields set by initShareInfo. When url, title or desc is empty, the fetch callback may
     * later fill it from the fetched info.
     */
    private String url;
    private String title;
    private String desc;
    private String picUrl;
    private String iconUrl;
    private String slot;
    private String shareId;
    // 0: 未获取, 1: 获取中, 2: 已就绪, 3: 获取失败
    private int infoState = 0;
    /**
     * Name of the way being shared. It is set by the Weixin, SMS and clipboard entries and by a
     * click event in reportEvent, onResp and the timeout read it when they report, and each
     * delivered result clears it to null.
     */
    private String shareWay;
    /**
     * Non-null while a share is in progress. Every share entry returns false while it is set,
     * which keeps shares one at a time until notifyResult's posted runnable clears it.
     */
    private ShareCallback callback;
    /**
     * Send action waiting for the share info to arrive. Only the latest one is kept, and the fetch
     * callback either runs it or fails it.
     */
    private Runnable pendingAction = null;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that built this
     * object; all results and the timeout run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only by scheduleTimeout. notifyResult removes this runnable from the handler.
     */
    private Runnable timeout;

    /**
     * Receives the result of an accepted share, always on the handler's thread, since results are
     * posted rather than called directly.
     */
    public interface ShareCallback {
        void onShareResult(ShareResult result);
    }

    /**
     * Checks the network before anything else, and with no network the share fails with -1 while
     * infoState stays as it is. Otherwise the state decides: 2 runs the action at once, 1 replaces
     * pendingAction so the running fetch picks it up, 0 stores the action and starts initShareInfo
     * with the current fields, and 3 fails the share. A null action does nothing.
     */
    private void runWhenInfoReady(final Context context, final Runnable action) {
        if (null != action) {
            if (!SupportUtils.checkNetwork(context, "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u624b\u673a\u7f51\u7edc\u8bbe\u7f6e\uff01")) {
                LogUtil.d("ShareLogic", "net work unavailable return");
                notifyResult(ShareResult.create( -1, "\u7f51\u7edc\u4e0d\u901a", ""));
            } else if (2 == infoState) {
                action.run();
            } else if (1 == infoState) {
                pendingAction = action;
            } else if (0 == infoState) {
                // The action is stored before initShareInfo is called, because the fetch callback
                // reads pendingAction when the info arrives.
                pendingAction = action;
                initShareInfo(context, url, title, desc, picUrl, iconUrl, slot, shareId);
            } else {
                // State 3 means an earlier fetch failed, and it ends this share with -1. Only
                // another initShareInfo call, as made by prepareShare, can move infoState out of
                // 3.
                notifyResult(ShareResult.create( -1, "get info failed!", "\u83b7\u53d6\u5206\u4eab\u4fe1\u606f\u5931\u8d25"));
            }
        }
    }

    /**
     * Posting, not calling, means the callback never runs inside the caller's stack. Clearing
     * callback and shareWay afterwards is what lets the next share start; a second result for the
     * same share finds no callback, and a pending timeout is cancelled.
     */
    private void notifyResult(final ShareResult result) {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (null != callback) {
                    callback.onShareResult(result);
                }
                callback = null; // 防止多次回调
                shareWay = null;
                handler.removeCallbacks(timeout);
            }
        });
    }

    /**
     * Needs a Weixin API instance that reports timeline support and a ShareAppChecker that enables
     * the timeline for this context. A null instance counts as unavailable.
     */
    public boolean isTimelineAvailable(Context context) {
        WeixinApi weixinApi = WeixinApi.getInstance();
        if (weixinApi == null || !weixinApi.isTimelineSupported())
        {
            return false;
        }

        return ShareAppChecker.isTimelineEnabled(context);
    }

    /**
     * Same two-step check as isTimelineAvailable, but for sending to friends.
     */
    public boolean isFriendsAvailable(Context context) {
        WeixinApi weixinApi = WeixinApi.getInstance();
        if (weixinApi == null || !weixinApi.isFriendsSupported())
        {
            return false;
        }

        return ShareAppChecker.isFriendsEnabled(context);
    }

    public boolean isWeiboAvailable(Context context) {
        return ShareAppChecker.isWeiboEnabled(context);
    }

    public boolean isSmsAvailable(Context context) {
        return ShareAppChecker.isSmsEnabled(context);
    }

    /**
     * Needs both the checker and PluginUtils to allow sharing; either one returning false is
     * enough to hide the clipboard way.
     */
    public boolean isClipboardAvailable(Context context) {
        if (!ShareAppChecker.isClipboardEnabled(context))
        {
            return false;
        }
        return PluginUtils.isShareEnabled(context);
    }

    /**
     * Call this before any share. It stores the fields and sets infoState to 2 when url, title and
     * desc are all given, or to 1 while a fetch runs. It then registers the Weixin listener, and
     * when no Weixin app id is configured no listener is registered, so only the timeout can end a
     * Weixin share.
     */
    public void prepareShare(Context context, String url, String title, String desc, String picUrl, String iconUrl, String slot, String shareId)
    {
        initShareInfo(context, url, title, desc, picUrl, iconUrl, slot, shareId);

        sendWeixinRequest(context);
    }

    /**
     * Only Weixin ways get a timeout, because their result arrives asynchronously through onResp.
     * A result delivered first cancels it, so it never reaches a later share.
     */
    public void scheduleTimeout(Context context)
    {
        // Any other shareWay, including null, schedules nothing. Because notifyResult posts its
        // work, a Weixin entry that fails on the spot still leaves shareWay set, so a timeout is
        // scheduled here and then removed when the posted result runs.
        if (!TextUtils.isEmpty(shareWay) && ("weixin_friends".equals(shareWay)
                || "weixin_timeline".equals(shareWay)))
        {
            // The field always holds the latest timeout, and that is the one notifyResult cancels.
            timeout = new Runnable() {
                @Override
                public void run() {
                    reportEvent("360sdk_social_share_failed", shareWay, "-1", "\u56de\u8c03\u7b49\u5f85\u8d85\u65f6");
                    notifyResult(ShareResult.create(-1, "timeout", "\u5206\u4eab\u5931\u8d25"));
                }
            };
            // The timeout fires 3 * 1000L = 3000 ms after this call, unless a result removes it
            // first.
            handler.postDelayed(timeout, 3 * 1000L);
        }
    }

    /**
     * Returns false with no side effects while another share holds the callback, and true
     * otherwise. A missing WXEntryActivity fails the share at once. Otherwise the action waits for
     * share info and then calls shareToTimeline with url, title, desc and iconUrl. A true return
     * from that call means the request was handed over, and the outcome then comes from onResp or
     * the timeout.
     */
    public boolean shareToWeixinTimeline(Context context, ShareCallback callback)
    {
        if (null != this.callback) {
            return false;
        }
        this.callback = callback;
        shareWay = "weixin_timeline";

        if (!WeixinApi.hasEntryActivity(context))
        {
            notifyResult(ShareResult.create( -1, "weixin access error", "\u63a5\u5165\u9519\u8bef\uff0c\u672a\u627e\u5230WXEntryActivity"));
            return true;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                WeixinApi weixinApi = WeixinApi.getInstance();
                if (weixinApi != null)
                {
                    // On failure the message is chosen by checking, in order, install state, API
                    // support and timeline support, with a generic text as the last fallback. The
                    // same text fills both result messages and the report.
                    if (!weixinApi.shareToTimeline(url, title, desc, iconUrl))
                    {
                        String msg;
                        if (!weixinApi.isWeixinInstalled())
                        {
                            msg = "\u672a\u68c0\u6d4b\u5230\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5~";
                        }
                        else if (!weixinApi.isApiSupported())
                        {
                            msg = "\u5f53\u524d\u7248\u672c\u5fae\u4fe1\u5ba2\u6237\u7aef\u4e0d\u652f\u6301\u5206\u4eab";
                        }
                        else if (!weixinApi.isTimelineSupported())
                        {
                            msg = "\u5f53\u524d\u7248\u672c\u5fae\u4fe1\u5ba2\u6237\u7aef\u4e0d\u652f\u6301\u5206\u4eab\u5230\u670b\u53cb\u5708";
                        }
                        else
                        {
                            msg = "\u5fae\u4fe1\u63a5\u53e3\u8c03\u7528\u5931\u8d25";
                        }
                        notifyResult(ShareResult.create( -1, msg, msg));
                        reportEvent("360sdk_social_share_failed", "weixin_timeline", "-1", msg);
                    }
                }
            }
        };
        runWhenInfoReady(context, action);
        return true;
    }

    /**
     * Same flow as shareToWeixinTimeline, but it calls shareToFriends, and the failure message
     * skips the timeline-support check.
     */
    public boolean shareToWeixinFriends(Context context, ShareCallback callback)
    {
        if (null != this.callback)
        {
            return false;
        }

        this.callback = callback;
        shareWay = "weixin_friends";

        if (!WeixinApi.hasEntryActivity(context))
        {
            notifyResult(ShareResult.create( -1, "weixin access error", "\u63a5\u5165\u9519\u8bef\uff0c\u672a\u627e\u5230WXEntryActivity"));
            return true;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                WeixinApi weixinApi = WeixinApi.getInstance();
                if (weixinApi != null)
                {
                    if (!weixinApi.shareToFriends(url, title,desc, iconUrl))
                    {
                        String msg;
                        if (!weixinApi.isWeixinInstalled())
                        {
                            msg = "\u672a\u68c0\u6d4b\u5230\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5~";
                        }
                        else if (!weixinApi.isApiSupported())
                        {
                            msg = "\u5f53\u524d\u7248\u672c\u5fae\u4fe1\u5ba2\u6237\u7aef\u4e0d\u652f\u6301\u5206\u4eab";
                        }
                        else
                        {
                            msg = "\u5fae\u4fe1\u63a5\u53e3\u8c03\u7528\u5931\u8d25";
                        }
                        notifyResult(ShareResult.create( -1, msg, msg));
                        reportEvent("360sdk_social_share_failed", "weixin_friends", "-1", msg);
                    }
                }
            }
        };
        runWhenInfoReady(context, action);
        return true;
    }

    /**
     * Claims the callback like the other entries but does not set shareWay; every report below
     * passes sina_weibo directly. The action builds an Intent for WeiboSender and turns the reply
     * string into a result.
     */
    public boolean shareToWeibo(final Context context, ShareCallback callback)
    {
        if (null != this.callback)
        {
            return false;
        }

        this.callback = callback;
        Runnable action = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("function_code", 519);
                // The content is desc and url joined by a space, so desc "D" and url "U" give "D
                // U". The picture extra is added only when picUrl is non-empty.
                intent.putExtra("weibo_content", desc + " " + url);
                intent.putExtra("is_in_sdk_call", true);
                if (!TextUtils.isEmpty(picUrl))
                {
                    intent.putExtra("weibo_content_pic", picUrl);
                }

                final WeiboSender weiboSender = new WeiboSender(context);
                weiboSender.share(context, intent, new IDispatcherCallback() {
                    @Override
                    public void onFinished(String res) {
                        LogUtil.d("ShareLogic", "weibo share res is : ", res);
                        // An empty reply or the literal text null counts as a user cancel: it is
                        // reported as such, and the result carries an empty second message.
                        if (TextUtils.isEmpty(res) || "null".equals(res))
                        {
                            reportEvent("360sdk_social_share_failed", "sina_weibo", "-1", "user canceled");
                            notifyResult(ShareResult.create( -1, "user canceled", ""));
                            return;
                        }

                        // The sender's error code is checked before the reply is parsed. Code 1
                        // maps to the same binding-failure result as status 1001.
                        int errWeibo = weiboSender.getErrorCode();
                        if (1 == errWeibo)
                        {
                            reportEvent("360sdk_social_share_failed", "sina_weibo", "status_1001", "\u5fae\u535a\u5e10\u53f7\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u535a\u662f\u5426\u5df2\u7ecf\u7ed1\u5b9a\u5230\u4e86\u5176\u4ed6\u8d26\u53f7");
                            notifyResult(ShareResult.create(-1, "\u5fae\u535a\u5e10\u53f7\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u535a\u662f\u5426\u5df2\u7ecf\u7ed1\u5b9a\u5230\u4e86\u5176\u4ed6\u8d26\u53f7", "\u5fae\u535a\u5e10\u53f7\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u535a\u662f\u5426\u5df2\u7ecf\u7ed1\u5b9a\u5230\u4e86\u5176\u4ed6\u8d26\u53f7"));
                            return;
                        }

                        try
                        {
                            // With errno 0, data.status decides the outcome: 1 succeeds with code
                            // 1, while 1001, -1, -2 and -3 map to fixed messages. Any other status
                            // uses statusmsg when it is present, so
                            // {"errno":0,"data":{"status":"7","statusmsg":"x"}} reports status_7
                            // with the prefix followed by x. A missing errno reads as -1 and takes
                            // the failure branch.
                            JSONObject obj = new JSONObject(res);
                            int errno = obj.optInt("errno", -1);
                            if (0 == errno)
                            {
                                // 成功
                                JSONObject jsonObject = obj.getJSONObject("data");
                                String status = jsonObject.optString("status", "");
                                if ("1".equals(status))
                                {
                                    reportEvent("360sdk_social_share_success", "sina_weibo", "0", null);
                                    notifyResult(ShareResult.create( 1, "\u5206\u4eab\u6210\u529f", "\u5206\u4eab\u6210\u529f"));
                                }
                                else if ("1001".equals(status))
                                {
                                    reportEvent("360sdk_social_share_failed", "sina_weibo", "status_" + status, "\u5fae\u535a\u5e10\u53f7\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u535a\u662f\u5426\u5df2\u7ecf\u7ed1\u5b9a\u5230\u4e86\u5176\u4ed6\u8d26\u53f7");
                                    notifyResult(ShareResult.create( -1, "\u5fae\u535a\u5e10\u53f7\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u535a\u662f\u5426\u5df2\u7ecf\u7ed1\u5b9a\u5230\u4e86\u5176\u4ed6\u8d26\u53f7", "\u5fae\u535a\u5e10\u53f7\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u535a\u662f\u5426\u5df2\u7ecf\u7ed1\u5b9a\u5230\u4e86\u5176\u4ed6\u8d26\u53f7"));
                                }
                                else if ("-1".equals(status))
                                {
                                    reportEvent("360sdk_social_share_failed", "sina_weibo", "status_" + status, "\u5206\u4eab\u7684\u5185\u5bb9\u4e3a\u7a7a");
                                    notifyResult(ShareResult.create( -1, "\u5206\u4eab\u7684\u5185\u5bb9\u4e3a\u7a7a", "\u5206\u4eab\u7684\u5185\u5bb9\u4e3a\u7a7a"));
                                }
                                else if ("-2".equals(status))
                                {
                                    reportEvent("360sdk_social_share_failed", "sina_weibo", "status_" + status, "\u5206\u4eab\u7684\u56fe\u7247\u592a\u5927\uff0c\u5efa\u8bae\u4e0d\u8981\u8d85\u8fc75M");
                                    notifyResult(ShareResult.create( -1, "\u5206\u4eab\u7684\u56fe\u7247\u592a\u5927\uff0c\u5efa\u8bae\u4e0d\u8981\u8d85\u8fc75M", "\u5206\u4eab\u7684\u56fe\u7247\u592a\u5927\uff0c\u5efa\u8bae\u4e0d\u8981\u8d85\u8fc75M"));
                                }
                                else if ("-3".equals(status))
                                {
                                    reportEvent("360sdk_social_share_failed", "sina_weibo", "status_" + status, "\u4e0d\u652f\u6301\u7684\u56fe\u7247\u7c7b\u578b\uff0c\u5fae\u535a\u5206\u4eab\u4ec5\u652f\u6301JPG\u3001GIF\u3001PNG");
                                    notifyResult(ShareResult.create( -1, "\u4e0d\u652f\u6301\u7684\u56fe\u7247\u7c7b\u578b\uff0c\u5fae\u535a\u5206\u4eab\u4ec5\u652f\u6301JPG\u3001GIF\u3001PNG", "\u4e0d\u652f\u6301\u7684\u56fe\u7247\u7c7b\u578b\uff0c\u5fae\u535a\u5206\u4eab\u4ec5\u652f\u6301JPG\u3001GIF\u3001PNG"));
                                }
                                else
                                {
                                    String statusmsg = jsonObject.optString("statusmsg", "");
                                    String errmsg;
                                    if (!TextUtils.isEmpty(statusmsg))
                                    {
                                        errmsg = "\u5206\u4eab\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + statusmsg;
                                    }
                                    else
                                    {
                                        errmsg = "\u5206\u4eab\u5931\u8d25";
                                    }

                                    reportEvent("360sdk_social_share_failed", "sina_weibo", "status_" + status, errmsg);
                                    notifyResult(ShareResult.create( -1, errmsg, errmsg));
                                }
                            }
                            else
                            {
                                // 失败
                                String errmsg = obj.optString("errmsg", "");
                                // The report carries the raw errmsg, which may be empty; only the
                                // result gets the fallback text.
                                reportEvent("360sdk_social_share_failed", "sina_weibo", "" + errno, errmsg);
                                if (TextUtils.isEmpty(errmsg))
                                {
                                    errmsg = "\u5206\u4eab\u5931\u8d25";
                                }
                                notifyResult(ShareResult.create( -1, errmsg, errmsg));
                            }
                        }
                        catch (Throwable e)
                        {
                            LogUtil.e("ShareLogic", "share weibo check res error!", e);
                            reportEvent("360sdk_social_share_failed", "sina_weibo", "-1", "server_ret=" + res);
                            notifyResult(ShareResult.create( -1, "\u5206\u4eab\u5931\u8d25", "\u5206\u4eab\u5931\u8d25"));
                        }
                    }
                });
            }
        };
        runWhenInfoReady(context, action);
        return true;
    }

    /**
     * Sends title and desc joined by a separator character, then a space and url, as one message.
     * No statistics event is reported for this way.
     */
    public boolean shareBySms(final Context context, ShareCallback callback)
    {
        if (null != this.callback)
        {
            return false;
        }

        this.callback = callback;
        shareWay = "sms";

        Runnable action = new Runnable() {
            @Override
            public void run() {
                boolean state = SmsSender.send(context, title + "\uff1a" + desc + " " + url);
                // Success uses code 2 with an empty message, not the code 1 that Weibo and Weixin
                // use for a confirmed share; a failed send gives -1.
                int retCode = (state) ? 2 : -1;
                String msg = ((state) ? "" : "\u77ed\u4fe1\u5206\u4eab\u8c03\u7528\u5931\u8d25");
                notifyResult(ShareResult.create( retCode, msg, msg));
            }
        };
        runWhenInfoReady(context, action);
        return true;
    }

    /**
     * Copies the same text as shareBySms. The result code is 2 whether or not the copy worked, and
     * only the message text differs.
     */
    public boolean copyToClipboard(final Context context, ShareCallback callback)
    {
        if (null != this.callback)
        {
            return false;
        }

        this.callback = callback;
        shareWay = "clipboard";

        Runnable action = new Runnable() {
            @Override
            public void run() {
                boolean state = ClipboardUtil.copy(context, title + "\uff1a" + desc + " " + url);
                String retMsg = (state) ? "\u590d\u5236\u6210\u529f" : "\u590d\u5236\u5931\u8d25";
                notifyResult(ShareResult.create( 2, retMsg, retMsg));
            }
        };
        runWhenInfoReady(context, action);
        return true;
    }

    /**
     * Overwrites all seven fields. If url, title and desc are all non-empty, infoState becomes 2
     * and nothing is fetched. Otherwise, if the network is up, infoState becomes 1 and
     * ShareInfoFetcher is asked with the slot name and share id, and with no network infoState is
     * left unchanged.
     */
    private void initShareInfo(final Context context, String url, String title, String desc, String picUrl, String iconUrl, String slot, String shareId) {
        LogUtil.d("ShareLogic", "initShareInfo: url: ", url, " title: ", title, " desc: ", desc, " pic: ", picUrl,
                " icon: ", iconUrl, " slot: ", slot, " id: ", shareId);

        this.url = url;
        this.title = title;
        this.desc = desc;
        this.picUrl = picUrl;
        this.iconUrl = iconUrl;
        this.slot = slot;
        this.shareId = shareId;

        if ((!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.desc)))
        {
            LogUtil.d("ShareLogic", "key info getted from params");
            infoState = 2;
        } else if (Utils.isNetAvailable(context))
        {
            infoState = 1;
            ShareInfoFetcher fetcher = new ShareInfoFetcher(getSlotName(this.slot), this.shareId);
            fetcher.request(context, null, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    try
                    {
                        // Only the first urllist entry whose way is default is used, and it fills
                        // only fields that are still empty. desc and title fall back to
                        // ShareDefaults, but url has no fallback. For example, given title "T"
                        // with url and desc empty, the entry {way: default, url: U, desc: ""}
                        // yields url U, the default desc and title T.
                        JSONObject obj = new JSONObject(data);
                        int errno = obj.optInt("errno", -1);
                        if (0 == errno) // 成功
                        {
                            JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("urllist");
                            for (int i = 0;i < jsonArray.length(); ++i)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String way = jsonObject.optString("way", "");
                                if (!"default".equals(way))
                                {
                                    continue;
                                }

                                if (TextUtils.isEmpty(ShareLogic.this.url))
                                {
                                    ShareLogic.this.url = jsonObject.optString("url", "");
                                }

                                if (TextUtils.isEmpty(ShareLogic.this.desc))
                                {
                                    ShareLogic.this.desc = jsonObject.optString("desc", "");
                                    if (TextUtils.isEmpty(ShareLogic.this.desc))
                                    {
                                        ShareLogic.this.desc = ShareDefaults.defaultDesc(context);
                                    }
                                }

                                if (TextUtils.isEmpty(ShareLogic.this.title))
                                {
                                    ShareLogic.this.title = jsonObject.optString("title", "");
                                    if (TextUtils.isEmpty(ShareLogic.this.title))
                                    {
                                        ShareLogic.this.title = ShareDefaults.defaultTitle(context);
                                    }
                                }

                                break;
                            }

                            // A non-empty url after the loop counts as success: the waiting action
                            // runs and infoState becomes 2. A nonzero errno, an empty url or a
                            // parse error all fall through to state 3.
                            if (!TextUtils.isEmpty(ShareLogic.this.url))
                            {
                                if (null != pendingAction)
                                {
                                    pendingAction.run();
                                    pendingAction = null;
                                }
                                infoState = 2;
                                return;
                            }
                        }
                    }
                    catch (Throwable e)
                    {
                        LogUtil.e("ShareLogic", "parse share info error!", e);
                    }

                    infoState = 3; // 获取share info失败

                    // Only a waiting share is failed here. With no pending action, the failure
                    // surfaces on the next share through runWhenInfoReady.
                    if (null != pendingAction)
                    {
                        notifyResult(ShareResult.create( -1, "get info failed", "\u83b7\u53d6\u5206\u4eab\u4fe1\u606f\u5931\u8d25"));
                        pendingAction = null;
                    }
                }
            });
        }
    }

    /**
     * Returns null when no share way is set, including right after a result has been delivered.
     */
    public String getShareWay()
    {
        return shareWay;
    }

    /**
     * 获取分享的slot
     * @param slot 可能是sdklocalslot格式
     * @return sdklocalslot格式时取第三段，否则原样返回，空时为"0"
     */
    public String getSlotId(String slot)
    {
        // For "sdklocalslot:a:b", split gives three parts and "b" is returned. "sdklocalslot:a"
        // has only two parts, so it is returned unchanged.
        String ret = slot;
        if (TextUtils.isEmpty(slot))
        {
            ret = "0";
        }
        else if (slot.startsWith("sdklocalslot:"))
        {
            String[] array = slot.split(":");
            if (null != array && array.length >= 3)
            {
                ret = array[2];
            }
        }

        return ret;
    }

    /**
     * 获取分享的slot
     * @param slot 可能是sdklocalslot格式
     * @return sdklocalslot格式时取第二段，否则原样返回，空时为"0"
     */
    public String getSlotName(String slot)
    {
        // For "sdklocalslot:a:b" this returns "a". For "sdklocalslot:", split drops the trailing
        // empty string and leaves one part, so the input is returned unchanged.
        String ret = slot;
        if (TextUtils.isEmpty(slot))
        {
            ret = "0";
        }
        else if (slot.startsWith("sdklocalslot:"))
        {
            String[] array = slot.split(":");
            if (null != array && array.length >= 2)
            {
                ret = array[1];
            }
        }

        return ret;
    }

    /**
     * 统计
     * @param event 事件名
     * @param way 分享的三方
     * @param errorno 错误码
     * @param errormsg 错误信息
     */
    public void reportEvent(String event, String way, String errorno, String errormsg)
    {
        // A click event also records way as shareWay, which onResp and the timeout use when they
        // report.
        if ("360sdk_social_share_click".equals(event))
        {
            shareWay = way;
        }

        HashMap<String, String> paramap = new HashMap<String, String>();
        paramap.put("social_way", way);
        // Error fields are added only for a non-empty code other than "0", so success reports
        // carry just the way and the slot. A failure with code "-1" and message "m" adds both
        // fields.
        if (!TextUtils.isEmpty(errorno) && !"0".equals(errorno))
        {
            paramap.put("social_error_no", errorno);
            if (!TextUtils.isEmpty(errormsg))
            {
                paramap.put("social_error_msg", errormsg);
            }
        }

        // Reports the slot id (the third part of a sdklocalslot value), while the fetch in
        // initShareInfo uses the slot name (the second part).
        paramap.put("social_slot", this.getSlotId(this.slot));
        QHStatDo.event(event, paramap);
    }

    /**
     * Registers the listener that turns Weixin responses into results; onReq is left empty.
     * Without an app id nothing is registered.
     */
    private void sendWeixinRequest(Context context)
    {
        String appId = SupportUtils.getWeixinAppId(context);
        if (TextUtils.isEmpty(appId))
        {
            return;
        }
        WeixinApi.register(context, appId, new WeixinApi.Callback() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // A null response fails the share without sending a statistics event.
                if (baseResp == null)
                {
                    notifyResult(ShareResult.create( -1, "", "\u5206\u4eab\u5931\u8d25"));
                    return;
                }

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK)
                {
                    reportEvent("360sdk_social_share_success", shareWay, "0", null);
                    notifyResult(ShareResult.create( 1, "", "\u5206\u4eab\u6210\u529f"));
                }
                else
                {
                    // -2 为用户取消，不提示
                    String msg = (-2 == baseResp.errCode) ? "" : "\u5206\u4eab\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + baseResp.errCode;
                    // The report carries the raw errCode and errStr. The result's second message
                    // is the text shown to the user, which is empty for -2, while errCode -3 gives
                    // the prefix followed by -3.
                    reportEvent("360sdk_social_share_failed", shareWay, "" + baseResp.errCode, baseResp.errStr);
                    notifyResult(ShareResult.create( -1, "", msg));
                }
            }
        });
    }

    /**
     * Flags an error only when a Weixin app id is configured but WXEntryActivity cannot be found.
     * Without an app id the result is returned as constructed.
     */
    public ShareCheckResult checkWeixinState(Context context)
    {
        ShareCheckResult result = new ShareCheckResult();

        String appid = SupportUtils.getWeixinAppId(context);
        if (!TextUtils.isEmpty(appid))
        {
            if (!WeixinApi.hasEntryActivity(context))
            {
                result.isError = true;
                result.errorMsg = "\u63a5\u5165\u9519\u8bef\uff0c\u672a\u627e\u5230WXEntryActivity";
            }
        }

        return result;
    }

}
