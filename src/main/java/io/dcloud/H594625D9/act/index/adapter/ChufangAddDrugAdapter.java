/*
 * Binds a list of DrugData to item_recipe_adddrug rows. Each row shows the drug name with an
 * optional common name, the quantity, the dosage form and a divider, plus a selected/unselected
 * marker in edit mode. The given list is kept by reference, and null is replaced by an empty list,
 * so the owner edits that list and calls notifyDataSetChanged to refresh. A tap on a row's edit
 * icon is forwarded to the ItemClickListener with that row's position.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChufangAddDrugAdapter extends BaseAdapter {

    Context mContext;
    List<DrugData> mDataList;
    /**
     * Edit mode shows the selection icon on each row. setEdit only stores the flag, so the owner
     * must call notifyDataSetChanged before rows already on screen change.
     */
    private boolean isEdit;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public ChufangAddDrugAdapter(Context context, List<DrugData> mDataList, boolean isedit) {
        super();
        this.isEdit = isedit;
        mContext = context;
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }

    }

    /**
     * Receives the adapter position, which indexes the same list the owner passed in.
     */
    public interface ItemClickListener {
        void editDrug(int position);
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the DrugData, so callers that need the item must read
        // their own list.
        return arg0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_adddrug, null);
            vh.rl_item = (LinearLayout) convertView.findViewById(R.id.rl_item);
            vh.tv_edit = (ImageView) convertView.findViewById(R.id.tv_edit);
            vh.ivselect = (ImageView) convertView.findViewById(R.id.ivselect);
            vh.linestoke = (ImageView) convertView.findViewById(R.id.linestoke);
            vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_info_1 = (TextView) convertView.findViewById(R.id.tv_info_1);
            vh.tv_info_2 = (TextView) convertView.findViewById(R.id.tv_info_2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last row; with three items, rows 0 and 1 show it and
        // row 2 does not.
        vh.linestoke.setVisibility(position == mDataList.size() - 1 ? View.GONE : View.VISIBLE);
        final DrugData itemData = mDataList.get(position);
        String title = itemData.getDrugName();
        // The common name is appended in parentheses inside an HTML font tag, and the whole title
        // goes through Html.fromHtml, so markup in either name is read as HTML. For example, name
        // A with common name B renders "A(B)", with "(B)" in #333333.
        if (!StringUtil.isEmpty(itemData.getCommonName())) {
            title += "<font color='#333333'>" + "(" + itemData.getCommonName() + ")" + "</font>";
        }
        vh.tv_name.setText(Html.fromHtml(title));
        // Builds "X" plus the quantity and strips ".00", then ".0". For example, "X2.00" becomes
        // "X2". The order matters: stripping ".0" first would turn "X2.00" into "X20".
        vh.tv_num.setText(FunctionHelper.getNotNullString("X" + itemData.getUserNum()).replace(".00", "").replace(".0", ""));
        vh.tv_info_1.setText(FunctionHelper.getNotNullString(itemData.getDosage_from()));
        vh.tv_info_2.setVisibility(View.GONE);

        if (isEdit) {
            vh.ivselect.setVisibility(View.VISIBLE);
            if (itemData.isSelected()) {
                vh.ivselect.setImageResource(R.drawable.sel_fang);
            } else {
                vh.ivselect.setImageResource(R.drawable.unsel_fang);
            }
        } else {
            vh.ivselect.setVisibility(View.GONE);
        }


        // The listener is set again on every bind so that a recycled row reports its current
        // position. itemClickListener is read at tap time, so a listener set after binding still
        // receives clicks.
        vh.tv_edit.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.editDrug(position);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        public LinearLayout rl_item;
        public ImageView tv_edit;
        public ImageView linestoke;
        public ImageView ivselect;
        public TextView tv_info_2;
        public TextView tv_info_1;
        public TextView tv_name;
        public TextView tv_num;
    }
}
