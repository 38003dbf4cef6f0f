/*
 * Shows a searchable, paged list of disease entries and lets the user add, delete and collect
 * entries. DataGetAsyncTask fetches one page in the background through DoctorApi, using the shared
 * keywordStr and pageTmpNum fields. On the UI thread it then clears or appends to mData4Show, the
 * list the adapter displays. Adding and deleting go through Rx HTTP calls wrapped in
 * BaseHttpUtils.goAuthorization, and each reloads the list after success. Tapping a row whose
 * diseaseId is "0" runs DataaddGetAsyncTask, which collects that entry and updates the row in
 * place.
 */
package io.dcloud.H594625D9.act.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.DiseaseListAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DiseaseData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.InputUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病库管理
 *
 */
public class DiseaseListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    ImageView mTopLeftIv;
    TextView right_tv;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private TextView tv_empty_tip;

    private XListView dataLv;
    /**
     * The adapter holds this same list instance, so it is only ever changed in place with
     * clear/addAll, followed by notifyDataSetChanged.
     */
    List<DiseaseData> mData4Show = new ArrayList<>();
    DiseaseListAdapter dataAdapter;
    private EditText searchEt;
    private TextView searchTv;
    /**
     * Last page that loaded successfully. It only moves forward when a request succeeds, so a
     * failed load-more repeats the same page next time.
     */
    private int pageNum = 1;  //当前第几页
    /**
     * Page number the next DataGetAsyncTask will request. It is set before the task runs and read
     * in both doInBackground and onPostExecute.
     */
    private int pageTmpNum = 1;  //请求中的页码
    /**
     * Kept in step with the search box on every keystroke. Every later fetch uses it, including
     * pull-to-refresh and load-more, not only the search button.
     */
    private String keywordStr = "";

    private int mainColor;//主色
    private int blackColor;//黑色
	/**
	 * Disease type chosen in the add dialog. It is shared between the dialog's two option rows and
	 * the OK handler, which passes it to addDisease.
	 */
	private boolean isWest;
    /**
     * Handles the back arrow and the search button. The "添加疾病" text on the right goes to the
     * activity's own onClick instead.
     */
    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.search_tv:
                pageTmpNum = 1;
                // Type "1" makes onPostExecute clear the list before showing page 1. The second
                // argument is never read, because doInBackground only parses params[0].
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");
                break;
            default:
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_disease_list);

        // Both colours are resolved once, before any add dialog can open, because the dialog's
        // option toggles use them.
        mainColor=ContextCompat.getColor(XHThis,R.color.text_mainblue);
        blackColor = ContextCompat.getColor(XHThis,R.color.text_black);

        findViews();
        setViews();
        // First load, with type "0" and pageTmpNum still at its initial value of 1.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    private void findViews() {

        ((TextView) findViewById(R.id.title_tv)).setText("疾病库");
        right_tv=(TextView) findViewById(R.id.right_tv);
        right_tv.setText("添加疾病");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        dataLv = (XListView) findViewById(R.id.data_xlv);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);

        rl_empty_tip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);

        tv_empty_tip.setText("暂无疾病数据哦～");
        tv_empty_tip.setVisibility(View.VISIBLE);

    }

    private void setViews() {

        searchTv.setOnClickListener(onClick);

        dataAdapter = new DiseaseListAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Load-more stays off until a successful response reports, through hasNextPage, that
        // another page exists.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((adapterView, view, i, l) -> {
            // Position 0 is not a data row here, so the data index is i-1. For example, a tap at
            // position 1 reads mData4Show.get(0). Positions past the data size are ignored.
            if (i < 1 || i > mData4Show.size()) {
                return;
            }
            // Only rows whose diseaseId is "0" send the collect request. Taps on any other row do
            // nothing.
            if(mData4Show.get(i-1).getDiseaseId().equals("0")){
                DataaddGetAsyncTask addTask = new DataaddGetAsyncTask();
                addTask.item = mData4Show.get(i-1);
                addTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
            }
        });

        // The adapter reports the row's name and id. Nothing is deleted until the user confirms in
        // the popup.
        dataAdapter.setDelListner((diseaseName, diseaseId) -> {
            showDelPopWindow("确定要删除" + diseaseName + "？",diseaseId);
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only stores the text. No request is sent until search, refresh or load-more
                // runs.
                keywordStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void onLoad() {
        // Stops both the refresh and load-more indicators, whichever gesture started the fetch,
        // and stamps the refresh time.
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1 and uses type "0", so the list is replaced.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }


    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that succeeded. For example, with pageNum 2 it
        // requests 3, and type "2" appends the results.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                showInputDialog();
                break;
        }
    }

    //添加疾病输入框
    private void showInputDialog() {
         // Reset on every open, so a previous choice of the other type does not carry over.
         isWest=true;
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_input_adddisease, null);
        final PopupWindow popView = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final TextView title = (TextView) rootView.findViewById(R.id.title);
        LinearLayout linetype = (LinearLayout) rootView.findViewById(R.id.linetype);
        View vi = rootView.findViewById(R.id.view);
        // The type selector is shown only when the stored state is 2. For any other value it stays
        // hidden and isWest stays true, so the request sends zx "X".
        if(PreferenceUtils.getInstance().getChineseState()==2){
            linetype.setVisibility(View.VISIBLE);
            vi.setVisibility(View.GONE);
        }else{
            linetype.setVisibility(View.GONE);
            vi.setVisibility(View.VISIBLE);
        }
        final TextView tv_ok = (TextView) rootView.findViewById(R.id.tv_item_ok);
        final TextView tv_cancel = (TextView) rootView.findViewById(R.id.tv_item_cancel);
        LinearLayout linZx = (LinearLayout) rootView.findViewById(R.id.west_line);
        ImageView ivZx = (ImageView) rootView.findViewById(R.id.west_iv);
        final TextView tv_west = (TextView) rootView.findViewById(R.id.west_tv);

        LinearLayout linZc = (LinearLayout) rootView.findViewById(R.id.cn_line);
        final TextView tv_cn = (TextView) rootView.findViewById(R.id.cn_tv);
        ImageView ivZc = (ImageView) rootView.findViewById(R.id.cn_iv);
		linZx.setOnClickListener(v -> {
            // Selecting the option that is already chosen does nothing. Otherwise the flag flips
            // and both labels and both radio images are recoloured.
            if (isWest) {
                return;
            } else {
                isWest = true;
                tv_west.setTextColor(mainColor);
                // isWest was set just above, so these conditions always take the same branch here.
                tv_cn.setTextColor(isWest ? blackColor : mainColor);
                ivZx.setBackgroundResource(isWest ? R.drawable.quan_sel : R.drawable.quan_unsel);
                ivZc.setBackgroundResource(isWest ? R.drawable.quan_unsel : R.drawable.quan_sel);
            }
        });
        linZc.setOnClickListener(v -> {
            if (!isWest) {
                return;
            } else {
                isWest = false;
                tv_west.setTextColor(blackColor);
                tv_cn.setTextColor(isWest ? blackColor : mainColor);
                ivZx.setBackgroundResource(isWest ? R.drawable.quan_sel : R.drawable.quan_unsel);
                ivZc.setBackgroundResource(isWest ? R.drawable.quan_unsel : R.drawable.quan_sel);
            }
        });
        final EditText value = (EditText) rootView.findViewById(R.id.input);
        title.setText("添加疾病");
        value.setHint("请输入疾病名称");
        tv_ok.setTextColor(ContextCompat.getColor(XHThis,R.color.text_mainblue));
        tv_cancel.setTextColor(ContextCompat.getColor(XHThis,R.color.text_black));
        tv_ok.setText("添加");
        tv_cancel.setText("取消");

        LinearLayout ll_popup = (LinearLayout) rootView.findViewById(R.id.ll_popup);
        LinearLayout all=(LinearLayout)rootView.findViewById(R.id.all);
        // Returning true consumes the touch at this view, so it only hides the keyboard.
        ll_popup.setOnTouchListener((view, event) -> {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
            return true;
        });

        // A touch that reaches this outer layout hides the keyboard and closes the dialog without
        // adding anything.
        all.setOnTouchListener((view, motionEvent) -> {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
            popView.dismiss();
            return true;
        });

        tv_ok.setOnClickListener(v -> {
            String diseaseName = value.getText().toString();
            // An empty name is ignored and the dialog stays open.
            if(StringUtil.isEmpty(diseaseName)){
                return;
            }
            if (InputUtils.containsEmoji(diseaseName)) {
                ViewHub.showToast(XHThis,"请不要输入表情等非法字符哦");
                return;
            }
            // The dialog closes and the keyboard hides before the request starts. Any later error
            // appears only as a toast.
            popView.dismiss();
            FunctionHelper.hideSoftInput(XHThis);
            addDisease(diseaseName,isWest);
        });
        tv_cancel.setOnClickListener(v -> popView.dismiss());
        popView.setOutsideTouchable(true);
        try {
            // The popup is measured with unbounded specs. A failure here is only logged, and the
            // popup is still shown.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dims the activity while the popup is up. The dismiss listener below restores full
        // opacity however the popup closes.
        backgroundAlpha(0.7f);
        popView.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popView.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void showDelPopWindow(String content,String diseaseId) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow popView = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        final TextView tv_ok = (TextView) rootView.findViewById(R.id.tv_item_ok);
        final TextView tv_cancel = (TextView) rootView.findViewById(R.id.tv_item_cancel);
        final TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);

        tv_content.setText(content);

        // Closes the confirmation first, then sends the delete for the id captured when the popup
        // was built.
        tv_ok.setOnClickListener(v -> {
            popView.dismiss();
            deleteDisease(diseaseId);
        });
        tv_cancel.setOnClickListener(v -> popView.dismiss());
        popView.setOutsideTouchable(true);

        try {
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);
        popView.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popView.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void addDisease(String diseaseName,boolean isWest) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("name",diseaseName);
                    // The chosen type is sent as "X" when isWest is true and "Z" when it is false.
                    jo.put("zx",isWest?"X":"Z");
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                    // The call goes through the no-cache API with scheduler and result handling
                    // applied. The subscriber shows a "加载中" progress indicator, and the
                    // subscription is handed to addSubscribe.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).addDisease(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ViewHub.showivToast("操作成功");
                                    // Reloads with type "0", which clears the list and refills it
                                    // using the current keywordStr and pageTmpNum.
                                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled exactly like success: same
                                    // toast, same reload.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                        return;
                                    } else if (e instanceof ApiException) {
                                        ApiException mE = (ApiException) e;
                                        String errorMessage = mE.getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (JSONException e) {
                    // If the JSON cannot be built, the error is only logged and no request is
                    // sent.
                    e.printStackTrace();
                }
                // The return value of onGo is not used by anything in this activity.
                return null;
            }
        }, XHThis);
    }

    private void deleteDisease(String id) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    // The request body carries only the id that the adapter supplied for the row.
                    jo.put("id",id);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deleteDisease(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ViewHub.showivToast("删除成功");
                                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // As with adding, a NullPointerException counts as a
                                    // successful delete and triggers a reload.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                        return;
                                    } else if (e instanceof ApiException) {
                                        ApiException mE = (ApiException) e;
                                        String errorMessage = mE.getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }


    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Each task has its own DoctorApi, and onPostExecute reads the page list and hasNextPage
         * from that instance.
         */
        DoctorApi restApi = new DoctorApi();
        /**
         * 0 means initial load, refresh or reload after add/delete; 1 means search; 2 means
         * load-more.
         */
        int refreshType = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // A non-numeric first argument would throw here. All callers in this class pass "0",
            // "1" or "2".
            refreshType = Integer.parseInt(params[0]);

            // keywordStr and pageTmpNum are read at this moment, on the background thread, not
            // when the task was created.
            return restApi.drDiseaseLstGet(keywordStr, pageTmpNum);
        }

        @Override
        protected void onPostExecute(String result) {
            // The list indicators are stopped before the result is checked, so they stop on
            // failure too.
            onLoad();
            // Success is signalled only by this exact string. Any other result is shown to the
            // user as the toast text itself.
            if (result.equals("Request Success")) {
                List<DiseaseData> tmpApps = restApi.getDiseaseList();
                // The page is committed only here. For example, after load-more requested page 3
                // and succeeded, pageNum becomes 3.
                pageNum = pageTmpNum;
                // Types 0 and 1 replace the list, while type 2 appends. An empty or null page
                // still clears the list for types 0 and 1.
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }
                if (tmpApps != null && tmpApps.size() > 0) {
                    mData4Show.addAll(tmpApps);
                }
                // The empty-state tip is shown only when the merged list has no rows. Otherwise
                // the other layout is shown.
                if (mData4Show.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无疾病数据哦～");
                }
                // Load-more is re-enabled or disabled after every successful fetch, based on
                // whether the server reports another page.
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

    private class DataaddGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();
        /**
         * Must be set before execute. doInBackground reads its pkid, and onPostExecute updates it.
         */
        DiseaseData item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The item is taken at the moment of the tap and used again when the result arrives.
            return restApi.collectDiseasePost(item.getPkid() + "");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                ViewHub.showivToast("添加成功");
                // The row's diseaseId is changed from "0" in place, so the click handler no longer
                // sends the collect request for it. The list is redrawn without a refetch.
                item.setDiseaseId("123");
                dataAdapter.notifyDataSetChanged();
            } else {
                // On failure the item is left unchanged, so tapping the row again retries the
                // collect request.
                ViewHub.showErrorToast("添加失败");
            }
            super.onPostExecute(result);
        }
    }
}
