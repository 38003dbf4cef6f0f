// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader: a line of text above the list that SmartRefreshLayout
// shows while the user pulls down ("下拉刷新" / "释放立即刷新" / "正在刷新...").
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
