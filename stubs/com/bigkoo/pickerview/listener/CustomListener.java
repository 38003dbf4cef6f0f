// Stand-in for Android-PickerView's CustomListener (not served): given the app's own picker layout once it is
// inflated, to find its buttons and title.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
