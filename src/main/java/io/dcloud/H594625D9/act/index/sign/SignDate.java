package io.dcloud.H594625D9.act.index.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

/**
 * The check-in calendar of the current month: the month title, a week header from Sunday and the
 * day cells of AdapterDate, where BWApplication.signedHm marks the days signed.
 */
public class SignDate extends LinearLayout {
    private AdapterDate adapterDate;

    public interface OnSignedSuccess {
        void onSuccess();
    }

    public SignDate(Context context) {
        this(context, null);
    }

    public SignDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_signdate, this, true);
        ((TextView) findViewById(R.id.tvYear)).setText(DateUtil.getCurrentYearAndMonth());
        adapterDate = new AdapterDate(context);
        ((InnerGridView) findViewById(R.id.gvDate)).setAdapter(adapterDate);
    }

    public void setOnSignedSuccess(OnSignedSuccess onSignedSuccess) {
        adapterDate.setOnSignedSuccess(onSignedSuccess::onSuccess);
    }

    /** Redraws the days after BWApplication.signedHm changed. */
    public void refreshData() {
        adapterDate.notifyDataSetChanged();
    }
}
