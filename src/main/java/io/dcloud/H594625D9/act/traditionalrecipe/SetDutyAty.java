/*
 * Shows a studio's weekly duty roster and lets the user choose which doctors are on duty for each
 * day. The studio id comes from the "studioId" intent extra. onCreate loads one DutyBean per day
 * into the list. Tapping a day's set action fetches that day's doctors and opens a bottom popup in
 * which each doctor's duty flag toggles between 1 and 0. Confirming posts the ids flagged 1 for
 * that day and reloads the roster. Both lists are filled in place because their adapters hold the
 * same instances, and every request runs inside BaseHttpUtils.goAuthorization and is registered
 * through addSubscribe.
 */
package io.dcloud.H594625D9.act.traditionalrecipe;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.traditionalrecipe.adapter.SelDutyAdapter;
import io.dcloud.H594625D9.act.traditionalrecipe.adapter.SetDutyAdapter;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.DutyBean;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.DutyDetailBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDutyAty extends BaseActivity implements View.OnClickListener {

    ListView listview;
    SetDutyAdapter adapter;
    /**
     * The SetDutyAdapter holds this exact instance, so refreshes clear and refill it rather than
     * reassigning it.
     */
    List<DutyBean> mList = new ArrayList<>();

    /**
     * Doctors for the day open in the popup; docterAdapter displays it and SaveStudioDutyInfo
     * reads its duty flags when the user confirms.
     */
    List<DutyDetailBean> mDocterList = new ArrayList<>();
    SelDutyAdapter docterAdapter;
    ListView lv_docter;
    /**
     * The most recently built popup, kept so its buttons and onDestroy can dismiss it.
     */
    PopupWindow popupWindow;

    private String studioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_setduty);
        // Sent unchanged in every request below; it is null if the extra is missing.
        studioId =getIntent().getStringExtra("studioId");
        findViews();
        // findViews must run first because the roster callback refreshes the adapter it creates.
        getStudioDutyInfo();
    }

    private void findViews() {
        ImageView iv = (ImageView) findViewById(R.id.left_iv);
        iv.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("值班表");
        listview = findViewById(R.id.listview);
        adapter = new SetDutyAdapter(XHThis, mList);
        // The callback's dayOfWeek argument is ignored; the day comes from the bean. Taps flagged
        // by FunctionHelper.isFastClick(300) are dropped so rapid repeats do not stack detail
        // requests.
        adapter.setSetListener((dayOfWeek, bean) -> {
            if (FunctionHelper.isFastClick(300)) return;
            getStudioDutyDetail(bean);
        });
        listview.setAdapter(adapter);

        // Built once and reused by every popup; a tap flips duty 0 to 1, and any non-zero value
        // back to 0, changing only local state.
        docterAdapter = new SelDutyAdapter(XHThis, mDocterList);
        docterAdapter.setClickItemListnenr(position -> {
            if (mDocterList.get(position).getDuty() == 0) {
                mDocterList.get(position).setDuty(1);
            } else {
                mDocterList.get(position).setDuty(0);
            }
            docterAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the studio's per-day roster and replaces mList with it; errors raise a toast only when
     * they are ApiException instances.
     */
    private void getStudioDutyInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("studioId", studioId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getStudioDutyInfo(map)
                        .compose(RxUtil.<List<DutyBean>>rxSchedulerHelper())
                        .compose(RxUtil.<List<DutyBean>>handleResult())
                        .subscribeWith(new CommonSubscriber<List<DutyBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<DutyBean> o) {
                                super.onNext(o);
                                mList.clear();
                                mList.addAll(o);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (t instanceof ApiException) {
                                    String msg = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                );
                return null;
            }
        }, XHThis);
    }

    /**
     * Copies the fetched doctors into the shared mDocterList so docterAdapter sees them, then
     * builds a fresh popup for this day.
     */
    private void showSelDocterPopWindow(int dayOfWeek, List<DutyDetailBean> doctorList) {
        mDocterList.clear();
        mDocterList.addAll(doctorList);
        View popupView = LayoutInflater.from(XHThis).inflate(R.layout.pop_duty_bottom, null);
        popupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        lv_docter = popupView.findViewById(R.id.lv_docter);
        RelativeLayout rl_close = popupView.findViewById(R.id.rl_close);
        TextView title = popupView.findViewById(R.id.title);
        TextView btn1 = popupView.findViewById(R.id.btn1);
        TextView btn2 = popupView.findViewById(R.id.btn2);
        btn1.setText("重置");
        btn2.setText("确定");
        btn1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        btn2.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
        // Days 1 to 7 map to Monday through Sunday; any other value leaves the title text from the
        // layout.
        switch (dayOfWeek) {
            case 1:
                title.setText("周一");
                break;
            case 2:
                title.setText("周二");
                break;
            case 3:
                title.setText("周三");
                break;
            case 4:
                title.setText("周四");
                break;
            case 5:
                title.setText("周五");
                break;
            case 6:
                title.setText("周六");
                break;
            case 7:
                title.setText("周日");
                break;
        }

        lv_docter.setAdapter(docterAdapter);
        popupView.findViewById(R.id.view).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        rl_close.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        // Clears every selection locally only; nothing is sent until the confirm button is
        // pressed.
        btn1.setOnClickListener(v -> {
            //重置 全部取消选中的
            for (DutyDetailBean bean : mDocterList) {
                bean.setDuty(0);
            }
            docterAdapter.notifyDataSetChanged();
        });
        // Starts the save and dismisses right away; the save still reads mDocterList, which is not
        // replaced until the next popup opens.
        btn2.setOnClickListener(v -> {
            if (FunctionHelper.isFastClick(300)) return;
            SaveStudioDutyInfo(dayOfWeek);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        LinearLayout all = (LinearLayout) popupView.findViewById(R.id.all);
        // Touches on the panel are consumed here, so they hide the keyboard without reaching the
        // dismiss handler registered on all.
        ll_popup.setOnTouchListener((v,event)-> {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
        });

        all.setOnTouchListener((v,event)-> {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            popupWindow.dismiss();
            return true;
        });
        popupWindow.setOutsideTouchable(true);
        //获取自身的长宽高
        try {
            // A measuring failure is only logged and does not stop the popup from showing.
            popupView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity while the popup is up; the dismiss listener below restores alpha 1
        // whichever path closes it.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);//动画
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Requests the doctors for one day (studioId plus the bean's dayOfWeek) and opens the
     * selection popup only when the result is non-null.
     */
    private void getStudioDutyDetail(final DutyBean dutyBean) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("studioId", studioId);
                map.put("dayOfWeek", dutyBean.getDayOfWeek());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getStudioDutyDetail(map)
                        .compose(RxUtil.<List<DutyDetailBean>>rxSchedulerHelper())
                        .compose(RxUtil.<List<DutyDetailBean>>handleResult())
                        .subscribeWith(new CommonSubscriber<List<DutyDetailBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(final List<DutyDetailBean> o) {
                                super.onNext(o);
                                if (o != null) {
                                    showSelDocterPopWindow(dutyBean.getDayOfWeek(), o);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (t instanceof ApiException) {
                                    String msg = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                );
                return null;
            }
        }, XHThis);
    }

    /**
     * Posts a JSON body with dayOfWeek, studioId and doctorIds, the ids of doctors whose duty is
     * 1. For example, with flags 1, 0, 1 the first and third ids are sent; with none selected an
     * empty array is sent.
     */
    private void SaveStudioDutyInfo(final int dayOfWeek) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject obj = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    for (DutyDetailBean bean1 : mDocterList) {
                        if (bean1.getDuty() == 1) {
                            array.put(bean1.getDoctorId());
                        }
                    }
                    obj.put("dayOfWeek", dayOfWeek);
                    obj.put("doctorIds", array);
                    obj.put("studioId", studioId);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                            .SaveStudioDutyInfo(body)
                            .compose(RxUtil.<Object>rxSchedulerHelper())
                            .compose(RxUtil.<Object>handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "提交中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ViewHub.showivToast("操作成功");
                                    // Reloads the roster so the list reflects what was just saved.
                                    getStudioDutyInfo();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if (t instanceof ApiException) {
                                        String msg = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    } else if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        getStudioDutyInfo();
                                    }
                                }
                            })
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }
}
