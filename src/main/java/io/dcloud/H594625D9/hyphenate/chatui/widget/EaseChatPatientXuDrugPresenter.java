package io.dcloud.H594625D9.hyphenate.chatui.widget;

import com.hyphenate.chat.EMMessage;

/**
 * Card of a patient's request to continue a prescription (type 7); tapping prescribes it (7).
 */
public class EaseChatPatientXuDrugPresenter extends EaseChatDrugsPresenter {
    @Override
    protected CharSequence getText(EMMessage message) {
        return "续方申请：" + super.getText(message);
    }

    @Override
    protected int clickType() {
        return 7;
    }

    @Override
    protected int drugLines() {
        return 2;
    }
}
