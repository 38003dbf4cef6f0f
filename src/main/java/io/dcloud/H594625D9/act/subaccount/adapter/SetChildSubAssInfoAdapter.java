/*
 * Binds AssInfoBean.ChildGroupBean items to item_setchildsubasscount rows. Each row has a name, an
 * on/off switch image and a go arrow, and the arrow is shown only when the item has child groups.
 * Rows are recycled through a ViewHolder kept in each view's tag. A tap on the switch reports
 * changeSw and a tap on the arrow reports goInfo, both with the row position, to the listener set
 * by setChangeSwListener. Changing state and refreshing are left to that listener's owner, which
 * reaches the same items through getmDataList.
 */
package io.dcloud.H594625D9.act.subaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class SetChildSubAssInfoAdapter extends BaseAdapter {

   /**
    * Held by reference, not copied, so the caller and this adapter share the same bean objects.
    */
   List<AssInfoBean.ChildGroupBean> mDataList;
   Context mContext;
   LayoutInflater mInflater;
   ChangeSwListener changeSwListener;

   public void setChangeSwListener(ChangeSwListener listener) {
      this.changeSwListener = listener;
   }

   public List<AssInfoBean.ChildGroupBean> getmDataList() {
      return mDataList;
   }

   public SetChildSubAssInfoAdapter(Context context, List<AssInfoBean.ChildGroupBean> dataList) {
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
      // Returns the boxed position rather than the bean.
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
         convertView = mInflater.inflate(R.layout.item_setchildsubasscount, null);
         viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
         viewHolder.iv_go = (RelativeLayout) convertView.findViewById(R.id.iv_go);
         viewHolder.iv_sw = (ImageView) convertView.findViewById(R.id.iv_sw);
         viewHolder.view = convertView.findViewById(R.id.view);
         viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      AssInfoBean.ChildGroupBean bean = mDataList.get(position);


      // Hides only the last row's divider while keeping its space; both branches set a value
      // because rows are recycled.
      if (position == mDataList.size() - 1) {
         viewHolder.view.setVisibility(View.INVISIBLE);
      } else {
         viewHolder.view.setVisibility(View.VISIBLE);
      }
      if (bean != null) {
         if (!StringUtil.isEmpty(bean.getName())) {
            viewHolder.tv.setText(bean.getName());
            // Set visible on every named row, because a recycled row may have been hidden by the
            // null-item branch.
            viewHolder.iv_sw.setVisibility(View.VISIBLE);

            if (bean.isOpen()) {
               viewHolder.iv_sw.setImageResource(R.drawable.sw_right);
            } else {
               viewHolder.iv_sw.setImageResource(R.drawable.sw_left);
            }

            // Reattached on each bind so the captured position matches the row now shown.
            viewHolder.iv_sw.setOnClickListener(v -> {
               if (changeSwListener != null) {
                  changeSwListener.changeSw(position);
               }
            });
            // The arrow appears only when there is at least one child group to open: two children
            // show it, zero hide it. A hidden arrow may keep an old listener, but a GONE view
            // receives no taps.
            if (bean.getChildGroup().size()>0){
               viewHolder.iv_go.setVisibility(View.VISIBLE);
               viewHolder.iv_go.setOnClickListener(v -> {
                  if (changeSwListener != null) {
                     changeSwListener.goInfo(position);
                  }
               });
            }else {
               viewHolder.iv_go.setVisibility(View.GONE);
            }

         }
      } else {
         // A null item hides both the switch and the arrow.
         viewHolder.iv_go.setVisibility(View.GONE);
         viewHolder.iv_sw.setVisibility(View.GONE);
      }
      return convertView;
   }


   public static class ViewHolder {
      public TextView tv;
      public RelativeLayout iv_go;
      public ImageView iv_sw;
      public RelativeLayout rl;
      public View view;
   }

   public interface ChangeSwListener {
      void changeSw(int pos);

      void goInfo(int pos);
   }
}
