package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's SDK (not served here): a shared web page.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
