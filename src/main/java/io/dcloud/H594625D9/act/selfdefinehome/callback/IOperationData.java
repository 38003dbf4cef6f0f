package io.dcloud.H594625D9.act.selfdefinehome.callback;

/**
 * What a list offers to the drag helper: move an entry between two positions, or drop one.
 */
public interface IOperationData {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDissmiss(int position);
}
