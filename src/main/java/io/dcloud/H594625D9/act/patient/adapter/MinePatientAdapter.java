/*
 * Shows patient rows, each with a label, name, age, sex icon, up to four price tags, an avatar and
 * a follow toggle. Tapping the toggle starts DataGetAsyncTask on the application's executor with
 * the row position. The task shows a loading dialog and, in the background, calls
 * DoctorApi.setAttentionPost with the opposite of the row's current isIsAttention value. Back on
 * the UI thread, it flips the local flag and rebinds only when the reply text is exactly Request
 * Success. Any other reply is shown as a toast and the flag stays unchanged.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MinePatientAdapter extends BaseAdapter {
    Activity mContext;
    List<PatientNewData> mDataList;
    LayoutInflater mInflater;
    /**
     * Written by setSelectItem, which also rebinds the list. Its starting value is -1.
     */
    int selectPos = -1;

    public MinePatientAdapter(Activity context, List<PatientNewData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList();
        } else {
            this.mDataList = dataList;
        }
    }

    public void setSelectItem(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mDataList.size();
    }

    /**
     * Returns the boxed position. The data itself is read through mDataList, as the async task
     * does.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    static class ViewHolder {
        public ImageView iv_collected;
        public ImageView iv_logo;
        public ImageView iv_sex;
        public TextView tv_age;
        public TextView tv_group_1;
        public TextView tv_group_2;
        public TextView tv_group_3;
        public TextView tv_group_4;
        public TextView tv_label;
        public TextView tv_name;

        ViewHolder() {
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_patient_mine, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_group_1 = (TextView) convertView.findViewById(R.id.tv_group_1);
            holder.tv_group_2 = (TextView) convertView.findViewById(R.id.tv_group_2);
            holder.tv_group_3 = (TextView) convertView.findViewById(R.id.tv_group_3);
            holder.tv_group_4 = (TextView) convertView.findViewById(R.id.tv_group_4);
            holder.iv_collected = (ImageView) convertView.findViewById(R.id.iv_collected);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatientNewData data = this.mDataList.get(position);
        // A null entry skips all binding, so a recycled view keeps whatever the previous row set.
        if (data != null) {
            if (!StringUtil.isEmpty(data.getLabelName())) {
                holder.tv_label.setVisibility(View.VISIBLE);
                holder.tv_label.setText(data.getLabelName());
            } else {
                holder.tv_label.setVisibility(View.GONE);
            }
            holder.tv_name.setText(FunctionHelper.getNotNullString(data.getMembername()));
            // Concatenation always yields a non-null string, so getNotNullString receives text
            // such as 35岁.
            holder.tv_age.setText(FunctionHelper.getNotNullString(data.getAge() + "岁"));
            // getGender must be non-null, since trim is called on it directly. A blank gender
            // hides the icon, 男 picks h_man, and any other non-blank value picks h_women.
            if (TextUtils.isEmpty(data.getGender().trim())) {
                holder.iv_sex.setVisibility(View.GONE);
            } else {
                holder.iv_sex.setVisibility(View.VISIBLE);
                if (data.getGender().equals("男")) {
                    holder.iv_sex.setImageResource(R.drawable.h_man);
                } else {
                    holder.iv_sex.setImageResource(R.drawable.h_women);
                }
            }
            // All four price tags are hidden first so that each bind starts clean. A tag is shown
            // again only by its own branch below, so a recycled row never keeps a price from
            // another patient.
            holder.tv_group_1.setVisibility(View.GONE);
            holder.tv_group_2.setVisibility(View.GONE);
            holder.tv_group_3.setVisibility(View.GONE);
            holder.tv_group_4.setVisibility(View.GONE);
            // The TrimEndZero result must parse as a number. A NumberFormatException is caught and
            // leaves the tag hidden. A cost of 0 is shown, and a negative value stays hidden.
            if (!StringUtil.isEmpty(data.getTwCost())) {
                try {
                    if (Double.parseDouble(FunctionHelper.TrimEndZero(data.getTwCost())) >= 0) {
                        holder.tv_group_1.setVisibility(View.VISIBLE);
                        holder.tv_group_1.setText(FunctionHelper.getNotNullString("图文" + FunctionHelper.TrimEndZero(data.getTwCost()) + "元"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same rule as the 图文 tag above, applied to the phone price in tv_group_2.
            if (!StringUtil.isEmpty(data.getTelCost())) {
                try {
                    if (Double.parseDouble(FunctionHelper.TrimEndZero(data.getTelCost())) >= 0) {
                        holder.tv_group_2.setVisibility(View.VISIBLE);
                        holder.tv_group_2.setText(FunctionHelper.getNotNullString("电话" + FunctionHelper.TrimEndZero(data.getTelCost()) + "元"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same rule, applied to the 线下 price in tv_group_3.
            if (!StringUtil.isEmpty(data.getLineCost())) {
                try {
                    if (Double.parseDouble(FunctionHelper.TrimEndZero(data.getLineCost())) >= 0) {
                        holder.tv_group_3.setVisibility(View.VISIBLE);
                        holder.tv_group_3.setText(FunctionHelper.getNotNullString("线下" + FunctionHelper.TrimEndZero(data.getLineCost()) + "元"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same rule, applied to the video price in tv_group_4.
            if (!StringUtil.isEmpty(data.getVideoCost())) {
                try {
                    if (Double.parseDouble(FunctionHelper.TrimEndZero(data.getVideoCost())) >= 0) {
                        holder.tv_group_4.setVisibility(View.VISIBLE);
                        holder.tv_group_4.setText(FunctionHelper.getNotNullString("视频" + FunctionHelper.TrimEndZero(data.getVideoCost()) + "元"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every bind, passing ic_header_default, the head URL, the avatar view and a
            // value of 6.
            GlideUtls.loadRoundedCorners(this.mContext, R.drawable.ic_header_default, data.getHead(), holder.iv_logo, 6);
            if (data.isIsAttention()) {
                holder.iv_collected.setImageResource(R.drawable.ic_collected);
            } else {
                holder.iv_collected.setImageResource(R.drawable.ic_collect);
            }
            // A fresh listener on each bind captures this bind's position. The position is handed
            // to the task as a string and parsed back in doInBackground, and each tap starts its
            // own task.
            holder.iv_collected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "" + position);
                }
            });
        }
        return convertView;
    }

    /**
     * Toggles one row's follow state on the server. itemPos is set in doInBackground and read in
     * onPostExecute. AsyncTask makes writes made in doInBackground visible on the UI thread, so
     * the later read sees the parsed index.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        int itemPos = -1;

        private DataGetAsyncTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(MinePatientAdapter.this.mContext).start("加载中");
        }

        /**
         * The value sent is the inverse of the current local flag: a followed patient sends false
         * and an unfollowed one sends true. The list is indexed on the background thread, so it
         * must not shrink or reorder while the task runs, or itemPos could point at another
         * patient.
         */
        protected String doInBackground(String... params) {
            this.itemPos = Integer.parseInt(params[0]);
            if (MinePatientAdapter.this.mDataList.get(this.itemPos).isIsAttention()) {
                return this.restApi.setAttentionPost(String.valueOf(MinePatientAdapter.this.mDataList.get(this.itemPos).getMid()), false);
            }
            return this.restApi.setAttentionPost(String.valueOf(MinePatientAdapter.this.mDataList.get(this.itemPos).getMid()), true);
        }

        /**
         * The dialog is stopped before the result is checked, so it closes on both outcomes. The
         * local flag is flipped only on an exact Request Success reply, which keeps it in line
         * with the server. result must be non-null, because equals is called on it.
         */
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(MinePatientAdapter.this.mContext).stop();
            if (result.equals("Request Success")) {
                MinePatientAdapter.this.mDataList.get(this.itemPos).setIsAttention(!MinePatientAdapter.this.mDataList.get(this.itemPos).isIsAttention());
                MinePatientAdapter.this.notifyDataSetChanged();
            } else {
                Toast.makeText(MinePatientAdapter.this.mContext, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
