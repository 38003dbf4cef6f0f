/*
 * Shows the user's bank cards for MineBankcardActivity, styling each row by matching substrings of
 * the bank name to a background drawable. In edit mode it adds a selection icon to each row.
 * setEditFlag turns edit mode on or off and chooses between two selection behaviours. The click
 * handler writes the selection into the BankData items themselves, so the activity reads the
 * selection from the same list it passed in. Only the toggle behaviour calls back the activity's
 * refreshBottomUI, and every click ends with notifyDataSetChanged, which rebinds all visible rows.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.MineBankcardActivity;
import io.dcloud.H594625D9.presenter.data.BankData;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

public class MineBankcardAdapter extends BaseAdapter {
    /**
     * Typed as the activity rather than Context so the click handler can call refreshBottomUI. It
     * also serves as the context for inflating views and loading images.
     */
    MineBankcardActivity mContext;
    LayoutInflater mInflater;
    List<BankData> mDataList;
    /**
     * When true, a tap makes the tapped card the only selection. When false, a tap toggles the
     * tapped card and clears all the others.
     */
    private boolean isSelectMode=false;
    private boolean isEditFlag = false;

    public MineBankcardAdapter(MineBankcardActivity context, List<BankData> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            mDataList = new ArrayList<BankData>();
        } else
            mDataList = list;

    }

    /**
     * Both flags are set before notifying, so the redraw sees them together. The flag decides
     * whether the select icon is shown and can be clicked.
     */
    public void setEditFlag(boolean flag,boolean isSelectMode) {
        this.isSelectMode=isSelectMode;
        this.isEditFlag = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mybankcard, null);
            holder.ivselect = (ImageView) convertView.findViewById(R.id.ivselect);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_cardno = (TextView) convertView.findViewById(R.id.tv_cardno);
            holder.tvdefault = (TextView) convertView.findViewById(R.id.tvdefault);
            holder.line = (RelativeLayout) convertView.findViewById(R.id.line);
            holder.rlicon = (RelativeLayout) convertView.findViewById(R.id.rlicon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankData temp = mDataList.get(position);
        if (temp != null) {
            // The icon area is hidden by default and shown only when no bank name matches, so a
            // recycled row from a fallback card does not keep its icon.
            holder.rlicon.setVisibility(View.GONE);
            // The first matching substring wins, so the order of these tests matters. getBank()
            // must not return null, because contains is called on it directly.
            if (temp.getBank().contains("中国银行")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankchina);
            } else if (temp.getBank().contains("工商")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankgongshang);
            } else if (temp.getBank().contains("农业")) {
                holder.line.setBackgroundResource(R.drawable.bg_banknongye);
            } else if (temp.getBank().contains("建设")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankjianshe);
            } else if (temp.getBank().contains("交通")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankjiaotong);
            } else if (temp.getBank().contains("邮政")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankyouzheng);
            } else if (temp.getBank().contains("招商")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankzhaoshang);
            } else if (temp.getBank().contains("浦发") || (temp.getBank().contains("浦") && temp.getBank().contains("发"))) {
                holder.line.setBackgroundResource(R.drawable.bg_bankpufa);
            } else if (temp.getBank().contains("光大")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankguangda);
            } else if (temp.getBank().contains("广发")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankguangfa);
            } else if (temp.getBank().contains("平安")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankpingan);
            } else if (temp.getBank().contains("中信")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankzhongxin);
            } else if (temp.getBank().contains("华夏")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankhuaxia);
            } else if (temp.getBank().contains("渤海")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankbohai);
            } else if (temp.getBank().contains("恒丰")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankhengfeng);
            } else if (temp.getBank().contains("兴业")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankxingye);
            } else if (temp.getBank().contains("浙商")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankzheshang);
            } else if (temp.getBank().contains("民生")) {
                holder.line.setBackgroundResource(R.drawable.bg_bankminsheng);
            } else {
                // Unmatched banks get the default background plus the card's own icon loaded as a
                // circle.
                holder.rlicon.setVisibility(View.VISIBLE);
                GlideUtls.glideCirclePic(mContext, temp.getCard_ico(), holder.icon, R.drawable.bg_bank_circle);
                holder.line.setBackgroundResource(R.drawable.bg_defaultbank);
            }
            holder.tv_name.setText(temp.getBank());
            holder.tv_cardno.setText(temp.getCard_no());
            if (temp.isIs_default()) {
                holder.tvdefault.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so rows line up whether or not the card is
                // the default.
                holder.tvdefault.setVisibility(View.INVISIBLE);
            }
            if (isEditFlag) {
                holder.ivselect.setVisibility(View.VISIBLE);
                if (temp.isSelected()) {
                    holder.ivselect.setImageResource(R.drawable.bankselsect);
                } else {
                    holder.ivselect.setImageResource(R.drawable.bankunselect);
                }
                // A new listener replaces the old one on every bind, so the captured position
                // always matches the row being shown.
                holder.ivselect.setOnClickListener(v -> {
                    // In select mode all cards are cleared and then the tapped one is set, so
                    // exactly one card is selected and tapping it again keeps it selected.
                    if(isSelectMode){
                        for(int i=0;i<mDataList.size();i++){
                            mDataList.get(i).setSelected(false);
                        }
                        mDataList.get(position).setSelected(true);
                    }else{
                        // The old flag is read before clearing. With card 1 selected, tapping card
                        // 1 leaves none selected, while tapping card 2 moves the selection to card
                        // 2.
                        boolean oldflag = mDataList.get(position).isSelected();
                        for(int i=0;i<mDataList.size();i++){
                            mDataList.get(i).setSelected(false);
                        }
                        mDataList.get(position).setSelected(!oldflag);
                        mContext.refreshBottomUI();
                    }
                    notifyDataSetChanged();
                });
            } else {
                // Any listener from an earlier edit-mode bind stays on the view, but an icon set
                // to GONE cannot be tapped.
                holder.ivselect.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView icon;
        public TextView tv_name;
        public TextView tv_cardno;
        public ImageView ivselect;
        public TextView tvdefault;
        public RelativeLayout line;
        public RelativeLayout rlicon;
    }
}
