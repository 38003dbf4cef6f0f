/*
 * Callback that receives the message status fetched by getCurrentMsgIsClosed.
 */
package io.dcloud.H594625D9.base;

import io.dcloud.H594625D9.di.http.model.XhMessageStatus;

public interface CurrentMsgCall {
    void call(XhMessageStatus xhMessageStatus);
}
