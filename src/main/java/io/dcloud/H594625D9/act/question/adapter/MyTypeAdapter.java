/*
 * Each part row shows its name and how many questions it holds, with the same move, edit and
 * delete buttons as question rows; each button passes only the position to MoveLisitner, which
 * makes the actual change.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

/**
 * The parts of a questionnaire with their question counts, to move, edit or delete.
 */
public class MyTypeAdapter extends RowAdapter<QuestionTypeBean> {
    /**
     * Set before any button is tapped; the clicks call it without a null check.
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

    public MyTypeAdapter(Context context, List<QuestionTypeBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        QuestionTypeBean bean = getItem(position);
        text(row, R.id.tv_title, bean.getCategoryName());
        // When ListUtils.isEmpty reports the list empty, 0 is shown without calling size();
        // otherwise the size is shown, so 4 questions give "4题".
        text(row, R.id.tv_sub, (ListUtils.isEmpty(bean.getQuestions()) ? 0 : bean.getQuestions().size()) + "题");
        text(row, R.id.tv_up, "上移").setOnClickListener(v -> moveLisitner.moveUp(position));
        text(row, R.id.tv_down, "下移").setOnClickListener(v -> moveLisitner.moveDown(position));
        text(row, R.id.tv_edit, "编辑").setOnClickListener(v -> moveLisitner.editProblem(position));
        text(row, R.id.tv_del, "删除").setOnClickListener(v -> moveLisitner.deleteProblem(position));
        return row;
    }
}
