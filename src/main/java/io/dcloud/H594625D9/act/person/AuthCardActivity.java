/*
 * Runs the identity-card verification screen. On creation it loads the user's current verification
 * status, remark and the front and back card image URLs, then shows them. Tapping a picture slot
 * records which side was chosen in selectFlag and opens the picker. The picked image is uploaded
 * as multipart, and the returned URL is stored into the matching field. Submitting sends both URLs
 * as a two-element JSON array. idt_auth_status is shared by every click handler: value 2 locks the
 * pictures and the submit button.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:身份证认证
 */
public class AuthCardActivity extends BaseActivity {
    /**
     * Back arrow in the title bar; its click finishes the activity.
     */
    ImageView mTopLeftIv;

    /**
     * The workcard views form the front-side slot: selectFlag 0, whose URL lands in id_card_face
     * and is displayed in iv_workcard_pic.
     */
    TextView tv_workcard_add;
    TextView tv_workcard_tip;
    ImageView iv_workcard_add;
    ImageView iv_workcard_pic;

    /**
     * The doctor_auth views form the back-side slot: selectFlag 1, whose URL lands in id_card_con
     * and is displayed in iv_doctor_auth_pic.
     */
    TextView tv_doctor_auth_tip;
    TextView tv_doctor_auth_add;
    ImageView iv_doctor_auth_add;
    ImageView iv_doctor_auth_pic;

    TextView tv_result;
    TextView tv_confirm;
    /**
     * Server remark, shown in tv_result only when it is non-empty and the status is not 2.
     */
    String idt_auth_remark = "";

    /**
     * Uploaded image URLs; an empty string means that side has no picture yet, and both must be
     * non-empty before the submit button is enabled.
     */
    String id_card_face = "";
    String id_card_con = "";

    /**
     * Verification status from the server. 2 means approved and blocks every edit; 0, 1, 3 and any
     * other value leave the screen editable.
     */
    int idt_auth_status = 0;

    int drid = 0;

    /**
     * findViews must run before the load task starts, because that task's onPostExecute writes to
     * the views it looks up.
     */
    @Override
    protected void onCreate(Bundle bd) {
        super.onCreate(bd);
        super.setContentView(R.layout.act_auth_card);
        findViews();
        // The empty-string argument is ignored; doInBackground reads only the current user id.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "");
    }

    private void findViews() {
        TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText("身份认证");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        iv_workcard_add = (ImageView) findViewById(R.id.iv_workcard_add);
        tv_workcard_add = findViewById(R.id.tv_workcard_add);
        tv_workcard_tip = findViewById(R.id.tv_workcard_tip);

        iv_doctor_auth_add = findViewById(R.id.iv_doctor_auth_add);
        tv_doctor_auth_add = findViewById(R.id.tv_doctor_auth_add);
        tv_doctor_auth_tip = findViewById(R.id.tv_doctor_auth_tip);

        tv_confirm = findViewById(R.id.public_bottom_tv);
        tv_confirm.setText("提交申请");
        // The submit button starts in its disabled style; judeSubmit switches it on once both
        // pictures exist.
        XhViewUtlis.setBtn_Txt_Bg_Sate(AuthCardActivity.this, tv_confirm, false);

        tv_result = findViewById(R.id.tv_result);

        iv_workcard_pic = findViewById(R.id.iv_workcard_pic);

        iv_doctor_auth_pic = findViewById(R.id.iv_doctor_auth_pic);

        //事件值绑定
        tv_confirm.setOnClickListener(onClick);
        iv_workcard_add.setOnClickListener(onClick);
        iv_doctor_auth_add.setOnClickListener(onClick);
        iv_workcard_pic.setOnClickListener(onClick);
        iv_doctor_auth_pic.setOnClickListener(onClick);

    }

