// Stand-in for cn.lib.common's LoopView (not served): a wheel of strings, turned by dragging, that tells its
// listener the item it settles on. The wheel itself is the WheelView stand-in.
package cn.lib.common.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

public class LoopView extends WheelView {

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        setAdapter(new ArrayWheelAdapter<>(items));
    }

    /** The wheel stops at its first and last items instead of going round. */
    public void setNotLoop() {
        setCyclic(false);
    }

    public void setListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public void setInitPosition(int position) {
        setCurrentItem(position);
    }

    public void setCurrentPosition(int position) {
        setCurrentItem(position);
    }
}
