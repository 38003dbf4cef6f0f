/*
 * Binds each ScheduleBean to an editable follow-up plan row: a year header, a day offset, a date,
 * a text input and a wrapping grid of its check items shown by a nested EditPlanSheetAdapter. A
 * TextWatcher writes text edits straight back into the bean. Date changes, deletion, picking check
 * items and leaving the input are reported to ItemClickListener by position. When a bean is sent,
 * the row becomes read-only: the inputs are disabled, the operation area is hidden, clicks are
 * ignored, and each check item is marked sent so that its clear icon disappears.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.ScheduleBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;

public class EditPlanAdapter extends BaseQuickAdapter<ScheduleBean, BaseViewHolder> {

    Context context;
    public EditPlanAdapter(Context context){
        super(R.layout.item_edit_schedule_plan, null);
        this.context = context;
    }

    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ScheduleBean item) {
        helper.setText(R.id.year, item.getYear() + "年");
        // The year label is hidden when this row has the same year as the row before it, so a year
        // shows once per run of rows.
        helper.getView(R.id.yearMode).setVisibility(item.isSameYearToLast() ? View.GONE : View.VISIBLE);
        // Day offset text: a negative value gives an empty label, 0 gives 当天, and 7, for example,
        // gives 7天后.
        if (item.getDayAfter() < 0){
            helper.setText(R.id.dayAfter, "");
        } else if (item.getDayAfter() == 0){
            helper.setText(R.id.dayAfter, "当天");
        } else if (item.getDayAfter() > 0){
            helper.setText(R.id.dayAfter, item.getDayAfter() + "天后");
        }
        helper.setText(R.id.time, item.getDate());
        // a recycled row still carries the watcher of its previous item: drop it before setText
        EditText inputView = helper.getView(R.id.input);
        if (inputView.getTag() instanceof TextWatcher) inputView.removeTextChangedListener((TextWatcher) inputView.getTag());
        helper.setText(R.id.input, item.getContent());
        // Leaving the input reports only the row position; the text is already in the bean through
        // the watcher.
        helper.getView(R.id.input).setOnFocusChangeListener((view, b) -> {
            if(!b) {
                if(itemClickListener != null){
                    itemClickListener.inputChange(helper.getBindingAdapterPosition());
                }
            }
        });
        helper.getView(R.id.input).setEnabled(!item.isSent());
        helper.getView(R.id.selData).setEnabled(!item.isSent());
        helper.getView(R.id.opera).setVisibility(item.isSent() ? View.GONE : View.VISIBLE);

        EditPlanSheetAdapter sheetAdapter = new EditPlanSheetAdapter(mContext);
        // Tapping a chip removes that check item from the bean's own list, so the removal persists
        // in the ScheduleBean; sent rows ignore the tap.
        sheetAdapter.setItemClickListener(position -> {
            if (!item.isSent()){
                item.getItems().remove(position);
                sheetAdapter.setNewData(item.getItems());
            }
        });
        // Vertical scrolling is turned off so the chips wrap onto new lines and the outer list
        // does the scrolling.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        ((RecyclerView) helper.getView(R.id.recyclerView)).setLayoutManager(layoutManager);
        ((RecyclerView) helper.getView(R.id.recyclerView)).setAdapter(sheetAdapter);

        // Copies the row's sent flag onto each check item; EditPlanSheetAdapter reads that flag to
        // hide the clear icon.
        if (!ListUtils.isEmpty(item.getItems())){
            for (SheetBean sheetBean : item.getItems()){
                sheetBean.setSent(item.isSent());
            }
        }
        // With null or empty items, a new empty list is bound instead of the bean's own list.
        sheetAdapter.setNewData(ListUtils.isEmpty(item.getItems()) ? new ArrayList<>() : item.getItems());

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String search = ((EditText)helper.getView(R.id.input)).getText().toString();
                item.setContent(search);
            }
        };
        // The watcher is stored in the tag so that the next bind of this recycled view can remove
        // it before calling setText.
        inputView.addTextChangedListener(watcher);
        inputView.setTag(watcher);

        helper.getView(R.id.selData).setOnClickListener(view -> {
            if(itemClickListener != null){
                // Sent rows ignore the tap even when a listener is set.
                if (item.isSent()) return;
                itemClickListener.changeDate(helper.getBindingAdapterPosition());
            }
        });
        helper.getView(R.id.delete).setOnClickListener(view -> {
            if(itemClickListener != null){
                if (item.isSent()) return;
                itemClickListener.delete(helper.getBindingAdapterPosition());
            }
        });
        helper.getView(R.id.selectSheet).setOnClickListener(view -> {
            if(itemClickListener != null){
                if (item.isSent()) return;
                itemClickListener.selectSheet(helper.getBindingAdapterPosition());
            }
        });
    }

    public interface ItemClickListener{
        void selectSheet(int position);
        void changeDate(int position);
        void delete(int position);
        void inputChange(int position);
    }

}
