/*
 * Shows the user's electronic signature and lets them switch between the default seal (type 0) and
 * a handwritten one (type 1). onCreate binds the views and then fetches the signature info. That
 * fills the shared bean and type fields, which changeTypeUI reads to redraw the checkmarks, the
 * preview image and the edit link. Picking the handwritten option with no handwritten image in
 * bean, or tapping edit, opens HandSignAty. The file it returns is base64-encoded and uploaded by
 * createSignature, and the reply replaces bean. Every network call runs inside
 * BaseHttpUtils.goAuthorization and is registered through addSubscribe.
 */
package io.dcloud.H594625D9.act.sign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDetailAty extends BaseActivity implements View.OnClickListener {

    public TextView tv;

    /**
     * Preview of whichever image the current type selects: the seal URL for type 0, the
     * handwritten image for type 1.
     */
    public ImageView iv;
    private ImageView iv_handsign,iv_standard;
    public TextView see;
    RelativeLayout handsign, standardsign;
   private LinearLayout goedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_signdetail);

        // Views must be bound before the request starts, since its reply writes into tv and calls
        // changeTypeUI, which touches the bound views.
        findViews();

        getSignatureInfo();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("电子签名");

        tv = findViewById(R.id.tv);
        iv=findViewById(R.id.iv);
        see=findViewById(R.id.see);
        handsign = (RelativeLayout) findViewById(R.id.handsign);
        standardsign = (RelativeLayout) findViewById(R.id.standardsign);
        iv_standard= (ImageView) findViewById(R.id.iv_standard);
        iv_handsign= (ImageView) findViewById(R.id.iv_handsign);
        goedit= (LinearLayout) findViewById(R.id.goedit);
        see.setOnClickListener(this);
        standardsign.setOnClickListener(this);
        handsign.setOnClickListener(this);
        goedit.setOnClickListener(this);
    }

    /**
     * Request code shared by both HandSignAty launches, so onActivityResult can tell the drawing
     * result apart from other results.
     */
    public final int RESULT_HANDSIGN = 1001;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.standardsign:
                // Tapping the default option while it is already selected sends nothing. Otherwise
                // type 0 is sent, and the field only changes once saveDefaultSignature's reply
                // arrives.
                if(type==0){
                    return;
                }else{
                    saveDefaultSignature(0);
                }
                break;
            case R.id.handsign:
                type=1;
                // If bean already holds a handwritten image, the choice is saved at once.
                // Otherwise the user draws one first, and the upload's reply then sets type from
                // the server.
                if(isOpenHand()){
                    saveDefaultSignature(type);
                }else{
                    startActivityForResult(new Intent(XHThis, HandSignAty.class), RESULT_HANDSIGN);
                }

                break;
            case R.id.goedit:
                // Opens the drawing screen unconditionally, so an existing handwritten image can
                // be redrawn and uploaded again.
                startActivityForResult(new Intent(XHThis, HandSignAty.class), RESULT_HANDSIGN);
                break;
            case R.id.see:
                // From Android 6.0 the storage permission is checked at runtime. If it is missing,
                // it is requested and this tap is dropped with a hint, so the user taps again
                // after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 111;
                    String[] permissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    //验证是否许可权限
                    for (String str : permissions) {
                        if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
                            Toast.makeText(XHThis,"请授予权限后重试",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // The sample address comes from the loaded bean, so before getSignatureInfo has
                // answered this tap does nothing.
                if (bean!=null){
                    startActivity(new Intent(XHThis,SignTestAty.class).putExtra("url",bean.getPreUrl()).putExtra("title","处方签名样本"));
                }
                break;
        }
    }

    //判断是否有手写图片 可以直接使用
    private boolean isOpenHand(){
        // Returns false both when nothing has loaded yet and when the seal image string is empty.
        if(bean!=null){
            if(!StringUtil.isEmpty(bean.getSealImage())){
                return true;
            }
        }
        return false;
    }

    SignBean bean;

    /**
     * Requests the signature info with type 1 in the query map. A non-null reply replaces bean,
     * shows the doctor name, takes the selected type from the server and redraws.
     */
    private void getSignatureInfo(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map).
                        compose(RxUtil.rxSchedulerHelper()).
                        compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean cashOrderBean) {
                                super.onNext(cashOrderBean);
                                if (cashOrderBean!=null){
                                    bean=cashOrderBean;
                                    tv.setText("印章名称:"+bean.getDoctorName());
                                    type=bean.getType();
                                    changeTypeUI();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        }));
                return null;
            }
        },XHThis);
    }
    //设置签名类型 默认=0；手写=1
   private int type = 0;
    /**
     * The parameter shadows the field. The request sends this value, and the field takes it
     * before changeTypeUI reads it.
     */
    private void saveDefaultSignature(int type) {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // Sends the chosen type. Unlike the other calls, which pass the TAG field,
                    // this one passes the literal string "TAG".
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").saveDefaultSignature(type).
                            compose(RxUtil.rxSchedulerHelper()).
                            compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis,false, "加载中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    // Qualified with the class name because the bare name here
                                    // refers to the parameter.
                                    SignDetailAty.this.type=type;
                                    changeTypeUI();
                                    Toast.makeText(XHThis,"切换成功",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException takes the same path as onNext: it
                                    // updates the field and the UI and shows the switch-succeeded
                                    // toast. An ApiException shows the server's message, and any
                                    // other error gets only the base handling.
                                    if(t instanceof NullPointerException){
                                        SignDetailAty.this.type=type;
                                        changeTypeUI();
                                        Toast.makeText(XHThis,"切换成功",Toast.LENGTH_SHORT).show();
                                    }else if(t instanceof ApiException){
                                        String errorMessage = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis,errorMessage,Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);



    }

    private void changeTypeUI(){
        // Redraws from the type field alone. A value other than 0 or 1 leaves every view as it
        // was.
        switch (type) {
            case 0:
                iv_standard.setImageResource(R.drawable.set_iv_check);
                iv_handsign.setImageResource(R.drawable.set_iv_check_un);
                goedit.setVisibility(View.INVISIBLE);
                // The seal image is loaded only when bean has a non-empty seal URL; otherwise the
                // preview keeps whatever it showed before.
                if (bean!=null && !StringUtil.isEmpty(bean.getSealUrl())){
                    GlideUtls.glideCommonPhotos(XHThis, bean.getSealUrl(), iv, R.drawable.nopic);
                }
                break;
            case 1:
                iv_standard.setImageResource(R.drawable.set_iv_check_un);
                iv_handsign.setImageResource(R.drawable.set_iv_check);
                // The edit link appears only when there is a handwritten image to edit, and that
                // image goes into the same preview view as the seal.
                if(isOpenHand()){
                    goedit.setVisibility(View.VISIBLE);
                    GlideUtls.glideCommonPhotos(XHThis,bean.getSealImage(), iv, R.drawable.nopic);
                }else {
                    goedit.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the drawing screen with a non-empty filePath extra starts an
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_HANDSIGN) {
                String path = data.getStringExtra("filePath");
                if (!StringUtil.isEmpty(path)) {
                    createSignature(path);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private void createSignature(String file) {

        // The drawing is sent as base64 text. An empty result means the file could not be read, so
        // the user is asked to draw again and nothing is sent.
        String data = FunctionHelper.imageToBase64(file);
        if (StringUtil.isEmpty(data)) {
            ViewHub.showToast(XHThis,"手写签名文件损坏，请重新手写签名");
            return;
        }

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Body is a JSON object with type 1 and the base64 image under data, posted with a
                // UTF-8 JSON content type.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("type", 1);
                    jo.put("data", data);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).createSignature(body).
                            compose(RxUtil.rxSchedulerHelper()).
                            compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(SignBean cashOrderBean) {
                                    super.onNext(cashOrderBean);
                                    if (cashOrderBean!=null){
                                        // The server's reply becomes the new bean, so changeTypeUI
                                        // then shows the newly uploaded handwritten image.
                                        bean=cashOrderBean;
                                        tv.setText("印章名称:"+bean.getDoctorName());
                                        type=bean.getType();
                                        changeTypeUI();
                                        ViewHub.showivToast("操作成功");
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                }
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }
}
