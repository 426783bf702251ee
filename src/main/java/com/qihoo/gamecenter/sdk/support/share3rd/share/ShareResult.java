package com.qihoo.gamecenter.sdk.support.share3rd.share;

/**
 * The end of a share: code 1 (Weixin, Weibo) or 2 (SMS, clipboard) for success, -1 for failure;
 * msg for the caller, toast for the user.
 */
public class ShareResult {
    public final int code;
    public final String msg;
    public final String toast;

    private ShareResult(int code, String msg, String toast) {
        this.code = code;
        this.msg = msg;
        this.toast = toast;
    }

    public static ShareResult create(int code, String msg, String toast) {
        return new ShareResult(code, msg, toast);
    }
}
