/*
 * Lets the user pick herbal medicines from a paged server list and give each a quantity, then
 * hands the picks back to the calling screen. Earlier picks arrive through the shared static
 * BWApplication.chinaDrugList, are keyed by medicine ID in selDrugMaps, and the same list carries
 * the final picks back out. Pull-to-refresh, the search button and load-more all call
 * getMedicineList, which fills allList. allList is the same list object the adapter displays.
 * Tapping a row's add button opens a quantity popup, and confirming it records the medicine in
 * selDrugMaps.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.adapter.AllChineseDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 常用药材添加界面
 */
public class ChinaCommonAddDrugAty extends BaseActivity implements View.OnClickListener {

	private EditText input;
	private TextView next;

	private TextView tvsearch;

	private ListView listview;
	private RelativeLayout nodate;

	private TextView tv_empty_tip;

	SmartRefreshLayout refreshLayout;

	/**
	 * 1-based page index sent to the server. Load-more increments it before the request, and a
	 * failed load-more steps it back.
	 */
	int page = 1;
	int size=20;
	/**
	 * True when the next response should replace allList (refresh or search), false when it should
	 * be appended (load-more).
	 */
	boolean isRefresh = true;
	String searchKey = "";

	/**
	 * Holds the picks handed in at start. It is used only to seed selDrugMaps.
	 */
	List<ChinaMedicineBean> dataList = new ArrayList<>();
	AllChineseDrugAdapter allAdapter;

	/**
	 * Shared by reference with allAdapter, so changes here appear after notifyDataSetChanged.
	 */
	List<ChinaMedicineBean> allList = new ArrayList<>();

