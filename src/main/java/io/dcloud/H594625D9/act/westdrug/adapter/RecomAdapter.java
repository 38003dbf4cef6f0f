/*
 * ListView adapter for recommended drugs. Each row shows a title (the drug name, with the common
 * name in parentheses when present), the price prefixed with ¥, the specification, the producer
 * and a picture. The add icon reflects whether the drug's commodity id is a key in the shared
 * BWApplication.selWestDrugList map. Tapping that icon for an unselected drug calls itemClick, and
 * tapping the row calls seeDetail. The adapter only reads the map, so the listener must update it
 * and refresh the list for the icon to change.
 */
package io.dcloud.H594625D9.act.westdrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class RecomAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, because getCount calls size on it directly.
     */
    private List<RecommenDrugBean> mList;
    ItemClickListener itemClickListener;
    public RecomAdapter(Context context, List<RecommenDrugBean> list) {
        this.mContext = context;
        this.mList=list;

    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClicListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void itemClick(int position);
        void seeDetail(int position);
    }
    @Override
    public int getCount() {
        return mList .size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecomAdapter.ViewHolder holder;
        // A new row view caches its child views in a holder stored as the view's tag. A recycled
        // view reuses that holder and skips findViewById.
        if (convertView == null) {
            holder = new RecomAdapter.ViewHolder();
            // Inflating with no parent means the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drug_add, null);
            holder.parent_ll=(LinearLayout)convertView.findViewById(R.id.parent_ll);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tvstocks = (TextView) convertView.findViewById(R.id.tvstocks);
            holder.tvflag = (TextView) convertView.findViewById(R.id.tvflag);
            holder.tv_others = (TextView) convertView.findViewById(R.id.tv_others);
            holder.tv_collect = (ImageView) convertView.findViewById(R.id.tv_collect);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (RecomAdapter.ViewHolder) convertView.getTag();
        }

        String  title="";
        // For example, drugName "A" with commonName "B" gives "A(B)", and an empty commonName per
        // StringUtil.isEmpty gives just "A".
        if(StringUtil.isEmpty(mList.get(position).getCommonName())){
            title+=mList.get(position).getDrugName();
        }else{
            title+=mList.get(position).getDrugName()+"("+mList.get(position).getCommonName()+")";
        }

        // These three views are reset to INVISIBLE on every bind because recycled rows may arrive
        // in any state; INVISIBLE keeps their space in the layout.
        holder.tvflag.setVisibility(View.INVISIBLE);
        holder.tvstocks.setVisibility(View.INVISIBLE);
        holder.tv_others.setVisibility(View.INVISIBLE);
        holder.tv_name.setText(title);
        // Whatever getPrice returns is concatenated as is; for example, 12.5 shows as "¥12.5".
        holder.tv_price.setText( "¥" +mList.get(position).getPrice());
        holder.tv_info.setText( mList.get(position).getStandard());
        holder.tv_company.setText(mList.get(position).getProducer());
        // Selection is keyed by commodity id, so the same drug shows as selected wherever it
        // appears in the list.
        if (BWApplication.selWestDrugList.containsKey(mList.get(position).getCommodityId())) {
            holder.tv_collect.setImageResource(R.drawable.addselect);
        } else {
            holder.tv_collect.setImageResource(R.drawable.addunselect);
        }
        GlideUtls.glideCommonPhotos(mContext,mList.get(position).getPicPath(),holder.iv_logo,R.drawable.nopic);

        // The lambda captures this call's position; rebinding a recycled view replaces the
        // listener, so the captured index matches the row shown.
        holder.tv_collect.setOnClickListener(v -> {

            // The map is checked again at tap time, so a drug selected after the row was drawn is
            // still ignored.
            if(BWApplication.selWestDrugList.containsKey(mList.get(position).getCommodityId())){
                return;
            }

            if(null!=itemClickListener){
                itemClickListener.itemClick(position);
            }

        });


        // A tap anywhere on the row opens the detail, separate from the add icon's own handler.
        holder.parent_ll.setOnClickListener(v->{
            if(null!=itemClickListener){
                itemClickListener.seeDetail(position);
            }
        });
        return convertView;

    }

    /**
     * One instance per inflated row, reached through the view's tag.
     */
    public static class ViewHolder {
        private LinearLayout parent_ll;
        private TextView tv_name;
        private TextView tv_info,tv_price,tv_company;
        private TextView tvflag;
        private TextView tv_others;
        private ImageView tv_collect;
        private TextView tvstocks;
        private ImageView iv_logo;
    }
}
