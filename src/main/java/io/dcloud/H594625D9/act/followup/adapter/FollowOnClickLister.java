package io.dcloud.H594625D9.act.followup.adapter;

import io.dcloud.H594625D9.act.followup.model.SheetBean;

/**
 * Tap on a chosen check item (its chip) with its position in the list.
 */
public interface FollowOnClickLister {
    void onClick(SheetBean bean, int position);
}
