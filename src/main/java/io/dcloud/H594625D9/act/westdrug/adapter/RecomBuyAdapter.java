/*
 * Binds RecommenDrugBean rows into the item_drug_add layout and hides its flag, stock and extra
 * fields. Each row shows whether its item is already in the shared BWApplication.selWestDrugList
 * map, which is keyed by commodity id. The add icon and the row body carry separate handlers,
 * feeding itemClick and seeDetail respectively.
 */
package io.dcloud.H594625D9.act.westdrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

/**
 * Goods that can be recommended for purchase. The add icon reports itemClick unless the item is
 * already chosen; a tap on the row reports seeDetail.
 */
public class RecomBuyAdapter extends RecyclerView.Adapter<RecomBuyAdapter.Holder> {
    Context mContext;
    private List<RecommenDrugBean> mList;
    ItemClickListener itemClickListener;

    public RecomBuyAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<RecommenDrugBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_drug_add, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecommenDrugBean bean = mList.get(position);
        // The title is "drugName(commonName)" when a common name exists, otherwise the drug name
        // alone.
        if (StringUtil.isEmpty(bean.getCommonName())) {
            holder.tv_name.setText(bean.getDrugName());
        } else {
            holder.tv_name.setText(bean.getDrugName() + "(" + bean.getCommonName() + ")");
        }
        // INVISIBLE hides these three views but keeps the space they take in the layout.
        holder.tvflag.setVisibility(View.INVISIBLE);
        holder.tvstocks.setVisibility(View.INVISIBLE);
        holder.tv_others.setVisibility(View.INVISIBLE);
        holder.tv_price.setText("¥" + bean.getPrice());
        holder.tv_info.setText(bean.getStandard());
        holder.tv_company.setText(bean.getProducer());
        // Read at bind time for the icon only; the tap handler checks the map again.
        boolean chosen = BWApplication.selWestDrugList.containsKey(bean.getCommodityId());
        holder.tv_collect.setImageResource(chosen ? R.drawable.addselect : R.drawable.addunselect);
        GlideUtls.glideCommonPhotos(mContext, bean.getPicPath(), holder.iv_logo, R.drawable.nopic);
        holder.tv_collect.setOnClickListener(v -> {
            // Checked at tap time, so an item added to the map after this row was bound is ignored
            // even while its icon still shows unselected; only unchosen items reach itemClick.
            if (BWApplication.selWestDrugList.containsKey(bean.getCommodityId())) return;
            if (itemClickListener != null) itemClickListener.itemClick(position);
        });
        // A tap on the row body always reports seeDetail, whether the item is chosen or not.
        holder.parent_ll.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.seeDetail(position);
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setDatas gives a non-null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface ItemClickListener {
        void itemClick(int pos);

        void seeDetail(int pos);
    }

    static class Holder extends RecyclerView.ViewHolder {
        View parent_ll;
        TextView tv_name, tv_info, tv_price, tv_company, tvflag, tv_others, tvstocks;
        ImageView tv_collect, iv_logo;

        Holder(View view) {
            super(view);
            parent_ll = view.findViewById(R.id.parent_ll);
            tv_name = view.findViewById(R.id.tv_name);
            tv_info = view.findViewById(R.id.tv_info);
            tv_price = view.findViewById(R.id.tv_price);
            tv_company = view.findViewById(R.id.tv_company);
            tvflag = view.findViewById(R.id.tvflag);
            tv_others = view.findViewById(R.id.tv_others);
            tvstocks = view.findViewById(R.id.tvstocks);
            tv_collect = view.findViewById(R.id.tv_collect);
            iv_logo = view.findViewById(R.id.iv_logo);
        }
    }
}
