// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, not served): a link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
