package io.dcloud.H594625D9.hyphenate.callkit;

import android.content.Context;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallKitTokenCallback;
import com.hyphenate.easecallkit.base.EaseCallType;

import io.dcloud.H594625D9.hyphenate.callkit.util.MakeCallHelpUtils;

/**
 * Joins the call kit to the app's server. A call's channel gets its token from the server; a
 * video consultation call (videoCallOrderId set by whoever starts it, 0 for a plain call) is then
 * reported started with its order, and its end reported with the order and the id the start gave.
 */
public class CallKitHelp {
    private static final CallKitHelp instance = new CallKitHelp();
    /** Order of the video consultation the next call belongs to; 0 when none. */
    public static int videoCallOrderId;
    private int reqId;
    /** Order, sequence and start-reply state of the call being reported. */
    private int callOrderId;
    private int callSeq;
    private boolean startReplied;
    private int pendingCloseType;

    public static CallKitHelp getInstance() {
        return instance;
    }

    public void init(Context context) {
        EaseCallKit.getInstance().init(context, new EaseCallKitConfig());
        EaseCallKit.getInstance().setCallKitListener(new EaseCallKitListener() {
            @Override
            public void onGenerateToken(String userId, String channelName, EaseCallKitTokenCallback callback) {
                int orderId = videoCallOrderId;
                int seq = ++callSeq;
                callOrderId = orderId;
                startReplied = false;
                pendingCloseType = 0;
                MakeCallHelpUtils.getAgoraToken(context, channelName, (token, uId) -> {
                    callback.onSetToken(token, uId);
                    if (token != null && orderId > 0) {
                        MakeCallHelpUtils.initiateVideoCall(context, channelName, orderId, response -> {
                            if (seq == callSeq) {
                                reqId = response.getReqId();
                                startReplied = true;
                                if (pendingCloseType > 0) {
                                    MakeCallHelpUtils.closedVideoCall(context, pendingCloseType, orderId, reqId);
                                    pendingCloseType = 0;
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime) {
                if (callOrderId > 0) {
                    if (startReplied) {
                        MakeCallHelpUtils.closedVideoCall(context, closeType(reason), callOrderId, reqId);
                    } else {
                        pendingCloseType = closeType(reason);
                    }
                }
            }
        });
    }

    /** close_type the server takes: 1 hung up after talking, 2 cancelled before an answer. */
    static int closeType(EaseCallEndReason reason) {
        return reason == EaseCallEndReason.EaseCallEndReasonHangup ? 1 : 2;
    }
}
