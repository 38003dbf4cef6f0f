/*
 * Each row names a sent questionnaire and shows, below it, the send count and send date; a tap
 * passes the name and questionnaire id on to the listener.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.SendBean;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.List;

/**
 * Questionnaires sent, with how often and when last; a tap lists the patients it went to.
 */
public class QesSendHisAdapter extends RowAdapter<SendBean> {
    /**
     * Set before any tap, as the click calls it without a null check.
     */
    SetDefaultLisitner setDefaultLisitner;

    public interface SetDefaultLisitner {
        void click(String name, int questionnaireId);
    }

    public void setSetDefaultLisitner(SetDefaultLisitner setDefaultLisitner) {
        this.setDefaultLisitner = setDefaultLisitner;
    }

    public QesSendHisAdapter(Context context, List<SendBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        SendBean bean = getItem(position);
        text(row, R.id.tv_title, bean.getQuestionnaireName());
        // With a count of 3 the line reads "已发送3次  " followed by the date text, which passes
        // through FunctionHelper.getNotNullString before it is joined.
        text(row, R.id.tv_sub, "已发送" + bean.getCount() + "次  " + FunctionHelper.getNotNullString(bean.getSendDate()));
        row.setOnClickListener(v -> setDefaultLisitner.click(bean.getQuestionnaireName(), bean.getQuestionnaireId()));
        return row;
    }
}
