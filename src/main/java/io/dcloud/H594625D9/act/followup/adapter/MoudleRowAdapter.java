/*
 * Base for the two template-list adapters. It binds each CheckModuleBean to an item_check_moudle
 * row and sends taps on the action button to the subclass's onAction with the row position. The
 * button label is fixed by the constructor. The list is stored as given, not copied.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

/**
 * Rows of check templates: name with its item count, and one action button.
 */
abstract class MoudleRowAdapter extends BaseAdapter {
    Context mContext;
    List<CheckModuleBean> mDataList;
    /**
     * The text of the action button, the same on every row.
     */
    private final String actionText;

    MoudleRowAdapter(Context context, List<CheckModuleBean> dataList, String actionText) {
        mContext = context;
        mDataList = dataList;
        this.actionText = actionText;
    }

    /**
     * Receives the position of the row whose button was tapped. Subclasses forward it to their own
     * listener.
     */
    abstract void onAction(int position);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_moudle, parent, false);
        }
        CheckModuleBean bean = mDataList.get(position);
        // A null or empty item list counts as 0. A template "X" with three items shows "X(3项)",
        // and one with no items shows "X(0项)".
        int count = ListUtils.isEmpty(bean.getItems()) ? 0 : bean.getItems().size();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getTemplateName() + "(" + count + "项)");
        TextView action = convertView.findViewById(R.id.tv_action);
        action.setText(actionText);
        // The listener is set again on every bind so a recycled row reports its current position.
        action.setOnClickListener(view -> onAction(position));
        return convertView;
    }
}
