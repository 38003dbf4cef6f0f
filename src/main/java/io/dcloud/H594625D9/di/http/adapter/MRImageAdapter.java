/*
 * Shows a list of image URL strings as item_record_new_pic cells, each loaded through GlideUtls
 * with rounded corners and em_empty_photo as the placeholder. The list given to the constructor
 * backs both the base adapter and getCount.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

public class MRImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Context mContext;
    List<String> mDataList;

    public MRImageAdapter(Context context, List<String > mDataList) {
        super(R.layout.item_record_new_pic, mDataList);
        this.mContext = context;
        this.mDataList = mDataList;
    }

    public int getCount() {
        return mDataList.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView =  helper.getView(R.id.iv_pic);
        GlideUtls.loadRoundedCorners(mContext,item,imageView,R.drawable.em_empty_photo,6);
    }

}