	/**
	 * Picks keyed by medicine ID. A later pick of the same ID replaces the earlier one, so each
	 * medicine appears at most once.
	 */
	Map<Integer, ChinaMedicineBean> selDrugMaps = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_cncommon_adddrug);

		// Takes over the incoming picks and empties the shared list, so stale picks are not read
		// again if this screen is left without confirming.
		dataList.clear();
		if (!ListUtils.isEmpty(BWApplication.chinaDrugList))
		{
			dataList.addAll(BWApplication.chinaDrugList);
			BWApplication.chinaDrugList.clear();
		}
		// If two incoming beans share an ID, the later one wins.
		selDrugMaps.clear();
		for (ChinaMedicineBean medicine: dataList){
			selDrugMaps.put(medicine.getMedicineId(), medicine);
		}

		// findViews must run first: setViews wires listeners on views it looks up, and
		// getMedicineList reads the input box.
		findViews();
		setViews();
		getMedicineList();
	}

	private void findViews() {
		((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(v -> finish());
		((TextView)findViewById(R.id.title_tv)).setText("添加药材");


		input = (EditText) findViewById(R.id.input);
		next = (TextView) findViewById(R.id.next);
		tvsearch = (TextView) findViewById(R.id.tvsearch);

		listview = (ListView) findViewById(R.id.listview);
		nodate = (RelativeLayout) findViewById(R.id.nodate);

		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);

		// The adapter keeps this exact list, not a copy, so allList must be changed in place
		// rather than reassigned.
		allAdapter = new AllChineseDrugAdapter(XHThis, allList);
		allAdapter.setAddListner(new AllChineseDrugAdapter.AddListner() {
			@Override
			public void add(int p) {
				showEditNumPopWindow(p);
			}

			@Override
			public void replace(int position, List<ChinaMedicineBean> mlist) {

			}
		});
		listview.setAdapter(allAdapter);
	}

	private void setViews() {
		tv_empty_tip.setText("暂时还没有数据哦～");
		refreshLayout = findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
		refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
		// A refresh restarts from page 1 and, through isRefresh, replaces the list and re-reads
		// the search text.
		refreshLayout.setOnRefreshListener(refreshlayout -> {
			isRefresh = true;
			page = 1;
			getMedicineList();
		});
		refreshLayout.setOnLoadMoreListener(refreshlayout -> {
			isRefresh = false;
			page++;
			getMedicineList();
		});

		next.setOnClickListener(this);

		tvsearch.setOnClickListener(this);
	}

	private void getMedicineList() {
		// The search text is read when a refresh or search request is built, and load-more reuses
		// it. Text typed later only counts after the next refresh or search.
		if (isRefresh) {
			searchKey = input.getText().toString();
		}
		String key = searchKey;
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
			@Override
			public Object onGo() {
				Map<String, Object> map = new HashMap<>();
				map.put("key", key);
				map.put("pageIndex", page);
				map.put("pageSize", size);
				map.put("type", String.valueOf(0));
				addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
						.getMedicineList(map)
						.compose(RxUtil.rxSchedulerHelper())
						.compose(RxUtil.handleResult())
						.subscribeWith(new CommonSubscriber<List<ChinaMedicineBean>>(XHThis, false, "") {
							@Override
							public void onNext(List<ChinaMedicineBean> cnlist) {
								super.onNext(cnlist);
								// On a refresh the old rows are dropped before the new page is
								// added. On a load-more the page is appended to what is already
								// shown.
								if (isRefresh){
									allList.clear();
									refreshLayout.finishRefresh();
								}else {
									refreshLayout.finishLoadMore();
								}
								if (!ListUtils.isEmpty(cnlist)){
									allList.addAll(cnlist);
								}
								allAdapter.notifyDataSetChanged();

								// Checks the combined list, not the page. An empty extra page
								// after earlier pages keeps the list visible.
								if (ListUtils.isEmpty(allList)) {
									nodate.setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
								} else {
									nodate.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
								}

								// Re-marks rows after every page, since fresh beans from the
								// server carry no selection state.
								if (!ListUtils.isEmpty(allList))
								{
									initAllList();
								}
							}

							@Override
							public void onError(Throwable e) {
								super.onError(e);
								if (isRefresh){
									refreshLayout.finishRefresh();
								}else {
									// Undoes the increment made before the request, so the next
									// load-more asks for the same page again.
									page--;
									refreshLayout.finishLoadMore();
								}
							}
						}));
				return null;
			}
		}, XHThis);
	}

	/**
	 * Flags each displayed bean that is already in selDrugMaps, so the adapter shows its add
	 * button as used and disables it.
	 */
	private void initAllList() {
		for (ChinaMedicineBean bean: allList){
			bean.setSelect(selDrugMaps.containsKey(bean.getMedicineId()));
		}
	}

	/**
	 * Opens a full-screen quantity dialog for row p of allList. Confirming a positive number
	 * stores the quantity, marks the bean selected and records it in selDrugMaps.
	 */
	private void showEditNumPopWindow(int p) {
		View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_editnum, null);
		// 第一个参数弹出框的宽度，若参数为数字，仅单位为像素，不能自适应
		// 第二个参数是弹出框的高度
		// 第三个参数是弹出框是否可获取焦点
		PopupWindow editNumPopWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView title = (TextView) popupWindowView.findViewById(R.id.title);
		TextView tvsure = (TextView) popupWindowView.findViewById(R.id.sure);
		TextView tvcancel = (TextView) popupWindowView.findViewById(R.id.cancel);
		LinearLayout line_add = (LinearLayout) popupWindowView.findViewById(R.id.add);
		LinearLayout line_reduce = (LinearLayout) popupWindowView.findViewById(R.id.reduce);
		EditText et_input = (EditText) popupWindowView.findViewById(R.id.input);
		// Six digits cap the entry at 999999, which keeps Integer.parseInt within int range.
		et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		title.setText(allList.get(p).getMedicineName());
		tvsure.setOnClickListener(v -> {
			String num = et_input.getText().toString();
			// Empty text or zero is refused with a toast, and the dialog stays open.
			if (!StringUtil.isEmpty(num) && Integer.parseInt(num)>0)
			{
				allList.get(p).setQuantity(Integer.parseInt(num));
				allList.get(p).setSelect(true);
				// Stores the same bean object shown in the list, so its quantity and select flag
				// stay in step with the pick.
				selDrugMaps.put(allList.get(p).getMedicineId(), allList.get(p));
				editNumPopWindow.dismiss();
				allAdapter.notifyDataSetChanged();
			}
			else {
				ViewHub.showToast(XHThis, "请输入药材的数量");
			}
		});
		tvcancel.setOnClickListener(v -> {
			editNumPopWindow.dismiss();
			FunctionHelper.hideSoftInputKey(XHThis);
		});
		// Adds 5 per tap, starting from 0 when the box is empty. For example, empty becomes 5,
		// then 10.
		line_add.setOnClickListener(v -> {
			String num = et_input.getText().toString();
			int cn = StringUtil.isEmpty(num)?0:Integer.parseInt(num);
			cn +=5;
			et_input.setText(String.valueOf(cn));
			FunctionHelper.hideSoftInputKey(XHThis);

		});
		line_reduce.setOnClickListener(v -> {
			String num = et_input.getText().toString();
			int cn = StringUtil.isEmpty(num)?0:Integer.parseInt(num);
			// Below 5 nothing changes, so the value never goes negative. For example, 7 becomes 2,
			// while 3 stays 3.
			if (cn<5){return;}
			cn -=5;
			et_input.setText(String.valueOf(cn));
		});


		// 设置点击窗口外边窗口消失
		editNumPopWindow.setOutsideTouchable(true);

		try {
			popupWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dims the screen while the dialog is up. The dismiss listener restores full opacity
		// however the dialog closes.
		backgroundAlpha(0.7f);
		editNumPopWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
		editNumPopWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.next://下一步
			// At least one medicine must have been given a quantity before leaving.
			if (ListUtils.isEmpty(selDrugMaps))
			{
				ViewHub.showToast(XHThis, "请添加药材");
				return;
			}
			// Rebuilds the shared list from the map. The order follows HashMap iteration, not the
			// order the picks were made.
			BWApplication.chinaDrugList.clear();
			Iterator<Map.Entry<Integer, ChinaMedicineBean>> it = selDrugMaps.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ChinaMedicineBean> entry = it.next();
				ChinaMedicineBean bean = entry.getValue();
				BWApplication.chinaDrugList.add(bean);
			}
			// The empty Intent only signals success. The caller reads the picks from
			// BWApplication.chinaDrugList.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.tvsearch://搜索
				isRefresh = true;
				page = 1;
				getMedicineList();
			break;
		}
	}
}
