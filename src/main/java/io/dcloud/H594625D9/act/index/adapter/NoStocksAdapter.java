/*
 * Lists DrugData as rows of item_two_line. The title joins the common name and the drug name. The
 * sub line puts each StoreHouseBean of the drug on its own line, as warehouse name and available
 * quantity. The adapter keeps the caller's list itself, not a copy.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.List;

/**
 * Drugs short of stock: each drug with what every warehouse still holds.
 */
public class NoStocksAdapter extends BaseAdapter {
    Context mContext;
    List<DrugData> mDataList;

    public NoStocksAdapter(Context context, List<DrugData> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line, parent, false);
        }
        DrugData bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(FunctionHelper.getNotNullString(bean.getCommonName()) + " " + FunctionHelper.getNotNullString(bean.getDrugName()));
        // A newline goes before every entry except the first, so warehouse A with 3 and warehouse
        // B with 0 give "A：3\nB：0". A null stock list leaves the sub line empty.
        StringBuilder stocks = new StringBuilder();
        if (bean.getStocks() != null) {
            for (StoreHouseBean s : bean.getStocks()) {
                stocks.append(stocks.length() > 0 ? "\n" : "").append(s.getWarehouseName()).append("：").append(s.getAvailableQty());
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_sub)).setText(stocks);
        return convertView;
    }
}
