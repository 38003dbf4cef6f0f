/*
 * Shows a detail screen with a back button, a fixed title and a grid of drug entries inside a
 * scroll view. onCreate sets the layout, stores this instance in a static field and then fills the
 * grid through findViews. The grid's data is a hard-coded list handed to the adapter. onDestroy
 * clears the static field only when it still points at this instance.
 */
package io.dcloud.H594625D9.act.chineseorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chineseorder.adapter.ChinesePointDetailDrugAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.widget.GridViewForScrollView;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.List;

public class ChinesePointDetailAty extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created screen; onDestroy's identity check means an older instance
     * being destroyed cannot null out a newer one.
     */
    public static ChinesePointDetailAty mInstance;
    private ObserveScrollView sv_parent;
    GridViewForScrollView gv_drug;
    ChinesePointDetailDrugAdapter adapter;


    List<String> drugList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_chinesepoint_detail);
        mInstance = this;
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("时长详情");

        sv_parent = findViewById(R.id.sv_parent);
        gv_drug = findViewById(R.id.gv_drug);
        // Clearing first keeps entries from doubling if findViews runs again on the same instance.
        drugList.clear();
        // Sixteen entries in all: four names, each at 50g, repeated four times in the same order.
        drugList.add("茯苓50g");
        drugList.add("菊花50g");
        drugList.add("蛇床子50g");
        drugList.add("决明子50g");
        drugList.add("茯苓50g");
        drugList.add("菊花50g");
        drugList.add("蛇床子50g");
        drugList.add("决明子50g");
        drugList.add("茯苓50g");
        drugList.add("菊花50g");
        drugList.add("蛇床子50g");
        drugList.add("决明子50g");
        drugList.add("茯苓50g");
        drugList.add("菊花50g");
        drugList.add("蛇床子50g");
        drugList.add("决明子50g");
        adapter = new ChinesePointDetailDrugAdapter(XHThis, drugList);
        gv_drug.setAdapter(adapter);
        // Moves the outer scroll view back to its top once the grid has its adapter.
        sv_parent.smoothScrollTo(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have replaced the static field since this one was created, so it is
        // cleared only when it still refers to this screen.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

}
