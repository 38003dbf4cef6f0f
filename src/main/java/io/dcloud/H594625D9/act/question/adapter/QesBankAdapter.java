/*
 * Each question row shows a square tick icon from its isCheck flag, the description with its type
 * suffix, and its options all marked ○; a tap only reports the position.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;

import java.util.List;

/**
 * The question bank: a tap checks or unchecks a question to take into the questionnaire.
 */
public class QesBankAdapter extends RowAdapter<QuestionBankBean> {
    SetCheckLisitner setCheckLisitner;

    public interface SetCheckLisitner {
        void check(int pos);
    }

    public void setSetCheckLisitner(SetCheckLisitner setCheckLisitner) {
        this.setCheckLisitner = setCheckLisitner;
    }

    public QesBankAdapter(Context context, List<QuestionBankBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        QuestionBankBean bean = getItem(position);
        ImageView icon = row.findViewById(R.id.iv_icon);
        // row() hides iv_icon on every call, so it is shown again here.
        icon.setVisibility(View.VISIBLE);
        // sel_fang when isCheck is true, unsel_fang otherwise; the image changes only after the
        // listener flips the flag and the list is drawn again.
        icon.setImageResource(bean.isCheck() ? R.drawable.sel_fang : R.drawable.unsel_fang);
        text(row, R.id.tv_title, bean.getQuestionDesc() + QuestionText.typeName(bean.getType()));
        text(row, R.id.tv_sub, QuestionText.options(bean, false));
        row.setOnClickListener(v -> setCheckLisitner.check(position));
        return row;
    }
}
