/*
 * Draws a flat list of TraditionTreeNode items as an indented tree. Each row's left padding grows
 * with the node's depth, and only top-level labels are bold. Nodes with children show an open or
 * closed icon and their child count. Tapping the icon or label of such a node passes the shared
 * list and that node to TreeUtils.filterNodeList, while tapping a leaf reports its label id to the
 * NodeOnClickListener. Both paths end with notifyDataSetChanged, so every row is drawn again from
 * the list.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.tree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.List;

public class TraditionTreeAdapter extends BaseAdapter {
    Context context;
    List<TraditionTreeNode> mDataList;

    /**
     * The list is held by reference and passed to TreeUtils.filterNodeList on taps, so the
     * caller's list and this adapter share the same contents.
     */
    public TraditionTreeAdapter(Context context, List<TraditionTreeNode> dataList) {
        this.context = context;
        mDataList = dataList;
    }

    private NodeOnClickListener mNodeOnClickListener;

    public void setmNodeOnClickListener(NodeOnClickListener mNodeOnClickListener) {
        this.mNodeOnClickListener = mNodeOnClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override   
    public TraditionTreeNode getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tradition_tree, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
            // Storing the holder on the icon too lets the icon's click handler reach the label
            // and, through the label's tag, the node now bound to that row.
            holder.icon.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Left padding is 80 pixels per depth level and 10 on the other sides, so a depth 2 node
        // starts 160 pixels in and a depth 0 node has no left padding.
        final TraditionTreeNode node = getItem(position);

        // 根据节点的深度动态调整缩进
        convertView.setPadding(node.getDeepLevel() * 80, 10, 10, 10);

        // 设置ICON样式
        if (node.getChildCount() == 0) {    // 无子节点,不显示ICON图标
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            if (node.isExpand()) {
                holder.icon.setBackgroundResource(R.drawable.menu_open);
            } else {
                holder.icon.setBackgroundResource(R.drawable.menu_close);
            } 
        }

        // 设置标题
        holder.label.setTag(node);
        if (node.getDeepLevel() == 0) {         // 主类型
            holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else { // 次类型或药方名
            holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // 设置数量，节点下方包含的节点数量
        if (node.getChildCount() == 0) {
            holder.label.setText(node.getLabel());
        } else {
            // A node with 3 children shows its label followed by (3); leaves show the bare label.
            holder.label.setText(FunctionHelper.getNotNullString(node.getLabel() + "(" + node.getChildCount() + ")"));
        }
        // Size and colour are set on every bind, overriding what the layout declares.
        holder.label.setTextSize(16);
        holder.label.setTextColor(ContextCompat.getColor(context, R.color.text_black));


        convertView.findViewById(R.id.icon).setOnClickListener(v -> {
            // The node is read from tags at tap time rather than from the captured node, so a
            // reused row acts on the node it shows now.
            TraditionTreeNode node1 = (TraditionTreeNode) ((ViewHolder) v.getTag()).label.getTag();
            if (node1.getChildCount() > 0) {
                // 处理ICON进行打开或关闭列表的操作
                TreeUtils.filterNodeList(mDataList, node1);
            } else {
                if (mNodeOnClickListener != null) {
                    mNodeOnClickListener.click(node1.getLabelId());
                }
            }
            // The refresh also runs after a leaf tap, where this handler does not touch the list.
            notifyDataSetChanged();
        });
        holder.label.setOnClickListener(v -> {
            // Same handling as the icon tap, reading the node from the label's tag.
            TraditionTreeNode node1 = (TraditionTreeNode) holder.label.getTag();
            if (node1.getChildCount() > 0) {
                // 处理ICON进行打开或关闭列表的操作
                TreeUtils.filterNodeList(mDataList, node1);
            } else {
                if (mNodeOnClickListener != null) {
                    mNodeOnClickListener.click(node1.getLabelId());
                }
            }
            notifyDataSetChanged();
        });
        return convertView;
    }

    /**
     * Gets the label id of a tapped leaf; taps on nodes with children never reach it.
     */
    public interface NodeOnClickListener {
        void click(String id);
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView label;
    }
}
