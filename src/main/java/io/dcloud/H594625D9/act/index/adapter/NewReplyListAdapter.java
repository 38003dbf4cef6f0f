/*
 * Shows a list of EvaluateData as rows of item_two_line: the patient name with stars, the creation
 * time, the review text, and a gift label that is visible only when getIs_zs() is true. Tapping
 * the label passes the review's id to showRewardDlg of the hosting activity. The Context given to
 * the constructor must therefore be a HeartandPatientInviteAty, or the click throws
 * ClassCastException.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.HeartandPatientInviteAty;
import io.dcloud.H594625D9.presenter.data.EvaluateData;

import java.util.List;

/**
 * Patients' reviews: name with the score in stars, time and text, and a gift's points, which open its detail.
 */
public class NewReplyListAdapter extends BaseAdapter {
    Context mContext;
    List<EvaluateData> mDataList;

    public NewReplyListAdapter(Context context, List<EvaluateData> dataList) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line, parent, false);
        }
        // The score is clamped to 0..5 before the five-star string is cut: a score of 3 gives
        // "★★★", 7 gives five stars and -1 gives an empty string.
        EvaluateData bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getPatient_name() + "  " + "★★★★★".substring(0, Math.max(0, Math.min(5, bean.getScore()))));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getCreatetime());
        ((TextView) convertView.findViewById(R.id.tv_sub)).setText(bean.getContent());
        TextView reward = convertView.findViewById(R.id.tv_reward);
        // Visibility, text and click listener are all reset on every call, because rows are
        // recycled between positions.
        reward.setVisibility(bean.getIs_zs() ? View.VISIBLE : View.GONE);
        reward.setText("心意 +" + bean.getZs_points());
        reward.setOnClickListener(v -> ((HeartandPatientInviteAty) mContext).showRewardDlg(bean.getId()));
        return convertView;
    }
}
