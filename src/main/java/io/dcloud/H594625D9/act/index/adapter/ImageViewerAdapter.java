/*
 * Shows a list of file records as image cells built from item_image_viewer. Each cell loads the
 * record's file URL with rounded corners, using a default header drawable as placeholder. A null
 * list is treated as empty.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerAdapter extends BaseAdapter {
    Activity mContext;
    LayoutInflater mInflater;
    List<FileData> mDataList;

    public ImageViewerAdapter(Activity _mContext, List<FileData> _mDataList) {
        mContext = _mContext;
        mInflater = LayoutInflater.from(_mContext);
        // A null list becomes an empty one, so getCount returns 0.
        if (_mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = _mDataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the FileData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //声明ViewHolder变量
        ViewHolder holder = null;
        //判断convertView是否为空
        if (convertView == null) {
            holder = new ViewHolder();
            //将item组件与新声明的视图对应起来
            convertView = mInflater.inflate(R.layout.item_image_viewer, null);

            holder.image = convertView.findViewById(R.id.image);

            //将设置好的布局保存到缓存中，并将其设置在Tag里
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder stored in its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        FileData bean = mDataList.get(position);
        // Loads the URL into the cell with a corner value of 3 and ic_header_default as the
        // placeholder.
        GlideUtls.loadRoundedCorners
                (mContext, bean.getFileUrl(), holder.image,R.drawable.ic_header_default,3);
        //返回设置好的布局
        return convertView;
    }


    static class ViewHolder {
        public ImageView image;


    }
}
