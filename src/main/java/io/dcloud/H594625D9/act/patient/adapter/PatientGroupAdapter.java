/*
 * Shows patient groups as rows with a name, a member count, and a checkbox image. The adapter only
 * displays each entry's select flag and never changes it, so whatever toggles that flag must
 * refresh the list for the image to update.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class PatientGroupAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
    List<LabelData> mDataList;

	public PatientGroupAdapter(Context context, List<LabelData> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so getCount returns 0.
		if (dataList == null) {
            mDataList = new ArrayList<>();
		} else {
            mDataList = dataList;
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the LabelData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_patient_group2, null);
			holder.tv_name =  convertView.findViewById(R.id.tv_name);
			holder.iv_selected =  convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LabelData data = mDataList.get(position);		
		// The label is the name, two spaces, and the count in parentheses. For example, name "A"
		// with count 3 gives "A  (3人)". Because Java concatenation is done first, a null name
		// shows as "null  (3人)".
		holder.tv_name.setText(FunctionHelper.getNotNullString(data.getName()+"  ("+data.getCount()+"人)"));
		// Both images are assigned explicitly, so a recycled row never keeps a previous entry's
		// checked state.
		if(data.isSelect()){
			holder.iv_selected.setImageResource(R.drawable.cb_check);
		}else{
            holder.iv_selected.setImageResource(R.drawable.cb_check_un);
		}

		return convertView;
	}

	static class ViewHolder {
        public TextView tv_name;//类型
        public ImageView iv_selected; //选中
	}

}
