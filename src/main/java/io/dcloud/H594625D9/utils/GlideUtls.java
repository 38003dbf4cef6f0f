/*
 * Static helpers that start Glide image loads into an ImageView. Each helper builds
 * RequestOptions, usually with the same drawable as placeholder, error and fallback image, then
 * runs Glide.with(context).load(...).apply(...).into(...). Variants differ in the shape
 * transformation (rounded corners, circle crop), the disk cache strategy and the default drawable.
 * The fit-width helpers load a raw Bitmap into a custom target. That target resizes the view's
 * layout params to the bitmap's proportions before showing it. No state is kept between calls;
 * each call issues one independent request tied to the given context.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.dcloud.H594625D9.GlideApp;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.widget.GlideRoundTransform;

public class GlideUtls {

    /**
     * Rounded-corner load with a fixed radius of 6 passed to GlideRoundTransform, showing the
     * placeholder resource while the URL loads.
     */
    public static void loadRoundedCorners(Context context, int placeholder, String url, ImageView imageView){
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .transform(new GlideRoundTransform(context, 6))
                .placeholder(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    /**
     * 特殊圆角图片
     * @param context
     * @param url
     * @param imageView
     * @param bg
     * @param tl
     * @param bl
     * @param br
     * @param tr
     */
    public static void glideFourRadiusPic(Context context, String url, ImageView imageView, int bg,int tl,int bl,int br,int tr){
        //设置错误的图片
        RequestOptions mRequestOptions1 = new RequestOptions();
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(bg)
                .error(bg)
                .fallback(bg);
        // Only these options reach the request below: bitmapTransform starts fresh options whose
        // single transformation is RoundedCornersTransform, built with the radii in the order tl,
        // bl, tr, br. DiskCacheStrategy.ALL keeps both the fetched data and the transformed result
        // on disk.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCornersTransform(context, tl, bl, tr, br))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same as the fixed-radius overload, but the corner radius comes from roundedCorner.
     */
    public static void loadRoundedCorners(Context context, int placeholder, String url, ImageView imageView,int roundedCorner){
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .transform(new GlideRoundTransform(context, roundedCorner))
                .placeholder(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Identical request to the previous overload; only the parameter order differs (placeholder
     * after the view), which is what keeps the two signatures distinct.
     */
    public static void loadRoundedCorners(Context context, String url, ImageView imageView,int placeholder,int roundedCorner){
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .transform(new GlideRoundTransform(context, roundedCorner))
                .placeholder(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    /**
     * bg is shown while loading (placeholder), after a failed load (error) and when url is null
     * (fallback). DiskCacheStrategy.RESOURCE caches only the decoded, transformed image, not the
     * original download.
     */
    public static void glideCommonPhotos(Context context, String url, ImageView imageView,int bg){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(bg)
                .error(bg)
                .fallback(bg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Same options as glideCommonPhotos with bg, but the request is started through the GlideApp
     * entry point instead of Glide.with.
     */
    public static void glidePics(Context context, String url, ImageView imageView,int bg){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(bg)
                .error(bg)
                .fallback(bg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        GlideApp.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Uses R.drawable.nopic for placeholder, error and null-url fallback, and leaves the disk
     * cache strategy at Glide's default.
     */
    public static void glideCommonPhotos(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .fallback(R.drawable.nopic);

        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * 头像图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void glidePhotos(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .fallback(R.drawable.nopic);

        // Same request as the three-argument glideCommonPhotos, with nopic for every fallback
        // case.
        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * 图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void glideHXPic(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ease_default_image)
                .error(R.drawable.ease_default_image)
                .fallback(R.drawable.ease_default_image);

        // Same pattern with R.drawable.ease_default_image as the loading, error and null-url
        // image.
        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Uri counterpart of glideHXPic; fallback applies when uri is null.
     */
    public static void glideHXUriPic(Context context, Uri uri, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ease_default_image)
                .error(R.drawable.ease_default_image)
                .fallback(R.drawable.ease_default_image);

        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads the URL as a Bitmap into a plain target instead of binding Glide to the view, so the
     * view is updated by the callbacks below.
     */
    public static void loadIntoUseFitWidth(final Context context, final String url, final ImageView imageView,final int photo) {

        RequestOptions options = new RequestOptions()
                .placeholder(photo)
                .error(photo)//加载错误之后的错误图
                .fallback(photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A SimpleTarget built without a size requests the image at its original size, so the
        // bitmap is not downscaled to the view.
        Glide.with(context).asBitmap()
                .load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            // A SimpleTarget does not draw placeholders itself, so the loading image is set on the
            // view directly when the request starts.
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // The target holds the view only through this captured reference, so each callback
                // checks it for null before touching it.
                if (imageView != null)
                imageView.setImageResource(photo);
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                if (imageView != null)
               imageView.setImageBitmap(resource);
            }
        });

    }

    /**
     * Loads a header image with R.drawable.ic_header_default for loading, error and null-url
     * cases.
     */
    public static void glideHXHeadPic(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_header_default)
                .error(R.drawable.ic_header_default)
                .fallback(R.drawable.ic_header_default);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void glideHXRectHeadPic(Context context, String url, ImageView imageView){
        // Rounded header image with radius 6. ALL disk caching and skipMemoryCache(false) keep
        // both caches in use; only a placeholder is configured here.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .transform(new GlideRoundTransform(context, 6))
                .placeholder(R.drawable.ic_header_default);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * override(256, 320) makes Glide decode the image at 256 by 320 pixels regardless of the
     * view's size, which keeps these thumbnails small in memory.
     */
    public static void glideHXSmallPic(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .override(256, 320)
                .placeholder(R.drawable.ease_default_image)
                .error(R.drawable.ease_default_image)
                .fallback(R.drawable.ease_default_image);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * nopic for every fallback case, with ALL caching both the source data and the transformed
     * result on disk.
     */
    public static void glideChang(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.nopic)//显示的暂时的图片
                .error(R.drawable.nopic)
                .fallback(R.drawable.nopic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Builds exactly the same request as glideChang.
     */
    public static void glidePic(Context context, String url, ImageView imageView){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.nopic)//显示的暂时的图片
                .error(R.drawable.nopic)
                .fallback(R.drawable.nopic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Caller-supplied defaultPic for loading, error and null-url cases; no disk strategy is set,
     * so Glide's default applies.
     */
    public static void glidePic(Context context, String url, ImageView imageView,int defaultPic){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(defaultPic)//显示的暂时的图片
                .error(defaultPic)
                .fallback(defaultPic);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Same as the four-argument glidePic but with DiskCacheStrategy.ALL.
     */
    public static void glideColorPic(Context context, String url, ImageView imageView,int defaultPic){
        //设置错误的图片
        RequestOptions options = new RequestOptions()
                .placeholder(defaultPic)//显示的暂时的图片
                .error(defaultPic)
                .fallback(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * 专门加载bitmap用的，能监听到bitmap的宽高，这样就能与屏幕适配
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadPicsFitWidth(final Context context, final String url, final ImageView imageView,final int photo) {
        // Options apply to the Bitmap request; the loading image is also pushed to the view by
        // onLoadStarted, because the target below is not bound to it.
        RequestOptions options = new RequestOptions()
                .placeholder(photo)
                .error(photo)//加载错误之后的错误图
                .fallback(photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).asBitmap()
                .load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (imageView != null)
                imageView.setImageResource(photo);
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                int resourceWidth = resource.getWidth();
                int resourceHeight = resource.getHeight();
                // Images wider than the screen are scaled down to screen width while keeping the
                // aspect ratio. A 2160×1440 bitmap on a 1080-pixel-wide screen gives height
                // 1080*1440/2160 = 720 and width 1080. Multiplying before dividing keeps integer
                // precision; narrower images keep their native pixel size.
                if (resourceWidth > ScreenUtils.getScreenWidth(context)) {
                    resourceHeight = ScreenUtils.getScreenWidth(context) * resourceHeight / resourceWidth;
                    resourceWidth = ScreenUtils.getScreenWidth(context);
                }
                if (imageView != null) {
                    // Replaces the view's layout params with LinearLayout params of the computed
                    // size, centred horizontally at the top with 2-pixel top and bottom margins,
                    // then shows the bitmap.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resourceWidth, resourceHeight);
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    layoutParams.topMargin = 2;
                    layoutParams.bottomMargin = 2;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(resource);
                }
            }
        });

    }

    /**
     * 专门加载bitmap用的，能监听到bitmap的宽高，这样就能与屏幕适配
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadPicsWidth(final Context context, final String url, final ImageView imageView,final int photo) {
        RequestOptions options = new RequestOptions()
                .placeholder(photo)
                .error(photo)//加载错误之后的错误图
                .fallback(photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).asBitmap()
                .load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (imageView != null)
                    imageView.setImageResource(photo);
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                // Same flow as loadPicsFitWidth, but the width limit is the width already stored
                // in the view's current layout params rather than the screen width.
                int resourceWidth = resource.getWidth();
                int resourceHeight = resource.getHeight();
                if (imageView != null) {
                    int imageWidth = imageView.getLayoutParams().width;
                    // Only a wider bitmap is scaled: with a stored width of 600, a 1200×900 bitmap
                    // becomes 600 wide and 600*900/1200 = 450 high. Smaller bitmaps keep their own
                    // size.
                    if (resourceWidth > imageWidth) {
                        resourceHeight = imageWidth * resourceHeight / resourceWidth;
                        resourceWidth = imageWidth;
                    }
                    // New RelativeLayout params of the computed size replace the old ones, so any
                    // margins or rules set on the view before are dropped.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resourceWidth, resourceHeight);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(resource);
                }
            }
        });

    }

    public static void glideCirclePic(Context context, String url, ImageView imageView,int bg,int roundingRadius){
        //设置错误的图片
        RequestOptions mRequestOptions = new RequestOptions();
        RequestOptions options = new RequestOptions()
                .placeholder(bg)
                .error(bg)
                .fallback(bg);
        // RoundedCorners rounds all four corners with roundingRadius pixels. Applying options
        // first and options1 second merges the drawables from the first with the transformation
        // and ALL disk caching from the second.
        RequestOptions options1 = RequestOptions
                .bitmapTransform(new RoundedCorners(roundingRadius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
        .load(url)
                .apply(options).apply(options1)
                .into(imageView);
    }
    /**
     * Circle-cropped image with bg for loading, error and null-url cases, cached on disk with ALL.
     */
    public static void glideCirclePic(Context context, String url, ImageView imageView,int bg){
        //设置错误的图片
        RequestOptions mRequestOptions = new RequestOptions();
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(bg)
                .error(bg)
                .fallback(bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Same circle crop and caching as the previous overload, with R.drawable.nopic as the default
     * image.
     */
    public static void glideCirclePic(Context context, String url, ImageView imageView){
        RequestOptions mRequestOptions = new RequestOptions();
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .fallback(R.drawable.nopic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
        .load(url)
                .apply(options)
                .into(imageView);
    }
}
