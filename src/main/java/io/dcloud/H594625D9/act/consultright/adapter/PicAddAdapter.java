package io.dcloud.H594625D9.act.consultright.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.consultright.bean.PicBean;
import io.dcloud.H594625D9.utils.GlideUtls;

public class PicAddAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {

    private Context context;
    private ItemClickListener itemClickListener;
    public interface ItemClickListener{
        void itemClick(int position);
        void addPic();
        void deletePic(int position);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PicAddAdapter(Context context) {
        super(R.layout.item_add_pic, null);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, PicBean item) {
        if(item.getType()==0){
            baseViewHolder.getView(R.id.addMode).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.ivDel).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.image).setVisibility(View.VISIBLE);
            GlideUtls.glideCommonPhotos(mContext, item.getUrl(), (ImageView) baseViewHolder.getView(R.id.image));
        }else {
            baseViewHolder.getView(R.id.addMode).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.ivDel).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.image).setVisibility(View.GONE);
        }
        baseViewHolder.getView(R.id.image).setOnClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.itemClick(baseViewHolder.getBindingAdapterPosition());
            }
        });
        baseViewHolder.getView(R.id.addMode).setOnClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.addPic();
            }
        });
        baseViewHolder.getView(R.id.ivDel).setOnClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.deletePic(baseViewHolder.getBindingAdapterPosition());
            }
        });

    }
}
