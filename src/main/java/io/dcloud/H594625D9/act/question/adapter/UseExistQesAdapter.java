/*
 * Each row shows the questionnaire name and marks the chosen one through the row view's selected
 * state, taken from isSelect on every call.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionBean;

import java.util.List;

/**
 * Existing questionnaires to send or reuse; a tap hands over the row and its questionnaire id.
 */
public class UseExistQesAdapter extends RowAdapter<QuestionBean.QuestionnaireListBean> {
    /**
     * Set before any tap, as the click calls it without a null check.
     */
    SetDefaultLisitner setDefaultLisitner;

    public interface SetDefaultLisitner {
        void click(int position, int questionnaireId);
    }

    public void setSetDefaultLisitner(SetDefaultLisitner setDefaultLisitner) {
        this.setDefaultLisitner = setDefaultLisitner;
    }

    public UseExistQesAdapter(Context context, List<QuestionBean.QuestionnaireListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        QuestionBean.QuestionnaireListBean bean = getItem(position);
        text(row, R.id.tv_title, bean.getQuestionnaireName());
        // Setting this on every call, true or false, keeps a recycled row from showing the
        // selection of the item it held before.
        row.setSelected(bean.isSelect());
        row.setOnClickListener(v -> setDefaultLisitner.click(position, bean.getQuestionnaireId()));
        return row;
    }
}
