package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.View;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseTitleBar;

/**
 * Base of the chat fragments: once the activity is created it finds the title bar, then lets
 * the subclass find its views (initView) and set them up (setUpView).
 */
public abstract class EaseBaseFragment extends BaseFragment {
    protected EaseTitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar = getView().findViewById(R.id.title_bar);
        initView();
        setUpView();
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    protected abstract void initView();

    protected abstract void setUpView();
}
