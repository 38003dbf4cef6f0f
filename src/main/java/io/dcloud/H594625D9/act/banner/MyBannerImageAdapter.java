/*
 * Feeds a list of image URL strings to a youth Banner carousel: onCreateHolder builds one
 * full-page ImageView per item, and onBindView loads that item's URL into it with Glide. The
 * scaleType flag from the constructor is shared by both steps: it sets the image fit when views
 * are created and the corner radius when images are loaded.
 */
package io.dcloud.H594625D9.act.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;

import io.dcloud.H594625D9.R;

import java.util.List;

public class MyBannerImageAdapter extends BannerAdapter<String, MyBannerImageAdapter.BannerViewHolder> {
    /**
     * Value 1 picks CENTER_INSIDE and any other value picks FIT_XY; separately, 2 picks a 1px
     * corner radius and any other value picks 4px.
     */
    int scaleType;

    public MyBannerImageAdapter(List<String> datas, int scaleType) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(datas);
        this.scaleType = scaleType;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // For example, scaleType 1 keeps the whole picture visible inside the page, while 0 or 2
        // stretches it to fill both dimensions.
        ImageView.ScaleType imageType = (scaleType == 1) ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY;

        imageView.setScaleType(imageType);

        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // The nopic drawable covers three cases: while loading, after a failed load, and when data
        // is null.
        Glide.with(holder.itemView)
                .load(data)
                .error(R.drawable.nopic)
                .placeholder(R.drawable.nopic)
                .fallback(R.drawable.nopic)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(scaleType == 2 ? 1 : 4))) // 设置圆角
                .into(holder.imageView);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
