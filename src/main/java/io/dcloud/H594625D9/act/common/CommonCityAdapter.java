/*
 * Binds a list of ProvinceData names into rows of the item_pop_city layout, recycling row views
 * through a ViewHolder tag. The selected province is tracked by name: setSelectItem stores it and
 * triggers a redraw. getView gives a visible mark and red text to each row whose text equals that
 * name, and the grey text_666 color to the rest.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ProvinceData;

import java.util.ArrayList;
import java.util.List;

public class CommonCityAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<ProvinceData> mDataList;
    /**
     * Compared against each row's text, so duplicate names are all marked as selected.
     */
    private String selectName="";

    public CommonCityAdapter(Context mContext, List<ProvinceData> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        // A null argument is replaced by an empty list, so the adapter shows no rows.
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    public void setSelectItem (String selectName){
        this.selectName = selectName;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives back the position itself; the ProvinceData must be read from the caller's list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_pop_city, null);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_area);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProvinceData data = mDataList.get(position);
        // The empty-string prefix makes a null name render and compare as "null".
        String name = "" + data.getName();
        holder.contentTv.setText(name);
        // Both outcomes reset the mark and the color, so a reused row never shows a stale
        // selection.
        if (name.equals(selectName)) {
            holder.selectIv.setVisibility(View.VISIBLE);
            holder.contentTv.setTextColor(Color.RED);
        } else {
            holder.selectIv.setVisibility(View.GONE);
            holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
        }
        return convertView;
    }

    static class ViewHolder {

        public ImageView selectIv;
        public TextView contentTv;

    }
}
