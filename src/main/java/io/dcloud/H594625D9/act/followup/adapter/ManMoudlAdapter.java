/*
 * Check-template rows whose action button reads "删除". A tap on the button passes the row position
 * to the DelLister.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;

import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;

import java.util.List;

/**
 * The doctor's check templates, each with a "delete" button.
 */
public class ManMoudlAdapter extends MoudleRowAdapter {
    DelLister lister;

    public interface DelLister {
        void del(int pos);
    }

    public ManMoudlAdapter(Context context, List<CheckModuleBean> dataList) {
        super(context, dataList, "删除");
    }

    public void setLister(DelLister lister) {
        this.lister = lister;
    }

    /**
     * Called by MoudleRowAdapter on a button tap. Without a lister the tap is dropped.
     */
    @Override
    void onAction(int position) {
        if (lister != null) {
            lister.del(position);
        }
    }
}
