package io.dcloud.H594625D9.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter label that opens a list of options below itself. The first row (the unselected name)
 * clears the choice; any other row selects that option. It shows the chosen name, or the
 * unselected name when nothing is chosen, and reports each choice with its type.
 */
public class DropDownView extends TextView {
    private String unselectedName = "";
    private int type;
    private List<SelectBean> dataList = new ArrayList<>();
    private int selected = -1;
    private OnItemClickListener listener;

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> showList());
    }

    public void setNUSELETED_SHOW_NAME(String name) {
        unselectedName = name == null ? "" : name;
        refreshText();
    }

    /** Passed back as selectType, so one listener can tell several drop-downs apart. */
    public void setType(int type) {
        this.type = type;
    }

    public void setupDataList(List<SelectBean> list) {
        dataList = list == null ? new ArrayList<>() : list;
        selected = -1;
        refreshText();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void refreshText() {
        setText((selected >= 0 ? dataList.get(selected).getName() : unselectedName) + " ▾");
    }

    private void showList() {
        List<String> names = new ArrayList<>();
        names.add(unselectedName);
        for (SelectBean bean : dataList) names.add(bean.getName());
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        PopupWindow popup = new PopupWindow(listView, getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            int old = selected;
            selected = position - 1;
            refreshText();
            if (listener != null) listener.onItemClick(selected >= 0 ? dataList.get(selected) : null, old, selected, type);
        });
        popup.showAsDropDown(this);
    }

    public interface OnItemClickListener {
        void onItemClick(SelectBean selectedBean, int oldSelected, int newSelected, int selectType);
    }
}
