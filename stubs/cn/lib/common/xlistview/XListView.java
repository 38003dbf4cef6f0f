// Stand-in for cn.lib.common's XListView (not served): a ListView with a pull-down-to-refresh header (always list
// position 0) and a load-more footer (pull up at the end or tap it) that call the IXListViewListener;
// stopRefresh/stopLoadMore put them back, setRefreshTime shows when the list was last loaded.
package cn.lib.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    private final int threshold;
    private final TextView headerText;
    private final TextView footerText;
    private final LinearLayout footer;
    private IXListViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    private String refreshTime;
    private float lastY = -1;
    private float pulledUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The header holds only this line of text, without the arrow or spinner of the library's
        // XListView.
        LinearLayout header = new LinearLayout(context);
        headerText = label(context);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = new LinearLayout(context);
        footerText = label(context);
        footerText.setText("查看更多");
        footerText.setOnClickListener(v -> startLoadMore());
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerText.setVisibility(GONE);
    }

    private static TextView label(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        if (enable && !loading) footerText.setText("查看更多");
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerText.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = Math.max(height, 0);
        headerText.setLayoutParams(lp);
        if (!refreshing) headerText.setText((lp.height >= threshold ? "松开刷新数据" : "下拉刷新") + timeLine());
    }

    private String timeLine() {
        return refreshTime == null ? "" : "\n最后更新: " + refreshTime;
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(threshold);
        headerText.setText("正在加载..." + timeLine());
        if (listener != null) listener.onRefresh();
    }

    private void startLoadMore() {
        if (!loadEnabled || loading || refreshing) return;
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            pulledUp = 0;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerText.getLayoutParams().height;
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + (int) (dy / 1.8f));
                    setSelection(0);
                    return true;
                }
                // While the list is pulled up, the footer itself stays put and only pulledUp and
                // the hint text follow the pull. In the library's XListView, the footer also gains
                // bottom margin as it is pulled.
                if (loadEnabled && getLastVisiblePosition() == getCount() - 1 && (pulledUp > 0 || dy < 0)) {
                    pulledUp = Math.max(pulledUp - dy / 1.8f, 0);
                    if (!loading) footerText.setText(pulledUp >= threshold / 2f ? "松开载入更多" : "查看更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getFirstVisiblePosition() == 0 && headerText.getLayoutParams().height > 0) {
                    if (refreshEnabled && headerText.getLayoutParams().height >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pulledUp >= threshold / 2f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadMore();
                } else if (!loading) {
                    footerText.setText("查看更多");
                }
                pulledUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
