/*
 * Lets the user pick one hospital from a server list and hands its id and name back to the calling
 * screen as the activity result. On start it loads a default list. After that, the search button,
 * pull-to-refresh, load-more and a province/city popup each start a DataGetAsyncTask, which sends
 * the typed keyword, the chosen city and a pending page number to MasterApi. When a load succeeds,
 * the task commits the page number, clears the current choice, and either replaces or extends the
 * rows shown through ChooseHospitalAdapter. Province and city lists come from a JSON asset that is
 * parsed once in onCreate.
 */
package io.dcloud.H594625D9.act.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.CityData;
import io.dcloud.H594625D9.presenter.data.HospitalData;
import io.dcloud.H594625D9.presenter.data.ProvinceData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseHospitalActivity extends BaseActivity implements XListView.IXListViewListener {
	ImageView mTopLeftIv;
	TextView mRightTv,city_title_tv,tv_emp;

	private XListView dataLv;
	ChooseHospitalAdapter dataAdapter;
	List<HospitalData> mData4Show = new ArrayList<HospitalData>();
	
	
	private EditText searchEt;
	private TextView searchTv;
	private TextView cityShowTv;
	
	private String selectId;
    private String selectName;  
	
	/**
	 * pageNum is the last page loaded successfully, and pageTmpNum is the page being requested.
	 * pageTmpNum is copied into pageNum only when a request succeeds, so after a failed load-more
	 * a retry asks for the same page again.
	 */
	private int pageNum = 1;
	private int pageTmpNum = 1;
	
	/**
	 * Updated on every keystroke, but only sent when a request runs, so typing alone does not
	 * start a search.
	 */
	private String keywordStr = "";
	
	private String provinceNameShow = "";
	private String cityNameShow = "";
	String cityIdShow = "";
	
	//是否刷新数据
	boolean isRefresh = true;


	/**
	 * One handler serves every clickable view in the title bar and search bar, and picks the
	 * action by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.left_iv) {
				finish();
			} else if (id == R.id.tv_search) {
				isRefresh = true;
				pageTmpNum = 1;
				// The two task arguments are defaultFlag and refreshType. Here "1","0" means a
				// keyword/city search from page 1 whose result replaces the rows shown.
				new DataGetAsyncTask().executeOnExecutor(BWApplication
						.getInstance().getExecutorService(), new String[] { "1",
						"0" });
			} else if (id == R.id.city_tv) {
				showCityPopWindow();
			} else if (id == R.id.right_tv) {
				// Confirm needs a chosen row. selectId is emptied by every successful load and set
				// again only when a row is tapped.
				if(StringUtil.isEmpty(selectId)){
					Toast.makeText(getApplicationContext(), "请选择医院", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The id is stored as a string but returned as an int, so it must be numeric;
				// otherwise parseInt throws NumberFormatException.
				bundle.putInt("selectId", Integer.parseInt(selectId));
				bundle.putString("selectName", selectName);
				intent.putExtras(bundle);
				ChooseHospitalActivity.this.setResult(Activity.RESULT_OK,intent);
				
				finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_common_hospital);
		city_title_tv = (TextView) findViewById(R.id.city_title_tv);
		tv_emp = (TextView) findViewById(R.id.tv_emp);
		findViews();
		setViews();
		
		initProvinceDatas();
		
		// The first load, "0","0", asks for the default hospital list, ignoring keyword and city.
		// It keeps both pull gestures off.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService(), new String[] { "0", "0" });


	}

	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("医院");

		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		mRightTv = (TextView) findViewById(R.id.right_tv);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("确定");
		mRightTv.setOnClickListener(onClick);

		dataLv = (XListView) findViewById(R.id.data_xlv);
		
		searchEt=(EditText)findViewById(R.id.et_search);
		searchTv=(TextView)findViewById(R.id.tv_search);
		cityShowTv=(TextView)findViewById(R.id.city_tv);
		
		
	}

	private void setViews() {
		
		searchTv.setOnClickListener(onClick);
		cityShowTv.setOnClickListener(onClick);
		
		dataAdapter = new ChooseHospitalAdapter(ChooseHospitalActivity.this, mData4Show);
		dataLv.setAdapter(dataAdapter);

		// Both pull gestures stay off until a search load (defaultFlag 1) succeeds and turns them
		// on in onPostExecute.
		dataLv.setPullLoadEnable(false);
		dataLv.setPullRefreshEnable(false);
		dataLv.setXListViewListener(this);
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The code treats position 0 as the list's header row, so tapping the first
				// hospital gives position 1 and index 0 in mData4Show.
				selectId = mData4Show.get(position - 1).getPkid();
				selectName = mData4Show.get(position - 1).getName();
                
				// The adapter stores the same index to draw the check mark on that row.
				dataAdapter.setSelectItem(position - 1);
			}
		});   
		
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keywordStr=s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Ends any pull animation and stamps the refresh time. It runs after every task, whether it
	 * succeeded or failed.
	 */
	private void onLoad() {
		dataLv.stopRefresh();
		dataLv.stopLoadMore();
		dataLv.setRefreshTime(DateUtil.getCurrentDate());
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageTmpNum = 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService(), new String[] { "1", "0" });
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Requests the page after the last one that loaded, for example pageNum 3 gives pageTmpNum
		// 4. refreshType "2" makes the completion append rows instead of replacing them.
		pageTmpNum = pageNum + 1;
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance()
				.getExecutorService(), new String[] { "1", "2" });
	}

	/**
	 * params[0] picks the source: 0 is the default list and 1 is a search using keywordStr,
	 * cityNameShow, cityIdShow and pageTmpNum. params[1] picks replace (0 or 1) or append (2).
	 * Each task has its own MasterApi, because the list and the next-page flag are read from it
	 * after the call.
	 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		MasterApi restApi = new MasterApi();
		int defaultFlag = 0;
		int refreshType = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			defaultFlag = Integer.parseInt(params[0]);
			refreshType = Integer.parseInt(params[1]);
			String status = "";
			if (defaultFlag == 0) {
				status = restApi.defaultHospitalsGet();
			} else {
				refreshType = Integer.parseInt(params[1]);
				status = restApi.hospitallistGet(keywordStr,cityNameShow,cityIdShow,pageTmpNum);
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			onLoad();
			// Only the exact string "Request Success" counts as success. Any other result is shown
			// as a toast, and the rows, page number and choice stay as they were.
			if (result.equals("Request Success")) { // 获取成功

				// The choice is dropped on every successful load, because the rows change and the
				// old index may point to a different hospital.
				selectId = "";
				selectName = "";

				List<HospitalData> data = restApi
						.getHospitalList();

				pageNum = pageTmpNum;
				
				// When replacing, the adapter's highlight goes back to -1 and the empty hint
				// follows the new data. An append (2) leaves the empty hint as it is.
				if (refreshType == 0 || refreshType == 1) {
					dataAdapter.setSelectItem(-1);
					mData4Show.clear();
					
					if(ListUtils.isEmpty(data)){
						tv_emp.setVisibility(View.VISIBLE);
					}else{
						tv_emp.setVisibility(View.GONE);
					}
				}

				if (data != null && data.size() > 0) {
					mData4Show.addAll(data);

				}
				// 判断是否显示加载更多

				if (defaultFlag == 1) {
					// After a search load, pull-to-refresh is on and load-more follows the API's
					// next-page flag. After a default load, both stay off.
					dataLv.setPullRefreshEnable(true);
                    dataLv.setPullLoadEnable(restApi.hasNextPage());
				} else {
					dataLv.setPullLoadEnable(false);
					dataLv.setPullRefreshEnable(false);
				}

				if (dataAdapter != null) {
					dataAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}
	
	//地区选择弹窗
		private void showCityPopWindow(){
			 // Shows a bottom popup with a province list and a city list. Tapping a province only
			 // changes the pending provinceNameTmp and the city list. Tapping a city commits both
			 // names, resets to page 1 and runs a new search.
			 View popView = LayoutInflater.from(this).inflate(R.layout.pop_city_select, null);
		     final PopupWindow popupWindow=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		     TextView tv_province=(TextView) popView.findViewById(R.id.tv_province);
		     TextView tv_city=(TextView) popView.findViewById(R.id.tv_area);
		     
		     ListView cityLv=(ListView) popView.findViewById(R.id.city_xlv);
		     ListView subLv=(ListView) popView.findViewById(R.id.area_xlv);
		     
		     final CommonCityAdapter cityAdapter=new CommonCityAdapter(XHThis, provinceListA);
		     cityLv.setAdapter(cityAdapter);
		     cityAdapter.setSelectItem(provinceNameShow);
		     // On the first opening, areaList is empty, so it is filled with the cities of the
		     // first province. This relies on provinceListA holding at least one province.
		     if(areaList.size()==0){
		    	 provinceNameTmp=provinceListA.get(0).getName();
		    	 List<CityData> tmpLis=provinceListA.get(0).getCityList(); 
		    	 if(tmpLis!=null&&tmpLis.size()>0){
		    		 areaList.addAll(tmpLis);
		    	 }
		     }
		     final CommonAreaAdapter areaAdapter=new CommonAreaAdapter(XHThis, areaList);
		     subLv.setAdapter(areaAdapter);
		     areaAdapter.setSelectItem(cityNameShow);
		     
		     tv_province.setText(FunctionHelper.getNotNullString(provinceNameShow));
		     tv_city.setText(StringUtil.isEmpty(cityNameShow)?"请选择":cityNameShow);
		     
		     cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						provinceNameTmp=provinceListA.get(position).getName();
						tv_province.setText(provinceNameTmp);
						
                        cityAdapter.setSelectItem(provinceNameTmp);
						
						
						areaList.clear();
						List<CityData> tmpLis=provinceListA.get(position).getCityList(); 
				    	 if(tmpLis!=null&&tmpLis.size()>0){
				    		 areaList.addAll(tmpLis);
				    	 }
				    	 tv_city.setText("请选择");
						 areaAdapter.notifyDataSetChanged();
						
						
					}
		     	});
		     
		     subLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The pending province becomes the filter only when a city is picked.
						// Closing the popup after tapping only a province keeps the earlier
						// filter.
						provinceNameShow=provinceNameTmp;
						
						
						cityNameShow=areaList.get(position).getName();
						city_title_tv.setVisibility(View.GONE);
						cityShowTv.setText(FunctionHelper.getNotNullString(provinceNameShow+"  "+cityNameShow));
						
						pageTmpNum = 1;
						selectId = "";
						selectName = "";
						new DataGetAsyncTask().executeOnExecutor(BWApplication
								.getInstance().getExecutorService(), new String[] { "1",
								"0" });
						popupWindow.dismiss();
					}
				});
		     
		     // Dims the screen behind the popup; backgroundAlpha(1f) in the dismiss listener
		     // undoes it.
		     backgroundAlpha(0.7f);
		     popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
		     
		     final View layout = popView.findViewById(R.id.ll_popup);
		     popupWindow.setOutsideTouchable(true);
		     DisplayMetrics dm=new DisplayMetrics();    
		     getWindowManager().getDefaultDisplay().getMetrics(dm);
		     
		     popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		     
		     // On ACTION_UP above or below the ll_popup area the popup closes. Returning true
		     // consumes every touch on the popup's root view.
		     popView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int height = layout.getTop();
						int bottom=layout.getBottom();
						int y=(int) event.getY();
						if(event.getAction()==MotionEvent.ACTION_UP){
							if(y<height||y>bottom){
								popupWindow.dismiss();
							}
						}
						return true;
					}
				});
		     

		        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		              @Override
		              public void onDismiss() {
		            	  backgroundAlpha(1f);
		              }
		          });
		}
		
        /**
         * provinceNameTmp holds the province tapped in the popup until a city confirms it.
         * areaList backs the popup's city adapter and keeps its contents between openings, so the
         * popup reopens on the last province's cities.
         */
        String provinceNameTmp="";
        List<ProvinceData> provinceListA=new ArrayList<ProvinceData>(); 
        List<CityData> areaList=new ArrayList<CityData>(); 
        
        
		/**
		 * Reads the "district" asset as a JSON array of provinces, each with "v" (id), "n" (name)
		 * and "c" (cities with the same keys). The local areaList hides the field, so each
		 * province gets its own list, which may be empty. Any error is printed, and provinceListA
		 * keeps whatever was parsed before the error.
		 */
		private void initProvinceDatas() {
			JSONObject o = null;
			try {
				String str = CommonUtils.readAssetsTxt(getApplicationContext(), "district");
				// json串转为对象
				provinceListA.clear();

				JSONArray array = new JSONArray(str);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						o = array.optJSONObject(i);
						ProvinceData data = new ProvinceData();
						data.setId(o.optString("v"));
						data.setName(o.optString("n"));
						JSONArray areaA = o.optJSONArray("c");
						List<CityData> areaList = new ArrayList<CityData>();

						if (areaA != null && areaA.length() > 0) {
							JSONObject areaO = null;
							for (int j = 0; j < areaA.length(); j++) {
								areaO = areaA.optJSONObject(j);

								CityData cityR = new CityData();
								cityR.setId(areaO.optString("v"));
								cityR.setName(areaO.optString("n"));
								
								areaList.add(cityR);
							}
						}

						data.setCityList(areaList);

						provinceListA.add(data);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
		
		
}
