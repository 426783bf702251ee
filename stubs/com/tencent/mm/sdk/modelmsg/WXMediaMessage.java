package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's SDK (not served here): a message to share.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
