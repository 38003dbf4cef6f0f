/*
 * Third level of the permission tree. It shows the children of
 * allAssInfo[parposition].childGroup[pos] as switches. Each toggle flips the local row and writes
 * the new value to the same path in BWApplication.allAssInfo, so nothing is returned to
 * SetChildSubAty, which opened this screen through goInfo and supplied both indices. Confirm only
 * closes the screen.
 */
package io.dcloud.H594625D9.act.subaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.adapter.SetChildChildSubAssInfoAdapter;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

public class SetChildChildSubAty extends BaseActivity implements View.OnClickListener {

    /**
     * Index of the second-level group within the top-level entry, from the "pos" extra; -1 when
     * absent.
     */
    int position;
    /**
     * Index of the top-level entry in BWApplication.allAssInfo, from the "parposition" extra.
     */
    int parposition;
    TextView tv;

    ListView listview;
    List<AssInfoBean.ChildGroupBean.ChildGroup> mySubBeanList = new ArrayList<>();
    private SetChildChildSubAssInfoAdapter adapter;
    TextView sure;
    AssInfoBean.ChildGroupBean childGroupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_setchildchildsub);
        mySubBeanList.clear();
        position = getIntent().getIntExtra("pos", -1);
        parposition = getIntent().getIntExtra("parposition", -1);
        if (position == -1) {
            ViewHub.showToast(XHThis, "没有数据");
            finish();
        }
        // The two-level path is resolved once here, and the title and rows are both read from this
        // bean.
        childGroupBean = BWApplication.allAssInfo.get(parposition).getChildGroup().get(position);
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
        tv.setText(childGroupBean.getName());

        // Rows are taken from the group when the screen is created, so items later added to or
        // removed from allAssInfo show only after reopening.
        mySubBeanList.addAll(childGroupBean.getChildGroup());

        listview = findViewById(R.id.listview);
        adapter = new SetChildChildSubAssInfoAdapter(XHThis, mySubBeanList);
        //开关变化监听
        adapter.setChangeSwListener(new SetChildChildSubAssInfoAdapter.ChangeSwListener() {
            @Override
            public void changeSw(int position) {
                mySubBeanList.get(position).setOpen(!mySubBeanList.get(position).isOpen());
                // Three indices locate the shared item: parposition for the top level, the field
                // position for the group (qualified because the parameter shadows it), and the
                // parameter for the row. For example, parposition 0, field 2 and row 1 update
                // allAssInfo[0].childGroup[2].childGroup[1].
                BWApplication.allAssInfo.get(parposition).getChildGroup().get(SetChildChildSubAty.this.position).getChildGroup().get(position).setOpen(mySubBeanList.get(position).isOpen());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void goInfo(int position) {

            }
        });

        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                finish();
                break;

        }
    }
}
