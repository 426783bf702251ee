/*
 * Process-wide store of the logged-in user's state, kept entirely in static fields with static
 * accessors, so every caller sees and changes the same values. Setters for most string fields turn
 * empty input into null. saveCookie keeps only the Q= and T= parts of response cookies, and the
 * array getters split the stored string back into items. fetchUserPhone requests the user's secure
 * info and updates mobile and nickname from it. On failure it retries once, then reports to the
 * callback.
 */
package com.qihoo.gamecenter.sdk.common.account;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.http.RequestCallback;
import com.qihoo.gamecenter.sdk.common.http.UserSecInfoRequest;
import com.qihoo.gamecenter.sdk.common.log.Logger;

import org.json.JSONObject;

public class CurrentUser {
    private static String accountId;
    private static int loginType;
    private static String loginId;
    private static String userName;
    private static String nickName;
    private static boolean mobileBound;
    private static String mobile;
    private static String userInfo;
    private static String cookie;
    /**
     * These start as empty strings, and reset restores empty strings rather than null.
     */
    private static String extraData = "";
    private static String extraText = "";
    private static boolean loginFlag = false;
    private static boolean bindFlag = false;
    private static boolean verifyFlag = false;

    /**
     * Clears identity fields only; cookie, loginFlag, bindFlag, verifyFlag and the phone retry
     * state survive. loginType becomes -1 here, while before any reset it holds the int default 0.
     */
    public static void reset() {
        accountId = null;
        loginType = -1;
        loginId = null;
        userName = null;
        nickName = null;
        mobileBound = false;
        mobile = null;
        userInfo = null;

        extraData = "";
        extraText = "";
    }

    public static void setLoginType(int loginType) {
        CurrentUser.loginType = loginType;
    }

    /**
     * Callback of the request in flight. A new attempt cancels it first, and it is cleared on
     * success or after the final failure.
     */
    private static RequestCallback userPhoneListener;

    /**
     * Counts attempts in the current cycle. A success does not zero it, so a later fetch starts
     * from the leftover count unless resetUserPhoneRetryCount runs first.
     */
    private static int userPhoneRetryCount;

    public static void fetchUserPhone(final Context context, final String loginId, final UserCallback callback) {
        // With count 0 a request is sent and count becomes 1. On failure the recursive call sends
        // a second one and count becomes 2. A further failure finds count 2, resets it to 0 and
        // calls onFail, so each cycle makes at most two requests.
        if (userPhoneRetryCount < 2) {
            Logger.debug("CurrentUser", "doGetUserPhone mGetUserPhoneRetry=", userPhoneRetryCount);
            ++userPhoneRetryCount;

            if (userPhoneListener != null) {
                userPhoneListener.cancel();
            }

            userPhoneListener = new RequestCallback() {
                @Override
                public void onResult(int code, String msg, JSONObject jsonData) {
                    // Responses arriving after cancel are ignored, so a stale reply neither
                    // changes state nor starts a retry.
                    if (!isCancelled()) {
                        if (jsonData != null) {
                            Logger.debug("CurrentUser", "mOnGetUserSecInfo=", jsonData.toString());
                            if (code == 0) {
                                try {
                                    int errno = jsonData.optInt("errno");
                                    if (errno == 0) {
                                        String secmobile = jsonData.optString("secmobile");
                                        String secemail = jsonData.optString("secemail");

                                        // Both branches mark the mobile as bound; an empty
                                        // secmobile only clears the stored number.
                                        if (TextUtils.isEmpty(secmobile)) {
                                            setMobile(null);
                                            setMobileBound(true);
                                        } else {
                                            setMobile(secmobile);
                                            setMobileBound(true);
                                        }
                                        if (!TextUtils.isEmpty(secemail)) {
                                            CurrentUser.setNickName(secemail);
                                        }

                                        if (callback != null) {
                                            callback.onSuccess(loginId);
                                        }

                                        userPhoneListener = null;
                                        return;
                                    }
                                } catch (Exception e) {
                                    Logger.error("CurrentUser", e.toString());
                                }
                            }
                        }

                        // Reached on a non-zero code, null JSON, non-zero errno or an exception:
                        // the number is cleared and the next attempt, or the final onFail,
                        // follows.
                        setMobile(null);
                        fetchUserPhone(context, loginId, callback);
                    }
                }
            };
            // The listener is assigned before the request starts, so a later call can cancel it.
            new UserSecInfoRequest(context).request(userPhoneListener, loginId);
        } else {
            userPhoneRetryCount = 0;
            if (callback != null) {
                callback.onFail();
            }
            userPhoneListener = null;
        }
    }

