/*
 * Each row shows the member's name as title and "已填写" or "未填写" below it, taken from isSubmit; a
 * tap passes the row position on.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.SendUserBean;

import java.util.List;

/**
 * The patients a questionnaire went to, and whether each filled it in.
 */
public class QesSendUserHisAdapter extends RowAdapter<SendUserBean> {
    /**
     * Set before any tap, as the click calls it without a null check.
     */
    SetDefaultLisitner setDefaultLisitner;

    public interface SetDefaultLisitner {
        void click(int position);
    }

    public void setSetDefaultLisitner(SetDefaultLisitner setDefaultLisitner) {
        this.setDefaultLisitner = setDefaultLisitner;
    }

    public QesSendUserHisAdapter(Context context, List<SendUserBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        SendUserBean bean = getItem(position);
        text(row, R.id.tv_title, title(bean));
        text(row, R.id.tv_sub, bean.isSubmit() ? "已填写" : "未填写");
        row.setOnClickListener(v -> setDefaultLisitner.click(position));
        return row;
    }

    /**
     * Package-visible and not final, so a subclass in this package can change what the title
     * shows; here it returns getMemberName unchanged.
     */
    String title(SendUserBean bean) {
        return bean.getMemberName();
    }
}
