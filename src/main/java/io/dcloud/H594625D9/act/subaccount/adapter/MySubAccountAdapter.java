/*
 * Binds MySubBean items to item_mysub rows, with the assist name in tv1 and a status badge in tv2
 * whose text, colour and outline depend on getStatus. Rows are recycled through a ViewHolder kept
 * in each view's tag, and the adapter handles no clicks.
 */
package io.dcloud.H594625D9.act.subaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.model.MySubBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class MySubAccountAdapter extends BaseAdapter {


   /**
    * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
    */
   List<MySubBean> mDataList;
   Context mContext;
   LayoutInflater mInflater;

   public MySubAccountAdapter(Context context, List<MySubBean> dataList) {
      mContext = context;
      mDataList = dataList;
      mInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      // A null or empty list gives zero rows, so getView is not reached in that case.
      return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the boxed position, not the MySubBean.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if (convertView == null) {
         viewHolder = new ViewHolder();
         convertView = mInflater.inflate(R.layout.item_mysub, null);
         viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
         viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      // The position comes from the ListView within getCount, so the list is non-empty here.
      MySubBean bean = mDataList.get(position);

      if (bean != null) {
         viewHolder.tv1.setText(bean.getAssistName());

         // Statuses 0, 1 and 2 map to three fixed badge styles, and any other value hides the
         // badge. Every case sets visibility because a recycled row may arrive with tv2 GONE. For
         // example, a row bound with status 5 and then reused for status 1 would otherwise stay
         // hidden.
         switch (bean.getStatus()) {
            case 0:
               viewHolder.tv2.setTextColor(Color.parseColor("#CCCCCC"));
               viewHolder.tv2.setBackgroundResource(R.drawable.bg_stoke_grayc8);
               viewHolder.tv2.setText("禁用");
               viewHolder.tv2.setVisibility(View.VISIBLE);
               break;
            case 1:
               // The colour for status 1 comes from the app's main colour resource; the other
               // cases use fixed hex values.
               viewHolder.tv2.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
               viewHolder.tv2.setText("在线");
               viewHolder.tv2.setBackgroundResource(R.drawable.bg_stoke_main8);
               viewHolder.tv2.setVisibility(View.VISIBLE);
               break;
            case 2:
               viewHolder.tv2.setTextColor(Color.parseColor("#262727"));
               viewHolder.tv2.setText("下线");
               viewHolder.tv2.setBackgroundResource(R.drawable.bg_stoke_balck68);
               viewHolder.tv2.setVisibility(View.VISIBLE);
               break;
            default:
               viewHolder.tv2.setVisibility(View.GONE);
               break;

         }
      }
      return convertView;
   }


   public static class ViewHolder {
      public TextView tv1;
      public TextView tv2;
   }
}
