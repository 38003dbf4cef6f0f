/*
 * Renders a flat list of TreeNode rows as an indented tree. Each row's left padding grows with its
 * depth, and nodes with children get an expand/collapse arrow. Row 0 is styled as the heading. A
 * tap on a parent's arrow or label passes the shared list and that node to
 * TreeUtils.filterNodeList and then redraws. The list is held by reference from the constructor,
 * so whatever that call does to it is what the adapter shows next. Taps on leaf nodes do nothing.
 */
package io.dcloud.H594625D9.act.index.circle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;

import java.util.List;

/**
 * 树形控件适配器.
 *
 */
public class TreeAdapter extends BaseAdapter {

    Context context;
    List<TreeNode> mDataList;
    /**
     * Built once here. Its onClick does the same work as the arrow click set in getView.
     */
    NodeOnClickListener mNodeOnClickListener ;

    public TreeAdapter(Context context, List<TreeNode> list) {
        this.context = context;
        this.mDataList = list;
        this.mNodeOnClickListener = new NodeOnClickListener();

    }


    public int getCount() {
        return mDataList.size();
    }

    public TreeNode getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // When a view is inflated, the holder becomes the tag of both the row and the arrow icon,
        // so the arrow's click handler can reach the label from the icon alone.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_yishengtree, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
            holder.flagiv = (ImageView) view.findViewById(R.id.flagiv);
            holder.linexu =(ImageView) view.findViewById(R.id.linexu);
            holder.label = (TextView) view.findViewById(R.id.label);
            view.setTag(holder);
            holder.icon.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TreeNode nodes = getItem(position);
        // The indent is 80 px per depth level plus 10. For example, a node at depth 2 gets 2*80+10
        // = 170 px on the left.
        view.setPadding(nodes.getDeepLevel() * 80 + 10, 10, 10, 10); // 设置每Item的四边间隔.
        // Every branch below sets visibility and images both ways, because a recycled row may
        // still hold the state of a different node.
        if (nodes.getChildCount() == 0) { // 当前Item(Node)不含有子Node.
            // INVISIBLE, not GONE, keeps the arrow's space, so leaf labels stay aligned with
            // parent labels at the same depth.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.linexu.setVisibility(View.INVISIBLE);
            holder.flagiv.setImageResource(R.drawable.yblackhead);

        }else{
            holder.icon.setVisibility(View.VISIBLE); // 设置Node控件可见.
            holder.linexu.setVisibility(View.VISIBLE);
            holder.flagiv.setImageResource(R.drawable.ybluehead);
            // The arrow points up for an expanded node and down for a collapsed one.
            if (nodes.isExpand()) {
                holder.icon.setImageResource(R.drawable.yup);
            } else {
                holder.icon.setImageResource(R.drawable.ydown);
            }
        }
        // The label tag is rewritten on every bind, so click handlers always find the node this
        // row currently shows.
        holder.label.setTag(nodes); // 点击时从label的Tag取出当前节点.
        holder.label.setText(nodes.getLabel());

        if (nodes.isNew()) {
            holder.iv_dot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_dot.setVisibility(View.INVISIBLE);
        }

        // Position 0 is styled as a heading, with no head marker and 20 sp black text. Every other
        // row shows the marker and uses 16 sp text.
        if (position == 0 ){
            holder.flagiv.setVisibility(View.GONE);
            holder.label.setTextSize(20.0f);
            holder.label.setTextColor(Color.BLACK);
        }else{
            holder.flagiv.setVisibility(View.VISIBLE);
            holder.label.setTextSize(16.0f);
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.text_black));
        }


        // The node is read from the label tag when the click happens, not captured at bind time.
        // This matters because the same view is rebound to other nodes as the list scrolls.
        holder.icon.setOnClickListener(v -> {
            TreeNode node = (TreeNode) ((ViewHolder) v.getTag()).label.getTag();
            if (node.getChildCount() > 0) {
                TreeUtils.filterNodeList(mDataList, node);
                notifyDataSetChanged();
            }
        });


        // holder is reassigned above, so it is not effectively final, and the lambda needs this
        // final copy to capture it.
        ViewHolder finalHolder = holder;
        holder.label.setOnClickListener(v -> {
            TreeNode node = (TreeNode) finalHolder.label.getTag();
            if (node.getChildCount() > 0) {
                TreeUtils.filterNodeList(mDataList, node);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * 控件Node点击事件.
     */
    class NodeOnClickListener implements View.OnClickListener{
        /**
         * Expects a view whose tag is a ViewHolder, such as the arrow icon. It reaches the node
         * through that holder's label tag.
         */
        @Override
        public void onClick(View v) {
            TreeNode node = (TreeNode) ((ViewHolder) v.getTag()).label.getTag();
            if (node.getChildCount() > 0) {
                TreeUtils.filterNodeList(mDataList, node);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the five views of one row so rebinding avoids repeated lookups.
     */
    private static class ViewHolder {

        private ImageView icon;

        private ImageView iv_dot;

        private ImageView linexu;

        private ImageView flagiv;

        private TextView label;


    }


}
