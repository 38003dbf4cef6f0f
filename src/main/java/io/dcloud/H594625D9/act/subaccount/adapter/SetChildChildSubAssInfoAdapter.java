/*
 * Binds the third level of items, AssInfoBean.ChildGroupBean.ChildGroup, to
 * item_setchildsubasscount rows, each showing a name and an on/off switch image. Rows are recycled
 * through a ViewHolder kept in each view's tag. A tap on the switch passes the row position to
 * ChangeSwListener.changeSw. The listener's owner flips the item's state and refreshes, since the
 * adapter only draws what isOpen already holds.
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

public class SetChildChildSubAssInfoAdapter extends BaseAdapter {

   /**
    * Held by reference and returned as-is by getmDataList, so toggles made through it appear here
    * after notifyDataSetChanged.
    */
   List<AssInfoBean.ChildGroupBean.ChildGroup> mDataList;
   Context mContext;
   LayoutInflater mInflater;
   ChangeSwListener changeSwListener;

   public void setChangeSwListener(ChangeSwListener listener) {
      this.changeSwListener = listener;
   }

   public List<AssInfoBean.ChildGroupBean.ChildGroup> getmDataList() {
      return mDataList;
   }

   public SetChildChildSubAssInfoAdapter(Context context, List<AssInfoBean.ChildGroupBean.ChildGroup> dataList) {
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
      // Returns the boxed position rather than the ChildGroup.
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
         // Uses the same row layout as SetChildSubAssInfoAdapter; that layout's go arrow is hidden
         // for every named row here.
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

      AssInfoBean.ChildGroupBean.ChildGroup bean = mDataList.get(position);


      // Only the last row's divider is hidden, with its space kept: with two items, position 1 is
      // INVISIBLE and position 0 is VISIBLE.
      if (position == mDataList.size() - 1) {
         viewHolder.view.setVisibility(View.INVISIBLE);
      } else {
         viewHolder.view.setVisibility(View.VISIBLE);
      }
      if (bean != null) {
         if (!StringUtil.isEmpty(bean.getName())) {
            viewHolder.tv.setText(bean.getName());

            // Uses sw_right for an open item and sw_left for a closed one. The image is set on
            // every bind, so a recycled row never keeps another item's state.
            if (bean.isOpen()) {
               viewHolder.iv_sw.setImageResource(R.drawable.sw_right);
            } else {
               viewHolder.iv_sw.setImageResource(R.drawable.sw_left);
            }

            // Rebinding the lambda on each call ties a recycled switch to this row's position.
            viewHolder.iv_sw.setOnClickListener(v -> {
               if (changeSwListener != null) {
                  changeSwListener.changeSw(position);
               }
            });
            viewHolder.iv_go.setVisibility(View.GONE);
            viewHolder.iv_sw.setVisibility(View.VISIBLE);
         }
      } else {
         // A null item hides both controls.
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
