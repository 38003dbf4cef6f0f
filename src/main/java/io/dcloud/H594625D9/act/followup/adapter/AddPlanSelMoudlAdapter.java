/*
 * Check-template rows whose action button reads "添加". MoudleRowAdapter binds the rows, and a tap
 * on the button passes the row position to the AddLister.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;

import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;

import java.util.List;

/**
 * Check templates to take into a plan, each with an "add" button.
 */
public class AddPlanSelMoudlAdapter extends MoudleRowAdapter {
    AddLister lister;

    public interface AddLister {
        void add(int position);
    }

    public AddPlanSelMoudlAdapter(Context context, List<CheckModuleBean> dataList) {
        super(context, dataList, "添加");
    }

    public void setLister(AddLister lister) {
        this.lister = lister;
    }

    /**
     * Called by MoudleRowAdapter on a button tap. With no lister set, the tap does nothing.
     */
    @Override
    void onAction(int position) {
        if (lister != null) {
            lister.add(position);
        }
    }
}
