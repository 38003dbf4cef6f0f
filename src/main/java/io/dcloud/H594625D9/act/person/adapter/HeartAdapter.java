/*
 * Binds HeartData items to rows showing a name, a type, a line that starts with 赠送时间： (gift time)
 * followed by the item's time, a circular logo image and a reward icon image. Both images are
 * loaded through GlideUtls, with bg_bank_circle passed as the drawable argument. The list is kept
 * by reference and a null list becomes empty. Rows reuse inflated views through ViewHolder tags.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.HeartData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

public class HeartAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<HeartData> mDataList;

    public HeartAdapter(Context context, List<HeartData> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if (list == null) {
            mDataList = new ArrayList<HeartData>();
        } else
            mDataList = list;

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_heart, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_reward = (ImageView) convertView.findViewById(R.id.iv_reward);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items are used without a null check, so every entry in the list must be non-null.
        HeartData temp = mDataList.get(position);
        holder.tv_name.setText(FunctionHelper.getNotNullString(temp.getName()));
        String time = temp.getTime();
        holder.tv_content.setText(FunctionHelper.getNotNullString("赠送时间："+time));
        // The logo goes through the circle loader and the reward icon through the plain photo
        // loader; both receive the same drawable resource.
        GlideUtls.glideCirclePic(mContext, temp.getLogo(), holder.iv_logo, R.drawable.bg_bank_circle, 10);
        GlideUtls.glideCommonPhotos(mContext, temp.getIcon(), holder.iv_reward, R.drawable.bg_bank_circle);
        // The type is set directly, without passing through getNotNullString like the other text
        // fields.
        holder.tv_type.setText(temp.getType());
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_content;
        /**
         * Although private, iv_logo is still reachable from getView, because Java lets an
         * enclosing top-level class access its nested classes' private members.
         */
        private ImageView iv_logo;
        public ImageView iv_reward;

    }
}
