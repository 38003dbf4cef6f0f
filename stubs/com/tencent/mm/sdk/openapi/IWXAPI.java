// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    /** Registers this app with WeChat; false when that cannot be done. */
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when it was not sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
