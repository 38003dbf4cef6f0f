/*
 * Callback that receives a fetched attachment body with its EMMessage.
 */
package io.dcloud.H594625D9.base;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.di.http.model.XHMesssage;

public interface MsgCall {
    void call(XHMesssage.BodyBean xhMessageStatus, EMMessage messages);
}
