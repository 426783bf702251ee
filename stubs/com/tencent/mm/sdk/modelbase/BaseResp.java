package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's SDK (not served here): WeChat's answer to a request.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
