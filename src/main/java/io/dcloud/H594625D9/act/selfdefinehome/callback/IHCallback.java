package io.dcloud.H594625D9.act.selfdefinehome.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the chosen-function grid: a long press drags a cell in any direction and
 * each step is passed to the list as a move; swiping is off.
 */
public class IHCallback extends ItemTouchHelper.Callback {
    private final IOperationData operationData;

    public IHCallback(IOperationData operationData) {
        this.operationData = operationData;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        operationData.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        operationData.onItemDissmiss(viewHolder.getBindingAdapterPosition());
    }
}