    /**
     * One listener serves every clickable view, dispatched by view id. When status is 2, submit
     * and both picture slots return early so approved data cannot be replaced, while back still
     * closes the screen. selectFlag is set before the picker opens so onActivityResult knows which
     * side the picture is for.
     */
    View.OnClickListener onClick = (View v) -> {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.public_bottom_tv:
                if (idt_auth_status==2)//审核通过了
                {
                    return;
                }
                submitData();
                break;
            case R.id.iv_workcard_add:
            case R.id.iv_workcard_pic:
                if (idt_auth_status==2)//审核通过了
                {
                    return;
                }
                selectFlag = 0;
                showPicPopWindow();
                break;
            case R.id.iv_doctor_auth_add:
            case R.id.iv_doctor_auth_pic:
                if (idt_auth_status==2)//审核通过了
                {
                    return;
                }
                selectFlag = 1;
                showPicPopWindow();
                break;
        }
    };



    /**
     * tv_result is hidden first so a remark from an earlier refresh does not linger. For example,
     * status 3 with remark "blurred" shows that remark and resets the button text. Status 2
     * instead hides the add labels and tips. Each non-empty URL then swaps the add icon for the
     * loaded image, and judeSubmit finally restyles the button.
     */
    private void refreshUI() {
        tv_result.setVisibility(View.GONE);
        switch (idt_auth_status) {
            case 0:
            case 1:
            case 3:
                if(!StringUtil.isEmpty(idt_auth_remark))
                {
                    tv_result.setVisibility(View.VISIBLE);
                    tv_result.setText(idt_auth_remark);
                }
                tv_confirm.setText("提交申请");
                break;
            case 2://通过了
                tv_confirm.setText("已通过验证");
                tv_workcard_add.setVisibility(View.INVISIBLE);
                tv_workcard_tip.setVisibility(View.INVISIBLE);
                tv_doctor_auth_add.setVisibility(View.INVISIBLE);
                tv_doctor_auth_tip.setVisibility(View.INVISIBLE);
                break;
            // For unknown status values the button text is left as it was.
            default:
                if(!StringUtil.isEmpty(idt_auth_remark))
                {
                    tv_result.setVisibility(View.VISIBLE);
                    tv_result.setText(idt_auth_remark);
                }
                break;

        }

        if(!StringUtil.isEmpty(id_card_face))
        {
            iv_workcard_pic.setVisibility(View.VISIBLE);
            iv_workcard_add.setVisibility(View.GONE);
            GlideUtls.glideCommonPhotos(this,id_card_face,iv_workcard_pic);
        }

        if(!StringUtil.isEmpty(id_card_con))
        {
            iv_doctor_auth_pic.setVisibility(View.VISIBLE);
            iv_doctor_auth_add.setVisibility(View.GONE);
            GlideUtls.glideCommonPhotos(this,id_card_con,iv_doctor_auth_pic);
        }

        judeSubmit();
    }

    /**
     * The button is styled as enabled only when both URLs are non-empty. With status 2 it may look
     * enabled, but onClick still ignores it.
     */
    private void judeSubmit() {
        boolean isOK = true;
        if(StringUtil.isEmpty(id_card_face) || StringUtil.isEmpty(id_card_con))
        {
            isOK =false;
        }

        XhViewUtlis.setBtn_Txt_Bg_Sate(AuthCardActivity.this, tv_confirm, isOK);

    }

    /**
     * The front side is checked before the back, so only the first missing side is reported in a
     * toast.
     */
    private void submitData() {
        if(StringUtil.isEmpty(id_card_face))
        {
            Toast.makeText(XHThis,"请添加身份证正面照片",Toast.LENGTH_SHORT).show();
            return;
        }else if(StringUtil.isEmpty(id_card_con))
        {
            Toast.makeText(XHThis,"请添加身份证背面照片",Toast.LENGTH_SHORT).show();
            return;
        }

        // Each object carries pkid 0, file_type 1 for the front or 2 for the back, the image URL
        // and the current user id. A JSONException only logs, and the partly filled object is
        // still added to the array.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("pkid", 0);
            object.put("file_type",1);//类型,1:身份证正面,2:身份证反面
            object.put("file_path", id_card_face);
            object.put("drid", BWApplication.getCurrentUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject conObject = new JSONObject();
        try {
            conObject.put("pkid", 0);
            conObject.put("file_type",2);//类型,1:身份证正面,2:身份证反面
            conObject.put("file_path", id_card_con);
            conObject.put("drid", BWApplication.getCurrentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        array.put(object);
        array.put(conObject);

        // The serialized array is the single task parameter, read back as paramms[0].
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), array.toString());
    }


    /**
     * Loads the verification detail under a loading dialog. getDataContent is read from the same
     * UserApi instance that made the request, so the fetch and the read must share restApi. If
     * parsing fails partway, fields set before the error keep their new values, and refreshUI
     * still runs.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... paramms) {
            return restApi.idtAuthDetailGet(BWApplication.getCurrentUserId());
        }

        @Override
        protected void onPostExecute(String rs) {
            LoadingDialog.getInstance(XHThis).stop();
            // Any result other than the exact string "Request Success" is treated as an error
            // message and shown as the toast text.
            if (rs.equals("Request Success")) {
                String rsContent = restApi.getDataContent();
                if (!StringUtil.isEmpty(rsContent)) {
                    JSONObject object;
                    try {
                        object = new JSONObject(rsContent);
                        drid = object.optInt("drid");
                        idt_auth_status = object.optInt("idt_auth_status");
                        idt_auth_remark = object.optString("idt_auth_remark");

                        id_card_face = object.optString("id_card_face");
                        id_card_con = object.optString("id_card_con");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //更新UI
                    refreshUI();

                } else {
                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(XHThis, rs, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(rs);
        }
    }
    /**
     * Posts the JSON array. On success it returns RESULT_OK and closes the screen; on failure it
     * shows the returned text and keeps the screen open so the user can retry.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("提交中");
        }

        @Override
        protected String doInBackground(String... paramms) {

            String urJson = paramms[0];
            return restApi.setIdtAuthFilesPost(urJson);
        }
        @Override
        protected void onPostExecute(String rs) {
            LoadingDialog.getInstance(XHThis).stop();
            if (rs.equals("Request Success")) {

                Toast.makeText(XHThis, "提交成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();

            } else {
                Toast.makeText(XHThis, rs, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(rs);
        }
    }

    /**
     * When FunctionHelper.isGrant accepts the results, the picker action whose permission was just
     * granted is retried, chosen by request code. Otherwise the user is asked to grant it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = FunctionHelper.isGrant(grantResults);
        if (result) {
            if (requestCode == Constants.REQ_CAMERA) {//拍照权限
                selectPicFromCamera();
            } else if (requestCode == Constants.REQ_PHOTO) {//相册权限
                selectPicFromPhoto();
            }
        } else {
            showShort("请授予权限后重试");
        }

    }

    /**
     * 0 selects the front side and 1 the back side; it is written in onClick just before the
     * picker opens.
     */
    private int selectFlag = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            return;
        }
        // The flag is copied here because the upload callbacks run later; a tap on the other slot
        // in the meantime would otherwise redirect this upload's URL.
        final int flag = selectFlag;

        if (requestCode == Constants.SELECT_FROM_CAMERA) {//拍照

            // A camera result is used only if outputImage exists on disk after capture.
            if (null != outputImage && outputImage.exists()) {
                picPath = outputImage.getAbsolutePath();
                if (!StringUtil.isEmpty(picPath)) {
                    uploadImage(picPath, new MainActivity.OnUploadCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // OkHttp invokes these callbacks on a background thread, so
                            // uploadSuccessEvent and the toasts are moved to the UI thread.
                            runOnUiThread(() -> uploadSuccessEvent(flag, json));
                        }

                        @Override
                        public void onFailed() {
                            runOnUiThread(() -> Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show());
                        }
                    });
                } else {
                    showShort("图片获取失败");
                }
            } else {//如果失败
                showShort("图片获取失败");
            }
        } else if (requestCode == Constants.SELECT_FROM_PHOTO) {//相册选图
            // Any exception while reading the picked image, including a missing Intent or Uri, is
            // logged and reported to the user as a failed image read.
            try {
                Uri uri = data.getData();
                picPath= getCopyFilePath(uri);
                if (!StringUtil.isEmpty(picPath)) {
                    uploadImage(picPath, new MainActivity.OnUploadCallback() {
                        @Override
                        public void onSuccess(String json) {
                            runOnUiThread(() -> uploadSuccessEvent(flag, json));
                        }

                        @Override
                        public void onFailed() {
                            runOnUiThread(() -> Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show());
                        }
                    });
                } else {
                    showShort("图片获取失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                showShort("图片获取失败");
            }

        }
    }

    /**
     * A URL is accepted only when retcode is 0 and data is a non-empty array whose first element
     * has a non-empty Url. For example, {"retcode":0,"data":[{"Url":"a.jpg"}]} with flag 1 sets
     * id_card_con to "a.jpg". Every other shape, including unparsable JSON, shows the
     * upload-failed toast.
     */
    private void uploadSuccessEvent(int flag, String json) {
        LogUtil.log("i","httpPost=============>requestUrl",json+"");
        try {
            JSONObject object = new JSONObject(json);
            int retc = object.optInt("retcode");
            if (retc == 0) {
                JSONArray datas = object.optJSONArray("data");
                if (null != datas && datas.length() > 0) {
                    JSONObject data = datas.optJSONObject(0);
                    String url = data.optString("Url");
                    if (!StringUtil.isEmpty(url)) {
                        // flag is the slot chosen for this picture. 0 fills id_card_face and 1 fills
                        // id_card_con; any other value stores nothing but still refreshes the UI.
                        switch (flag)
                        {
                            case 0://身份证正面照
                                    id_card_face = url;
                                break;
                            case 1://身份证背面照
                                    id_card_con = url;
                                break;
                        }
                        // This already runs on the UI thread, so the refresh is executed right
                        // away and the new image appears immediately.
                        runOnUiThread(()->refreshUI());
                    } else {
                        Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Local path of the most recently picked image; it is overwritten on every pick.
     */
    String picPath = "";

    /**
     * The request is built inside the task passed to BaseHttpUtils.goAuthorization. It sends a
     * multipart form with a "file" part and a "type" part of ConstData.TYPE_YSZZ. Files over 1024
     * * 1024 = 1,048,576 bytes are compressed first; a 2,500,000-byte photo is replaced by the
     * compressed file unless compressFile returns null, in which case the original is sent.
     */
    private void uploadImage(String filePath, MainActivity.OnUploadCallback myCallback) {
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();

            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            //需要压缩
            File file = new File(filePath);
            if (file.exists()) {
                if (file.length() > 1024 * 1024) {
                    CommonUtils utils = new CommonUtils();
                    File newFile = utils.compressFile(filePath);
                    if (null != newFile) {
                        file = newFile;
                    }
                }
            }
            // The body is created before the existence check, but it is attached only if the file
            // exists; a missing file still sends the type field alone.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            if (file.exists()) {
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
            builder.addFormDataPart("type", ConstData.TYPE_YSZZ);
            RequestBody requestBody = builder.build();

            Request req = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .post(requestBody)
                    .build();
            // The call is asynchronous. onResponse passes the body text through whatever the HTTP
            // status is, leaving uploadSuccessEvent to judge success, while onFailure covers
            // transport errors.
            client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myCallback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    myCallback.onSuccess(json);
                }
            });
            // The task returns null; the upload reports its outcome only through myCallback.
            return null;
        }, this);
    }


    /**
     * Only delegates to the superclass; no state is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
