/*
 * Lists PatientData entries as chosen users, each with a name, a circular avatar and a delete icon
 * that appears only in delete mode. Tapping that icon removes the patient's mid from
 * BWApplication.selectUserHm and the row from this adapter's list, then redraws, which keeps the
 * shared selection and the shown list in step. setDelMode only stores the flag, so rows already
 * drawn change only after the owner calls notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelUserAdapter extends BaseAdapter {
    Context mContext;
    List<PatientData> mDataList;
    LayoutInflater mInflater;
    private boolean isDelMode = false;

    public LabelUserAdapter(Context context, List<PatientData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList();
        } else {
            this.mDataList = dataList;
        }
    }

    public void setDelMode(boolean isDel) {
        this.isDelMode = isDel;
    }

    public int getCount() {
        return this.mDataList.size();
    }

    /**
     * Returns the boxed position rather than the PatientData.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    static class ViewHolder {
        public ImageView iv_del;
        public ImageView iv_logo;
        public TextView tv_name;

        ViewHolder() {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_patient_add, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatientData patientData = this.mDataList.get(position);
        holder.tv_name.setText(FunctionHelper.getNotNullString(patientData.getPatient_name()));
        // With an empty head URL no image load starts, and iv_logo shows the default header.
        if (!StringUtil.isEmpty(patientData.getHead())) {
            GlideUtls.glideCirclePic(this.mContext, patientData.getHead(), holder.iv_logo, R.drawable.ic_header_default, 10);
        } else {
            holder.iv_logo.setImageResource(R.drawable.ic_header_default);
        }
        // Visibility is set in both branches on every bind, so a recycled row never keeps the
        // other mode's state.
        if (this.isDelMode) {
            holder.iv_del.setVisibility(View.VISIBLE);
        } else {
            holder.iv_del.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so it captures this bind's position and
        // patientData. Removing by index shifts every later row down by one before the redraw.
        // When a list was passed to the constructor, mDataList is that same object, so the caller
        // sees the removal too.
        holder.iv_del.setOnClickListener(v -> {
            BWApplication.selectUserHm.remove(patientData.getMid());
            mDataList.remove(position);
            notifyDataSetChanged();
        });
        return convertView;
    }
}
