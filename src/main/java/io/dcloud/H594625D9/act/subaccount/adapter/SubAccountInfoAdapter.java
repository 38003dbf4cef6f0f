/*
 * Binds top-level AssInfoBean items to item_subaccount rows, recycling them through a ViewHolder
 * kept in each view's tag. The two fixed-name items become whole-row links that report goInfo.
 * Every other named item gets an on/off switch that reports changeSw, plus a nested ListView that
 * lists its child groups through a new ChildSubAssInfoAdapter. A top-level switch only notifies
 * the listener, whose owner must flip the bean and refresh. Child switches are flipped and redrawn
 * inside this adapter on the shared bean objects, so the caller's list sees those changes.
 */
package io.dcloud.H594625D9.act.subaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ListviewUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class SubAccountInfoAdapter extends BaseAdapter {

   /**
    * Held by reference; the nested child toggles change beans reached through this same list.
    */
   List<AssInfoBean> mDataList;
   Context mContext;
   LayoutInflater mInflater;
   ChangeSwListener changeSwListener;

   public void setChangeSwListener(ChangeSwListener listener) {
      this.changeSwListener = listener;
   }

   public List<AssInfoBean> getmDataList() {
      return mDataList;
   }

   public SubAccountInfoAdapter(Context context, List<AssInfoBean> dataList) {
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
      // Returns the boxed position rather than the AssInfoBean.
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
         convertView = mInflater.inflate(R.layout.item_subaccount, null);
         viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
         viewHolder.iv_go = (RelativeLayout) convertView.findViewById(R.id.iv_go);
         viewHolder.iv_sw = (ImageView) convertView.findViewById(R.id.iv_sw);
         viewHolder.view = convertView.findViewById(R.id.view);
         viewHolder.all = (RelativeLayout) convertView.findViewById(R.id.all);
         viewHolder.listview = (ListView) convertView.findViewById(R.id.listview);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      // Set before the bean is read; the null-item branch below overrides it with GONE.
      if (position == mDataList.size() - 1) {
         viewHolder.view.setVisibility(View.INVISIBLE);
      } else {
         viewHolder.view.setVisibility(View.VISIBLE);
      }

      AssInfoBean bean = mDataList.get(position);

      if (bean != null) {
         if (!StringUtil.isEmpty(bean.getName())) {
            viewHolder.tv.setText(bean.getName());
            // The two fixed names make the whole row clickable through all and hide the switch and
            // the nested list. The enabled flags stop a recycled row's old listener on the other
            // control from firing.
            if (bean.getName().equals("首页") || bean.getName().equals("个人中心")) {
               viewHolder.iv_go.setVisibility(View.VISIBLE);
               viewHolder.iv_sw.setVisibility(View.GONE);
               viewHolder.listview.setVisibility(View.GONE);
               viewHolder.all.setEnabled(true);
               viewHolder.iv_sw.setEnabled(false);
               // The listener goes on the whole row, not on iv_go, so a tap anywhere on the row
               // reports goInfo.
               viewHolder.all.setOnClickListener(v -> {
                  if (changeSwListener != null) {
                     changeSwListener.goInfo(position);
                  }
               });
            } else {
               if (bean.isOpen()) {
                  viewHolder.iv_sw.setImageResource(R.drawable.sw_right);
               } else {
                  viewHolder.iv_sw.setImageResource(R.drawable.sw_left);
               }
               viewHolder.iv_go.setVisibility(View.GONE);
               viewHolder.iv_sw.setVisibility(View.VISIBLE);
               viewHolder.listview.setVisibility(View.VISIBLE);

               // Disabling all stops the whole-row goInfo listener that a recycled link row may
               // still carry.
               viewHolder.all.setEnabled(false);
               viewHolder.iv_sw.setEnabled(true);
               viewHolder.iv_sw.setOnClickListener(v -> {
                  if (changeSwListener != null) {
                     changeSwListener.changeSw(position);
                  }
               });

               // A new child adapter is built on every bind over the bean's own child list, so
               // child toggles write straight into the items of mDataList.
               ChildSubAssInfoAdapter adapter = new ChildSubAssInfoAdapter(mContext, bean.getChildGroup());
               adapter.setChangeSwListener(new ChildSubAssInfoAdapter.ChangeSwListener() {
                  @Override
                  public void changeSw(int pos) {

                     // Finds the child through mDataList and the captured outer position, then
                     // flips isOpen. For example, a closed child at pos 1 under row 3 becomes
                     // open, and only the inner list redraws.
                     mDataList.get(position).getChildGroup().get(pos).setOpen(!mDataList.get(position).getChildGroup().get(pos).isOpen());
                     adapter.notifyDataSetChanged();

                  }

                  @Override
                  public void goInfo(int pos) {
                  }
               });

               viewHolder.listview.setAdapter(adapter);
               // Called after setAdapter, so it works on the adapter that was just attached.
               ListviewUtls.setListViewHeightBasedOnChildren(viewHolder.listview);
            }
         }
      } else {
         viewHolder.iv_go.setVisibility(View.GONE);
         viewHolder.iv_sw.setVisibility(View.GONE);
         viewHolder.listview.setVisibility(View.GONE);
         // Set to GONE here, unlike the other branches, so a null item also gives up the divider's
         // space.
         viewHolder.view.setVisibility(View.GONE);
         viewHolder.all.setEnabled(false);
         viewHolder.tv.setText("");
      }
      return convertView;
   }


   public static class ViewHolder {
      public TextView tv;
      public RelativeLayout iv_go;
      public ImageView iv_sw;
      public RelativeLayout all;
      public ListView listview;
      public View view;
   }

   public interface ChangeSwListener {
      void changeSw(int pos);

      void goInfo(int pos);
   }
}
