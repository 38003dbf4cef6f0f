/*
 * Binds a list of ChinaMedicineBean entries into editable rows for a common prescription. Each row
 * shows a check image, the medicine name, up to two decocting methods, the dosage unit and a
 * quantity field. The adapter keeps the caller's list by reference and never changes it. Every
 * user action goes out through the EditListiner callbacks with the row position, so the listener
 * updates the beans and refreshes the list. Rows are recycled through ViewHolder tags, so getView
 * rewrites every view and re-attaches every listener on each bind.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑常用处方的适配器
 */
public class EditCommonCnRecipeAdapter extends BaseAdapter {

    private Context mContext; //上下文
    private List<ChinaMedicineBean> mDataList; // 数据集合
    private LayoutInflater mInflater = null;
    /**
     * Receives row actions and may be null; each callback checks it first, so with no listener
     * taps and edits are ignored.
     */
    EditListiner editListiner;

    public EditCommonCnRecipeAdapter(Context context, List<ChinaMedicineBean> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = list;
        }
    }

    public void setEditListiner(EditListiner editListiner) {
        this.editListiner = editListiner;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers look the bean up in their own list.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_edit_common_cnrecipel, null);
            vh.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            vh.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            vh.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            vh.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            vh.ivadd = (ImageView) convertView.findViewById(R.id.ivadd);
            vh.rladd = (RelativeLayout) convertView.findViewById(R.id.rladd);
            vh.input = (EditText) convertView.findViewById(R.id.input);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChinaMedicineBean model = mDataList.get(position);
        if (model != null) {
            int quantity = model.getQuantity();
            if (model.isSelect()) {
                vh.ivadd.setBackgroundResource(R.drawable.box_sel);
            } else {
                vh.ivadd.setBackgroundResource(R.drawable.box_unsel);
            }
            vh.tv1.setText(model.getMedicineName());
            // A comma-separated value drives the two method labels. "a" shows only tv2, and
            // "a,b,c" shows a and b and drops c. Java's split drops trailing empty entries, so
            // "a," counts as one entry.
            if (!StringUtil.isEmpty(model.getDecoctingMethods())) {
                String[] list = model.getDecoctingMethods().split(",");
                if (list.length == 1) {
                    vh.tv2.setVisibility(View.VISIBLE);
                    vh.tv3.setVisibility(View.GONE);
                    vh.tv2.setText(list[0]);
                } else if (list.length >= 2) {
                    vh.tv2.setVisibility(View.VISIBLE);
                    vh.tv3.setVisibility(View.VISIBLE);
                    vh.tv2.setText(list[0]);
                    vh.tv3.setText(list[1]);
                }
            } else {
                vh.tv2.setVisibility(View.GONE);
                vh.tv3.setVisibility(View.GONE);
            }
            vh.tv4.setText(model.getDosageUnit());

            //数量
            if (vh.input.getTag() instanceof TextWatcher) {
                vh.input.removeTextChangedListener((TextWatcher) vh.input.getTag());
            }
            // Caps input at six characters; the largest six-digit value, 999999, fits an int.
            vh.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            vh.input.setText(String.valueOf(quantity));
            // Puts the cursor after the last character of the quantity.
            vh.input.setSelection(vh.input.getText().toString().length());
            ViewHolder finalVh = vh;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reads the whole field rather than the changed span; an emptied field is
                    // reported as 0.
                    String etNum = finalVh.input.getText().toString();
                    if (StringUtil.isEmpty(etNum)) {
                        etNum = String.valueOf(0);
                    }
                    if (editListiner != null) {
                        // position is the value captured at this bind, so each watcher reports for
                        // the row it was built for.
                        editListiner.editNum(position, Integer.parseInt(etNum));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            vh.input.addTextChangedListener(watcher);
            // Stored so the next bind of this recycled view can find and remove it.
            vh.input.setTag(watcher);

            // Set again on every bind so a recycled view reports its current position, not the one
            // it was first built for.
            vh.rladd.setOnClickListener(v -> {
                if (editListiner != null) {
                    editListiner.select(position);
                }
            });
            // Tapping the name asks the listener to pick a make type for this position; the rladd
            // area fires select instead.
            vh.tv1.setOnClickListener(v -> {
                if (editListiner != null) {
                    editListiner.setMakeType(position);
                }
            });
        }
        return convertView;
    }

    // 定义接口
    public interface EditListiner {
        void select(int position);

        void editNum(int position, int num);

        void setMakeType(int position);
    }

    // 标识
    static class ViewHolder {
        public TextView tv1, tv2, tv3, tv4;
        public EditText input;
        public RelativeLayout rladd;
        private ImageView ivadd;
    }
}
