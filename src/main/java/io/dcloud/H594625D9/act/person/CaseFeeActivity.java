/*
 * Lists the doctor's paid consultation visits and opens CaseFeeAddActivity for new or existing
 * ones. Four fixed rows start it with caseType 1 to 4, and tapping a list item starts it with that
 * item's visit type and pkid. Every start clears BWApplication.selectUserHm first. The list is
 * fetched only from onResume, so it loads on first display and again after returning from the add
 * screen.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.adapter.CaseFeeAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.VisitData;

import java.util.List;

/**
 * 付费咨询
 */
public class CaseFeeActivity extends BaseActivity {
    RecyclerView rv;
    CaseFeeAdapter adapter;
    View foot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        super.setContentView(R.layout.act_case_fee);

        //头部
        findViews();
    }

    /**
     * 拿数据
     */
    private void getData() {
        // The request is built inside the onGo callback handed to goAuthorization; onGo's return
        // value is always null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                CaseFeeActivity.this.addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDrVisits()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<VisitData>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<VisitData> campaignData) {
                                super.onNext(campaignData);
                                // Footers are removed before adding, so repeated loads from
                                // onResume never stack several copies of the same footer.
                                adapter.removeAllFooterView();
                                adapter.addFooterView(foot);
                                adapter.setNewData(campaignData);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only a NullPointerException empties the list; other errors leave
                                // the previously shown data in place.
                                if (e instanceof NullPointerException) {
                                    adapter.setNewData(null);
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * 绑定界面控件
     */
    ImageView mTopLeftIv;
    RelativeLayout rl_imagetxt;
    RelativeLayout rl_phone;
    RelativeLayout rl_offline;
    RelativeLayout rl_video;

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("付费咨询");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        rl_imagetxt = findViewById(R.id.rl_imagetxt);
        rl_phone = findViewById(R.id.rl_phone);
        rl_offline = findViewById(R.id.rl_offline);
        rl_video = findViewById(R.id.rl_video);
        rv = findViewById(R.id.rv);
        // Inflated once with no parent and reused as the footer on every reload.
        foot = LayoutInflater.from(this).inflate(R.layout.layout_bottom_case, null);

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CaseFeeAdapter(this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Cleared before each start so the add screen does not begin with selections left from
            // an earlier visit.
            BWApplication.selectUserHm.clear();
            Intent intent = new Intent(this, CaseFeeAddActivity.class);
            VisitData visitData = (VisitData) adapter.getData().get(position);
            intent.putExtra("caseType", visitData.getVisit_type());
            intent.putExtra("visit_id", visitData.getPkid());
            startActivity(intent);
        });
        rv.setAdapter(adapter);

        rl_imagetxt.setOnClickListener(onClick);
        rl_phone.setOnClickListener(onClick);
        rl_offline.setOnClickListener(onClick);
        rl_video.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.rl_imagetxt:
                BWApplication.selectUserHm.clear();
                Intent intent = new Intent(this, CaseFeeAddActivity.class);
                intent.putExtra("caseType", 1);
                startActivity(intent);
                break;
            case R.id.rl_phone:
                BWApplication.selectUserHm.clear();
                Intent intent2 = new Intent(this, CaseFeeAddActivity.class);
                intent2.putExtra("caseType", 2);
                startActivity(intent2);
                break;
            case R.id.rl_offline:
                BWApplication.selectUserHm.clear();
                Intent intent3 = new Intent(this, CaseFeeAddActivity.class);
                intent3.putExtra("caseType", 3);
                startActivity(intent3);
                break;
            case R.id.rl_video:
                BWApplication.selectUserHm.clear();
                Intent intent4 = new Intent(this, CaseFeeAddActivity.class);
                intent4.putExtra("caseType", 4);
                startActivity(intent4);
                break;
        }
    };

    @Override
    protected void onResume() {
        // Reloads on every resume; any exception thrown while setting up the request is printed
        // and otherwise ignored.
        super.onResume();
        {
            try {
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
