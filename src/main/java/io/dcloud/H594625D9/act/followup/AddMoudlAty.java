/*
 * Lets the user name a template, gather check items for it, and post them to the server as a new
 * template. Items picked in SelTipsContentAty come back through the shared map
 * BWApplication.selectCheckList. On a RESULT_OK return, changeCheckData copies that map into the
 * local data list, which backs the wrapping chip adapter. Tapping a chip removes the item from
 * both the map and the list. Every change re-runs the submit check to tint the save button. On a
 * successful save, AddOrUpdateTemplate clears the shared map, opens ManMoudlAty and finishes;
 * finish itself also empties the map.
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
import io.dcloud.H594625D9.act.followup.adapter.FollowAddRemarksAdapter;
import io.dcloud.H594625D9.act.followup.adapter.FollowOnClickLister;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.InputUtils;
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

public class AddMoudlAty  extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate and cleared in onDestroy if it still points at this instance.
     */
    public static AddMoudlAty mInstance = null;
    private EditText input_name;
    /**
     * Local copy of the picked items; the adapter is handed this same list instance, so changing
     * it and then calling notifyDataSetChanged redraws the chips.
     */
    List<SheetBean> data =new ArrayList<>();
   /**
    * Request code for the item picker; onActivityResult acts only on this code, and only with
    * RESULT_OK.
    */
   public static final int REQ_FOR_CHECKITEM=8;
    private LinearLayout seltips;
    private TextView right_tv,save;
    MaxHeightRecyclerView rv_remark;
    private FollowAddRemarksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_followup_addmoudl);
        mInstance = this;
        findViews();
        setViews();

    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("新增模版");
        right_tv = (TextView) findViewById(R.id.right_tv);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);

        input_name = (EditText) findViewById(R.id.input_name);
        seltips = (LinearLayout) findViewById(R.id.seltips);

        right_tv.setText("新增模版");
        right_tv.setVisibility(View.GONE);
        rv_remark = (MaxHeightRecyclerView) findViewById(R.id.rv_remark);
        seltips.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        if(BWApplication.selectCheckList.size()>0) {
            BWApplication.selectCheckList.clear();
        }
    }

    private void setViews() {
        input_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two conditions as canSubmit, written out inline: a non-blank trimmed name
                // and at least one item.
                if(!StringUtil.isEmpty(input_name.getText().toString().trim()) && data.size()!=0){
                    setBtnBlue();
                }else{
                    setBtnGray();
                }
            }
        });
        adapter=new FollowAddRemarksAdapter(XHThis);

        // canScrollVertically is forced to true so the list can scroll vertically.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(XHThis) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Using the flexbox library's constants, 0 is a row direction and 1 turns on wrapping, so
        // chips flow left to right onto new lines.
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        adapter.setNewData(data);
        rv_remark.setLayoutManager(layoutManager);
        rv_remark.setAdapter(adapter);

        adapter.setLister(new FollowOnClickLister() {
            @Override
            public void onClick(SheetBean bean, int position) {
                remove(bean,position);
            }
        });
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
    /**
     * 移除列表item
     * @param position
     */
    private void remove(SheetBean bean,int position) {
       // The item leaves the shared map first; otherwise the next changeCheckData, which rebuilds
       // data from the map, would bring it back.
       if(BWApplication.selectCheckList.containsKey(bean.getItemId())){
           BWApplication.selectCheckList.remove(bean.getItemId());
       }
        if(!ListUtils.isEmpty(data)) {
            // An entry matches only when both itemId and itemName are equal, and only the first
            // match is removed.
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
        // Removing the last item turns the button grey even when a name is typed.
        if(canSubmit()){
            setBtnBlue();
        }else{
            setBtnGray();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from dismissing the dialog is ignored so the lifecycle callback always
        // completes; the same call is made in onResume.
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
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
        if (mInstance == this) {
            mInstance = null;
        }
    }

    // 设置监听
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.seltips) {//选择提醒
            Intent in = new Intent(XHThis, SelTipsContentAty.class);
            startActivityForResult(in, REQ_FOR_CHECKITEM);
        } else if (id == R.id.save) { //保存
            // A grey button still receives clicks, so this check makes the tap do nothing until a
            // name and items are present.
            if(!canSubmit()){
               return;
            }
            // The emoji check runs on the trimmed name, the same text that is sent.
            if(InputUtils.containsEmoji(input_name.getText().toString().trim())){
                ViewHub.showToast(XHThis,"请不要输入表情等非法字符哦");
                return;
            }
            AddOrUpdateTemplate();
        }
    }

    /**
     * 改变提醒
     */
    private void changeCheckData() {
        // The list is rebuilt from scratch in the map's iteration order. Example: the map holds A
        // and B, the user removes B here, then picks C, so the map holds A and C and data becomes
        // A, C.
        data.clear();
        for(Map.Entry<String,SheetBean> entry: BWApplication.selectCheckList.entrySet()){
            SheetBean value = entry. getValue();
           data.add(value);
        }

        adapter.setNewData(data);
        adapter.notifyDataSetChanged();
        if(canSubmit()){
            setBtnBlue();
        }else{
            setBtnGray();
        }

    }

    /**
     * 是否可以提交
     * @return
     */
    private boolean canSubmit() {
       // Both a non-empty item list and a non-blank trimmed name are needed.
       return !ListUtils.isEmpty(data) && !StringUtil.isEmpty(input_name.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves data and the button as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_FOR_CHECKITEM:
                    changeCheckData();
                   break;
            }
        }
    }

    /**
     * 新增模版
     */
    private void AddOrUpdateTemplate() {
        // The name is read once here and captured by the request callback.
        String templateName=input_name.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    // A templateId of "0", sent as a string, marks a new template.
                    jo.put("templateId", String.valueOf(0));//默认传0；
                    jo.put("templateName",templateName );//模版名称；

                    JSONArray joArr = new JSONArray();
                    // Each item is sent with both its id and its name, for example {"itemId":...,
                    // "itemName":...} inside the items array.
                    for(SheetBean b: data){
                        JSONObject jo1 = new JSONObject();
                        jo1.put("itemId", b.getItemId());
                        jo1.put("itemName", b.getItemName());
                        joArr.put(jo1);
                    }
                    jo.put("items",  joArr);//模版内容；

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        jo.toString());
                // The subscription is registered through addSubscribe. CommonSubscriber is given
                // the saving text to show while the request runs.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .AddOrUpdateTemplate(body)
                        .compose(RxUtil.<Object>rxSchedulerHelper())
                        .compose(RxUtil.<Object>handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "数据保存中....") {

                            @Override
                            public void onNext(Object bpListBean) {
                                super.onNext(bpListBean);
                                ViewHub.showivToast("添加成功");
                                BWApplication.selectCheckList.clear();
                                AddMoudlAty.this.startActivity(new Intent(XHThis,ManMoudlAty.class));
                                AddMoudlAty.this.finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A NullPointerException coming out of the pipeline is handled
                                // exactly like onNext: a success toast, cleared selection, the
                                // template list screen opened, and this screen finished. Any other
                                // error is left to super.onError.
                                if (e instanceof NullPointerException) {
                                    ViewHub.showivToast("添加成功");
                                    BWApplication.selectCheckList.clear();
                                    AddMoudlAty.this.startActivity(new Intent(XHThis,ManMoudlAty.class));
                                    AddMoudlAty.this.finish();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }
}
