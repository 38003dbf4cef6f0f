/*
 * Binds PatientNewData rows to item_selpeople views for the patient picker of a plan, reusing a
 * recycled view when one is given. It only displays rows and sets no click listeners, so choosing
 * a patient is handled by whatever owns the list view.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

/**
 * Patients to choose for a follow-up plan: photo, name, age, group, phone and gender.
 */
public class SelPeopleAdapter extends BaseAdapter {
    Context mContext;
    List<PatientNewData> mDataList;

    public SelPeopleAdapter(Context context, List<PatientNewData> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selpeople, parent, false);
        }
        PatientNewData bean = mDataList.get(position);
        // The photo request runs on every bind, so a recycled ImageView is always given this row's
        // head image, with ic_header_default and a corner value of 6 passed along.
        GlideUtls.loadRoundedCorners(mContext, R.drawable.ic_header_default, bean.getHead(), (ImageView) convertView.findViewById(R.id.iv1), 6);
        ((TextView) convertView.findViewById(R.id.tv1)).setText(bean.getMembername());
        ((TextView) convertView.findViewById(R.id.tv2)).setText(bean.getAge() + "岁");
        ((TextView) convertView.findViewById(R.id.tv3)).setText(bean.getLabelName());
        ((TextView) convertView.findViewById(R.id.tv4)).setText(bean.getMobile());
        // Calling equals on the constant makes a null gender safe. Only exactly "男" shows the boy
        // icon, and anything else, null included, shows the girl icon.
        convertView.findViewById(R.id.iv2).setBackgroundResource("男".equals(bean.getGender()) ? R.drawable.sex_boy : R.drawable.sex_girl);
        return convertView;
    }
}
