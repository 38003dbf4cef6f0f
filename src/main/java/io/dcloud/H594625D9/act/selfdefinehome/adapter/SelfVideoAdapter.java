/*
 * Shows a list of MyliveBean live sessions, each row with a begin time, live title, a name line
 * and a rounded cover image. Only the play icon passes taps on, sending the row's current adapter
 * position to the ItemClickListener. setDatas swaps in a new list and redraws everything, and a
 * null list shows no rows.
 */
package io.dcloud.H594625D9.act.selfdefinehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.live.model.MyliveBean;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class SelfVideoAdapter extends RecyclerView.Adapter<SelfVideoAdapter.TabViewHolder> {


    Context mContext;

    public SelfVideoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Held by reference; later changes appear only after setDatas or another notify call.
     */
    private List<MyliveBean> datas;

    public void setDatas(List<MyliveBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface  ItemClickListener{

        void  itemClick(int position);
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selfvideo, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // The begin time is shown exactly as the bean returns it, with no formatting here.
        holder.time.setText(datas.get(position).getBeginTime());
        holder.title.setText(datas.get(position).getLiveTitle());
        // Both parts pass through FunctionHelper.getNotNullString before being joined with two
        // spaces; for example, name "A" and title "B" give "A  B".
        holder.name.setText(FunctionHelper.getNotNullString(datas.get(position).getName())+"  "+FunctionHelper.getNotNullString(datas.get(position).getTitle()));
        // The 8 dp corner radius becomes pixels via DisplayUtil.dip2px, so corners keep the same
        // physical size across screen densities.
        GlideUtls.glideCirclePic(mContext,datas.get(position).getPicUrl(), holder.icon,R.drawable.nopic,DisplayUtil.dip2px(mContext,8));
        // Only the play icon is clickable here, and the position is read when tapped, so it
        // reflects the row's current place.
        holder.play.setOnClickListener(view -> {
            if (itemClickListener!=null){
                itemClickListener.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        ImageView icon;
        ImageView play;
        LinearLayout all;
        TextView name;

        public TabViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            icon = (ImageView) view.findViewById(R.id.icon);
            play = (ImageView) view.findViewById(R.id.play);
            all = (LinearLayout) view.findViewById(R.id.all);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
