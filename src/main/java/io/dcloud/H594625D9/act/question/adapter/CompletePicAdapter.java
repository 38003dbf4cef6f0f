/*
 * Each image address is shown as a rounded picture through GlideUtls, with R.drawable.nopic passed
 * alongside it.
 */
package io.dcloud.H594625D9.act.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

/**
 * The pictures a patient attached to a filled questionnaire; a tap hands over its index.
 */
public class CompletePicAdapter extends RowAdapter<String> {
    /**
     * Must be set before the first tap, since the click calls it without a null check.
     */
    SetDefaultLisitner setDefaultLisitner;

    public interface SetDefaultLisitner {
        void click(int pos);
    }

    public void setSetDefaultLisitner(SetDefaultLisitner setDefaultLisitner) {
        this.setDefaultLisitner = setDefaultLisitner;
    }

    public CompletePicAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent);
        // row() leaves tv_title visible, so picture rows hide it here themselves.
        row.findViewById(R.id.tv_title).setVisibility(View.GONE);
        ImageView icon = row.findViewById(R.id.iv_icon);
        icon.setVisibility(View.VISIBLE);
        GlideUtls.loadRoundedCorners(mContext, R.drawable.nopic, getItem(position), icon, 6);
        // Only the index is passed on, not the address.
        row.setOnClickListener(v -> setDefaultLisitner.click(position));
        return row;
    }
}
