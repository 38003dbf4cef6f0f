/*
 * Glide runs transform on a decoded bitmap to make the rounded copy; updateDiskCacheKey, equals
 * and hashCode are all built from the same four radii, so Glide's caches tell different corner
 * settings apart.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops the image and rounds each corner with its own radius in px,
 * given as top-left, bottom-left, top-right, bottom-right.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private final float tl, bl, tr, br;

    public RoundedCornersTransform(Context context, float tl, float bl, float tr, float br) {
        this.tl = tl;
        this.bl = bl;
        this.tr = tr;
        this.br = br;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Crops first, so the rounded corners sit on the edges of the final visible image rather
        // than on parts cropped away.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's pixels wherever the path is filled, leaving the corners
        // outside the path transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // Path radii are x,y pairs going clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left), so the constructor's order is rearranged here.
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RoundedCornersTransform" + tl + "," + bl + "," + tr + "," + br).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) return false;
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return tl == other.tl && bl == other.bl && tr == other.tr && br == other.br;
    }

    @Override
    public int hashCode() {
        // Hashes the same text as the disk key, so two transforms that are equal also hash
        // equally.
        return ("RoundedCornersTransform" + tl + "," + bl + "," + tr + "," + br).hashCode();
    }
}
