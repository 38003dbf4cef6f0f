/*
 * A GridView that measures itself without the parent's height limit, so it reports the height
 * needed for all of its rows.
 */
package io.dcloud.H594625D9.photoalbum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int w, int h) {
		// The parent's height spec is discarded and replaced with AT_MOST Integer.MAX_VALUE>>2, a
		// very large bound that still fits in a MeasureSpec's size bits.
		h= View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(w, h);
	}

}
