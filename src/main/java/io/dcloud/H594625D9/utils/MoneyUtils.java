/*
 * Text watcher that keeps a number typed into one EditText to a fixed count of decimals. Each
 * change is checked in onTextChanged, and when needed the field is rewritten and the cursor moved
 * to the end. setDigits returns the watcher so calls can be chained.
 */
package io.dcloud.H594625D9.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制小数位数的工具类，默认保留两位小数
 */
public class MoneyUtils implements TextWatcher {

    private EditText editText;
    private int digits=2;

    public MoneyUtils(EditText editText) {
        this.editText = editText;
    }

    public MoneyUtils setDigits(int digits){
        this.digits=digits;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // This branch runs when there are more digits after the point than allowed: with 2
            // digits, "12.345" is cut to "12.34". s is reassigned, so the later checks see the cut
            // text.
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 1+digits);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }
        // A leading zero may only be followed by a point, so "05" is reset to "0".
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
