/*
 * Shows a patient-info card with the "hz_name" attribute before the base text, and turns a tap on
 * the bubble into an avatar click for the message's sender.
 */
package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Card of the patient's information (type 14); tapping opens the patient.
 */
public class EaseChatPatientInfoPresenter extends EaseChatRowPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "患者信息：" + attr("hz_name") + " " + super.getText(message);
    }
    @Override
    protected void onBubbleClick() {
        // A tap does nothing while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onUserAvatarClick(message.getFrom());
        }
    }
}
