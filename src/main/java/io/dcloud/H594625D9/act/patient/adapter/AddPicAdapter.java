/*
 * Backs a picture grid in which each FileData row is either an add tile or a picture. A row whose
 * file URL is the string "-1" shows the add view, and tapping it calls PicListitner.addPic. Any
 * other row shows the picture with a delete icon, and tapping the icon calls deletePic with that
 * row's position. The adapter keeps the caller's list itself (or an empty list for null), so the
 * caller edits that list and then notifies the adapter.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPicAdapter extends BaseAdapter{
    final LayoutInflater mInflater;//动态布局映射
    Context mContext;
    List<FileData> mDataList;
    /**
     * Receives add and delete taps; while it is null, taps do nothing.
     */
    PicListitner picListitner;

    public AddPicAdapter(Context context, List<FileData> dataList) {
        mContext = context;
        mInflater  = LayoutInflater.from(context);
        if(null==dataList){
            mDataList=new ArrayList<>();
        }
        else{
            mDataList=dataList;
        }
    }

    public void setPicListitner(PicListitner listitner){
        picListitner=listitner;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FileData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_record_pic, null);
            viewHolder.iv_pic =  convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_del =  convertView.findViewById(R.id.iv_del);
            viewHolder.view_add =  convertView.findViewById(R.id.view_add);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden first because a recycled view may still show it from an earlier picture row; only
        // picture rows turn it back on.
        viewHolder.iv_del.setVisibility(View.GONE);

        FileData data=mDataList.get(position);
        // equals is called on the URL, so every row needs a non-null file URL.
        if(data.getFileUrl().equals("-1")){
            viewHolder.iv_pic.setVisibility(View.GONE);
            viewHolder.view_add.setVisibility(View.VISIBLE);
            viewHolder.view_add.setOnClickListener(view -> {
                if(picListitner!=null){
                    picListitner.addPic();
                }
            });
        }
        else{
            viewHolder.iv_pic.setVisibility(View.VISIBLE);
            viewHolder.view_add.setVisibility(View.GONE);
            viewHolder.iv_del.setVisibility(View.VISIBLE);
            // An empty URL shows the fallback image instead of loading through Glide.
            if(StringUtil.isEmpty(data.getFileUrl())){
                viewHolder.iv_pic.setImageResource(R.drawable.nopic);
            }
            else{
                GlideUtls.glideCommonPhotos(mContext, data.getFileUrl(), viewHolder.iv_pic);
            }
            // The listener captures this call's position and is set again on every bind, so a
            // recycled view reports the row it now shows.
            viewHolder.iv_del.setOnClickListener(view -> {
                if(picListitner!=null){
                    picListitner.deletePic(position);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_pic,iv_del;
        public View view_add;
    }

    /**
     * Callbacks the host implements to add a picture or to remove the picture at a position.
     */
    public interface PicListitner{
        public void addPic();
        public void deletePic(int pos);
    }
}
