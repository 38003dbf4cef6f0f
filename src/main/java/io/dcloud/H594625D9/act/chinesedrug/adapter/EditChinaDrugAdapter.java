/*
 * Edits the medicines of a prescription, one row per ChinaMedicineBean showing a shortened name,
 * up to two decocting-method labels, a dosage unit, an editable quantity and the line total.
 * getView binds each recycled row and moves the quantity TextWatcher from the old binding to the
 * new one. It reports actions through the EditListiner: quantity edits go to editNum, the delete
 * area to del, name taps to setMakeType, and the replacement entry of a disabled medicine to
 * rePlace. The adapter changes no bean itself; it only recomputes the total it displays.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class EditChinaDrugAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<ChinaMedicineBean> mDataList;
    private Context mContext;

    public EditChinaDrugAdapter(Context context, List<ChinaMedicineBean> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) mDataList = new ArrayList<>();
        else mDataList = dataList;
    }

    /**
     * Listener for all row actions; it may be null and is checked before every call.
     */
    EditListiner editListiner;

    public void setEditListiner(EditListiner editListiner) {
        this.editListiner = editListiner;
    }

    /**
     * Every callback receives the row position; rePlace also receives that row's bean.
     */
    public interface EditListiner {
        void editNum(int pos, int num);

        void del(int pos);

        void setMakeType(int pos);
        void rePlace(int pos,ChinaMedicineBean bean);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ChinaMedicineBean.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_editselcndrug, null);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);
            holder.tv5 = convertView.findViewById(R.id.tv5);
            holder.rladd = convertView.findViewById(R.id.rladd);
            holder.input = convertView.findViewById(R.id.input);
            //替代药
            holder.tv_replace=convertView.findViewById(R.id.tv_replace);
            holder.iv_replace=convertView.findViewById(R.id.iv_replace);
            holder.line_replace=convertView.findViewById(R.id.line_replace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChinaMedicineBean itemData = mDataList.get(position);
        if (itemData != null) {
            String chinaname = itemData.getMedicineName();

            if (!StringUtil.isEmpty(itemData.getDecoctingMethods())) {
                // The comma-separated methods fill tv2 and tv3: "a" shows only tv2, while "a,b,c"
                // shows a and b and drops the rest.
                String[] ins = itemData.getDecoctingMethods().split(",");
                if (ins.length == 1) {
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv3.setVisibility(View.GONE);
                    holder.tv2.setText(ins[0]);
                } else if (ins.length >= 2) {
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv3.setVisibility(View.VISIBLE);
                    holder.tv2.setText(ins[0]);
                    holder.tv3.setText(ins[1]);
                }

                // With method labels, names longer than 4 characters are cut to 4 plus "...".
                // Without labels, names of up to 7 characters fit and longer ones keep 6: an
                // 8-character name shows its first 6 and "...", and a 7-character name shows in
                // full.
                if (!StringUtil.isEmpty(chinaname) && chinaname.length() > 4) {
                    String str = chinaname.substring(0, 4) + "...";
                    holder.tv1.setText(str);
                } else {
                    holder.tv1.setText(chinaname);
                }
            } else {
                holder.tv2.setVisibility(View.GONE);
                holder.tv3.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(chinaname) && chinaname.length() > 7) {
                    String str = chinaname.substring(0, 6) + "...";
                    holder.tv1.setText(str);
                } else {
                    holder.tv1.setText(chinaname);
                }
            }
            holder.tv4.setText(itemData.getDosageUnit());

            //设置替代药
            holder.line_replace.setOnClickListener(v -> {
                // The replacement entry is wired on every row, but it is only visible and enabled
                // for disabled medicines that have replacements.
                if(editListiner!=null)editListiner.rePlace(position,itemData);
            });

            //disabled为1时划掉药名，并显示替代药入口
            if (itemData.getDisabled() == 1) {
                // The strike-through is set on tv1's own paint, so it stays with the view across
                // recycling until the else branch clears it.
                holder.tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.tv1.setTextColor(ContextCompat.getColor(mContext, R.color.ltgray));
                holder.tv1.setEnabled(false);
                holder.input.setEnabled(false);
                holder.line_replace.setVisibility(View.VISIBLE);
                // With no replacements the entry is still shown, reading "无替代药", but it is greyed,
                // has no arrow and cannot be clicked.
                if (ListUtils.isEmpty(itemData.getReplaces())) {
                    holder.tv_replace.setText("无替代药");
                    holder.iv_replace.setVisibility(View.INVISIBLE);
                    holder.tv_replace.setTextColor(ContextCompat.getColor(mContext, R.color.text_ccc));
                    holder.line_replace.setEnabled(false);
                } else {
                    holder.tv_replace.setText("替代药");
                    holder.iv_replace.setVisibility(View.VISIBLE);
                    holder.tv_replace.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                    holder.line_replace.setEnabled(true);
                }
            } else {
                // Clearing the paint flags and re-enabling the fields is needed because this row
                // may have been recycled from a disabled medicine.
                holder.tv1.getPaint().setFlags(0);
                holder.tv1.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                holder.tv1.setEnabled(true);
                holder.input.setEnabled(true);
                holder.line_replace.setVisibility(View.INVISIBLE);
                holder.line_replace.setEnabled(false);
            }

            //移除TextChangeListener
            if (holder.input.getTag() instanceof TextWatcher) {
                // The previous watcher is kept in the EditText's tag; removing it stops a recycled
                // field from reporting edits against the row it showed before.
                holder.input.removeTextChangedListener((TextWatcher) holder.input.getTag());
            }

            // At most six characters, so the largest quantity that can be typed, 999999, stays
            // well within int range for parseInt.
            holder.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            // The text is set before the new watcher is attached, so filling the field during
            // binding does not call editNum.
            holder.input.setText(String.valueOf(itemData.getQuantity()));
            // Puts the cursor after the last digit so typing appends to the quantity.
            holder.input.setSelection(holder.input.getText().toString().length());

            ViewHolder finalHolder1 = holder;
            TextWatcher textChangedListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole field, not only the changed part; an empty field counts as
                    // 0, so clearing it reports quantity 0 and shows ¥0.00.
                    String numet = finalHolder1.input.getText().toString();
                    if (StringUtil.isEmpty(numet)) {
                        numet = String.valueOf(0);
                    }
                    BigDecimal data1 = new BigDecimal(numet);
                    BigDecimal data2 = new BigDecimal(itemData.getPrice());
                    //计算总价格
                    BigDecimal total = data1.multiply(data2).setScale(2, RoundingMode.DOWN);
                    finalHolder1.tv5.setText("¥" + total);
                    if (editListiner != null) {
                        editListiner.editNum(position, Integer.parseInt(numet));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.input.addTextChangedListener(textChangedListener);
            // The tag holds this watcher so the next bind of this view can remove it.
            holder.input.setTag(textChangedListener);

            // The initial total is computed here because the setText above ran before the watcher
            // was attached and so produced no total.
            String numet = holder.input.getText().toString();
            BigDecimal data1 = new BigDecimal(numet);
            BigDecimal data2 = new BigDecimal(itemData.getPrice());
            //计算总价格
            BigDecimal total = data1.multiply(data2).setScale(2, RoundingMode.DOWN);
            holder.tv5.setText("¥" + total);

            holder.rladd.setOnClickListener(v -> {
                // The position is captured at bind time and is only valid until the list changes
                // and the rows are rebound.
                if (editListiner != null) editListiner.del(position);
            });

            holder.tv1.setOnClickListener(v -> {
                if (editListiner != null) editListiner.setMakeType(position);
            });
        }

        return convertView;
    }


    /**
     * Holds a row's child views so recycled rows skip findViewById; the replacement views are used
     * only while the bound medicine is disabled.
     */
    static class ViewHolder {
        public TextView tv1, tv2, tv3, tv5, tv4;
        public EditText input;
        public RelativeLayout rladd;

        //在disable=1时显示的替代药
        public TextView tv_replace;
        public ImageView iv_replace;
        public LinearLayout line_replace;
    }


}
