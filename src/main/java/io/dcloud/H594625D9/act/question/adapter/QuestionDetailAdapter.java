/*
 * Each row shows a part's name and the text from QuestionText.questions with answers off, so every
 * option reads ○ and no written answer is added: "1. " + description + "（单选）", then its options
 * one per line.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;

import java.util.List;

/**
 * A questionnaire's parts, each with its numbered questions and their options.
 */
public class QuestionDetailAdapter extends RowAdapter<QuestionTypeBean> {


    public QuestionDetailAdapter(Context context, List<QuestionTypeBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        QuestionTypeBean bean = getItem(position);
        text(row, R.id.tv_title, bean.getCategoryName());
        text(row, R.id.tv_sub, QuestionText.questions(bean, false));
        return row;
    }
}
