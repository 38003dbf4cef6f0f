/*
 * Binds a list of MarketingDetailBean.DrugsBean entries to rows showing each drug's name,
 * remaining count, spec, producer, units and per-dose amount, and lets the user step that amount
 * up or down or type it. The adapter never changes a bean: every edit is formatted into a short
 * decimal string and handed, with the row position, to the OnEditDrugLister, as are taps on the
 * frequency and usage-type rows, so the listener owns the data update. Two images stand for the
 * decrease button: one is shown when the amount is above zero, the other when it is zero or less.
 */
package io.dcloud.H594625D9.act.recommenddrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.bean.MarketingDetailBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.text.DecimalFormat;
import java.util.List;

public class EditMarketDrugAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Stored by reference, so getCount and getView read the caller's list as it is at each call.
     */
    List<MarketingDetailBean.DrugsBean> mDataList;
    LayoutInflater mInflater;
    /**
     * Optional; every callback checks it for null, so without it rows still render but edits are
     * dropped.
     */
    OnEditDrugLister onEditDrugLister;

    public EditMarketDrugAdapter(Context context, List<MarketingDetailBean.DrugsBean> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnEditDrugLister(OnEditDrugLister onEditDrugLister) {
        this.onEditDrugLister = onEditDrugLister;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and its children looked up once, then the holder is kept as the
        // tag so recycled rows skip findViewById.
        ViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_editmarket_drug, null);
            holder.tv1 = view.findViewById(R.id.tv1);
            holder.tv2 = view.findViewById(R.id.tv2);
            holder.tv3 = view.findViewById(R.id.tv3);
            holder.tv4 = view.findViewById(R.id.tv4);
            holder.tv5 = view.findViewById(R.id.tv5);
            holder.tv_day_unit = view.findViewById(R.id.tv_day_unit);
            holder.tv_unit = view.findViewById(R.id.tv_unit);
            holder.et_day = view.findViewById(R.id.et_day);
            holder.tv_day_del = view.findViewById(R.id.tv_day_del);
            holder.tv_day_del1 = view.findViewById(R.id.tv_day_del1);
            holder.tv_day_add = view.findViewById(R.id.tv_day_add);
            holder.tv_method_unit = view.findViewById(R.id.tv_method_unit);
            holder.ll_day = view.findViewById(R.id.ll_day);
            holder.ll_method = view.findViewById(R.id.ll_method);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Everything below runs on every bind, new or recycled, so each text, visibility and
        // listener must be set again or a recycled row would keep another position's state.
        MarketingDetailBean.DrugsBean item = mDataList.get(position);
        holder.tv1.setText(item.getName());
        holder.tv2.setVisibility(View.GONE);
        // A null field shows as empty text instead of a bare prefix.
        holder.tv3.setText(item.getLastNum() == null ? "" : "x" + item.getLastNum());
        holder.tv4.setText(item.getStandard() == null ? "" : "规格：" + item.getStandard());
        holder.tv5.setText(item.getProducer() == null ? "" : "厂家：" + item.getProducer());
        holder.tv_day_unit.setText(item.getUseNumName());
        holder.tv_unit.setText(item.getUnitName());
        holder.et_day.setText(item.getDayUseNum());
        boolean canReduce;
        // Picks which decrease image starts visible. String.valueOf turns a null amount into
        // "null", which fails to parse, and any failure leaves the active button shown: "2" gives
        // true, "0" gives false, "abc" gives true.
        try {
            canReduce = Float.parseFloat(String.valueOf(item.getDayUseNum())) > 0;
        } catch (Exception e) {
            canReduce = true;
        }
        holder.tv_day_del.setVisibility(canReduce ? View.VISIBLE : View.GONE);
        holder.tv_day_del1.setVisibility(canReduce ? View.GONE : View.VISIBLE);
        // Moves the cursor after the last character so typing appends.
        holder.et_day.setSelection(holder.et_day.getText().toString().length());
        holder.tv_method_unit.setText(item.getUseType());
        // Frequency and usage-type choosing belong to the listener; only the position is
        // forwarded.
        holder.ll_day.setOnClickListener(view1 -> {
            if (null != onEditDrugLister) {
                onEditDrugLister.selTimes(position);
            }
        });
        holder.ll_method.setOnClickListener(view1 -> {
            if (null != onEditDrugLister) {
                onEditDrugLister.selUseType(position);
            }
        });
        // A copy the lambdas can capture, since holder is reassigned above and so is not
        // effectively final.
        ViewHolder finalHolder = holder;
        // Reads the field's current text, not the bean, so a typed value not yet committed by
        // focus loss is what gets decremented. A parse failure, such as empty text, is caught and
        // nothing is reported.
        holder.tv_day_del.setOnClickListener(view1 -> {
            try {
                String txt = finalHolder.et_day.getText().toString();
                float num = Float.parseFloat(txt);
                // 限定单次最小量为零，小于等于1时减变灰色
                if (num <= 0) {
                    return;
                }
                // Steps by one and clamps at zero: 3 becomes 2, 0.5 becomes 0 instead of -0.5.
                num = num - 1;
                if (num < 0) {
                    num = 0;
                }
                if (num <= 0) {
                    finalHolder.tv_day_del.setVisibility(View.GONE);
                    finalHolder.tv_day_del1.setVisibility(View.VISIBLE);
                } else {
                    finalHolder.tv_day_del.setVisibility(View.VISIBLE);
                    finalHolder.tv_day_del1.setVisibility(View.GONE);
                }
                // Formats to one decimal place with DecimalFormat's default half-even rounding and
                // no forced integer digit, then tidies it: 0 gives ".0" which becomes "0", 0.5
                // gives ".5" which becomes "0.5", 2 gives "2.0" which becomes "2", and 1.5 stays
                // "1.5".
                DecimalFormat df = new DecimalFormat(".0");
                String s = df.format(num);
                if (s.equals(".0")) {
                    s = String.valueOf(0);
                }
                if (s.startsWith(".")) {
                    s = "0" + s; // 使小于1的数值正常显示0.X
                }
                if (s.endsWith(".0")) {
                    s = s.replace(".0", ""); //如果是整数 不要多余的点0 可以去掉；
                }
                // Neither et_day nor the bean is updated here; the shown value changes only if the
                // listener changes the data and the list rebinds.
                if (null != onEditDrugLister) {
                    onEditDrugLister.reduceOne(position, s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // Same steps as the decrease, with no upper bound. num can be zero or below only if the
        // typed value was -1 or less, as -3 gives -2.
        holder.tv_day_add.setOnClickListener(view1 -> {
            try {
                String txt = finalHolder.et_day.getText().toString();
                float num = Float.parseFloat(txt);
                num = num + 1;
                if (num <= 0) {
                    finalHolder.tv_day_del.setVisibility(View.GONE);
                    finalHolder.tv_day_del1.setVisibility(View.VISIBLE);
                } else {
                    finalHolder.tv_day_del.setVisibility(View.VISIBLE);
                    finalHolder.tv_day_del1.setVisibility(View.GONE);
                }
                DecimalFormat df = new DecimalFormat(".0");
                String s = df.format(num);
                if (s.equals(".0")) {
                    s = String.valueOf(0);
                }
                if (s.startsWith(".")) {
                    s = "0" + s; // 使小于1的数值正常显示0.X
                }
                if (s.endsWith(".0")) {
                    s = s.replace(".0", ""); //如果是整数 不要多余的点0 可以去掉；
                }
                if (null != onEditDrugLister) {
                    onEditDrugLister.addOne(position, s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // Runs only when focus is lost. It applies the same formatting to whatever was typed and
        // reports it through inputNum, so "2.50" is sent as "2.5" and "3" as "3".
        holder.et_day.setOnFocusChangeListener((view12, b) -> {
            if (!b) {
                try {
                    String txt = finalHolder.et_day.getText().toString();
                    float num = Float.parseFloat(txt);
                    if (num <= 0) {
                        finalHolder.tv_day_del.setVisibility(View.GONE);
                        finalHolder.tv_day_del1.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.tv_day_del.setVisibility(View.VISIBLE);
                        finalHolder.tv_day_del1.setVisibility(View.GONE);
                    }
                    DecimalFormat df = new DecimalFormat(".0");
                    String s = df.format(num);
                    if (s.equals(".0")) {
                        s = String.valueOf(0);
                    }
                    if (s.startsWith(".")) {
                        s = "0" + s; // 使小于1的数值正常显示0.X
                    }
                    if (s.endsWith(".0")) {
                        s = s.replace(".0", ""); //如果是整数 不要多余的点0 可以去掉；
                    }
                    if (null != onEditDrugLister) {
                        onEditDrugLister.inputNum(position, s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparseable text, such as an empty field, is replaced by the bean's stored
                    // amount and nothing is reported.
                    finalHolder.et_day.setText(item.getDayUseNum());
                }

            }
        });
        return view;
    }

    /**
     * Caches one row's child views. tv_day_del, tv_day_del1 and tv_day_add are ImageViews despite
     * their prefix, and tv_day_del1 is shown in place of tv_day_del when the amount is zero or
     * less.
     */
    public static class ViewHolder {
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private TextView tv_day_unit;
        private TextView tv_unit;
        private ImageView tv_day_del;
        private ImageView tv_day_add;
        private ImageView tv_day_del1;
        private TextView tv_method_unit;
        private EditText et_day;
        private LinearLayout ll_day;
        private LinearLayout ll_method;
    }

    /**
     * Callbacks keyed by row position. The String passed to reduceOne, addOne and inputNum is
     * already formatted, such as "0", "0.5" or "2", with no trailing ".0".
     */
    public interface OnEditDrugLister {
        void selTimes(int position);

        void selUseType(int position);

        void reduceOne(int position, String num);

        void addOne(int position, String num);

        void inputNum(int position, String num);
    }

}
