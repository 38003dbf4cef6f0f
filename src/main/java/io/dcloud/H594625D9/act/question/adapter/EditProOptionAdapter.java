/*
 * Every call inflates item_question_option fresh, fills the EditText with the option's value, and
 * then reports each later text change and each delete tap by row position to the one
 * EditProblemListiner; the adapter itself never changes the options list.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;

import java.util.List;

/**
 * The options of a question being edited: each typed text goes to editProblem, "delete" to delete.
 */
public class EditProOptionAdapter extends RowAdapter<QuestionBankBean.OptionsBean> {
    /**
     * Set it before any row can be typed in or deleted, as both callbacks call it without a null
     * check.
     */
    EditProblemListiner editProblemListiner;

    public interface EditProblemListiner {
        void delete(int pos);

        void editProblem(int pos, String mes);
    }

    public void setEditProblemListiner(EditProblemListiner editProblemListiner) {
        this.editProblemListiner = editProblemListiner;
    }

    public EditProOptionAdapter(Context context, List<QuestionBankBean.OptionsBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a view can never carry a watcher left from an earlier row;
        // each row gets exactly one.
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_question_option, parent, false);
        EditText input = row.findViewById(R.id.et_option);
        // The text is set before the watcher is attached, so filling the field does not itself
        // trigger editProblem.
        input.setText(getItem(position).getValue());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text on every change; typing "ab" gives "a" and then
                // "ab" for the same position.
                editProblemListiner.editProblem(position, s.toString());
            }
        });
        row.findViewById(R.id.tv_del).setOnClickListener(v -> editProblemListiner.delete(position));
        return row;
    }
}
