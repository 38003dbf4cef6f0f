/*
 * Shows one follow-up plan: its name as the title, member details, interval, count, date range,
 * gender icon, and a list of scheduled visits. onCreate builds the views and the adapter, reads
 * the planId extra, then calls getPlanDetail. That method requests PlanDetail through
 * BaseHttpUtils.goAuthorization and fills everything in onNext. setViews must run before the
 * request, because onNext updates the adapter it creates and the data list that adapter shows.
 */
package io.dcloud.H594625D9.act.followup;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.PlanDetailAdapter;
import io.dcloud.H594625D9.act.followup.bean.PlanDetailBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailAty extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this instance.
     */
    public static PlanDetailAty mInstance;
    private ListView lv_records;
    private TextView right_tv, tv1, tv2, tv3, tv4, tv5;
    private ImageView sex;
    /**
     * Replaced in onCreate by the "planId" intent extra, which is null when the extra is absent.
     */
    private String planId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_plandetail);
        mInstance = this;
        findViews();
        setViews();
        // Read before getPlanDetail, whose onGo callback passes it to the PlanDetail request.
        planId = getIntent().getStringExtra("planId");
        getPlanDetail();
    }


    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });


        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setVisibility(View.GONE);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        sex = (ImageView) findViewById(R.id.sex);
        lv_records = (ListView) findViewById(R.id.lv_records);
    }

    PlanDetailAdapter adapter;

    /**
     * Holds the schedules of all years flattened into one list. It is given to PlanDetailAdapter
     * and refilled in place on each successful response.
     */
    private List<PlanDetailBean.YearsBean.SchedulesBean> data = new ArrayList<>();

    private void setViews() {
        data.clear();
        adapter = new PlanDetailAdapter(XHThis, data);
        lv_records.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only dismisses a pending dialog. Unlike onCreate, it does not fetch the plan again.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void backgroundAlpha(float v) {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = v;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference before calling super.onDestroy.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    public void getPlanDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).PlanDetail(planId)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<PlanDetailBean>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(PlanDetailBean dataBean) {
                                    super.onNext(dataBean);
                                    if (dataBean != null) {
                                        ((TextView) findViewById(R.id.title_tv)).setText(dataBean.getPlanName());
                                        tv1.setText(dataBean.getMemberName());
                                        tv2.setText(dataBean.getAge() + "岁");
                                        tv3.setText("复诊间隔: " + dataBean.getIntervalDays() + "天");
                                        tv4.setText("复诊次数: " + dataBean.getFrequency() + "次");
                                        tv5.setText("检查周期: " + dataBean.getStartDate() + "至" + dataBean.getEndDate());
                                        // Only the exact value "男" selects the boy icon. A null,
                                        // empty or any other gender falls through to the girl
                                        // icon.
                                        if (!StringUtil.isEmpty(dataBean.getGender()) && dataBean.getGender().equals("男")) {
                                            sex.setBackgroundResource(R.drawable.sex_boy);
                                        } else {
                                            sex.setBackgroundResource(R.drawable.sex_girl);
                                        }
                                        // Cleared before refilling so that a repeated response
                                        // replaces the rows instead of duplicating them.
                                        data.clear();
                                        // flatten the schedules of every year into one list, tagging each with its year
                                        for (PlanDetailBean.YearsBean y : dataBean.getYears()) {
                                            for (PlanDetailBean.YearsBean.SchedulesBean sc : y.getSchedules()) {
                                                // Each schedule is stamped with its year because the
                                                // year is lost once the rows are flattened. For
                                                // example, a year with 2 schedules and another with
                                                // 3 give 5 rows, each carrying its own year.
                                                sc.setYear(y.getYear());
                                                data.add(sc);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException gets no handling beyond
                                    // super.onError, so the views keep whatever they showed
                                    // before.
                                    if (e instanceof NullPointerException) {
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

}