    public static void setAccountId(String accountId) {
        CurrentUser.accountId = accountId;
    }

    public static void setMobileBound(boolean mobileBound) {
        CurrentUser.mobileBound = mobileBound;
    }

    /**
     * Keeps from each entry the first Q= and the first T= segment, each up to and including the
     * next semicolon, adding one when none follows. For ["Q=abc; path=/", "T=xyz"] the result is
     * "Q=abc;T=xyz;". If nothing is extracted, the old cookie stays and false is returned.
     */
    public static boolean saveCookie(String[] remoteCookies) {
        if (remoteCookies != null && remoteCookies.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (String remote : remoteCookies) {
                if (!TextUtils.isEmpty(remote)) {
                    int index = remote.indexOf("Q=");
                    if (index >= 0) {
                        int end = remote.indexOf(";", index);
                        // indexOf gives -1 when no semicolon follows, and adding 1 makes that 0,
                        // which the check below treats as taking the rest of the string.
                        end += 1;
                        if (end <= 0) {
                            sb.append(remote.substring(index)).append(";");
                        } else {
                            sb.append(remote.substring(index, end));
                        }
                    }

                    index = remote.indexOf("T=");
                    if (index >= 0) {
                        int end = remote.indexOf(";", index);
                        end += 1;
                        if (end <= 0) {
                            sb.append(remote.substring(index)).append(";");
                        } else {
                            sb.append(remote.substring(index, end));
                        }
                    }
                }
            }

            String cookie = sb.toString();
            Logger.debug("CurrentUser", "saveCookie(String[] cookies) --> Cookie:", cookie);
            if (!TextUtils.isEmpty(cookie)) {
                CurrentUser.cookie = cookie;
                return true;
            }
        }

        return false;
    }

    public static String getAccountId() {
        return accountId;
    }

