/*
 * Shows a patient's lab-check indicators as a selectable grid and draws their values as a
 * multi-series line chart. onCreate reads the user and check-type ids from the intent and sizes
 * the chart. It then runs DataGetAsyncTask, which loads the indicator list into the shared static
 * BWApplication.chkTypeList, into mDataItemList and into selectHm, refreshes the grid and calls
 * requestData. requestData posts the selected item codes through DataPostAsyncTask, whose result
 * becomes itemData and is drawn by refreshChartUI. Removing a grid item or returning OK from the
 * filter screen rebuilds the lists from chkTypeList and repeats the request.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.adapter.ChartViewAdpater;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.model.CTBean;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.presenter.data.TrendData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.widget.LineChartView;
import io.dcloud.H594625D9.xclcharts.chart.LineData;
import io.dcloud.H594625D9.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//检验趋势图
public class CheckTrendActivity extends BaseActivity {

    /**
     * Column count for the indicator grid; collapse shows at most NUM_COLUMNS * SHOWED_LINES
     * items.
     */
    private  static final  int NUM_COLUMNS=4;
    TextView mTopRightIv;
    ImageView mTopLeftIv;
    private GridView gv_items;
    private BaseAdapter mAdapter;
    /**
     * Items currently displayed by gv_items: either all of BWApplication.chkTypeList or, when
     * collapsed, a leading prefix of it, so a grid position is also an index into chkTypeList.
     */
    public static List<ChkTypeItem> mDataItemList = new ArrayList<>();
    /**
     * Request code for the filter screen; onActivityResult reloads only for this code.
     */
    final int FILTER_RESULT = 2001;
    /**
     * Recomputed by each collapse: 1 row when there are at most NUM_COLUMNS indicators, otherwise
     * 2.
     */
    public static int SHOWED_LINES=2;
    /**
     * True while the grid is collapsed; toggled by tv_expand and read by refreshGridView.
     */
    private boolean mIsShrink = true;
    /**
     * Used as a set of selected chk_demo_id keys; the values are always empty strings.
     */
    public static HashMap<String, String> selectHm = new HashMap<String, String>();
    private ImageView tv_expand;
    private String userId;
    private String chk_type_id;
    private TrendData itemData;
    private RelativeLayout rl_empty_tip;
    private TextView tv_empty_tip;
    private ScrollView sv_content;
    GridView gv_items_chart;

    //折线图  开始
    LineChartView lineChartView;
    RelativeLayout rl_ChartView;
    /**
     * Initial chart values; refreshChartUI overwrites dateXX, dateYY and dataValue once trend data
     * arrives.
     */
    String dateXX[]={"5-23","5-22","6-22","5-23"};
    double dateYY[]={0,5,10,15,20};
    double dataValue[][]={{0,5,8,10},{3,6,12,16},{5,12,16,6}};
    LinkedList<LineData> chartData=new LinkedList<LineData>();
    /**
     * Axis maximum and step passed to lineChartView, chosen in refreshChartUI from the largest
     * value found.
     */
    double AxisMax=100;
    double AxisSteps=10d;
    /**
     * One legend entry (name and color) per chart series, given to chartViewAdpater so the legend
     * dots match the lines.
     */
    List<CTBean> ctBeanList=new ArrayList<>();
    ChartViewAdpater chartViewAdpater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_check_trend);
        // Both ids are sent in every request and forwarded to the filter screen.
        userId=getIntent().getStringExtra("userId");
        chk_type_id=getIntent().getStringExtra("chk_type_id");

        rl_ChartView=(RelativeLayout)findViewById(R.id.rl_ChartView);
        lineChartView=(LineChartView)findViewById(R.id.line_chart_view);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The chart takes 95% of the screen width and 70% of its height; on a 1080x1920 screen
        // that is 1026x1344.
        int width=(int)(dm.widthPixels*0.95);
        int height=(int)(dm.heightPixels*0.7);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        lineChartView.setLayoutParams(params);
        //下面是小圆点
        gv_items_chart=(GridView)findViewById(R.id.gv_items_chart);
        chartViewAdpater=new ChartViewAdpater(XHThis);
        gv_items_chart.setAdapter(chartViewAdpater);
        findViews();

        setViews();
        initLineChart();
        // Starts the indicator-list download; no arguments are needed because doInBackground reads
        // chk_type_id directly.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[0]);

    }

    private void findViews() {
        TextView    mTopTitleTv = (TextView) findViewById(R.id.title_tv);
        mTopTitleTv.setText("趋势图");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightIv = (TextView) findViewById(R.id.right_tv);
        mTopRightIv.setVisibility(View.VISIBLE);
        mTopRightIv.setText("筛选");
        mTopRightIv.setOnClickListener(onClick);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_expand = (ImageView) findViewById(R.id.tv_expand);
        tv_expand.setImageResource(R.drawable.iv_ct_down);

        gv_items = (GridView) findViewById(R.id.gv_items);
    }

    private void setViews() {
        tv_expand.setOnClickListener(onClick);

        // Adapter over mDataItemList; getView inflates a fresh view on every call instead of
        // reusing convertView.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDataItemList.size();
            }

            @Override
            public Object getItem(int position) {
                return mDataItemList.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = LayoutInflater.from(CheckTrendActivity.this).inflate(R.layout.item_check_trend_filter, null);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setText(FunctionHelper.getNotNullString(mDataItemList.get(position).getChk_item()));
                //点击删除该指标，至少保留一个
                itemView.setOnClickListener(v -> {
                    if (mDataItemList.size() == 1) {
                        showReasonTipPopWindow("最少不能低于一个指标，请添加其他指标后再进行删除！");
                    } else {
                        removeItem(position);
                    }
                });
                return itemView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        gv_items.setAdapter(mAdapter);
        // setListViewHeightBasedOnChildren has an empty body in this class.
        setListViewHeightBasedOnChildren(gv_items);
    }

    private void initLineChart(){
    }

    private void refreshChartUI() {
        // Missing or empty date lists show the empty tip and hide the scrollable content, so
        // nothing below runs.
        if (itemData == null || itemData.getDateList() == null || itemData.getDateList().size() == 0) {
            rl_empty_tip.setVisibility(View.VISIBLE);
            tv_empty_tip.setText("暂无指标趋势图");
            sv_content.setVisibility(View.GONE);
            return;
        } else {
            rl_empty_tip.setVisibility(View.GONE);
            sv_content.setVisibility(View.VISIBLE);
        }
        List<String> keyList=new LinkedList<>();

        //xy坐标轴数据初始化
        if(itemData!=null && itemData.getDateList()!=null && itemData.getDateList().size()>0){
            dateXX=new String[itemData.getDateList().size()];
            for(int i=0;i<itemData.getDateList().size();i++){
                String dataXs=itemData.getDateList().get(i);
                // Dates longer than 9 characters lose their first 5, so a yyyy-MM-dd string
                // becomes MM-dd.
                if (dataXs.length()>9){
                    dataXs=dataXs.substring(5);
                }
                // dateXX gets trailing padding, while keyList keeps the unpadded label; keyList is
                // what the chart receives.
                dateXX[i]=dataXs+"         ";
                keyList.add(dataXs);
            }
        }

        //折线图赋值
        if(itemData!=null && itemData.getItemList()!=null && itemData.getItemList().size()>0){
            // Rows follow the order of chkTypeList and columns follow the dates. Each row is
            // filled from the TrendData whose chk_demo_name equals that indicator's code, and rows
            // with no match stay all zero. compareData ends as the largest value across every
            // series.
            dataValue=new double[BWApplication.chkTypeList.size()][itemData.getDateList().size()];
            name=new String[BWApplication.chkTypeList.size()];
            double compareData=0;
            for(int j=0;j<BWApplication.chkTypeList.size();j++){
                String code=BWApplication.chkTypeList.get(j).getChk_item_code();
                name[j]=BWApplication.chkTypeList.get(j).getChk_item();
                for(int i=0;i<itemData.getItemList().size();i++){
                    TrendData trendData=itemData.getItemList().get(i);
                    if(trendData.getChk_demo_name().equals(code)){
                        if(trendData.getChk_value_list()!=null && trendData.getChk_value_list().size()>0){
                            for(int k=0;k<trendData.getChk_value_list().size();k++){
                                dataValue[j][k]=trendData.getChk_value_list().get(k);
                                double in= trendData.getChk_value_list().get(k);
                                if(in>compareData){
                                    compareData=in;
                                }
                            }
                        }else {
                            dataValue[j][0]=0;
                        }

                    }

                }

            }
            // Picks the axis scale from the maximum value. For example, 135 falls in [100,200),
            // giving max 240 and step 40. A maximum of exactly 1 or less, including all zeros,
            // falls through to the 0–1.2 scale.
            if (compareData>=200) {
                AxisMax=600;
                AxisSteps=100d;
                dateYY=new double[]{0,100,200,300,400,500,600};
            }else if(compareData>=100 && compareData<200){
                AxisMax=240;
                AxisSteps=40d;
                dateYY=new double[]{0,40,80,120,160,200,240};
            }else if (compareData>=50 && compareData<100){
                AxisMax=120;
                AxisSteps=30d;
                dateYY=new double[]{0,30,40,60,80,100,120};
            }else if(compareData>=10 && compareData<50){
                AxisMax=60;
                AxisSteps=10d;
                dateYY=new double[]{0,10,20,30,40,50,60};
            }else if(compareData>1 && compareData<10){
                AxisMax=12;
                AxisSteps=2d;
                dateYY=new double[]{0,2,4,6,8,10,12};
            }else {
                AxisMax=1.2;
                AxisSteps=0.2d;
                dateYY=new double[]{0,0.2,0.4,0.6,0.8,1.0,1.2};
            }
            // Both lists are cleared so that a refresh replaces the series instead of appending to
            // the previous ones.
            ctBeanList.clear();
            chartData.clear();
            for (int i=0;i<dataValue.length;i++){
                double[] m=dataValue[i];
                LinkedList<Double> yData = new LinkedList();
                for(double temp:m){
                    yData.add(temp);
                }
                // Each series gets a color drawn at random from the eight-entry palette, so colors
                // can repeat and change on every refresh.
                String mColor=getRandomColor();
                String mName="";
                if(name[i]!=null){
                    mName=name[i];
                }
                CTBean ctBean=new CTBean();
                ctBean.setColor(mColor);
                ctBean.setName(mName);
                ctBeanList.add(ctBean);
                // The same name and color go to both the LineData and the CTBean, keeping chart
                // and legend consistent.
                LineData lineData = new LineData(mName, yData, Color.parseColor(mColor));
                lineData.setDotStyle(XEnum.DotStyle.DOT);
                lineData.setDotRadius(15);
                chartData.add(lineData);
            }
        }
        final List<String> finalKeyList = keyList;
        // refreshChartUI is reached on the UI thread, where runOnUiThread runs this block
        // immediately.
        this.runOnUiThread(()->{
            if(chartViewAdpater!=null){
                chartViewAdpater.setData(ctBeanList);
                chartViewAdpater.notifyDataSetChanged();
            }
            lineChartView.setAllDtatNorify(finalKeyList, chartData,AxisMax,AxisSteps);
        });



    }

    //折线图  结束

    private void removeItem(int position) {
        // Rebuilds the selection from chkTypeList, skipping the tapped index. This relies on grid
        // positions matching chkTypeList indices, which holds because collapse shows a prefix.
        mDataItemList.clear();
        selectHm.clear();
        for (int i = 0; i < BWApplication.chkTypeList.size(); i++) {
            if (i != position) {
                mDataItemList.add(BWApplication.chkTypeList.get(i));
                selectHm.put(BWApplication.chkTypeList.get(i).getChk_demo_id(), "");
            }
        }
        // The shared list is replaced with the reduced selection so that later collapse, expand
        // and requestData calls see the removal.
        BWApplication.chkTypeList.clear();
        BWApplication.chkTypeList.addAll(mDataItemList);

        mAdapter.notifyDataSetChanged();
        // refreshGridView re-applies collapse or expand, which overwrites mDataItemList again from
        // the updated chkTypeList.
        refreshGridView();
        requestData();
    }

    /**
     * Copies chkTypeList as it stands when the filter screen returns with RESULT_OK, then redraws
     * the grid and re-requests the trend.
     */
    private void filterDataBack() {
        mDataItemList.clear();
        selectHm.clear();
        for (int i = 0; i < BWApplication.chkTypeList.size(); i++) {
            mDataItemList.add(BWApplication.chkTypeList.get(i));
            selectHm.put(BWApplication.chkTypeList.get(i).getChk_demo_id(), "");
        }
        mAdapter.notifyDataSetChanged();
        refreshGridView();
        requestData();
    }

    private void refreshGridView() {
        // Chooses collapse or expand from mIsShrink and swaps the arrow icon to match.
        if (mIsShrink) {
            tv_expand.setImageResource(R.drawable.iv_ct_down);
            collapse();
        } else {
            tv_expand.setImageResource(R.drawable.iv_ct_up);
            expand();
        }

        setListViewHeightBasedOnChildren(gv_items);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv://返回
                    finish();
                    break;
                case R.id.right_tv://筛选
                    Intent mIntent = new Intent(CheckTrendActivity.this, CheckTargetActivity.class);

                    mIntent.putExtra("userId", userId);
                    mIntent.putExtra("chk_type_id", chk_type_id);
                    startActivityForResult(mIntent, FILTER_RESULT);
                    break;
                case R.id.tv_expand://点击展开或者折叠
                    // Toggles the state first so that refreshGridView applies the new mode.
                    mIsShrink = !mIsShrink;
                    refreshGridView();
                    break;
            }
        }
    };

    //折叠
    private void collapse() {
        // Examples: 3 indicators give SHOWED_LINES 1 and all 3 are shown; 6 give SHOWED_LINES 2
        // and all 6 are shown; 10 give SHOWED_LINES 2 and only the first 8 are shown.
        mDataItemList.clear();
        SHOWED_LINES=2;
        if(BWApplication.chkTypeList.size()<=NUM_COLUMNS) {
             SHOWED_LINES=1;
        }

        if (BWApplication.chkTypeList.size() <= NUM_COLUMNS * SHOWED_LINES) {
            mDataItemList.addAll(BWApplication.chkTypeList);
        } else {
            for (int loop = 0; loop < NUM_COLUMNS * SHOWED_LINES; loop++) {
                mDataItemList.add(BWApplication.chkTypeList.get(loop));
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Setting the flag here keeps it true even when collapse is reached without the toggle.
        mIsShrink = true;
    }


    //展开
    private void expand() {
        mDataItemList.clear();
        mDataItemList.addAll(BWApplication.chkTypeList);
        mAdapter.notifyDataSetChanged();
        mIsShrink = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled filter screen changes nothing; only RESULT_OK for FILTER_RESULT reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == FILTER_RESULT) {
            filterDataBack();
        }
    }

    protected void setListViewHeightBasedOnChildren(GridView listView) {
    }


    @Override
    public void backgroundAlpha(float alpha) {
        // Dims the whole window; showReasonTipPopWindow sets 0.7 on show and restores 1 on
        // dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    private void requestData() {
        // The request body carries mid, chk_type_id and chk_demo_items, an array of the selected
        // item codes in chkTypeList order. The "" + concatenation turns a null code into the text
        // "null".
        JSONObject param = new JSONObject();
        try {
            param.put("mid", userId);
            param.put("chk_type_id", chk_type_id);
            JSONArray chk_demo_items = new JSONArray();
            for (int i = 0; i < BWApplication.chkTypeList.size(); i++) {
                chk_demo_items.put("" + BWApplication.chkTypeList.get(i).getChk_item_code());
            }
            param.put("chk_demo_items", chk_demo_items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), param.toString());
    }

    private void showReasonTipPopWindow(String tip) {
        final View popView = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
        // The final argument makes the popup focusable, so it takes touch and key input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);

        tv_title.setVisibility(View.GONE);
        tv_item_ok.setVisibility(View.GONE);
        tv_item_cancel.setText("关闭");

        tv_content.setText(FunctionHelper.getNotNullString(tip));

        tv_item_cancel.setOnClickListener(v -> popupWindow.dismiss());

        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        //设置参数
        try {
            // Measuring with unspecified specs computes the content size before the popup is
            // shown.
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        // The dismiss listener undoes the dimming applied just above.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    //折线图 随机颜色生成的
    private String getRandomColor(){
        Random random = new Random();
        // The bound of 8 equals the length of colorArr, so the index is always valid.
        int k = random.nextInt(8);
        return colorArr[k];
    }

    String[] colorArr=new String[]{"#C28264","#5191F0","#4CB018","#FF8F00","#FF6149","#36EFFF","#B865FF","#4D05DE"};
    String []name;
    /**
     * Downloads the indicator list for chk_type_id and, on success, seeds every shared selection
     * structure before the first trend request.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            return restApi.chkDemoItemsGet(chk_type_id);
        }

        protected void onPostExecute(String result) {
            // Any result other than the exact success text is shown to the user as a toast.
            if (result.equals("Request Success")) {

                List<ChkTypeItem> chkDemoList = restApi.getChkDemoList();
                // An empty indicator list shows the empty tip and skips the trend request, leaving
                // the chart untouched.
                if (chkDemoList != null && chkDemoList.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    BWApplication.chkTypeList.clear();
                    BWApplication.chkTypeList.addAll(chkDemoList);
                    mDataItemList.clear();
                    mDataItemList.addAll(chkDemoList);

                    for (int i = 0; i < mDataItemList.size(); i++) {
                        selectHm.put(mDataItemList.get(i).getChk_demo_id(), "");
                    }
                    refreshGridView();
                    requestData();
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_empty_tip.setText("暂无趋势图数据指标");
                }

            } else {
                Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(result);
        }
    }

    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The result is delivered from the background thread through runOnUiThread, so itemData is
         * only assigned and drawn on the UI thread.
         */
        protected String doInBackground(String... args) {
            String infoResult = restApi.chkTrendPost(args[0]);
            // The trend data is read before the success check; it is used only when the request
            // succeeded and the data is non-null.
            final TrendData trendResult = restApi.getTrendData();

            if (infoResult.equals("Request Success")) {
                if (trendResult != null) {
                    runOnUiThread(() -> {
                        itemData = trendResult;
                        refreshChartUI();
                    });
                }
            } else {
                // The failure text is shown on the UI thread because a Toast cannot be created
                // from this background thread.
                runOnUiThread(() -> Toast.makeText(XHThis, infoResult, Toast.LENGTH_SHORT).show());
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
