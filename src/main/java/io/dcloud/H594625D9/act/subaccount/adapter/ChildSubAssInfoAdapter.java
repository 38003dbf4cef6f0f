/*
 * Binds a list of AssInfoBean.ChildGroupBean items to item_childsubasscount rows for a ListView,
 * reusing inflated rows through a ViewHolder kept in each view's tag. Each named row shows either
 * a go arrow or an on/off switch image, chosen from the item's name and its isOpen flag. Taps are
 * passed by row position to the ChangeSwListener set through setChangeSwListener. The adapter
 * never changes an item's state itself: the listener's owner updates the bean in the shared list
 * and calls notifyDataSetChanged to redraw.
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

public class ChildSubAssInfoAdapter extends BaseAdapter {

   /**
    * Held by reference, not copied, so getmDataList and the caller's own handle see and change the
    * same items.
    */
   List<AssInfoBean.ChildGroupBean> mDataList;
   Context mContext;
   LayoutInflater mInflater;
   /**
    * May stay null; every click handler checks it first, so taps before setChangeSwListener is
    * called are ignored.
    */
   ChangeSwListener changeSwListener;

   public void setChangeSwListener(ChangeSwListener listener) {
      this.changeSwListener = listener;
   }

   public List<AssInfoBean.ChildGroupBean> getmDataList() {
      return mDataList;
   }

   public ChildSubAssInfoAdapter(Context context, List<AssInfoBean.ChildGroupBean> dataList) {
      mContext = context;
      mDataList = dataList;
      mInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      // A null or empty list gives zero rows, so the ListView never reaches the mDataList.get call
      // in getView in that case.
      return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the boxed position rather than the bean; callers read items through getmDataList
      // instead.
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
         // Inflated with a null parent, so layout_ attributes on the layout's root are not
         // applied.
         convertView = mInflater.inflate(R.layout.item_childsubasscount, null);
         viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
         viewHolder.iv_go = (RelativeLayout) convertView.findViewById(R.id.iv_go);
         viewHolder.iv_sw = (ImageView) convertView.findViewById(R.id.iv_sw);
         viewHolder.view = convertView.findViewById(R.id.view);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      AssInfoBean.ChildGroupBean bean = mDataList.get(position);

      // Hides only the last row's divider while keeping its space; with three items, position 2
      // gets INVISIBLE and positions 0 and 1 get VISIBLE. Both branches set a value because the
      // row may be recycled.
      if (position == mDataList.size() - 1) {
         viewHolder.view.setVisibility(View.INVISIBLE);
      } else {
         viewHolder.view.setVisibility(View.VISIBLE);
      }

      if (bean != null) {
         if (!StringUtil.isEmpty(bean.getName())) {
            viewHolder.tv.setText(bean.getName());
            // The two fixed names get the go arrow instead of the switch. Enabling one control and
            // disabling the other stops a listener left from a recycled row of the other kind from
            // firing.
            if (bean.getName().equals("首页") || bean.getName().equals("个人中心")) {
               viewHolder.iv_go.setVisibility(View.VISIBLE);
               viewHolder.iv_sw.setVisibility(View.GONE);
               viewHolder.iv_go.setEnabled(true);
               viewHolder.iv_sw.setEnabled(false);
               // The lambda captures this call's position and is reattached on every bind, so a
               // recycled row reports its current index.
               viewHolder.iv_go.setOnClickListener(v -> {
                  if (changeSwListener != null) {
                     changeSwListener.goInfo(position);
                  }
               });
            } else {
               // The image only shows isOpen; a tap does not flip it here, so it changes after the
               // listener updates the bean and the list is refreshed.
               if (bean.isOpen()) {
                  viewHolder.iv_sw.setImageResource(R.drawable.sw_right);
               } else {
                  viewHolder.iv_sw.setImageResource(R.drawable.sw_left);
               }
               viewHolder.iv_go.setVisibility(View.GONE);
               viewHolder.iv_sw.setVisibility(View.VISIBLE);
               viewHolder.iv_go.setEnabled(false);
               viewHolder.iv_sw.setEnabled(true);
               viewHolder.iv_sw.setOnClickListener(v -> {
                  if (changeSwListener != null) {
                     changeSwListener.changeSw(position);
                  }
               });
            }
         } else {
            // Clears the text a recycled row may still hold; a row with no name shows neither
            // control.
            viewHolder.tv.setText("");
            viewHolder.iv_go.setVisibility(View.GONE);
            viewHolder.iv_sw.setVisibility(View.GONE);
         }
      } else {
         viewHolder.iv_go.setVisibility(View.GONE);
         viewHolder.iv_sw.setVisibility(View.GONE);
      }
      return convertView;
   }


   public static class ViewHolder {
      public TextView tv;
      public RelativeLayout iv_go;
      public ImageView iv_sw;
      public View view;
   }

   public interface ChangeSwListener {
      void changeSw(int pos);

      void goInfo(int pos);
   }
}
