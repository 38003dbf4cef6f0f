/*
 * Each row shows a questionnaire name and a tv_edit label that reads "默认" when isIsDefault is true
 * and "设为默认" otherwise.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionBean;

import java.util.List;

/**
 * The doctor's questionnaires: a tap opens one, "set as default" toggles the default.
 */
public class MyQesAdapter extends RowAdapter<QuestionBean.QuestionnaireListBean> {
    /**
     * Must be set before a tap; both clicks call it without a null check.
     */
    SetDefaultLisitner setDefaultLisitner;

    public interface SetDefaultLisitner {
        void setDefault(int pos);

        void clickItem(int questionnaireId, boolean platform);
    }

    public void setSetDefaultLisitner(SetDefaultLisitner setDefaultLisitner) {
        this.setDefaultLisitner = setDefaultLisitner;
    }

    public MyQesAdapter(Context context, List<QuestionBean.QuestionnaireListBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        QuestionBean.QuestionnaireListBean bean = getItem(position);
        text(row, R.id.tv_title, bean.getQuestionnaireName());
        // The label tap calls setDefault even on the row that is already default; what that does
        // is up to the listener.
        text(row, R.id.tv_edit, bean.isIsDefault() ? "默认" : "设为默认").setOnClickListener(v -> setDefaultLisitner.setDefault(position));
        // The row tap sends the questionnaire id and the platform flag rather than the position.
        row.setOnClickListener(v -> setDefaultLisitner.clickItem(bean.getQuestionnaireId(), bean.isPlatform()));
        return row;
    }
}
