/*
 * Shows pharmacies as list rows with a name, a "备注:" remark line and a star rating built from
 * whole and half star images. getView binds one PharmaciesBean per row through a ViewHolder kept
 * in the row's tag and rebuilds the star strip on every bind. A tap anywhere on a row is passed
 * with its position to the SelListiner. setData swaps the list without refreshing, so the owner
 * has to call notifyDataSetChanged afterwards.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.PharmacyBean;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugRoomInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<PharmacyBean.PharmaciesBean> mDataList;
    private Context mContext;

    public DrugRoomInfoAdapter(Context context, List<PharmacyBean.PharmaciesBean> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) mDataList = new ArrayList<>();
        else mDataList = dataList;
    }

    /**
     * Replaces the backing list by reference only; no refresh is triggered here.
     */
    public void setData(List<PharmacyBean.PharmaciesBean> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Row-tap callback; while it is null, taps are ignored.
     */
    SelListiner selListiner;

    public void setSelListiner(SelListiner selListiner) {
        this.selListiner = selListiner;
    }

    public interface SelListiner {
        void sel(int pos);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PharmaciesBean.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrugRoomInfoAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_cndrughouse_info, null);
            holder.tv = convertView.findViewById(R.id.tv);
            holder.remark = convertView.findViewById(R.id.remark);
            holder.all=convertView.findViewById(R.id.all);
            holder.startline=convertView.findViewById(R.id.startline);
            convertView.setTag(holder);
        } else {
            holder = (DrugRoomInfoAdapter.ViewHolder) convertView.getTag();
        }

        PharmacyBean.PharmaciesBean bean=mDataList.get(position);
        // Stars are added as child views, so the strip is cleared before each bind; otherwise a
        // recycled row would keep the previous pharmacy's stars and append more.
        holder.startline.removeAllViews();
        if(bean!=null){
            // Name and remark are set in both branches so a recycled row never shows the previous
            // pharmacy's text.
            if(!StringUtil.isEmpty(bean.getPharmacyName())){
                holder.tv.setText(bean.getPharmacyName());
            }else{
                holder.tv.setText("");
            }

            if(!StringUtil.isEmpty(bean.getDescription())){
                holder.remark.setText("备注:"+bean.getDescription());
            }else{
                holder.remark.setText("备注:");
            }

            //设置星星
            int quan=bean.getStars()/2;
            // The rating is read in halves: a value of 7 gives quan = 3 whole stars and, being
            // odd, ban = 1 half star; 0 leaves the strip empty.
            int ban=0;
            if(bean.getStars()%2!=0){
                ban=1;
            }
            for(int i=0;i<quan;i++){
                ImageView im=new ImageView(mContext);
                im.setImageResource(R.drawable.yellowstar);
                // Each star is centred with a 3-pixel left margin so the images sit apart on one
                // line.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin=3;
                lp.gravity=Gravity.CENTER;
                im.setLayoutParams(lp);
                holder.startline.addView(im);
            }

            if(ban!=0){
                //存在半个星
                ImageView im=new ImageView(mContext);
                im.setImageResource(R.drawable.halfstar);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin=3;
                lp.gravity=Gravity.CENTER;
                im.setLayoutParams(lp);
                holder.startline.addView(im);
            }

            //设置item总的点击事件
            holder.all.setOnClickListener(v -> {
                // The lambda captures this bind's position; rebinding replaces the listener, so a
                // recycled row reports its current position.
                if(selListiner!=null)selListiner.sel(position);
            });

        }

        return convertView;
    }


    static class ViewHolder {
        public TextView tv,remark;
        public LinearLayout all,startline;
    }


}
