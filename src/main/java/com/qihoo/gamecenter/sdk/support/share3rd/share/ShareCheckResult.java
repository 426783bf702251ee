/*
 * Result of a check before sharing: isError, false by default, and errorMsg.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.share;

public class ShareCheckResult {
    public boolean isError = false;
    public String errorMsg;
}
