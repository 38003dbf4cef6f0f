package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;

import io.dcloud.H594625D9.act.question.bean.SendUserBean;

import java.util.List;

/**
 * The questionnaires a patient was sent, and whether each is filled in.
 */
public class UserSendHisAdapter extends QesSendUserHisAdapter {

    public UserSendHisAdapter(Context context, List<SendUserBean> dataList) {
        super(context, dataList);
    }

    @Override
    String title(SendUserBean bean) {
        return bean.getQuestionnaireName();
    }
}
