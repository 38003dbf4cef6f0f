/*
 * Subclasses call row() to get a row with every optional view hidden, then text() for each view
 * they want shown, which is how one layout serves every list.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

import java.util.List;

/**
 * The questionnaire lists' rows: a list shared with the screen, drawn in item_question_row
 * (title, subtitle and action buttons that each row shows as it needs).
 */
abstract class RowAdapter<T> extends BaseAdapter {
    final Context mContext;
    /**
     * The list is kept as given, not copied, so getCount and getItem read whatever the caller's
     * list holds at that moment.
     */
    final List<T> mDataList;

    RowAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item once the list is reordered.
        return position;
    }

    View row(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_question_row, parent, false);
        // Every optional view is hidden first so a recycled row keeps no buttons or text from its
        // last item; tv_title is left out and stays as last set.
        for (int id : new int[]{R.id.iv_icon, R.id.tv_sub, R.id.tv_up, R.id.tv_down, R.id.tv_edit, R.id.tv_del}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        return view;
    }

    static TextView text(View row, int id, CharSequence text) {
        TextView tv = row.findViewById(id);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        return tv;
    }
}
