/*
 * Lets a doctor claim medical supplies. The screen takes its list of supply choices from a
 * MaterialBean passed as the "obj" extra, or loads them from the server when that bean has none.
 * The first supply is preselected, and when there is more than one choice a picker lets the user
 * change it, keeping the supplies list, the selected pkid in supplies_id and the shown name in tv1
 * in step. Submitting checks the recipient fields and posts them as JSON; a success opens a dialog
 * whose button moves on to MaterialInfoAty and closes this screen.
 */
package io.dcloud.H594625D9.act.material;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.wheelview.adapter.ChangeDatePopwindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 医疗物资申请
 */
public class MaterialAty extends BaseActivity implements View.OnClickListener {
    TextView tv0,tv1;
    EditText et1,et2,et3;
    TextView submit;
    LinearLayout linesel;
    AlertDialog dialog;
    MaterialBean materialBean =null;
    /**
     * nameList and codeList are filled together in initPlace, so the same index gives a supply's
     * name and its pkid as a string.
     */
    List<String> nameList = new ArrayList<String>();
    List<String> codeList = new ArrayList<String>();
    private List<MaterialBean.SuppliesBean> supplies;
    /**
     * pkid of the chosen supply as text; it stays empty if no supply was ever loaded, and it is
     * sent that way.
     */
    private  String   supplies_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_material);
        // A missing "obj" extra gives null, which leads to the server request below.
        materialBean = (MaterialBean) getIntent().getSerializableExtra("obj");
        supplies = new ArrayList<>();
        if(materialBean !=null && materialBean.getSupplies()!= null && materialBean.getSupplies().size() >0){
            supplies.addAll(materialBean.getSupplies());
        }else{
            // The request starts before findViews runs, and its onNext calls initView, which
            // writes to tv1 and linesel, so those views must be bound first.
            getMedicalSuppliesClaimInfo();
        }
         findViews();
     }

     private void findViews() {
         ImageView iv = (ImageView) findViewById(R.id.left_iv);
         iv.setImageResource(R.drawable.topbar_back);
         findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
         findViewById(R.id.left_iv).setOnClickListener(v -> finish());
         TextView titletv = (TextView) findViewById(R.id.title_tv);
         titletv.setText("医疗物资申请单");
         tv0 = (TextView) findViewById(R.id.tv0);
         tv1 = (TextView) findViewById(R.id.tv1);
         submit = (TextView) findViewById(R.id.submit);

         et1 = (EditText) findViewById(R.id.et1);
         et2 = (EditText) findViewById(R.id.et2);
         et3 = (EditText) findViewById(R.id.et3);
         linesel = (LinearLayout) findViewById(R.id.linesel);

         // The claimant name shown in tv0 is also used later in the success message.
         UserData userData = BWApplication.getInstance().getUserData();
         if (userData != null) {
              tv0.setText(FunctionHelper.getNotNullString(userData.getName()));
         }
         submit.setOnClickListener(this);

         if(supplies!=null && supplies.size()!=0){
             tv1.setText(supplies.get(0).getName());
             supplies_id =String.valueOf( supplies.get(0).getPkid());
             // With only one supply the row gets no click listener, so the choice cannot be
             // changed.
             if(supplies.size()>1) {
                 linesel.setOnClickListener(v -> {
                     initPlace(supplies);
                 });
             }
         }
     }

     private void initPlace(final List<MaterialBean.SuppliesBean> supplies){
         // Cleared first so that opening the picker again does not add each name twice.
         nameList.clear();
         codeList.clear();
         for(MaterialBean.SuppliesBean supply:supplies){
             nameList.add(supply.getName());
             codeList.add(String.valueOf(supply.getPkid()));
         }
         ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(XHThis,nameList);
         mChangeBirthDialog.showAtLocation(tv1, Gravity.BOTTOM, 0, 0);
         mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {
             @Override
             public void onClick(String birthday) {
                 tv1.setText(birthday);
                 // Maps the picked name back to its pkid by the first equal name, so with two
                 // supplies of the same name the earlier pkid wins; if nothing matches,
                 // supplies_id keeps its old value while tv1 shows the new text.
                 for(int i=0;i<nameList.size();i++){
                     if(nameList.get(i).equals(birthday)){
                         supplies_id = codeList.get(i);
                         return;
                     }
                 }
             }
         });
     }

    /**
     * 获取医疗物资信息
     */
    public void getMedicalSuppliesClaimInfo(){
        try {

            // The fetch is built inside the onGo callback passed to BaseHttpUtils.goAuthorization,
            // along with this activity.
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {

                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).MedicalSuppliesClaimInfo()
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MaterialBean>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(MaterialBean bean) {
                                    super.onNext(bean);
                                    materialBean = bean;
                                    initView();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            }));

                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initView(){
        // take the supplies from the freshly loaded claim info
        if(materialBean != null && materialBean.getSupplies() != null){
            // Clear, then add, so the server list replaces the old entries instead of being added
            // to them; if the response has no supplies, the old list stays.
            supplies.clear();
            supplies.addAll(materialBean.getSupplies());
        }
        if(supplies!=null && supplies.size()!=0){
            tv1.setText(supplies.get(0).getName());
            supplies_id = String.valueOf( supplies.get(0).getPkid());
            if(supplies.size()>1) {
                // Setting the listener again replaces the earlier one, so repeated loads do not
                // stack handlers.
                linesel.setOnClickListener(v -> {
                    initPlace(supplies);
                });
            }
        }
    }


    private void submit(){
        // The supply name is read from tv1, which is still the layout's text if no supply was
        // loaded.
        String supplies_name = tv1.getText().toString();
        String recipient  = et1.getText().toString();
        String recipient_tel = et2.getText().toString();
        String delivery_address = et3.getText().toString();

        if(StringUtil.isEmpty(recipient)){
            Toast.makeText(XHThis,"请填写收货人姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtil.isEmpty(recipient_tel)){
            Toast.makeText(XHThis,"请填写收货人联系电话",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length and the first character are checked: 11 characters starting with "1"
        // pass, and anything else stops the submit with a toast.
        if(recipient_tel.length() == 11 && recipient_tel.startsWith("1")){
        }else{
            Toast.makeText(XHThis,"请填写正确的联系电话",Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtil.isEmpty(delivery_address)){
            Toast.makeText(XHThis,"请填写收货地址",Toast.LENGTH_SHORT).show();
            return;
        }


        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("supplies_name",  supplies_name);
                    jsonObject.put("supplies_id", supplies_id);
                    // Quantity is always sent as the string "0".
                    jsonObject.put("quantity", "0");
                    jsonObject.put("recipient",recipient);
                    jsonObject.put("recipient_tel",recipient_tel);
                    jsonObject.put("delivery_address",delivery_address);


                    // The JSON object is sent as the raw request body with a UTF-8 JSON media
                    // type.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).SaveMedicalSuppliesClaim(body)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object obj) {
                                    super.onNext(obj);
                                    String str;
                                    // A getAuth_Status() of 2 gives the plain shipping message;
                                    // any other value adds a clause that shipping waits for the
                                    // qualification review.
                                    if(PreferenceUtils.getInstance().getAuth_Status()==2){
                                        str = "尊敬的"+ tv0.getText().toString()+"医师，您的物资申领已提交，我们将尽快为您发货！";
                                    }else{
                                        str = "尊敬的"+ tv0.getText().toString()+"医师，您的物资申领已提交，在您资质审核通过之后，我们将尽快为您发货！";
                                    }
                                    showAlert(XHThis,str);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // RxJava does not allow null to be emitted, so a successful
                                    // save with an empty result can arrive here as a
                                    // NullPointerException or with this message; those cases get
                                    // the same success dialog as onNext, and any other error only
                                    // goes to super.onError.
                                    if(e instanceof NullPointerException || (e.getMessage() != null && e.getMessage().contains("onNext called with null" )) ){

                                        String str;
                                        if(PreferenceUtils.getInstance().getAuth_Status()==2){
                                            str = "尊敬的"+ tv0.getText().toString()+"医师，您的物资申领已提交，我们将尽快为您发货！";
                                        }else{
                                            str = "尊敬的"+ tv0.getText().toString()+"医师，您的物资申领已提交，在您资质审核通过之后，我们将尽快为您发货！";
                                        }
                                        showAlert(XHThis,str);

                                    }
                                }
                            }));
                }catch (Exception e){
                    e.printStackTrace();
                }


                return null;
            }
        },XHThis);
    }
    @Override
    public void onClick(View v) {
        // Only the submit button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.submit:{
                submit();
                break;
            }

            default:
                break;
        }

    }

    /**
     * Builds the notice dialog from alert_notice and keeps it in the dialog field so the sure
     * button can cancel it. That button opens MaterialInfoAty without an "obj" extra, so that
     * screen loads the claim from the server, and then finishes this one. A touch outside only
     * dismisses the dialog and leaves the user on this screen.
     */
    public void showAlert(Context context, String tips){
        //实例化AlertDialog建造者
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //获取dialog.xml视图
        View view = LayoutInflater.from(context).inflate(
                R.layout.alert_notice, null);
        TextView title = (TextView)view.findViewById(R.id.msg);
        title.setText( tips);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        if (this.dialog != null) {
            dialog.show();
        }
        view.findViewById(R.id.sure).setOnClickListener(view1 -> {
            if (this.dialog != null) {
                dialog.cancel();
            }
            startActivity(new Intent(XHThis, MaterialInfoAty.class));
            this.finish();
        });
    }

}
