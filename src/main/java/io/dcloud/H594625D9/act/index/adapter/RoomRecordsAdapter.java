/*
 * Binds a list of prescription records into reusable list rows, one per record. Each row shows the
 * record number, status text, patient name, age, gender icon, drug names, time and avatar. getView
 * inflates a row once and caches its views in a ViewHolder stored as the row's tag. Because
 * Android hands back recycled rows, every field is rebound on each call. Depending on the record's
 * status code, the row shows a delete or a re-edit button, and clicks on it go, with the row
 * position, to the DelLister set through setDelLister. A null list given to the constructor
 * becomes an empty one.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomRecordsAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<MedicalRecordData> mDataList;
    DelLister delLister;

    public void setDelLister(DelLister delLister){
        this.delLister = delLister;
    }

    public RoomRecordsAdapter(Context mContext, List<MedicalRecordData> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    /**
     * The argument is not read; calling this only makes the list rebind every visible row.
     */
    public void setEditFlag(boolean isEdit) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position itself rather than the record, so callers of getItem get an Integer
     * back.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        View itemView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = mInflater.inflate(R.layout.item_mychufang, null);
            holder.iv_header = (ImageView) itemView.findViewById(R.id.iv_header);

            holder.tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            holder.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            holder.tv_sexage = (TextView) itemView.findViewById(R.id.tv_sexage);

            holder.tv_drugs = (TextView) itemView.findViewById(R.id.tv_drugs);

            holder.tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            holder.tv_reedit = (TextView) itemView.findViewById(R.id.tv_reedit);
            holder.tv_del = (TextView) itemView.findViewById(R.id.tv_del);

            holder.ivsex = (ImageView) itemView.findViewById(R.id.ivsex);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MedicalRecordData data = mDataList.get(i);

        // Both action buttons start hidden on every bind, since a recycled row may still show the
        // button its previous record needed; the status switch below turns at most one back on.
        holder.tv_reedit.setVisibility(View.GONE);
        holder.tv_del.setVisibility(View.GONE);
        // Suffixes appended to the status word. Each carries its own leading bar, so a missing
        // part simply drops out of the text.
        String payStatus = "";
        String refundStatus="";
        if(data!=null) {
            holder.tv_num.setText(FunctionHelper.getNotNullString("处方编号:" + data.getRecipe_no()));

            // Pay code "0000" gives "|未支付" and "0001" gives "|已支付". Any other non-empty code gives
            // a bare "|", and an empty code adds nothing.
            if (!StringUtil.isEmpty(data.getPayStatus())) {
                if (data.getPayStatus().equals("0000")) {
                    payStatus = "|未支付";
                } else if (data.getPayStatus().equals("0001")) {
                    payStatus = "|已支付";
                } else {
                    payStatus = "|";
                }
            }
            // Refund code "1" or "2" adds a suffix; any other value adds nothing. For example,
            // status "0" with pay "0001" and refund "2" produces "未发送|已支付|全部退货".
            if (!StringUtil.isEmpty(data.getRefundStatus())) {
                if (data.getRefundStatus().equals("1")) {
                    refundStatus = "|部分退货";
                }else   if (data.getRefundStatus().equals("2")) {
                    refundStatus = "|全部退货";
                }
            }
            holder.tv_reedit.setVisibility(View.GONE);
            holder.tv_del.setVisibility(View.GONE);
            // A status outside "0" to "3" leaves tv_status empty, so no text from the
            // recycled row remains.
            holder.tv_status.setText("");
            // Status "0" is the only case that shows the delete button and "1" the only case that
            // shows the re-edit button; "2" and "3" show neither.
            if(!StringUtil.isEmpty(data.getStatus())) {
                switch (data.getStatus()) {
                    case "0":
                        holder.tv_del.setVisibility(View.VISIBLE);
                        holder.tv_status.setText(FunctionHelper.getNotNullString("未发送" + payStatus + refundStatus));
                        break;
                    case "1":
                        holder.tv_status.setText(FunctionHelper.getNotNullString("已作废" + payStatus + refundStatus));
                        holder.tv_reedit.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        holder.tv_status.setText(FunctionHelper.getNotNullString("未下单" + payStatus + refundStatus));
                        break;
                    case "3":
                        holder.tv_status.setText(FunctionHelper.getNotNullString("已下单" + payStatus + refundStatus));
                        break;
                }
            }
            // The name view is hidden when the name is empty and made visible again otherwise,
            // because a recycled row may have hidden it.
            if (!StringUtil.isEmpty(data.getPatient_name())) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(FunctionHelper.getNotNullString(data.getPatient_name()));
            } else {
                holder.tv_name.setVisibility(View.GONE);
            }
            holder.tv_sexage.setText(FunctionHelper.getNotNullString(data.getPatient_age() + "岁"));
            holder.tv_drugs.setText(FunctionHelper.getNotNullString( data.getDrug_names()));
            holder.tv_time.setText(FunctionHelper.getNotNullString(data.getCreatetime()));
            // Any gender text containing "男" picks the boy icon; everything else, including an
            // empty value, picks the girl icon.
            if (!StringUtil.isEmpty( data.getPatient_gender())&& data.getPatient_gender().contains("男")) {
                holder.ivsex.setImageResource(R.drawable.sex_boy);
            } else {
                holder.ivsex.setImageResource(R.drawable.sex_girl);
            }

            GlideUtls.glideCirclePic(mContext, data.getHead(), holder.iv_header,
                    R.drawable.ic_header_default_fang, 10);
            // Listeners are set anew on each bind so they capture this row's record and position,
            // replacing the ones a recycled view held. The id is turned into a string by
            // concatenation, and the open flag passed from here is always true.
            holder.tv_reedit.setOnClickListener(v -> {
                if(delLister!=null){
                    delLister.reOpenOrder(data.getRecipe_id()+"", true, i);
                }
            });

            // Only the position is sent, so the listener has to look up the record itself.
            holder.tv_del.setOnClickListener(v -> {
                if(delLister!=null){
                    delLister.del( i);
                }
            });
        }
        return itemView;
    }

    /**
     * Callbacks for the row's two action buttons; the click handlers skip them when no listener
     * has been set.
     */
    public interface DelLister {
        void reOpenOrder(String id, boolean isOpen, int pos);
        void del(int pos);
    }

    static class ViewHolder {
        public ImageView iv_header;
        public ImageView ivsex;
        public TextView tv_num;
        public TextView tv_status;
        public TextView tv_name;
        public TextView tv_sexage;
        public TextView tv_drugs;
        public TextView tv_time;
        public TextView tv_reedit;
        public TextView tv_del;

    }
}
