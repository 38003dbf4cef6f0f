/*
 * Binds MainGirdBean grid cells: name, icon, and a text colour and tap behaviour that both follow
 * isOpen. It also sets a dashed divider hidden for some ids, a red mark driven by showRedMsg and a
 * newtv label shown for one id. Taps reach the OnGridItemClickListener only for open items, and
 * only after setListener has supplied one.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.MainGirdBean;
import io.dcloud.H594625D9.widget.DashLineView;

public class MainAdapter extends BaseQuickAdapter<MainGirdBean, BaseViewHolder> {
    Context context;

    private OnGridItemClickListener listener;

    public void setListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    public MainAdapter(Context context) {
        super(R.layout.item_main);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainGirdBean item) {
        TextView view1 = helper.getView(R.id.tv);
        // Closed items are greyed with text_ccc, and the click handler below ignores their taps.
        if (item.isOpen()) {
            view1.setTextColor(ContextCompat.getColor(context, R.color.text_black_1a));
        } else {
            view1.setTextColor(ContextCompat.getColor(context, R.color.text_ccc));
        }
        helper.setText(R.id.tv, item.getName());
        helper.setImageResource(R.id.iv, item.getRes());

        // A tap on a closed item, or any tap while no listener is set, is dropped.
        helper.itemView.setOnClickListener(v -> {
            if (item.isOpen()) {
                if (listener != null) {
                    listener.OnClick(item);
                }
            }
        });
        DashLineView d1 = helper.getView(R.id.d1);
        // Ids 6, 7 and 8 remove the dashed line with GONE; every other id shows it.
        if (item.getId() == 8 || item.getId() == 7 || item.getId() == 6) {
            d1.setVisibility(View.GONE);
        } else {
            d1.setVisibility(View.VISIBLE);
        }
        // showRedMsg goes straight to setGone, which decides whether iv_read is shown or removed
        // from the layout.
        helper.setGone(R.id.iv_read, item.showRedMsg);
        TextView textView = helper.getView(R.id.newtv);
        // Only id 2 shows newtv; other ids use INVISIBLE, so the label's space stays in the cell.
        if (item.getId() == 2) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }


    public interface OnGridItemClickListener {
        void OnClick(MainGirdBean bean);
    }

}
