/*
 * Builds a follow-up plan from several child screens and posts it as a new plan. The child screens
 * return a member (hzid), an interval with frequency and unit, a first date and check items, using
 * request codes 100 to 103. Items come through shared maps in BWApplication. LastselectCheckList
 * supplies the candidates. selectDelList remembers market items removed on this screen so that a
 * rebuild skips them. selectCheckMoudleList supplies a templateId. After each result or removal,
 * canSubmit re-tints the save button. reSetSelData empties all four maps on finish and after a
 * successful save.
 */
package io.dcloud.H594625D9.act.followup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.act.followup.adapter.FollowAddRemarksAdapter;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPlanAty  extends BaseActivity implements View.OnClickListener{
    public static AddPlanAty mInstance = null;

    List<SheetBean> data =new ArrayList<>();
    private LinearLayout selpeople,selinterval,selfirsttime,seltips;
    private TextView right_tv,tv01,tv02,tv2,tv3,tv4,save;
    private EditText input;
    private ImageView ivsex;
    MaxHeightRecyclerView rv_remark;
    private FollowAddRemarksAdapter adapter;
    /**
     * Member id returned by the people picker; it stays empty until a result arrives, and
     * canSubmit needs it.
     */
    private String hzid="";
    /**
     * interval, freq and unit are filled together from the interval picker, sent back to that
     * picker when it reopens, and each must be non-empty to submit.
     */
    private String interval="";
    private  String freq="";
    private String unit="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_followup_addplan);
        mInstance = this;
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("新增方案");

        rv_remark = (MaxHeightRecyclerView) findViewById(R.id.rv_remark);

        right_tv = (TextView) findViewById(R.id.right_tv);
        save = (TextView) findViewById(R.id.save);
        input = (EditText) findViewById(R.id.input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing re-runs the full canSubmit check, because the name is only one of seven
                // conditions.
                if(canSubmit()){
                    setBtnBlue();
                }else{
                    setBtnGray();
                }
            }
        });

        tv01 = (TextView) findViewById(R.id.tv01);
        tv02 = (TextView) findViewById(R.id.tv02);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);

        ivsex = (ImageView) findViewById(R.id.ivsex);

        selpeople = (LinearLayout) findViewById(R.id.selpeople);
        selinterval = (LinearLayout) findViewById(R.id.selinterval);
        selfirsttime = (LinearLayout) findViewById(R.id.selfirsttime);
        seltips = (LinearLayout) findViewById(R.id.seltips);

        selpeople.setOnClickListener(this);
        selfirsttime.setOnClickListener(this);
        selinterval.setOnClickListener(this);
        seltips.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Because reSetSelData runs on every finish, the shared selection maps never outlive this
        // screen.
        super.finish();
        //重置
        reSetSelData();
    }

    private void setViews() {
        adapter=new FollowAddRemarksAdapter(XHThis);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(XHThis) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        rv_remark.setLayoutManager(layoutManager);
        rv_remark.setAdapter(adapter);
        // The chip's click removes that item from the plan.
        adapter.setLister((bean, position) -> remove(bean,position));
    }

    private void remove(SheetBean bean,int position) {
        // The shared maps are looked up by the tapped position, while the local list below is
        // searched by matching itemId and itemName.
        if(BWApplication.selectCheckList.containsKey(data.get(position).getItemId())){
            BWApplication.selectCheckList.remove(data.get(position).getItemId());
        }

        // A market item is recorded in selectDelList only the first time it is removed; that
        // record is what makes changeListUIandData drop it later. Non-market items only leave
        // selectCheckList.
        if(data.get(position).isMarket() && !BWApplication.selectDelList.containsKey(data.get(position).getItemId())){
            BWApplication.selectDelList.put(data.get(position).getItemId(),bean);
        }
        if(!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                SheetBean b = data.get(i);
                if (b.getItemId().equals(bean.getItemId()) && b.getItemName().equals(bean.getItemName())) {
                    data.remove(i);
                    break;
                }
            }
        }

        if(adapter!=null){
            adapter.setNewData(data);
            adapter.notifyDataSetChanged();
        }
        if(canSubmit()){
            setBtnBlue();
        }else{
            setBtnGray();
        }
    }



    /**
     * Seven conditions must all hold. The first date is read from tv3's text, not from a field, so
     * whatever the date picker wrote there is what gets checked and sent.
     */
    private boolean canSubmit() {
       String name=input.getText().toString().trim();
       String jhtime=tv3.getText().toString().trim();
       return !StringUtil.isEmpty(name)
                && !StringUtil.isEmpty(hzid)
                && !StringUtil.isEmpty(interval)
                && !StringUtil.isEmpty(freq)
                && !StringUtil.isEmpty(unit)
                && !StringUtil.isEmpty(jhtime)
                && !ListUtils.isEmpty(data);
    }

    /**
     * 设置按钮蓝色
     */
    private void setBtnBlue() {
        save.setBackgroundResource(R.drawable.bg_btn_blue);
    }
    /**
     * 设置按钮灰色
     */
    private void setBtnGray() {
        save.setBackgroundResource(R.drawable.bg_btn_gray);
    }


    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectDelList is cleared again here, since it is also consulted while rebuilding the
        // list.
        BWApplication.selectDelList.clear();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    // 设置监听
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selpeople) {//选中人
            Intent in01 = new Intent(XHThis, SelPeopleAty.class);
            startActivityForResult(in01, 100);
        } else if (id == R.id.selinterval) { //教育周期
            Intent in02 = new Intent(XHThis, SelIntervalAty.class);
            // The current interval values go to the picker so it can open with the earlier choice.
            in02.putExtra("interval",interval);
            in02.putExtra("freq",freq);
            in02.putExtra("unit",unit);
            startActivityForResult(in02, 101);
        } else if (id == R.id.selfirsttime) { //首次提醒时间
            Intent in03 = new Intent(XHThis, ChooseTimeActivity.class);
            // currentDate is sent only once tv3 has text; the first visit opens the time picker
            // without it.
            in03.putExtra("ishide",true);
            String d=tv3.getText().toString();
            if(!StringUtil.isEmpty(d)) {
                in03.putExtra("currentDate", d);
            }
            startActivityForResult(in03, 102);
        } else if (id == R.id.seltips) {//选择提醒
            Intent in04 = new Intent(XHThis, SelAddPlanContentAty.class);
            startActivityForResult(in04, 103);
        } else if (id == R.id.save) { //保存
            if(!canSubmit()){
               return;
            }
            // The button is disabled before the request so a second tap cannot post twice; it is
            // re-enabled only on an error that is not a NullPointerException.
            save.setEnabled(false);
            AddOrUpdatePlan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        String  name = data.getStringExtra("name");
                        String age = data.getStringExtra("age");
                        String sex = data.getStringExtra("sex");
                        hzid = data.getStringExtra("hzid");
                        tv01.setText(name);
                        tv02.setText(age+"岁");
                        tv02.setVisibility(View.VISIBLE);
                        ivsex.setVisibility(View.VISIBLE);
                        // Only an exact "男" shows the boy icon; a null, empty or any other value
                        // shows the girl icon.
                        if(StringUtil.isEmpty(sex) || !sex.equals("男")){
                            ivsex.setBackgroundResource(R.drawable.sex_girl);
                        }else{
                            ivsex.setBackgroundResource(R.drawable.sex_boy);
                        }
                    }
                    // The button is re-tinted even when the intent is null, which leaves the
                    // earlier values in place.
                    if(canSubmit()){
                        setBtnBlue();
                    }else{
                        setBtnGray();
                    }
                    break;
                case 101:
                    if (data != null) {
                        interval = data.getStringExtra("interval");
                        freq = data.getStringExtra("freq");
                        unit = data.getStringExtra("unit");
                        // The summary joins interval and unit directly: interval "7", unit "U" and
                        // freq "3" give "间隔 7U,共 3次".
                        tv2.setText("间隔 "+interval+unit+",共 "+freq+"次");
                    }
                    if(canSubmit()){
                        setBtnBlue();
                    }else{
                        setBtnGray();
                    }
                    break;
                case 102:
                    if (data != null) {
                        String time = data.getStringExtra("time");
                        tv3.setText(time);
                    }
                    if(canSubmit()){
                        setBtnBlue();
                    }else{
                        setBtnGray();
                    }
                    break;
                case 103:
                    if (data != null) {
                        // The intent only has to be non-null; the items themselves are read from
                        // the shared LastselectCheckList, not from the intent.
                        changeListUIandData();
                    }
                    if(canSubmit()){
                        setBtnBlue();
                    }else{
                        setBtnGray();
                    }
                    break;
            }
        }
    }

    /**
     * 改变已选
     */
    private void changeListUIandData() {
        // The list is rebuilt from LastselectCheckList in map order.
        data.clear();
        for(Map.Entry<String,SheetBean> entry: BWApplication.LastselectCheckList.entrySet()){
            SheetBean value = entry. getValue();
            // Skipping market items recorded in selectDelList keeps chips the user removed here
            // from coming back after another trip to the picker.
            if(value.isMarket() && BWApplication.selectDelList.containsKey(value.getItemId())){
                continue;
            }
            data.add(value);
        }
        adapter.setNewData(data);
        adapter.notifyDataSetChanged();

    }
    /**
     * 新增方案保存
     */
    private void AddOrUpdatePlan() {
        String name=input.getText().toString().trim();
        String time=tv3.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("firstDay",time );//首次随访日期；
                    jo.put("frequency",freq );//频率；
                    jo.put("intervalDays", interval);//间隔；
                    jo.put("unit", unit);//单位；
                    jo.put("memberId", hzid);//成员id；
                    jo.put("name",name );//方案名称；

                    // Each entry overwrites templateId, so with several entries the last one in
                    // iteration order is sent. With an empty map, the key is left out.
                    if(BWApplication.selectCheckMoudleList.size()>0){
                        for(Map.Entry<String,CheckModuleBean> entry: BWApplication.selectCheckMoudleList.entrySet()){
                            jo.put("templateId", entry.getValue().getTemplateId());
                        }
                    }

                    // A pkid of "0" marks a new plan, as templateId does in the template request.
                    jo.put("pkid",String.valueOf(0) );//新增时传0
                    JSONArray joArr = new JSONArray();
                    // checkIds are built from the data list shown on screen.
                    for(SheetBean value: data){
                        // Only item ids are sent here, as a flat array, whereas the template
                        // request sends an id and a name for each item.
                        joArr.put(value.getItemId());
                    }
                    jo.put("checkIds",joArr );//提醒主键集合；

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        jo.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .AddOrUpdatePlan(body)
                        .compose(RxUtil.<String>rxSchedulerHelper())
                        .compose(RxUtil.<String>handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "数据保存中....") {

                            @Override
                            public void onNext(Object bpListBean) {
                                super.onNext(bpListBean);
                                ViewHub.showivToast("添加成功");
                                reSetSelData();
                                backFinish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A NullPointerException is treated as a successful save. Any
                                // other error re-enables the save button so the user can retry.
                                if (e instanceof NullPointerException) {
                                    ViewHub.showivToast("添加成功");
                                   reSetSelData();
                                    backFinish();
                                }else{
                                    save.setEnabled(true);
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * 重置所有数据
     */
    private void reSetSelData() {
        // Clears every shared selection map this screen reads, so the next plan starts empty.
        if(BWApplication.selectCheckList.size()>0) {
            BWApplication.selectCheckList.clear();
        }
        if(BWApplication.selectCheckMoudleList.size()>0){
            BWApplication.selectCheckMoudleList.clear();
        }

        if(BWApplication.LastselectCheckList.size()>0){
            BWApplication.LastselectCheckList.clear();
        }
        if(BWApplication.selectDelList.size()>0){
            BWApplication.selectDelList.clear();
        }
    }

    /**
     * 退出页面
     */
    private void backFinish() {
        // RESULT_OK with an empty intent tells the calling screen a plan was added; the finish
        // that follows runs reSetSelData again, on maps already cleared.
        setResult(Activity.RESULT_OK,new Intent());
        finish();
    }

}