    /**
     * An empty string is stored as null, so getLoginId returns either null or a non-empty value.
     */
    public static void setLoginId(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            CurrentUser.loginId = null;
        } else {
            CurrentUser.loginId = loginId;
        }
    }

    public static void setBindFlag(boolean bindFlag) {
        CurrentUser.bindFlag = bindFlag;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static void setNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            CurrentUser.nickName = null;
        } else {
            CurrentUser.nickName = nickName;
        }
    }

    public static void setVerifyFlag(boolean verifyFlag) {
        CurrentUser.verifyFlag = verifyFlag;
    }

    public static String getLoginId() {
        return loginId;
    }

    public static void setUserName(String userName) {
        Logger.debug("CurrentUser", "setUserName(String userName) --> userName = ", userName);
        if (TextUtils.isEmpty(userName)) {
            CurrentUser.userName = null;
        } else {
            CurrentUser.userName = userName;
        }
    }

    public static void setLoginFlag(boolean loginFlag) {
        CurrentUser.loginFlag = loginFlag;
    }

    public static String getMobile() {
        return mobile;
    }

    /**
     * A leading +86 is removed and mobileBound set only for non-empty input; empty input leaves
     * mobileBound as it was. Under the account-id rule below, a null mobile also sets the account
     * id to null.
     */
    public static void setMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            CurrentUser.mobile = null;
        } else {
            if (mobile.startsWith("+86")) // 去掉开头的+86
                mobile = mobile.substring("+86".length()); // 长度为3
            CurrentUser.mobile = mobile;
            CurrentUser.mobileBound = true;
        }

        // 登录类型为 2 时以手机号作为账号
        if (getLoginType() == 2) {
            CurrentUser.accountId = CurrentUser.mobile;
        }
    }

    public static void setUserInfo(String userInfo) {
        if (TextUtils.isEmpty(userInfo)) {
            CurrentUser.userInfo = null;
        } else {
            CurrentUser.userInfo = userInfo;
        }
    }

    public static boolean hasMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    public static String getUserInfo() {
        return userInfo;
    }

    /**
     * Drops one trailing semicolon, then splits: "Q=abc;T=xyz;" gives {"Q=abc", "T=xyz"}, and null
     * or empty input gives null.
     */
    public static String[] parseCookieArray(String remoteCookie) {
        String[] items = null;
        if (!TextUtils.isEmpty(remoteCookie)) {
            if (remoteCookie.endsWith(";")) {
                remoteCookie = remoteCookie.substring(0, remoteCookie.length() - 1);
            }

            items = remoteCookie.split(";");
        }
        if (items != null) {
            for (int i = 0, j = items.length; i < j; i++)
                Logger.debug("CurrentUser", "getCookieArray remoteCookie=", items[i]);
        }

        return items;
    }

    /**
     * A non-empty account id always wins. Otherwise login type 2 falls back through nickname, then
     * user name unless it starts with the listed prefix, then mobile, and finally a fixed
     * placeholder. Other types return the empty or null account id as is.
     */
    public static String getDisplayAccount() {
        String account;
        if (!TextUtils.isEmpty(accountId)) {
            account = accountId;
        } else {
            if (loginType == 2) {
                if (!TextUtils.isEmpty(nickName)) {
                    account = nickName;
                } else if (!TextUtils.isEmpty(userName) && !userName.startsWith("360U")) {
                    account = userName;
                } else if (!TextUtils.isEmpty(mobile)) {
                    account = mobile;
                } else {
                    account = "无";
                }
            } else {
                account = accountId;
            }
        }

        return account;
    }

    /**
     * Stores the value unfiltered, unlike saveCookie; null or empty clears what hasValidCookie and
     * getCookieArray see.
     */
    public static void setCookie(String cookie) {
        CurrentUser.cookie = cookie;
    }

    public static void resetUserPhoneRetryCount() {
        userPhoneRetryCount = 0;
    }

    public static void setExtraData(String extraData) {
        CurrentUser.extraData = extraData;
    }

    public static void setExtraText(String extraText) {
        CurrentUser.extraText = extraText;
    }

    public static String[] getCookieArray() {
        String[] items = null;
        if (!TextUtils.isEmpty(cookie)) {
            String remoteCookie = cookie;
            if (remoteCookie.endsWith(";")) {
                remoteCookie = remoteCookie.substring(0, remoteCookie.length() - 1);
            }

            items = remoteCookie.split(";");
        }
        if (items != null) {
            for (int i = 0, j = items.length; i < j; i++) {
                Logger.debug("CurrentUser", "getCookieArray=", items[i]);
            }
        }

        return items;
    }

    public static String getCookie() {
        Logger.debug("CurrentUser", "getCookie=", cookie);
        return cookie;
    }

    /**
     * Both markers must appear, so "Q=abc;" alone gives false.
     */
    public static boolean hasValidCookie() {
        return !TextUtils.isEmpty(cookie) && cookie.contains("Q=") && cookie.contains("T=");
    }

    public static void clearCookie() {
        Logger.debug("CurrentUser", "clearCookie");
        cookie = null;
    }

    public static boolean isBindFlag() {
        return bindFlag;
    }

    public static boolean isVerifyFlag() {
        return verifyFlag;
    }

    public static String getExtraData() {
        return extraData;
    }

    public static String getExtraText() {
        return extraText;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    /**
     * onSuccess receives the login id given to fetchUserPhone; onFail comes only after the retry
     * limit is reached.
     */
    public interface UserCallback {

        void onSuccess(String loginId);

        void onFail();
    }

}
