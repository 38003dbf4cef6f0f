/*
 * Shows the "+" panel as a RecyclerView grid. registerMenuItem builds a ChatMenuItemModel, appends
 * it to the list handed to EaseInputMenuAdapter at construction, and tells the adapter to redraw.
 * Items are kept in registration order, and a repeated id is simply added again.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.easemenu.EaseInputMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" panel of the chat input: a grid of the registered items (name, icon, id), four a row.
 */
public class EaseChatExtendMenu extends RecyclerView {
    private final List<ChatMenuItemModel> itemModels = new ArrayList<>();
    private final EaseInputMenuAdapter adapter;

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four columns, so a fifth registered item starts a second row.
        setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new EaseInputMenuAdapter(context);
        adapter.setDatas(itemModels);
        setAdapter(adapter);
    }

    public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ChatMenuItemModel item = new ChatMenuItemModel();
        item.name = name;
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        itemModels.add(item);
        // Redraws the whole grid for each added item, since no insert position is given.
        adapter.notifyDataSetChanged();
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * The fields are package-private and filled only by registerMenuItem; code outside the package
     * reads them through the getters.
     */
    public static class ChatMenuItemModel {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener clickListener;

        public String getName() {
            return name;
        }

        public int getImage() {
            return image;
        }

        public int getId() {
            return id;
        }

        public EaseChatExtendMenuItemClickListener getClickListener() {
            return clickListener;
        }
    }
}
