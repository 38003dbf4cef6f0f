/*
 * Supplies the image viewer's pages. Each page inflates an item layout holding a zoomable image
 * view, loads imgs[position] through GlideUtls with an empty-rect placeholder, and on long press
 * forwards a snapshot of that view to the listener. Pages are the View objects themselves, so
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.widget.NoViewPage;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ImageUtil;
import io.dcloud.H594625D9.widget.ZooomImageView;

public class ImageViewAdapter extends PagerAdapter {
    Context context;
    String[] imgs;
    /**
     * Handed to every page's ZooomImageView through setViewPager.
     */
    NoViewPage viewPager;
    LongClickListener longClickListener;

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public ImageViewAdapter(Context context, String[] imgs, NoViewPage viewPager) {
        this.context = context;
        this.imgs = imgs;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Page count equals the URL array length, so imgs must be non-null.
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false, because the view is added to the container explicitly
        // below.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_imageview, container, false);
        ZooomImageView image = convertView.findViewById(R.id.image);
        image.setViewPager(viewPager);
        GlideUtls.loadIntoUseFitWidth(context, imgs[position], image, R.drawable.empty_rect);
        image.setOnLongClickListener(v -> {
            if (null != longClickListener)
                longClickListener.longClick(ImageUtil.getViewBitmap(image));
            // Returning false leaves the long press unconsumed by this listener.
            return false;
        });
        container.addView(convertView);
        return convertView;
    }

    /**
     * Callback receiving the bitmap of the long-pressed page; ImageViewActivity supplies
     * showScanView.
     */
    interface LongClickListener {
        void longClick(Bitmap bitmap);
    }

    /**
     * Loads the URL as a bitmap with Glide, caching all variants on disk. The one-element array
     * lets the anonymous target write the loaded bitmap, and the method returns whatever the array
     * holds when into() returns.
     */
    private Bitmap getBitmap(Context context, String url, int errorImgId) {
        final Bitmap[] res = {null};
        RequestOptions options = new RequestOptions()
                .placeholder(errorImgId)
                .error(errorImgId)
                .fallback(errorImgId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                                  transition) {
                              res[0] = resource;
                          }
                      }
                );
        return res[0];
    }

}
