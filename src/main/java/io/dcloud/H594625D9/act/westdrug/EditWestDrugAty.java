/*
 * onCreate reads the bean from the intent, fills in its name, spec, producer, price and picture,
 * and sets the starting count. The minus and plus buttons rewrite the field through count().
 * Confirm writes the count to the bean and stores the bean in BWApplication.selWestDrugList under
 * its commodity id, then closes. Other screens can read the choice from that shared collection.
 */
package io.dcloud.H594625D9.act.westdrug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

/**
 * Sets how many of a recommended product ("obj") the patient is asked to buy, and puts it in the
 * chosen recommendations. "isEdit" changes an item already chosen.
 */
public class EditWestDrugAty extends BaseActivity {
    private RecommenDrugBean bean;
    private EditText et_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_edit_westdrug);
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        // The "obj" extra has to be present: every line below reads the bean with no null check.
        bean = (RecommenDrugBean) getIntent().getSerializableExtra("obj");
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(isEdit ? "修改数量" : "推荐购买");
        ((TextView) findViewById(R.id.tv_name)).setText(StringUtil.isEmpty(bean.getCommonName()) ? bean.getDrugName() : bean.getDrugName() + "(" + bean.getCommonName() + ")");
        ((TextView) findViewById(R.id.tv_info)).setText(bean.getStandard());
        ((TextView) findViewById(R.id.tv_company)).setText(bean.getProducer());
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + bean.getPrice());
        GlideUtls.glideCommonPhotos(XHThis, bean.getPicPath(), (ImageView) findViewById(R.id.iv_logo), R.drawable.nopic);
        et_num = findViewById(R.id.et_num);
        // A saved count of 0 or less shows as 1, so a new recommendation starts at one.
        et_num.setText(String.valueOf(Math.max(1, bean.getSelCount())));
        // Never goes below 1: from 1 it gives max(1, 0) = 1, and from an empty field (count 0) it
        // gives max(1, -1) = 1.
        findViewById(R.id.iv_minus).setOnClickListener(v -> et_num.setText(String.valueOf(Math.max(1, count() - 1))));
        // From an empty field this writes 1, since count() reads it as 0.
        findViewById(R.id.iv_plus).setOnClickListener(v -> et_num.setText(String.valueOf(count() + 1)));
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The buttons cannot go below 1, but typing can, for example a cleared field, which
            // counts as 0.
            if (count() < 1) {
                ViewHub.showToast(XHThis, "请输入购买数量");
                return;
            }
            // The bean from the intent is changed in place before it is stored, so the stored
            // object carries the new count.
            bean.setSelCount(count());
            BWApplication.selWestDrugList.put(bean.getCommodityId(), bean);
            finish();
        });
    }

    private int count() {
        String s = et_num.getText().toString().trim();
        // Trimmed text that StringUtil.isEmpty rejects counts as 0, and any other text goes to
        // Integer.parseInt.
        return StringUtil.isEmpty(s) ? 0 : Integer.parseInt(s);
    }
}
