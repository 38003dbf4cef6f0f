/*
 * Binds DeptItemTmp entries to item_select_dept rows and highlights one selected position.
 * setSelectItem stores the position and redraws the list. getView then gives only that row the
 * check icon, blue text and tinted background. Rows of item type 0 are drawn bold.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DeptItemTmp;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 科别列表
 */
public class DrugAddSortAdapter extends BaseAdapter {

    Context mContext;
    List<DeptItemTmp> mDataList;
    LayoutInflater mInflater;
    /**
     * The highlight is tracked by index, not by item. The starting value of -1 matches no row,
     * because positions start at 0, so nothing is highlighted until setSelectItem is called.
     */
    private int selectPos = -1;

    public DrugAddSortAdapter(Context context, List<DeptItemTmp> list) {
        super();
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (list == null) {
            this.mDataList = new ArrayList<DeptItemTmp>();
        } else {
            this.mDataList = list;
        }
    }

    /**
     * Redraws every visible row through notifyDataSetChanged. Passing -1 or any index outside the
     * list clears the highlight.
     */
    public void setSelectItem(int pos) {
        this.selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_dept, null);

            vh.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
            vh.line = (RelativeLayout) convertView.findViewById(R.id.line);
            vh.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final DeptItemTmp data = mDataList.get(position);
        // Bold is set on every bind, true for type 0 and false otherwise, so a recycled row does
        // not stay bold.
        vh.contentTv.getPaint().setFakeBoldText(data.getItemType() == 0);
        vh.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getName()));
        // Each branch sets the icon, the text color and the background, so a row that was selected
        // returns to black text on white once it is recycled.
        if (position == selectPos) {
            vh.iv_selected.setVisibility(View.VISIBLE);
            vh.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_mainblue));
            vh.line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_f567));
        } else {
            vh.iv_selected.setVisibility(View.GONE);
            vh.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            vh.line.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView contentTv;
        public RelativeLayout line;
        public ImageView iv_selected;
    }

}
