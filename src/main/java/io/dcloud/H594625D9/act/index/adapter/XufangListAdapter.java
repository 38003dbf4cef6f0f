/*
 * Renders a list of prescriptions, each row showing its diagnosis, a pin state, an optional
 * selection mark and a nested, non-interactive ListView of its drugs. getView rebinds a recycled
 * row from its ViewHolder and uses isEdit to switch between normal mode, with the pin button
 * shown, and edit mode, with the selection line shown. Pin and selection taps go to a
 * SetTopListiner, and tapping a row opens ChufangAddActivity for that prescription. Rows with more
 * than two drugs can collapse to the first two and expand again. Each toggle flips isExpand on the
 * stored record and rebinds the list, after which the nested list's height is recomputed to fit
 * its rows.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.ChufangAddActivity;
import io.dcloud.H594625D9.act.person.adapter.ChufangItemAdapter;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.presenter.data.ChufangData;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class XufangListAdapter extends BaseAdapter {

    /**
     * Edit-mode flag, read during binding and again inside click handlers, so a change through
     * setEditFlag also affects taps on rows already shown.
     */
    boolean isEdit = false;
    Activity mContext;
    LayoutInflater mInflater;
    List<ChufangData> mDataList;
    /**
     * Passed unchanged to ChufangAddActivity as the Constants.Exta_MyRoomType_Type extra.
     */
    int type;

    public XufangListAdapter(Activity mContext, List<ChufangData> mDataList, int type) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.type = type;
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    /**
     * Stores the mode and rebinds every visible row, so the selection line and pin button swap
     * visibility.
     */
    public void setEditFlag(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    SetTopListiner setTopListiner;

    public void setSetTopListiner(SetTopListiner setTopListiner) {
        this.setTopListiner = setTopListiner;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        View itemView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = mInflater.inflate(R.layout.item_chufang1, null);

            holder.tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            holder.lv_drugs = (ListView) itemView.findViewById(R.id.lv_drugs);
            holder.foot = itemView.findViewById(R.id.view_foot);
            holder.selline = (LinearLayout) itemView.findViewById(R.id.selline);
            holder.total = (TextView) itemView.findViewById(R.id.total);
            holder.rlsel = (RelativeLayout) itemView.findViewById(R.id.rlsel);
            holder.sel = (ImageView) itemView.findViewById(R.id.sel);
            holder.topflag = (TextView) itemView.findViewById(R.id.topflag);
            holder.tv_settop = (TextView) itemView.findViewById(R.id.tv_settop);
            holder.iv = (ImageView) itemView.findViewById(R.id.iv);
            holder.tv = (TextView) itemView.findViewById(R.id.tv);
            // The nested drug list is disabled, not clickable and not focusable, so it handles no
            // clicks or focus itself; row taps are handled by the listener on itemView.
            holder.lv_drugs.setEnabled(false);
            holder.lv_drugs.setClickable(false);
            holder.lv_drugs.setFocusable(false);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChufangData data = mDataList.get(i);
        // Cleared first so that a row without drugs does not keep the count a recycled view showed
        // for its previous record.
        holder.total.setText("");

        holder.tv_result.setText(FunctionHelper.getNotNullString("临床诊断：" + DiagnosisUtils.getCheckResult(data.getDiagnosis())));
        // Pinned records show the pin badge and a grey unpin label. Using INVISIBLE rather than
        // GONE keeps the badge's space, so the row layout does not shift.
        if (data.isTop) {
            holder.topflag.setVisibility(View.VISIBLE);
            holder.tv_settop.setText("取消置顶");
            holder.tv_settop.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        } else {
            holder.topflag.setVisibility(View.INVISIBLE);
            holder.tv_settop.setText("置顶处方");
            holder.tv_settop.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        }

        // In edit mode the pin button is hidden and its click is also ignored below, while the
        // selection icon follows data.isSel().
        if (isEdit) {
            holder.selline.setVisibility(View.VISIBLE);
            holder.tv_settop.setVisibility(View.INVISIBLE);
            if (data.isSel()) {
                holder.sel.setImageResource(R.drawable.oval_sel);
            } else {
                holder.sel.setImageResource(R.drawable.oval_unsel);
            }
        } else {
            holder.selline.setVisibility(View.GONE);
            holder.tv_settop.setVisibility(View.VISIBLE);
        }

        // Sends the opposite of the current pin state. The adapter does not change isTop itself,
        // so the listener must update the data and refresh.
        holder.tv_settop.setOnClickListener(v -> {
            if (isEdit) {
                return;
            }
            if (setTopListiner != null) {
                setTopListiner.setTop(data.getId(), !data.isTop);
            }
        });

        // Both the selection line and rlsel report the same position and current isSel value, and
        // only while in edit mode.
        holder.selline.setOnClickListener(v -> {
            if (isEdit) {
                if (setTopListiner != null) {
                    setTopListiner.selToDel(i, data.isSel);
                }
            }
        });
        holder.rlsel.setOnClickListener(v -> {
            if (isEdit) {
                if (setTopListiner != null) {
                    setTopListiner.selToDel(i, data.isSel);
                }
            }
        });

        itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ChufangAddActivity.class);
                intent.putExtra("itemId", data.getId());
                intent.putExtra(Constants.Exta_MyRoomType_Type, type);
                mContext.startActivity(intent);
        });

        // size is 0 for a null or empty item list and decides below whether the expand footer is
        // used.
        int size = ListUtils.isEmpty(data.getItemList()) ? 0 :data.getItemList().size();
        if (data.getItemList() != null && data.getItemList().size() > 0) {
            holder.total.setText(FunctionHelper.getNotNullString("共" + data.getItemList().size() + "个品种"));
            holder.lv_drugs.setVisibility(View.VISIBLE);

            ChufangItemAdapter adapter = new ChufangItemAdapter(mContext, data.getItemList());

            // With more than two drugs, the footer toggles expansion. Its handler re-reads the
            // record by position from mDataList, flips isExpand and rebinds the whole list. For
            // example, five drugs collapsed show items 0 and 1 through subList(0, 2); expanded,
            // they show all five.
            if (size > 2) {
                holder.foot.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.foot.setOnClickListener(v -> {
                    ChufangData itemData = mDataList.get(i);
                    itemData.isExpand = !itemData.isExpand;
                    notifyDataSetChanged();
                });

                if (data.isExpand) {
                    holder.iv.setImageResource(R.drawable.iv_up);
                    holder.tv.setText("收起全部");
                    adapter.setData(data.getItemList());
                } else {
                    holder.iv.setImageResource(R.drawable.iv_down);
                    holder.tv.setText("查看剩余");
                    adapter.setData(data.getItemList().subList(0, 2));
                }
            } else {
                holder.foot.setVisibility(View.INVISIBLE);
                adapter.setData(data.getItemList());
            }
            // The adapter must be attached before sizing, since the height is measured through it.
            holder.lv_drugs.setAdapter(adapter);
            setListViewHeightBasedOnChildren(holder.lv_drugs);
        } else {
            holder.lv_drugs.setVisibility(View.GONE);
            holder.foot.setVisibility(View.INVISIBLE);
            holder.tv.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * Gives a ListView a fixed height equal to all its rows plus dividers, so a list nested inside
     * another row shows every item. Each child is built through the adapter and measured with
     * unspecified size (0, 0). For example, three rows of 40px with a 1px divider give 40*3 + 1*2
     * = 122px. Returns without change when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Callbacks for pin toggling and delete selection; the adapter calls them only once one has
     * been set.
     */
    public interface SetTopListiner {
        void setTop(String id, boolean isTop);

        void selToDel(int position, boolean isSel);
    }

    static class ViewHolder {
        public ImageView sel;
        public RelativeLayout rlsel;
        public LinearLayout selline;
        public TextView tv_result;
        public TextView tv_settop;
        public TextView topflag;
        public ListView lv_drugs;
        public View foot;
        public TextView total;
        public ImageView iv;
        public TextView tv;
    }
}
