/*
 * Builds a white bubble dialog positioned at the bottom of its anchor, listing three rows made
 * from parallel label and icon arrays. Tapping a row passes its position to the registered
 * listener and then dismisses the dialog.
 */
package io.dcloud.H594625D9.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.BlockSelectBean;
import io.dcloud.H594625D9.widget.bubble.BubbleDialog;
import io.dcloud.H594625D9.widget.bubble.BubbleLayout;

import java.util.ArrayList;
import java.util.List;

public class CTDialog extends BubbleDialog {
    /**
     * Labels and icons are paired by index. The loop runs over txts.length, so imgs needs at least
     * as many entries.
     */
    String[] txts = {"沟通设置", "标签分组", "投诉       "};
    int[] imgs = {R.drawable.c_t_01, R.drawable.c_t_02, R.drawable.iv_report};
    ViewHolder mViewHolder;
    List<BlockSelectBean> data = new ArrayList<>();
    CTAdapter adapter;
    CTDialog.OnClickListener mListener;

    public CTDialog(Context context) {
        super(context);
        setPosition(BubbleDialog.Position.BOTTOM);
        setTransParentBackground();
        BubbleLayout mClearEditText = new BubbleLayout(context);
        mClearEditText.setBubbleColor(Color.WHITE);
        // getDimension returns pixels as a float, and the cast truncates it.
        mClearEditText.setLookLength((int) (context.getResources().getDimension(R.dimen.sw_12dp)));

        setBubbleLayout(mClearEditText);


        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.ct_dialog, null);
        mViewHolder = new ViewHolder(view);
        setBubbleContentView(view);
        mViewHolder.rv.setLayoutManager(new LinearLayoutManager(context));
        for (int i = 0; i < txts.length; i++) {
            // Each bean's id is its index, which matches the adapter position reported on click, 0
            // to 2.
            BlockSelectBean d = new BlockSelectBean(i, txts[i], imgs[i]);
            data.add(d);
        }
        adapter = new CTAdapter(data);
        mViewHolder.rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
                // Dismisses even without a listener, so every tap closes the menu.
                CTDialog.this.dismiss();
            }
        });
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Replaces any earlier listener; null makes taps only dismiss.
     */
    public void setClickListener(OnClickListener listener) {
        mListener = listener;
    }


    public interface OnClickListener {
        void onClick(int position);
    }

    private class CTAdapter extends BaseQuickAdapter<BlockSelectBean, BaseViewHolder> {

        public CTAdapter(List<BlockSelectBean> data) {
            super(R.layout.item_ct, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BlockSelectBean item) {
            // Called by the adapter for each row. Divider visibility is decided by comparing this
            // row's label with the last row's label, so any row with that same label would also
            // hide its divider.
            helper.setText(R.id.txt, item.getTxt() + "");
            helper.setImageResource(R.id.iv, item.getImg());
            // The divider is hidden on the last item
            helper.setVisible(R.id.view, !item.getTxt().equals(data.get(data.size() - 1).getTxt()));
        }
    }

    private static class ViewHolder {
        RecyclerView rv;

        public ViewHolder(View view) {

            rv = view.findViewById(R.id.rv);
        }
    }
}
