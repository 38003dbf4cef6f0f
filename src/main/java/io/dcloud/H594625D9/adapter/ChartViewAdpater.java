/*
 * Plain ListView adapter that draws a legend, where each row shows a CTBean's name beside a
 * CircleView filled with its colour. Rows reuse inflated views through the ViewHolder stored as
 * the view's tag.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.CTBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

public class ChartViewAdpater extends BaseAdapter {
    Context context;
    List<CTBean> data=new ArrayList<>();
    public ChartViewAdpater(Context context){
        this.context=context;
    }
    /**
     * Swaps the list reference without notifying, so callers must call notifyDataSetChanged
     * afterwards; a null list gives a count of zero.
     */
    public void setData(List<CTBean> data){
        this.data=data;
    }
    @Override
    public int getCount() {
        return ListUtils.isEmpty(data)?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the CTBean, so getItemAtPosition on the list
        // yields an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //获得ViewHolder对象
            holder = new ViewHolder();
            // Inflating with a null parent drops the row root's XML layout params, so the
            // ListView's defaults apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chart, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_color = (CircleView) convertView.findViewById(R.id.tv_color);

            //为view设置标签
            convertView.setTag(holder);

        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();

        }
        CTBean item=data.get(position);
        // A null entry leaves the reused row showing whatever it displayed last.
        if(item!=null){
            holder.tv_name.setText(item.getName());
            holder.tv_color.setColor(item.getColor());
        }


        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name;
        CircleView tv_color;
    }
}
