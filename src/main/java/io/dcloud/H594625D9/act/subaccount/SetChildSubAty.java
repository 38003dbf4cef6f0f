/*
 * Second level of the permission tree. It shows the child groups of allAssInfo[pos] as switches
 * and lets the user drill one level deeper. Each toggle flips the local row and copies its new
 * value into the matching child of BWApplication.allAssInfo, so edits live in that shared list
 * instead of being returned. goInfo opens SetChildChildSubAty, passing this screen's index as
 * "parposition" and the tapped row as "pos". Confirm only closes the screen.
 */
package io.dcloud.H594625D9.act.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.adapter.SetChildSubAssInfoAdapter;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

public class SetChildSubAty extends BaseActivity implements View.OnClickListener {

    /**
     * Index of the edited entry in BWApplication.allAssInfo, from the "pos" extra; -1 when absent.
     */
    int position;

    TextView tv;

    ListView listview;
    List<AssInfoBean.ChildGroupBean> mySubBeanList = new ArrayList<>();
    private SetChildSubAssInfoAdapter adapter;
    TextView sure;
    AssInfoBean assInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_setchildsub);
        mySubBeanList.clear();
        position = getIntent().getIntExtra("pos", -1);
        if (position == -1) {
            ViewHub.showToast(XHThis, "没有数据");
            finish();
        }
        assInfoBean = BWApplication.allAssInfo.get(position);
        findViews();
    }

    private void findViews() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("权限设置");
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);

        tv = findViewById(R.id.tv);
        tv.setText(assInfoBean.getName());

        // Rows are the entry's child groups as read at creation, so items later added to or
        // removed from allAssInfo are not picked up until the screen is reopened.
        mySubBeanList.addAll(assInfoBean.getChildGroup());

        listview = findViewById(R.id.listview);
        adapter = new SetChildSubAssInfoAdapter(XHThis, mySubBeanList);
        //开关变化监听
        adapter.setChangeSwListener(new SetChildSubAssInfoAdapter.ChangeSwListener() {
            @Override
            public void changeSw(int position) {
                mySubBeanList.get(position).setOpen(!mySubBeanList.get(position).isOpen());
                // SetChildSubAty.this.position picks the top-level entry and the shadowing
                // parameter picks the row. A row that was on therefore ends up off both here and
                // in allAssInfo.
                BWApplication.allAssInfo.get(SetChildSubAty.this.position).getChildGroup().get(position).setOpen(mySubBeanList.get(position).isOpen());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void goInfo(int position) {
                // The row index becomes the next screen's "pos", and this screen's index becomes
                // its "parposition".
                startActivity(new Intent(XHThis, SetChildChildSubAty.class).putExtra("pos", position).putExtra("parposition", SetChildSubAty.this.position));
            }
        });

        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Toggles are written into allAssInfo as they happen, so confirming has nothing
                // left to save.
                finish();
                break;

        }
    }
}
