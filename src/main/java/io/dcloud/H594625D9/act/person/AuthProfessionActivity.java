/*
 * Collects five credential photos from the user (qualification certificate, practice certificate,
 * work card, ID card front and back), uploads each one, saves the set to the server and then runs
 * a liveness face check. The captured face is sent for comparison against the ID card images.
 * DataGetAsyncTask starts from onCreate; it loads the saved URLs and auth_status, refreshes the UI
 * and prepares the face SDK. Tapping a slot records selectFlag before the picker opens, and
 * onActivityResult uploads the chosen image so uploadSuccessEvent can store the returned URL in
 * that slot. The confirm button chains the permission check, submitData, DataPostAsyncTask,
 * goFaceCheck, startCollect, the liveness activity, faceRecognition and finally faceCheckSuccess.
 */
package io.dcloud.H594625D9.act.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.facecheck.Config;
import io.dcloud.H594625D9.act.facecheck.FaceLivenessExpActivity;
import io.dcloud.H594625D9.act.facecheck.manager.QualityConfig;
import io.dcloud.H594625D9.act.facecheck.manager.QualityConfigManager;
import io.dcloud.H594625D9.act.material.MaterialAty;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.act.register.RegisterSuccessActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.dialog.PublicDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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
 * XHThis, TAG, addSubscribe, showShort, outputImage, showPicPopWindow and the selectPic helpers
 * are not declared here, so they are inherited members used as they stand.
 */
public class AuthProfessionActivity extends BaseActivity {

    TextView tv_confirm, tv_confirm_no, tv_result;

    /**
     * Rejection reason from the server's auth_remark; refreshUI shows it under the button only
     * when it is non-empty.
     */
    private String tv_auth_remark = "";
    /**
     * status holds auth_status from the server: values 1 and 2 lock every photo slot and the
     * confirm button, while 0 and 3 leave them editable; drid comes from the same response.
     */
    int status = 0, drid = 0;

    /**
     * Slot number from 1 to 5 that the next picked picture fills; onActivityResult copies it into
     * a final local so the upload callback writes to the slot chosen before the picker opened.
     */
    private int selectFlag = 1;
    /**
     * Server URLs of the five uploaded images; an empty string means the slot has no picture, and
     * every completeness check tests these fields with StringUtil.isEmpty.
     */
    private String qualification_card = "";
    private String practice_card = "";
    private String emp_card = "";
    private String id_card_face = "";
    private String id_card_con = "";

