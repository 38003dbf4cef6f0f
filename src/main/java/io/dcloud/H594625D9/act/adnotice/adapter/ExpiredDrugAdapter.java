/*
 * Lists patients whose prescribed drugs are about to expire. Each row shows the avatar, name and
 * order time, plus a quick-message button gated by the "咨询" permission. Below that, a nested
 * ListView driven by ExpiredDrugLvAdapter lists the drugs. Rows with more than two drugs collapse
 * to the first two. The expand state lives in each bean's isExpand field, and notifyDataSetChanged
 * rebinds the rows when it flips.
 */
package io.dcloud.H594625D9.act.adnotice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.ExpiredDrugBean;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.utils.ChatUtils;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ListviewUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.List;

public class ExpiredDrugAdapter extends BaseAdapter {
    Context mContext;
    private List<ExpiredDrugBean> mDataList;
    private LayoutInflater mInflater = null;

    public ExpiredDrugAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(List<ExpiredDrugBean> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so calling getCount before setData is allowed.
        return ListUtils.isEmpty(this.mDataList) ? 0 : this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; callers must read mDataList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view reuses the holder stored in its tag, skipping inflation and lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_drugexpired, null);
            holder.tvname = convertView.findViewById(R.id.tvname);
            holder.tvtime = convertView.findViewById(R.id.tvtime);
            holder.fastwenzhen = convertView.findViewById(R.id.fastwenzhen);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.foot = convertView.findViewById(R.id.view_foot);
            holder.lv = convertView.findViewById(R.id.lv);
            holder.iv = convertView.findViewById(R.id.iv);
            holder.tv = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpiredDrugBean data = mDataList.get(position);
        if (null != data) {
            GlideUtls.glideCirclePic(mContext, data.getHzHead(), holder.icon, R.drawable.ic_header_default,10);
            holder.tvname.setText(data.getHzName());
            holder.tvtime.setText("开单时间："+data.getOrderTime());
            // 药品到期的默认信息
            String drugName = ListUtils.isEmpty(data.getDrugs()) ? "" : data.getDrugs().get(0).getDrugName();
            String initMsg = "你好，我是" + PreferenceUtils.getInstance().getNickName()+ "医生，你的处方里面的" + drugName + "即将到期，如还需要购买，请及时与我联系";
            // Styling is recomputed on every bind, and the click handler checks the permission
            // again when tapped.
            if (SubUtils.isOpenFunction("咨询")) {
                    holder.fastwenzhen.setBackgroundResource(R.drawable.bg_box_shenlan);
                    holder.fastwenzhen.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            } else {
                    holder.fastwenzhen.setBackgroundResource(R.drawable.bg_box_gray);
                    holder.fastwenzhen.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            }
            holder.fastwenzhen.setOnClickListener(v->{
                if (SubUtils.isOpenFunction("咨询")) {
                    ChatUtils.insertHxStrMessage(mContext, data, initMsg);
                } else {
                    ViewHub.showToast(mContext,"请联系您的主管医生开通该权限");
                }
            });
        }
        //默认展示2条数据，多于2条就折叠
        int dataCount =ListUtils.isEmpty(data.getDrugs()) ? 0 : data.getDrugs().size();
        // Each bind creates a fresh nested adapter, so no drug rows carry over between recycled
        // views.
        ExpiredDrugLvAdapter adapter = new ExpiredDrugLvAdapter(mContext);
        // With five drugs, the collapsed state shows subList(0,2), the first two, with a down
        // arrow. The expanded state shows all five with an up arrow.
        if (dataCount>2){
            holder.foot.setVisibility(View.VISIBLE);
            holder.foot.setOnClickListener(v->{
                //点击展开或收起
                mDataList.get(position).isExpand = !mDataList.get(position).isExpand;
                notifyDataSetChanged();
            });
            if (data.isExpand){
                holder.iv.setImageResource(R.drawable.iv_up);
                holder.tv.setText("收起全部") ;
                adapter.setData(data.getDrugs());
            }else {
                holder.iv.setImageResource(R.drawable.iv_down);
                holder.tv.setText("查看剩余") ;
                adapter.setData(data.getDrugs().subList(0,2));
            }
        }else {
            holder.foot.setVisibility(View.GONE);
            adapter.setData(data.getDrugs());
        }
        holder.lv.setAdapter(adapter);
        // The nested list's height is set from its children after the adapter is attached, so all
        // of its rows show inside the outer row.
        ListviewUtls.setListViewHeightBasedOnChildren(holder.lv);
        return convertView;
    }

    public class ViewHolder {
        public TextView tvname, tvtime, fastwenzhen,tv;
        public ImageView icon, iv;
        public View foot;
        public ListView lv;
    }
}
