/*
 * Shows a pull-to-refresh list of sale info records fetched page by page through DoctorApi on the
 * application's executor, under a total taken from the launching Intent's "numStr" extra. A filter
 * popup collects a keyword and start/end dates, with dates chosen in ChooseTimeActivity and
 * returned through onActivityResult, then reloads from page 1. Each DataGetAsyncTask captures the
 * page, filters and requestGeneration when it is created. Its onPostExecute drops results whose
 * generation no longer matches, so only the latest refresh or filter updates mData4Show, pageNum
 * and the empty or list views.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.act.index.circle.CircleDoctorAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.SaleInfoData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

// 开单金额
public class CircleOrderMoneyActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView dataLv;
    private RelativeLayout rl_empty_tip;
    private LinearLayout rl_empty_none;
    private TextView tv_empty_tip;
    CircleDoctorAdapter dataAdapter;
    /**
     * The same list instance is handed to dataAdapter in findViews, so tasks change it in place
     * and call notifyDataSetChanged instead of replacing it.
     */
    List<SaleInfoData> mData4Show = new ArrayList<SaleInfoData>();
    /**
     * Query values sent to saleInfoListGet; they change only when the filter's done button is
     * pressed, and the two dates are stored with their hyphens removed.
     */
    private String keyword = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * pageNum is committed only after a successful response, so if loading page 3 fails it stays 2
     * and the next load-more asks for page 3 again.
     */
    private int pageNum = 1;     // 当前页
    private int pageTmpNum = 1;  // 临时页
    // Raised on every refresh or new filter, so tasks started before it are ignored when they finish.
    private int requestGeneration = 0;
    /**
     * Shown in tvsum as the total; when the extra is missing or empty, tvsum keeps whatever text
     * the layout gives it.
     */
    private String numStr = "";

    ImageView mTopLeftIv;
    TextView mTopRightTv, tvsum;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    CircleOrderMoneyActivity.this.finish();
                    break;
                case R.id.right_tv:
                    showFilterPopWindow();
                    break;
            }
        }
    };
    PopupWindow popupWindow;
    private TextView et_date_start;
    private TextView et_date_end;
    /**
     * The popup's values in display form (hyphens kept), used to refill a freshly inflated popup
     * each time it opens.
     */
    private String startTime = "";
    private String endTime = "";
    private String docterName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_circle_doctor);
        // Read before findViews, because findViews uses it to fill the total.
        numStr = getIntent().getStringExtra("numStr");
        findViews();
        // First load of page 1 with type "0", at generation 0.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    private void findViews() {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("开单金额");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        tvsum = (TextView) findViewById(R.id.tvsum);

        if (!StringUtil.isEmpty(numStr)) {
            tvsum.setText(FunctionHelper.getNotNullString("共 " + numStr + " 元"));
        }
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("筛选");
        mTopRightTv.setOnClickListener(onClick);

        dataLv = (XListView) findViewById(R.id.data_xlv);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (LinearLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有数据哦～");

        dataAdapter = new CircleDoctorAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Load-more stays off until a successful response reports through hasNextPage that another
        // page exists.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
    }

    /**
     * Stops both indicators, because the finished task may have come from either a pull-down
     * refresh or a load-more.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    // 加载或刷新列表
    @Override
    public void onRefresh() {
        // Starting over at page 1 and raising the generation makes any task still in flight ignore
        // its result.
        pageTmpNum = 1;
        requestGeneration++;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last committed one; the generation is left as is, so this
        // result is dropped only if a refresh or filter starts before it finishes.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }


    // -----------------   获取数据  -----------------------  //
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        int refreshType = 0;  // '0'、'1'清空后重新加载, '2'加载下一页
        // Page and filters as they were when the task was created.
        final int page = pageTmpNum;
        final String qKeyword = keyword, qStartDate = startDate, qEndDate = endDate;
        final int generation = requestGeneration;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Callers in this class pass only "0" or "2".
            refreshType = Integer.parseInt(params[0]);
            // Uses the page and filter values captured when the task was queued.
            return restApi.saleInfoListGet(page, qKeyword, qStartDate, qEndDate);
        }

        @Override
        protected void onPostExecute(String result) {
            // Example: a refresh is queued at generation 1, then a filter raises it to 2; when the
            // refresh finishes, 1 != 2, so its result and its onLoad call are skipped.
            if (generation != requestGeneration) {
                return;
            }
            onLoad();
            // Only this exact string counts as success; any other result text is shown to the user
            // as a toast.
            if (result.equals("Request Success")) {
                List<SaleInfoData> data = restApi.getSaleInfoList();

                // The page becomes current only now; types 0 and 1 clear the list before adding,
                // while type 2 appends the new page.
                pageNum = page;
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }

                if (data != null && data.size() > 0) {
                    mData4Show.addAll(data);
                }

                // With rows present the list container is shown; otherwise the empty tip is shown
                // and its text is set again.
                if (mData4Show.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);

                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText( "暂时还没有数据哦～");
                }

                dataLv.setPullLoadEnable(restApi.hasNextPage());
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //弹出筛选界面
    private void showFilterPopWindow() {
        // The popup is inflated anew on each open, so et_date_start and et_date_end always point
        // at the newest popup, which is the one onActivityResult writes into.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_circle_right, null);
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
         popView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 popupWindow.dismiss();
             }
         });
        et_date_start = (TextView) popView.findViewById(R.id.et_date_start);
        et_date_end = (TextView) popView.findViewById(R.id.et_date_end);
        final EditText et_name = (EditText) popView.findViewById(R.id.et_name);
        // Values from the last applied filter, or left as they were after a reset, are put back
        // into the new fields.
        if (!StringUtil.isEmpty(startTime)) {
            et_date_start.setText(startTime);
        }
        if (!StringUtil.isEmpty(endTime)) {
            et_date_end.setText(endTime);

        }
        if (!StringUtil.isEmpty(docterName)) {
            et_name.setText(docterName);
            et_name.setSelection(et_name.getText().toString().length());

        }
        TextView tv_done = (TextView) popView.findViewById(R.id.tv_done);
        TextView tv_reset = (TextView) popView.findViewById(R.id.tv_reset);
        // Reset clears the fields and the saved display values but starts no reload; the query
        // fields keep their values until done is pressed.
        tv_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_date_start.setText("");
                et_date_end.setText("");
                et_name.setText("");
                startTime = "";
                endTime = "";
                docterName = "";
            }
        });
        popView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        //选开始时间
        et_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 1 (start) and 2 (end) tell onActivityResult which field receives
                // the returned "time".
                Intent intent = new Intent(XHThis, ChooseTimeActivity.class);
                intent.putExtra("ishide", true);
                intent.putExtra("currentDate", startTime);
                startActivityForResult(intent, 1);
            }
        });
        //选结束时间
        et_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XHThis, ChooseTimeActivity.class);
                intent.putExtra("ishide", true);
                intent.putExtra("currentDate", endTime);
                startActivityForResult(intent, 2);
            }
        });

        //筛选
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                keyword = et_name.getText().toString();
                // Every '-' is removed, so a hyphen-separated date is sent to the API as its
                // digits only.
                startDate = et_date_start.getText().toString().replace("-","");
                endDate = et_date_end.getText().toString().replace("-","");

                // The display form is kept separately so the next popup can show the dates with
                // their hyphens.
                startTime = et_date_start.getText().toString();
                endTime = et_date_end.getText().toString();
                docterName = et_name.getText().toString();
                // 筛选结果从第一页开始加载
                pageTmpNum = 1;
                requestGeneration++;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            }
        });

        // Together with the focusable flag passed to the constructor, this lets a touch outside
        // the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        try {
            // Measuring is wrapped in a try block; a failure there is only logged, and the popup
            // is still shown.
            popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The window is dimmed while the popup is open, and the dismiss listener below restores
        // full opacity.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll),  Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes a date field; if the result carries no Intent, the chosen field
        // is set to an empty string.
        if (resultCode == RESULT_OK) {
            String time = "";
            if (data != null) {
                time = data.getStringExtra("time");
            }
            switch (requestCode) {
                case 1:
                    et_date_start.setText(time);
                    break;
                case 2:
                    et_date_end.setText(time);
                    break;
            }
        }
    }
}