    /**
     * Comes from the regFlag extra; it shows the skip button and, after a passed face check, opens
     * RegisterSuccessActivity.
     */
    private boolean isFromRegister = false;
    /**
     * When it equals material, findViews reads a MaterialBean from the obj extra and
     * faceCheckSuccess returns to MaterialAty with that bean.
     */
    private String from = "";
    /**
     * Request code for the liveness activity; onActivityResult matches it to clear isFaceChecking
     * and to read the captured face.
     */
    public final int START_FACECHECK_REQUEST = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_auth_profession);
        BWApplication.getInstance().addRActivity(this);
        // Must be read before findViews runs, because findViews uses it to show or hide the skip
        // button.
        isFromRegister = getIntent().getBooleanExtra("regFlag", false);
        findViews();
        // The confirm button starts disabled; only showCanClick enables it, once all five URLs are
        // known.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, tv_confirm, false);

        // Loads the saved files off the main thread; onPostExecute then fills the fields,
        // refreshes the UI and prepares the face SDK.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    ImageView mTopLeftIv, iv1, iv2, iv3, iv4, iv5;
    RelativeLayout rl1, rl2, rl3, rl4, rl5;

    private void findViews() {
        // getStringExtra returns null when the extra is absent, which is why isEmpty is checked
        // before equals.
        from = getIntent().getStringExtra("from");
        if (!StringUtil.isEmpty(from) && from.equals("material")) {
            materialBean = (MaterialBean) getIntent().getSerializableExtra("obj");
        }

        tv_confirm_no = findViewById(R.id.tv_confirm_no);
        if (isFromRegister) {
            tv_confirm_no.setVisibility(View.VISIBLE);
        } else {
            tv_confirm_no.setVisibility(View.GONE);
        }
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("资格验证");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        rl4 = findViewById(R.id.rl4);
        rl5 = findViewById(R.id.rl5);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_result = findViewById(R.id.tv_result);
        tv_confirm.setOnClickListener(onClick);
        tv_confirm_no.setOnClickListener(onClick);
        rl1.setOnClickListener(onClick);
        rl2.setOnClickListener(onClick);
        rl3.setOnClickListener(onClick);
        rl4.setOnClickListener(onClick);
        rl5.setOnClickListener(onClick);
        iv1.setOnClickListener(onClick);
        iv2.setOnClickListener(onClick);
        iv3.setOnClickListener(onClick);
        iv4.setOnClickListener(onClick);
        iv5.setOnClickListener(onClick);
    }

    /**
     * One listener for every clickable view, dispatched by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.tv_confirm_no) {
                // Marks this path as not going on to the face check, so submitData sends type 0
                // and a successful save opens MainActivity.
                isGoFaceCheck = false;
                PublicDialog.getInstance(XHThis)
                        .setType(PublicDialog.ONE_TYPE).setHasTittle(false).setTitle("")
                        .setMessage(ConstData.Au_Tip_Message).setNegative("暂不认证", dialog -> {
                            // Not-now button: if any of the five URLs is missing, every activity
                            // is cleared and MainActivity opens without saving. With all five
                            // present, the set is saved first with type 0. The go-verify button's
                            // handler has an empty body.
                            if (StringUtil.isEmpty(qualification_card) || StringUtil.isEmpty(practice_card)
                                    || StringUtil.isEmpty(emp_card) || StringUtil.isEmpty(id_card_face)
                                    || StringUtil.isEmpty(id_card_con)) {
                                AppManager.getInstance().killAllActivity();
                                startActivity(new Intent(XHThis, MainActivity.class));
                            } else {
                                submitData();
                            }
                        }).setPositive("去认证", dialog -> {
                }).show();
            } else if (i == R.id.left_iv) {
                finish();
            } else if (i == R.id.tv_confirm) {
                // Editing and resubmitting are blocked while the status is 1 or 2.
                if (status == 1 || status == 2) return;
                // Set before submitData so each file record carries type 1 and a successful save
                // continues to goFaceCheck.
                isGoFaceCheck = true;
                // The runtime camera permission is checked only on Android 6.0 (API 23) and above;
                // request code 113 is routed back to submitData in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断有没有相机权限
                    if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] arr = FunctionHelper.getNeedPermission(3);
                        ActivityCompat.requestPermissions(XHThis, arr, 113);
                    } else {
                        submitData();
                    }
                } else {
                    submitData();
                }
            } else if (i == R.id.rl1 || i == R.id.iv1) {
                if (status == 1 || status == 2) return;
                // Each slot's container and thumbnail both record the slot number before
                // showPicPopWindow is called, so the later upload lands in the right field.
                selectFlag = 1;
                showPicPopWindow();
            } else if (i == R.id.rl2 || i == R.id.iv2) {
                if (status == 1 || status == 2) return;
                selectFlag = 2;
                showPicPopWindow();
            } else if (i == R.id.rl3 || i == R.id.iv3) {
                if (status == 1 || status == 2) return;
                selectFlag = 3;
                showPicPopWindow();
            } else if (i == R.id.rl4 || i == R.id.iv4) {
                if (status == 1 || status == 2) return;
                selectFlag = 4;
                showPicPopWindow();
            } else if (i == R.id.rl5 || i == R.id.iv5) {
                if (status == 1 || status == 2) return;
                selectFlag = 5;
                showPicPopWindow();
            }
        }
    };

    /**
     * Maps status to the button state and text, shows the remark and loads thumbnails. For
     * example, status 3 with all five URLs present enables the button and relabels it for the next
     * face-recognition step. A status outside 0 to 3 leaves the text unchanged.
     */
    private void refreshUI() {
        switch (status) {
            case 0:
                showCanClick();
                break;
            case 1:
                tv_confirm.setText("身份验证中");
                break;
            case 2:
                tv_confirm.setText("资格验证已通过");
                break;
            case 3:
                showCanClick();
                tv_confirm.setText("下一步人脸识别");
                break;
        }
        // Hiding first, then showing only for a non-empty remark, clears text left over from an
        // earlier refresh.
        tv_result.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(tv_auth_remark)) {
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setText(FunctionHelper.getNotNullString("失败原因：" + tv_auth_remark));
        }

        // Each non-empty URL is loaded with the nopic placeholder; an empty slot hides its
        // thumbnail so only the tappable container remains.
        if (!StringUtil.isEmpty(qualification_card)) {
            GlideUtls.glideCommonPhotos(this, qualification_card, iv1, R.drawable.nopic);
            iv1.setVisibility(View.VISIBLE);
        } else {
            iv1.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(practice_card)) {
            GlideUtls.glideCommonPhotos(this, practice_card, iv2, R.drawable.nopic);
            iv2.setVisibility(View.VISIBLE);
        } else {
            iv2.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(emp_card)) {
            GlideUtls.glideCommonPhotos(this, emp_card, iv3, R.drawable.nopic);
            iv3.setVisibility(View.VISIBLE);
        } else {
            iv3.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(id_card_face)) {
            GlideUtls.glideCommonPhotos(this, id_card_face, iv4, R.drawable.nopic);
            iv4.setVisibility(View.VISIBLE);
        } else {
            iv4.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(id_card_con)) {
            GlideUtls.glideCommonPhotos(this, id_card_con, iv5, R.drawable.nopic);
            iv5.setVisibility(View.VISIBLE);
        } else {
            iv5.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the button only when all five URLs are non-empty; nothing here disables it, so the
     * state set in onCreate stays until every slot is filled.
     */
    private void showCanClick() {
        if (!StringUtil.isEmpty(emp_card) && !StringUtil.isEmpty(practice_card) &&
                !StringUtil.isEmpty(qualification_card) && !StringUtil.isEmpty(id_card_con) &&
                !StringUtil.isEmpty(id_card_face)) {
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, tv_confirm, true);
        }
    }

    /**
     * Checks the slots in a fixed order: qualification, practice, work card, ID front, ID back.
     * The first missing one shows its toast and stops the submit.
     */
    private void submitData() {
        if (StringUtil.isEmpty(qualification_card)) {
            Toast.makeText(XHThis, "请添加执业资格证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(practice_card)) {
            Toast.makeText(XHThis, "请添加医师执业证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(emp_card)) {
            Toast.makeText(XHThis, "请添加工作证照片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(id_card_face)) {
            Toast.makeText(XHThis, "请添加身份证正面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(id_card_con)) {
            Toast.makeText(XHThis, "请添加身份证反面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds one record per image with pkid 0 and the current user's id. The file_type codes
        // are 1 for ID front, 2 for ID back, 3 for practice certificate, 7 for work card and 8 for
        // qualification certificate. type is 1 only when isGoFaceCheck is TRUE; null and FALSE
        // both give 0.
        JSONArray ja = new JSONArray();
        JSONObject j1 = new JSONObject();
        JSONObject j2 = new JSONObject();
        JSONObject j3 = new JSONObject();
        JSONObject j4 = new JSONObject();
        JSONObject j5 = new JSONObject();
        try {
            j1.put("pkid", 0);
            j1.put("file_type", 1);
            j1.put("file_path", id_card_face);
            j1.put("type", isGoFaceCheck != null && isGoFaceCheck == true ? 1 : 0);
            j1.put("drid", BWApplication.getCurrentUserId());

            j2.put("pkid", 0);
            j2.put("file_type", 2);
            j2.put("file_path", id_card_con);
            j2.put("type", isGoFaceCheck != null && isGoFaceCheck == true ? 1 : 0);
            j2.put("drid", BWApplication.getCurrentUserId());

            j3.put("pkid", 0);
            j3.put("file_type", 3);
            j3.put("file_path", practice_card);
            j3.put("type", isGoFaceCheck != null && isGoFaceCheck == true ? 1 : 0);
            j3.put("drid", BWApplication.getCurrentUserId());

            j4.put("pkid", 0);
            j4.put("file_type", 7);
            j4.put("file_path", emp_card);
            j4.put("type", isGoFaceCheck != null && isGoFaceCheck == true ? 1 : 0);
            j4.put("drid", BWApplication.getCurrentUserId());

            j5.put("pkid", 0);
            j5.put("file_type", 8);
            j5.put("file_path", qualification_card);
            j5.put("type", isGoFaceCheck != null && isGoFaceCheck == true ? 1 : 0);
            j5.put("drid", BWApplication.getCurrentUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ja.put(j1);
        ja.put(j2);
        ja.put(j3);
        ja.put(j4);
        ja.put(j5);
        // The serialized array is the single parameter that DataPostAsyncTask reads as params[0].
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), ja.toString());
    }

    /**
     * Repeats submitData's five checks because it is entered after the save; the isFaceChecking
     * guard stops a second liveness screen from opening while one is already open.
     */
    private void goFaceCheck() {
        if (StringUtil.isEmpty(qualification_card)) {
            Toast.makeText(XHThis, "请添加执业资格证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(practice_card)) {
            Toast.makeText(XHThis, "请添加医师执业证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(emp_card)) {
            Toast.makeText(XHThis, "请添加工作证照片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(id_card_face)) {
            Toast.makeText(XHThis, "请添加身份证正面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(id_card_con)) {
            Toast.makeText(XHThis, "请添加身份证反面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isFaceChecking) return;
        startCollect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant check covers whichever request returned: REQ_CAMERA and REQ_PHOTO resume
        // picture selection, and 113 resumes submitData from the confirm button. A denial shows
        // the same toast for every request code.
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO:
                    selectPicFromPhoto();
                    break;
                case 113:
                    submitData();
                    break;
            }
        } else {
            Toast.makeText(XHThis, "请授予存储和相机权限后重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Boxed so it stays null until one of the buttons sets it; every read compares it null-safely.
     */
    private Boolean isGoFaceCheck;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for any result code, cancellation included, so the user can start the liveness
        // check again.
        if (requestCode == START_FACECHECK_REQUEST) isFaceChecking = false;
        // Captured as final before the asynchronous upload, so the callback uses the slot that was
        // chosen when the picker opened.
        final int flag = selectFlag;
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case Constants.SELECT_FROM_CAMERA: //拍照
                        // The camera result carries no data; the photo is read from the inherited
                        // outputImage file, and a missing file gives the failure toast.
                        if (outputImage != null && outputImage.exists()) {
                            picPath = outputImage.getAbsolutePath();
                            if (!StringUtil.isEmpty(picPath)) {
                                uploadImage(picPath, new OnUploadCallback() {
                                    @Override
                                    public void onSuccess(String content) {
                                        runOnUiThread(() -> {
                                            uploadSuccessEvent(flag, content);
                                        });
                                    }

                                    @Override
                                    public void onFailed() {
                                        runOnUiThread(() -> {
                                            Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                });
                            } else {
                                showShort("图片获取失败");
                            }
                        } else {
                            showShort("图片获取失败");
                        }
                        break;
                    case Constants.SELECT_FROM_PHOTO: //相册
                        try {
                            // Any failure while reading the returned Uri, including a null data
                            // intent, is caught and reported with the same failure toast.
                            Uri uri = data.getData();
                            picPath = getCopyFilePath(uri);
                            if (!StringUtil.isEmpty(picPath)) {
                                uploadImage(picPath, new OnUploadCallback() {
                                    @Override
                                    public void onSuccess(String content) {
                                        runOnUiThread(() -> {
                                            uploadSuccessEvent(flag, content);
                                        });
                                    }

                                    @Override
                                    public void onFailed() {
                                        runOnUiThread(() -> {
                                            Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                });
                            } else {
                                showShort("图片获取失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showShort("图片获取失败");
                        }
                        break;
                    case START_FACECHECK_REQUEST:
                        isFaceChecking = false;
                        // The liveness activity leaves the captured face in
                        // BWApplication.faceCheckBitmap as a string; when it is empty, no
                        // recognition request is sent.
                        String bmpStr = BWApplication.faceCheckBitmap;
                        if (!StringUtil.isEmpty(bmpStr)) {
                            faceRecognition(bmpStr);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    String picPath = "";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * content is the raw response body. Success needs retcode 0, a non-empty data array and a
     * non-empty Url in its first element; every other case shows the failure toast. optInt returns
     * 0 when retcode is absent. Example: {"retcode":0,"data":[{"Url":"u"}]} with flag 4 sets
     * id_card_face to u.
     */
    private void uploadSuccessEvent(int flag, String content) {
        LogUtil.log("i", "httpPost=============>requestUrl", "" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            int retcode = jsonObject.optInt("retcode");
            if (retcode == 0) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    JSONObject o = data.optJSONObject(0);
                    String url = o.optString("Url");
                    if (!StringUtil.isEmpty(url)) {
                        switch (flag) {
                            case 1:
                                qualification_card = url;
                                break;
                            case 2:
                                practice_card = url;
                                break;
                            case 3:
                                emp_card = url;
                                break;
                            case 4:
                                id_card_face = url;
                                break;
                            case 5:
                                id_card_con = url;
                                break;
                        }
                        // Callers already run this method through runOnUiThread, so refreshUI runs
                        // on the UI thread either way.
                        runOnUiThread(() -> refreshUI());
                    } else {
                        showUploadFailTosat();
                    }
                } else {
                    showUploadFailTosat();
                }
            } else {
                showUploadFailTosat();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showUploadFailTosat();
        }

    }

    /**
     * Both methods are invoked on OkHttp's callback thread, which is why each caller wraps its UI
     * work in runOnUiThread.
     */
    public interface OnUploadCallback {
        void onSuccess(String content);

        void onFailed();
    }

    /**
     * A file over 1024 * 1024 = 1,048,576 bytes is replaced by its compressed copy when
     * compressFile returns non-null. For example, a 3 MB photo is sent compressed and an 800 KB
     * photo is sent as is. The file part is added only if the file exists, but the type field is
     * always sent.
     */
    private void uploadImage(String picPath, OnUploadCallback callback) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File fl = new File(picPath);
        // 超过 1MB 的图片先压缩
        if (fl.exists() && fl.length() > 1024 * 1024) {
            CommonUtils cu = new CommonUtils();
            File fl2 = cu.compressFile(picPath);
            if (fl2 != null) fl = fl2;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), fl);

        if (fl.exists()) {
            multipartBodyBuilder.addFormDataPart("file", fl.getName(), fileBody);
        }
        multipartBodyBuilder.addFormDataPart("type", ConstData.TYPE_YSZZ);
        RequestBody formBody = multipartBodyBuilder.build();
        Request request = new Request.Builder().url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                .header("Authorization", BWApplication.getAuthorization())
                .header("App_version", BWApplication.versionName)
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Accept", "application/json")
                .header("Connection", "keep-alive")
                .post(formBody).build();
        // The call is asynchronous; onResponse hands over the body whatever the HTTP status, and
        // uploadSuccessEvent decides the outcome. A non-JSON body ends in its JSONException branch
        // and the failure toast.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("i", "httpPost=============>requestUrl", "" + e.getLocalizedMessage());
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                callback.onSuccess(content);
            }
        });
    }

    MaterialBean materialBean = null;

    /**
     * Loads the saved credential record; the literal Request Success means the call worked, and
     * any other returned string is shown to the user as a toast.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            return restApi.doctorFilesGet(BWApplication.getCurrentUserId());
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result.equals("Request Success")) {
                String content = restApi.getDataContent();
                if (!StringUtil.isEmpty(content)) {
                    JSONObject j = null;
                    try {
                        j = new JSONObject(content);
                        drid = j.optInt("drid");
                        status = j.optInt("auth_status");
                        tv_auth_remark = j.optString("auth_remark");
                        qualification_card = j.optString("qualification_card"); //执业资格证
                        practice_card = j.optString("practice_card"); //医师执业证
                        emp_card = j.optString("emp_card"); //工作证
                        id_card_face = j.optString("id_card_face"); //身份证正面
                        id_card_con = j.optString("id_card_con"); //身份证反面
                        // Defaults to 3 when the key is absent; addActionLive later caps it at 6.
                        actionNum = j.optInt("actionNum", 3); //动作识别的数量
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing stopped partway, showing whatever fields were set
                    // before the exception.
                    refreshUI();
                    try {
                        // The face SDK is prepared only after actionNum is known, because
                        // addActionLive reads it.
                        initFaceCheck();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Saves the file array passed as params[0], showing a loading dialog from onPreExecute until
     * onPostExecute.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        UserApi restApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(final String... params) {
            return restApi.setCertFicateFilesPost(params[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                // Only a confirm-button submit, with isGoFaceCheck TRUE, goes on to the face
                // check; the skip path opens MainActivity.
                if (isGoFaceCheck != null && isGoFaceCheck == true) {
                    goFaceCheck();
                } else {
                    startActivity(new Intent(XHThis, MainActivity.class));
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * True from startCollect until onActivityResult receives the liveness result.
     */
    private boolean isFaceChecking = false;

    private int actionNum = 3;

    /**
     * addActionLive must run before initLicense, because setFaceConfig copies Config.livenessList
     * into the SDK config.
     */
    private void initFaceCheck() {
        addActionLive();
        initLicense();
    }

    /**
     * Set on the UI thread by the SDK init callback; startCollect refuses to start until it is
     * true.
     */
    private boolean mIsInitSuccess;

    private void startCollect() {
        if (!mIsInitSuccess) {
            ViewHub.showToast(XHThis, "配置中，请稍候重试...");
            return;
        }
        isFaceChecking = true;
        if (Config.isActionLive) {
            Intent intent = new Intent(XHThis, FaceLivenessExpActivity.class);
            startActivityForResult(intent, START_FACECHECK_REQUEST);
        }
    }

    /**
     * Maps each drawn action to the order in which it was drawn; only the keys are used
     * afterwards.
     */
    Map<LivenessTypeEnum, Integer> liveList = new HashMap<>();

    /**
     * Rebuilds the six candidate actions and then draws random indices until actionNum distinct
     * actions are picked. Capping actionNum at 6 lets the loop finish, since only six distinct
     * actions exist; actionNum of 0 or less skips the loop and leaves the list empty. The final
     * order follows HashMap iteration, not the order of the draws.
     */
    private void addActionLive() {
        Config.livenessList.clear();
        Config.livenessList.add(LivenessTypeEnum.Eye);
        Config.livenessList.add(LivenessTypeEnum.Mouth);
        Config.livenessList.add(LivenessTypeEnum.HeadRight);
        Config.livenessList.add(LivenessTypeEnum.HeadLeft);
        Config.livenessList.add(LivenessTypeEnum.HeadUp);
        Config.livenessList.add(LivenessTypeEnum.HeadDown);

        liveList.clear();
        if (actionNum > 6)
            actionNum = 6;
        // 随机选出 actionNum 个不重复的动作
        while (liveList.size() < actionNum) {
            Random random = new Random();
            int index = random.nextInt(Config.livenessList.size());
            if (!liveList.containsKey(Config.livenessList.get(index))) {
                liveList.put(Config.livenessList.get(index), liveList.size());
            }
        }
        Config.livenessList.clear();
        Config.livenessList.addAll(liveList.keySet());
    }

    /**
     * 初始化 SDK 授权
     */
    private void initLicense() {
        // The quality configuration is applied before initialize; if it fails, init is skipped and
        // mIsInitSuccess stays false.
        boolean success = setFaceConfig();
        if (!success) {
            ViewHub.showToast(XHThis, "初始化失败,配置文件解析出错");
            return;
        }
        FaceSDKManager.getInstance().initialize(XHThis, Config.licenseID, Config.licenseFileName,
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        runOnUiThread(() -> {
                            Log.e(TAG, "初始化成功");
                            mIsInitSuccess = true;
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        runOnUiThread(() -> {
                            Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                            mIsInitSuccess = false;
                        });
                    }
                });
    }

    /**
     * Reads the quality thresholds for Config.qualityLevel and returns false when none could be
     * loaded. Fixed values include a 200 minimum face size, a 480 by 640 crop and a timeout of 15
     * * 1000 = 15000 ms.
     */
    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        int qualityLevel = Config.qualityLevel;
        QualityConfigManager qualityManager = QualityConfigManager.getInstance();
        qualityManager.readQualityFile(XHThis, qualityLevel);
        QualityConfig qualityConfig = qualityManager.getConfig();
        if (qualityConfig == null) {
            return false;
        }

        config.setBlurnessValue(qualityConfig.getBlur()); //模糊度
        config.setBrightnessValue(qualityConfig.getMinIllum());  //最低光照
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());  //左眼遮挡
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());  //右眼遮挡
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());  //鼻子遮挡
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());  //嘴巴遮挡
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());  //左脸颊遮挡
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());  //右脸颊遮挡
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());  //下巴遮挡
        config.setHeadPitchValue(qualityConfig.getPitch());  //头部姿态角度
        config.setHeadYawValue(qualityConfig.getYaw());  //头部姿态角度
        config.setHeadRollValue(qualityConfig.getRoll());  //头部姿态角度
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f); //非人脸阈值
        config.setEyeClosedValue(0.7f); // 睁眼闭眼阈值
        config.setCacheImageNum(3);
        config.setLivenessTypeList(Config.livenessList);
        config.setLivenessRandom(Config.isLivenessRandom);
        config.setSound(Config.isOpenSound);
        config.setScale(1f);
        config.setCropHeight(640);
        config.setCropWidth(480);
        config.setEnlargeRatio(1.5f); //检测框
        config.setSecType(0);
        config.setTimeDetectModule(15 * 1000); // 超时时间
        config.setFaceFarRatio(0.4f); // 人脸太远的比例
        config.setFaceClosedRatio(1f); // 人脸太近的比例
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    /**
     * Sends the captured face together with the ID front and back URLs as JSON through the
     * subscriber chain that onGo builds. onNext completes the flow, and an ApiException shows its
     * server message.
     */
    private void faceRecognition(String bmpStr) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject j = new JSONObject();
                try {
                    j.put("image", bmpStr);
                    j.put("url", id_card_face);
                    j.put("urlCon", id_card_con);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), j.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").faceRecognition(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "验证中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    faceCheckSuccess();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof NullPointerException) {
                                        faceCheckSuccess();
                                    } else if (e instanceof ApiException) {
                                        String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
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

    /**
     * Clears the stored face so a later result cannot resend it. From material, it reopens
     * MaterialAty with the bean, closes the activities registered through addRActivity and
     * finishes. Otherwise it optionally opens RegisterSuccessActivity, sets RESULT_OK and closes
     * the registered activities.
     */
    private void faceCheckSuccess() {
        BWApplication.faceCheckBitmap = "";
        Toast.makeText(XHThis, "提交成功", Toast.LENGTH_SHORT).show();
        if (!StringUtil.isEmpty(from) && from.equals("material")) {
            startActivity(new Intent(XHThis, MaterialAty.class).putExtra("obj", materialBean));
            BWApplication.getInstance().killRAllActivity();
            finish();
        } else {
            if (isFromRegister) {
                startActivity(new Intent(XHThis, RegisterSuccessActivity.class));
            }
            setResult(Activity.RESULT_OK, new Intent());
            BWApplication.getInstance().killRAllActivity();
        }
    }
}
