// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: a line of text below the list that SmartRefreshLayout
// shows while the user pulls up to load more ("上拉加载更多" / "释放立即加载" / "正在加载...").
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
