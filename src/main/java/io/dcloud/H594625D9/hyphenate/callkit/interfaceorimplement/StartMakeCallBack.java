/*
 * Single-method listener that receives the parsed VideoCallResp once a call start request
 * succeeds.
 */
package io.dcloud.H594625D9.hyphenate.callkit.interfaceorimplement;

import io.dcloud.H594625D9.hyphenate.callkit.bean.VideoCallResp;

public interface StartMakeCallBack {

    /**
     * 发起成功的回调
     */
    void makeCallSuccess(VideoCallResp response);

}
