/*
 * A ListView that shows conversations through an EaseConversationAdapter built once in init;
 * refresh only tells that adapter to redraw, so the caller changes the data itself and then calls
 * refresh.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;

import io.dcloud.H594625D9.hyphenate.easeui.adapter.EaseConversationAdapter;

import java.util.List;

/**
 * The consultation list: shows the list it was given at init, as that list changes.
 */
public class EaseConversationList extends ListView {
    private EaseConversationAdapter adapter;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before getItem. Until then the adapter is null, getAdapter returns null and refresh
     * does nothing.
     */
    public void init(List<EMConversation> conversationList) {
        adapter = new EaseConversationAdapter(getContext(), conversationList);
        setAdapter(adapter);
    }

    @Override
    public EaseConversationAdapter getAdapter() {
        return adapter;
    }

    /**
     * Hands the position straight to the adapter, so it throws a NullPointerException if init has
     * not run.
     */
    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
