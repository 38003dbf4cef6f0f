/*
 * Binds DrugData rows showing name, standard, price, producer, per-warehouse stock and picture. A
 * tap on the add area becomes either an edit request or a refusal message through
 * ItemClickListener. The add area's selected state mirrors whether the drug id is a key of the
 * shared BWApplication.selectDrugHm map, so picks made elsewhere appear on the next bind. The type
 * set by setType is read only when the add area is tapped.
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
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StocksUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

/**
 * Drugs that can be added to a western prescription. The add area asks the screen to edit the
 * drug's dose; a drug without stock is refused (except for type 3, the doctor's own store).
 */
public class DrugAddAdapter extends RecyclerView.Adapter<DrugAddAdapter.Holder> {
    Context mContext;
    private List<DrugData> mList;
    /**
     * Holds -1 until setType is called; in this adapter only the value 3 changes anything.
     */
    private int type = -1;
    ItemClickListener itemClickListener;

    public DrugAddAdapter(Context context) {
        this.mContext = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list itself; null means zero rows.
     */
    public void setDatas(List<DrugData> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_drug1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DrugData drugData = mList.get(position);
        // With a common name the title is "drugName(commonName)", e.g. "A(B)"; without one it is
        // the drug name alone.
        if (StringUtil.isEmpty(drugData.getCommonName())) {
            holder.tv_name.setText(FunctionHelper.getNotNullString(drugData.getDrugName()));
        } else {
            holder.tv_name.setText(FunctionHelper.getNotNullString(drugData.getDrugName()) + "(" + drugData.getCommonName() + ")");
        }
        holder.tv_info.setText(FunctionHelper.getNotNullString(drugData.getStandard()));
        holder.tv_price.setText(FunctionHelper.getNotNullString("¥" + drugData.getPrice()));
        holder.tv_company.setText(FunctionHelper.getNotNullString(drugData.getProducer()));
        // Worked out once per bind and captured by the click handler below, so a stock change
        // counts only after the row is rebound.
        boolean noStock = StocksUtls.isEmptyStock(drugData.getStocks());
        // Adds one "name  qty  " pair per warehouse: warehouses W1 with 10 and W2 with 0 give "W1
        // 10  W2  0  "; null stocks leave the text empty.
        StringBuilder stocks = new StringBuilder();
        if (drugData.getStocks() != null) {
            for (int i = 0; i < drugData.getStocks().size(); i++) {
                stocks.append(drugData.getStocks().get(i).getWarehouseName()).append("  ")
                        .append(drugData.getStocks().get(i).getAvailableQty()).append("  ");
            }
        }
        holder.tvstocks.setText(stocks.toString());
        holder.tv_status.setVisibility(noStock ? View.VISIBLE : View.GONE);
        holder.rladd.setVisibility(View.VISIBLE);
        holder.rladd.setSelected(BWApplication.selectDrugHm.containsKey(drugData.getDrugId()));
        GlideUtls.glideCommonPhotos(mContext, drugData.getPic_path(), holder.iv_logo, R.drawable.nopic);
        holder.rladd.setOnClickListener(v -> {
            if (itemClickListener == null) return;
            // A drug without stock is refused with a message unless type is 3; with stock, or with
            // type 3, editDrug gets the row's position.
            if (noStock && type != 3) {
                itemClickListener.showNull(drugData.getDrugName() + "，没有库存，不能添加处方");
            } else {
                itemClickListener.editDrug(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * editDrug receives the adapter position of the tapped row; showNull receives text ready to
     * show.
     */
    public interface ItemClickListener {
        void editDrug(int pos);

        void showNull(String err);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_info, tv_price, tv_company, tv_status, tvstocks;
        ImageView iv_logo;
        View rladd;

        Holder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_info = view.findViewById(R.id.tv_info);
            tv_price = view.findViewById(R.id.tv_price);
            tv_company = view.findViewById(R.id.tv_company);
            tv_status = view.findViewById(R.id.tv_status);
            tvstocks = view.findViewById(R.id.tvstocks);
            iv_logo = view.findViewById(R.id.iv_logo);
            rladd = view.findViewById(R.id.rladd);
        }
    }
}
