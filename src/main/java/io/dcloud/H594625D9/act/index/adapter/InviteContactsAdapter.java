/*
 * Lists contacts grouped by first letter, each with a selection icon. A contact's selection state
 * comes from its isSelected field, and its name is shown null-safe. getPositionForSection finds
 * the first row of a letter group. getView uses it so the letter header appears only on that first
 * row, which also lets an index bar jump to a group.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ContactInfo;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteContactsAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<ContactInfo> mDataList;

    /**
     * A null list is replaced by an empty one. Otherwise the caller's list is kept by reference.
     */
    public InviteContactsAdapter(Context _mContext, List<ContactInfo> _mDataList) {
        mContext = _mContext;
        mInflater = LayoutInflater.from(_mContext);
        if (_mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = _mDataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans the rows in order and returns the index of the first whose firstLetter equals s,
     * ignoring case, or -1 if none does. With letters a, A, b, the call "A" returns 0 and "b"
     * returns 2. The argument s must not be null.
     */
    public int getPositionForSection(String s) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mDataList.get(i).firstLetter;
            if (s.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //声明ViewHolder变量
        ViewHolder holder = null;
        //判断convertView是否为空
        if (convertView == null) {
            holder = new ViewHolder();
            //将item组件与新声明的视图对应起来
            convertView = mInflater.inflate(R.layout.item_invite_contacts, null);
            holder.contentTv = convertView.findViewById(R.id.tv_name);
            holder.tv_sort = convertView.findViewById(R.id.tv_sort);
            holder.selectIv = convertView.findViewById(R.id.iv_selected);

            //将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactInfo contactInfo = mDataList.get(position);
        // This text is overwritten below when the header is shown, and hidden otherwise.
        holder.tv_sort.setText(mDataList.get(position).firstLetter);
        holder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).name));
        // The selection icon is set on every bind, so recycled rows never keep another contact's
        // state.
        if(mDataList.get(position).isSelected)
            holder.selectIv.setImageResource(R.drawable.sel_fang);
        else
            holder.selectIv.setImageResource(R.drawable.unsel_fang);
        String currentStr = contactInfo.firstLetter;
        // An empty first letter means no group, so no header is shown.
        if (!StringUtil.isEmpty(currentStr)) {
            int section = getPositionForSection(currentStr);
            // Only the first row of a letter group shows the upper-cased header. With letters a,
            // a, b, rows 0 and 2 show "A" and "B". Each bind does a linear scan, so the cost grows
            // with list length.
            if (position == section) {
                holder.tv_sort.setVisibility(View.VISIBLE);
                holder.tv_sort.setText(contactInfo.firstLetter.toUpperCase());
            } else {
                holder.tv_sort.setVisibility(View.GONE);
            }
        } else {
            holder.tv_sort.setVisibility(View.GONE);
        }

        //返回设置好的布局
        return convertView;
    }


    static class ViewHolder {
        public TextView contentTv;
        public TextView tv_sort;
        public ImageView selectIv;
    }
}
