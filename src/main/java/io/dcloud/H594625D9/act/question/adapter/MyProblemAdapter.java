/*
 * Each row reads as a numbered question, the number being position plus one: row 0 of type 1 reads
 * "1. " + description + "（多选）", and the options below all show ○ because answers is off. Four
 * buttons pass the row position to MoveLisitner; the adapter moves and deletes nothing itself.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;

import java.util.List;

/**
 * The questions of a questionnaire part, each with its options, to move, edit or delete.
 */
public class MyProblemAdapter extends RowAdapter<QuestionBankBean> {
    /**
     * Set before any button is tapped, since each click calls it without a null check.
     */
    MoveLisitner moveLisitner;

    public interface MoveLisitner {
        void moveUp(int pos);

        void moveDown(int pos);

        void deleteProblem(int pos);

        void editProblem(int pos);
    }

    public void setMoveLisitner(MoveLisitner moveLisitner) {
        this.moveLisitner = moveLisitner;
    }

    public MyProblemAdapter(Context context, List<QuestionBankBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        QuestionBankBean bean = getItem(position);
        text(row, R.id.tv_title, (position + 1) + ". " + bean.getQuestionDesc() + QuestionText.typeName(bean.getType()));
        text(row, R.id.tv_sub, QuestionText.options(bean, false));
        // row() hides these buttons on every call, so each is filled and shown again here.
        text(row, R.id.tv_up, "上移").setOnClickListener(v -> moveLisitner.moveUp(position));
        text(row, R.id.tv_down, "下移").setOnClickListener(v -> moveLisitner.moveDown(position));
        text(row, R.id.tv_edit, "编辑").setOnClickListener(v -> moveLisitner.editProblem(position));
        text(row, R.id.tv_del, "删除").setOnClickListener(v -> moveLisitner.deleteProblem(position));
        return row;
    }
}
