/*
 * Lets a user apply to open Chinese-medicine prescribing by uploading certificate images and
 * submitting their URLs. On creation the screen asks the server for the current application
 * status. That reply sets `state`, the status text, the visibility of the submit button and the
 * starting `picList`. Picking an image from the album or camera uploads the file as a multipart
 * POST; the returned URL is appended to `picList`, and `changePicUI` redraws the two image slots.
 * Submitting sends `picList` as a JSON array of strings, and every network call runs inside
 * `BaseHttpUtils.goAuthorization`.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chineseorder.bean.OpenDetail;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * 中药执业证申请
 */
public class ApplyChineseDrugAty extends BaseActivity implements View.OnClickListener {
    /**
     * In onClick, del1 and del2 remove the first or second image, iv1 and iv2 show the images
     * inside the tappable slots rl1 and rl2, and rladd is the tile that adds a new image.
     */
    private ImageView del1, del2, iv1, iv2;
    private RelativeLayout rl1, rl2, rladd;
    private TextView tv_state, sure;
    /**
     * Server URLs of the certificate images in display order. Index 0 feeds slot one and index 1
     * feeds slot two, and the whole list is what openChinese submits.
     */
    List<String> picList = new ArrayList<>();
    /**
     * Set only from the open-detail response. Only values 0 and 3 show the delete icons and the
     * submit button.
     */
    private int state = 0;//开通状态0=未开通1 审核中 2审核通过3审核不通过 4被屏蔽
    /**
     * Local path of the most recently chosen image, overwritten on each album or camera result
     * before the upload starts.
     */
    String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_applychinesedrug);
        // Starts with no images; the server's file list fills the list once the status reply
        // arrives.
        picList.clear();
        findViews();
        // Status and images arrive asynchronously, and state stays 0 until onNext sets it.
        getOpenDetail();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("中药开方申请");

        tv_state = findViewById(R.id.tv_state);
        sure = findViewById(R.id.sure);
        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rladd = findViewById(R.id.rladd);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        rladd.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        del1.setOnClickListener(this);
        del2.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    /**
     * 刷新图片UI
     */
    private void changePicUI() {
        // Maps the list size to the visible slots. An empty list shows only the add tile. One
        // image fills slot one and keeps the add tile. Two or more images fill both slots and hide
        // the add tile, so no third image can be added from here, and images past the second are
        // not drawn. For example, state 1 with two images shows both pictures and no delete icons.
        if (ListUtils.isEmpty(picList)) {
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            del1.setVisibility(View.GONE);
            del2.setVisibility(View.GONE);
            rladd.setVisibility(View.VISIBLE);
        } else {
            if (picList.size() == 1) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.GONE);
                del1.setVisibility((state == 0 || state == 3) ? View.VISIBLE : View.GONE);
                del2.setVisibility(View.GONE);
                rladd.setVisibility(View.VISIBLE);

                GlideUtls.glideCirclePic(XHThis, picList.get(0), iv1, R.drawable.nopic, 5);
            } else if (picList.size() >= 2) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                del1.setVisibility((state == 0 || state == 3) ? View.VISIBLE : View.GONE);
                del2.setVisibility((state == 0 || state == 3) ? View.VISIBLE : View.GONE);
                rladd.setVisibility(View.GONE);

                GlideUtls.glideCirclePic(XHThis, picList.get(0), iv1, R.drawable.nopic, 5);
                GlideUtls.glideCirclePic(XHThis, picList.get(1), iv2, R.drawable.nopic, 5);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in findViews; view IDs without a case do nothing.
        switch (v.getId()) {
            case R.id.rladd:
                //添加证书图片
                showPicPopWindow();
                break;
            case R.id.rl1:
                //查看大图
                String[] ids = new String[picList.size()];
                ids = picList.toArray(ids);
                startActivity(new Intent(XHThis, ImageViewActivity.class)
                        .putExtra("imgs", ids)
                        .putExtra("pos", 0));
                break;
            case R.id.del1:
                //删除第一张图
                if (!ListUtils.isEmpty(picList)) {
                    if (picList.size() > 0) {
                        // Removing index 0 moves the second image into slot one before the redraw.
                        picList.remove(0);
                        changePicUI();
                    }
                }
                break;
            case R.id.rl2:
                //查看大图
                String[] ids2 = new String[picList.size()];
                ids2 = picList.toArray(ids2);
                startActivity(new Intent(XHThis, ImageViewActivity.class)
                        .putExtra("imgs", ids2)
                        .putExtra("pos", 1));
                break;
            case R.id.del2:
                //删除第二张图
                if (!ListUtils.isEmpty(picList)) {
                    if (picList.size() > 1) {
                        picList.remove(1);
                        changePicUI();
                    }
                }
                break;
            case R.id.sure:
                //提交中药开方申请
                if (FunctionHelper.isFastClick()) {
                    break;
                }

                // At least one image is required; this return only ends onClick, just as break
                // would.
                if (ListUtils.isEmpty(picList)) {
                    ViewHub.showToast(XHThis, "请选择中药执业证书");
                    return;
                }
                openChinese();
                break;
            default:
                break;
        }
    }


    /**
     * 提交中药开方申请
     */
    private void openChinese() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // picList is read when onGo runs, so any images added or removed before then are
                // included.
                JSONArray jsonArr = new JSONArray();
                for (String item : picList) {
                    jsonArr.put(item);
                }
                try {
                    // The body is the bare array of URLs, for example ["u1","u2"], with no
                    // wrapping object.
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json;charset=UTF-8"), jsonArr.toString());

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                            .openChinese(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "提交申请中...") {
                                @Override
                                public void onNext(Object response) {
                                    // On success a toast is shown and the screen closes, so the
                                    // user sees the new status on the next visit.
                                    super.onNext(response);
                                    ViewHub.showivToast("已申请");
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled like success and closes
                                    // the screen. An ApiException shows the server's own message
                                    // and keeps the screen open for another try. Any other error
                                    // shows a generic failure toast.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("已申请");
                                        finish();
                                    } else if (e instanceof ApiException) {
                                        String errorMessage = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                    } else {
                                        ViewHub.showErrorToast("申请失败");
                                    }
                                }
                            }));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, XHThis);
    }


    /**
     * 获取中药开通详情
     */
    private void getOpenDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The detail request sends an empty parameter map.
                HashMap<String, Object> hashMap = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .openDetail(hashMap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<OpenDetail>(XHThis, false, "") {
                            @Override
                            public void onNext(OpenDetail detail) {
                                super.onNext(detail);
                                // A null detail leaves the status text, images and buttons
                                // unchanged.
                                if (detail != null) {
                                    String text = "审核状态:";
                                    state = detail.getStatus();
                                    // Each status chooses the label and whether sure is visible.
                                    // For example, status 3 with remark R shows "not passed" and
                                    // then a second line with reason R, and shows sure again so
                                    // the user can resubmit. Other statuses such as 4 hide sure
                                    // and keep the bare label.
                                    switch (state) {
                                        case 0://未开通
                                            text += "  未开通";
                                            sure.setVisibility(View.VISIBLE);
                                            break;
                                        case 1://审核中
                                            text += "  审核中";
                                            sure.setVisibility(View.GONE);
                                            break;
                                        case 2://审核通过
                                            text += "  审核通过";
                                            sure.setVisibility(View.GONE);
                                            break;
                                        case 3://审核不通过
                                            text = "审核状态:" + "  未通过\n原因:  " + detail.getCheckRemark();
                                            sure.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            sure.setVisibility(View.GONE);
                                            break;
                                    }
                                    tv_state.setText(text);

                                    //刷新图片
                                    picList.clear();
                                    if (!ListUtils.isEmpty(detail.getFiles())) {
                                        picList.addAll(detail.getFiles());
                                    }

                                    changePicUI();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));

                return null;
            }
        }, XHThis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQ_CAMERA continues to the camera and REQ_PHOTO to the album, once the permission is
        // granted.
        if (FunctionHelper.isGrant(grantResults)) {
            // Granted results with any other request code are ignored.
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    //拍照选取图片
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO:
                    //相册选择图片
                    selectPicFromPhoto();
                    break;
            }
        } else {
            showShort("请授予权限后重试");
        }
    }

    /**
     * 以下是照片相关的设置和回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, returns before the request
        // code is checked.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case Constants.SELECT_FROM_PHOTO:
                //相册选择图片
                try {
                    // The picked Uri is converted to a path by getCopyFilePath. A null data intent
                    // throws inside this try and is only logged, with no toast.
                    picPath = getCopyFilePath(data.getData());
                    if (!StringUtil.isEmpty(picPath)) {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String response) {
                                // Upload callbacks run on OkHttp's background thread, so the list
                                // update and the toast are posted back to the UI thread.
                                runOnUiThread(() -> uploadImageSuccess(response));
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
                }
                break;
            case Constants.SELECT_FROM_CAMERA:
                //拍照成功
                if (outputImage != null && outputImage.exists()) {
                    picPath = outputImage.getAbsolutePath();
                    if (!StringUtil.isEmpty(picPath)) {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String response) {
                                runOnUiThread(() -> uploadImageSuccess(response));
                            }

                            @Override
                            public void onFailed() {
                                runOnUiThread(() -> Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show());
                            }
                        });
                    } else {
                        showShort("图片获取失败");
                    }
                } else {
                    showShort("图片获取失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片上传成功
     */
    private void uploadImageSuccess(String response) {
        // Expects JSON in which retcode 0 marks success and data is an array whose first object
        // carries the image address in Url. A different retcode, an empty array, an empty Url or
        // unparsable text each end in the failure toast and leave picList as it was.
        String imageUrl;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("retcode");
            if (code == 0) {
                JSONArray arr = jsonObject.optJSONArray("data");
                if (arr != null && arr.length() > 0) {
                    // Only the first entry is read, since each request uploads one file.
                    imageUrl = arr.optJSONObject(0).optString("Url");

                    //添加证书图片
                    if (!StringUtil.isEmpty(imageUrl)) {
                        picList.add(imageUrl);
                        changePicUI();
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

    private void uploadImage(String imagePath, OnUploadCallback myCallback) {
        // With no network the upload is skipped and neither callback runs, so only the network
        // toast appears.
        if (!FunctionHelper.isNetworkConnected(this)) {
            ViewHub.showShortToast(this, "网络没连接或不可用");
            return;
        }
        BaseHttpUtils.goAuthorization(() -> {

            OkHttpClient client = new OkHttpClient();
            final MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            File file = new File(imagePath);
            // Files over 1048576 bytes (1 MiB) are replaced by the compressed copy when
            // compressFile returns one; if it returns null the original file is sent.
            if (file.exists() && file.length() > 1048576L) {//图片大于1M
                File secondImgPath = new CommonUtils().compressFile(imagePath);
                if (secondImgPath != null) {
                    file = secondImgPath;
                }
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The file part is added only if the file exists, while the type field is always sent.
            if (file.exists()) {
                builder.addFormDataPart("file", file.getName(), body);
            }
            builder.addFormDataPart("type", ConstData.TYPE_YYZZ);

            MultipartBody requestBody = builder.build();
            //构建请求
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")//添加URL地址
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("App_version", BWApplication.versionName)
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .post(requestBody)
                    .build();
            // enqueue runs the call on OkHttp's dispatcher thread, so both callbacks fire off the
            // UI thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only transport failures reach onFailed; HTTP error statuses still arrive
                    // through onResponse.
                    myCallback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //处理响应
                    String result = response.body().string();
                    myCallback.onSuccess(result);//异步线程
                }
            });
            return null;
        }, this);
    }

    /**
     * Callback for uploadImage: onSuccess receives the raw response body and onFailed reports a
     * request that could not complete.
     */
    public interface OnUploadCallback {
        void onFailed();

        void onSuccess(String response);
    }
}
