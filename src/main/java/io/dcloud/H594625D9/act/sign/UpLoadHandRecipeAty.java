/*
 * Lets a user attach up to four prescription photos for one patient and submit them. Photos come
 * from the camera or gallery through onActivityResult and are uploaded one at a time by
 * uploadImage as multipart OkHttp calls. Each URL the server returns is added by
 * uploadImageSuccess and addFileData to picList, which backs the grid, and to dataAllHmNew.
 * removeItem takes entries back out of both, and savePhotographicRecipe posts the URLs left in
 * dataAllHmNew, with the member id, through the Rx API and finishes the screen on success. picList
 * is kept ending with the placeholder lastData while fewer than four photos are shown.
 */
package io.dcloud.H594625D9.act.sign;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.patient.adapter.AddPicAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.GridViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * 手写处方上传
 */
public class UpLoadHandRecipeAty extends BaseActivity implements View.OnClickListener {

    /**
     * Patient values for display and the member id, read from the launching Intent; mid is sent
     * unchanged as memberId on submit.
     */
    private String hz_name = "";
    private String hz_age = "";
    private String hz_gender = "";
    private String mid = "";
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_sex;
    private GridViewForScrollView gridview;
    TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_upload_handrecipe);
        hz_name = getIntent().getStringExtra("hz_name");
        hz_age = getIntent().getStringExtra("hz_age");
        hz_gender = getIntent().getStringExtra("hz_gender");
        mid = getIntent().getStringExtra("mid");

        // initData must run before setView so the adapter starts with the add tile, and findViews
        // before setView because setView writes into the found views.
        initData();
        findViews();
        setView();

    }

    private void initData() {
        // The URL "-1" marks the add tile; every loop over picList skips entries with this URL, so
        // it is never shown in the viewer or added to the upload maps.
        lastData = new FileData();
        lastData.setFileUrl("-1");
        picList.add(lastData);
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("手写处方上传");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        gridview = (GridViewForScrollView) findViewById(R.id.gridview);
        submit = (TextView) findViewById(R.id.submit);
        // Clicks on submit are routed through onClick to savePhotographicRecipe.
        submit.setOnClickListener(this);

    }

    private void setView() {
        if (!StringUtil.isEmpty(hz_name)) {
            tv_name.setText(hz_name);
        }
        if (!StringUtil.isEmpty(hz_age)) {
            tv_age.setText(hz_age);
        }

        if (!StringUtil.isEmpty(hz_gender)) {
            tv_sex.setText(hz_gender);
        }

        addPicAdapter = new AddPicAdapter(XHThis, picList);
        // The add tile opens the picture source popup, and a delete action passes the tapped grid
        // index to removeItem.
        addPicAdapter.setPicListitner(new AddPicAdapter.PicListitner() {
            @Override
            public void addPic() {
                showPicPopWindow();
            }

            @Override
            public void deletePic(int i) {
                removeItem(i);
            }

        });
        gridview.setAdapter(addPicAdapter);
        gridview.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Opens the viewer with all real photo URLs and the tapped position. The placeholder is
        // always last, so grid positions of real photos match indices in the array: with picList
        // [A, B, -1], tapping B sends imgs [A, B] and pos 1.
        gridview.setOnItemClickListener((parent, itemView, position, id) -> {
            try {
                List<String> list = new ArrayList<>();
                for (FileData datac : picList) {
                    if (!datac.getFileUrl().equals("-1")) {
                        list.add(datac.getFileUrl());
                    }

                }
                String[] rid = list.toArray(new String[list.size()]);
                Intent intent = new Intent(XHThis, ImageViewActivity.class);
                intent.putExtra("imgs", rid);
                intent.putExtra("pos", position);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                savePhotographicRecipe();
                break;
        }
    }

    private void savePhotographicRecipe() {
        // Submitting is blocked with a toast until at least one uploaded URL is in dataAllHmNew.
        if (ListUtils.isEmpty(dataAllHmNew)) {
            ViewHub.showToast(XHThis, "请添加处方照片");
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    // Only URLs not already in dataAllHm go into files, in the order they were
                    // added, since the map is a LinkedHashMap; for example
                    // {"files":["urlA","urlB"],"memberId":mid}.
                    for (Map.Entry<String, String> entry : dataAllHmNew.entrySet()) {
                        if (!dataAllHm.containsKey(entry.getKey())) {
                            array.put(entry.getKey());
                        }
                    }
                    jsonObject.put("files", array);
                    jsonObject.put("memberId", mid);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                            .savePhotographicRecipe(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "正在上传") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ViewHub.showivToast("上传成功");
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                       String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    } else if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("上传成功");
                                        finish();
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
     * Path of the most recent camera or gallery image passed to uploadImage.
     */
    String picPath = "";
    /**
     * Grid contents: real photos in the order they were added, followed by lastData while fewer
     * than four photos are shown.
     */
    List<FileData> picList = new ArrayList<>();
    AddPicAdapter addPicAdapter;
    FileData lastData;
    /**
     * Maps keyed by image URL; dataAllHmNew maps each uploaded URL to itself, dataAllHmDel maps a
     * removed URL to its pkid, and submit sends keys of dataAllHmNew absent from dataAllHm.
     */
    LinkedHashMap<String, String> dataAllHm = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> dataAllHmDel = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> dataAllHmNew = new LinkedHashMap<String, String>();

    /**
     * Rebuilds picList without index i and without the placeholder, then appends the placeholder
     * again if room remains. i must be a valid index into picList, since it is read after the
     * loop.
     */
    public void removeItem(int i) {
        List<FileData> dates = new ArrayList<>();

        for (int c = 0; c < picList.size(); c++) {
            if (!picList.get(c).getFileUrl().equals("-1") && c != i) {
                dates.add(picList.get(c));
            }
        }
        // Entries created by uploadImageSuccess carry an empty pkid, so only items with a pkid are
        // recorded in dataAllHmDel.
        if (!picList.get(i).getPkid().equals("")) {
            dataAllHmDel.put(picList.get(i).getFileUrl(), picList.get(i).getPkid());
        }
        dataAllHmNew.remove(picList.get(i).getFileUrl());
        // Example: removing one of four photos leaves three, so the add tile comes back; with four
        // photos shown there was no placeholder to skip.
        if (dates.size() < 4) {
            dates.add(lastData);
        }
        picList.clear();
        picList.addAll(dates);
        addPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, as only RESULT_OK is handled.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // SELECT_FROM_CAMERA is the camera result, read from outputImage; SELECT_FROM_PHOTO
                    // is a gallery pick, copied to a local path first.
                    case Constants.SELECT_FROM_CAMERA:
                        if (outputImage != null && outputImage.exists()) {
                            picPath = outputImage.getAbsolutePath();
                            if (!StringUtil.isEmpty(picPath)) {
                                // The callbacks run on an OkHttp thread, so the result is moved to
                                // the UI thread before the grid or toasts are touched.
                                uploadImage(picPath, new UpLoadHandRecipeAty.OnUploadCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        runOnUiThread(() -> uploadImageSuccess(result));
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
                    case Constants.SELECT_FROM_PHOTO:
                        // A null data Intent or any failure while copying the picked image ends in
                        // this catch, which only prints the trace and shows no toast.
                        try {
                            picPath = getCopyFilePath(data.getData());
                            if (!StringUtil.isEmpty(picPath)) {
                                uploadImage(picPath, new UpLoadHandRecipeAty.OnUploadCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        runOnUiThread(() -> uploadImageSuccess(result));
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
                }
                break;
        }
    }

    /**
     * Appends one uploaded photo after the existing real photos and records its URL in
     * dataAllHmNew so submit will send it. The cap is not checked here; when fewer than four
     * photos remain, the add tile is put back last.
     */
    private void addFileData(FileData data) {
        dataAllHmNew.put(data.getFileUrl(), data.getFileUrl());
        List<FileData> dates = new ArrayList<>();

        for (int c = 0; c < picList.size(); c++) {
            if (!picList.get(c).getFileUrl().equals("-1")) {
                dates.add(picList.get(c));
            }

        }
        dates.add(data);
        // Example: three photos plus the new one make four, so no placeholder is added and the add
        // tile disappears; two plus one make three, so it stays.
        if (dates.size() < 4) {
            dates.add(lastData);
        }
        picList.clear();
        picList.addAll(dates);
        addPicAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the raw upload response and adds only the first entry of data, using its Url field. A
     * body that is not JSON, a nonzero retcode, an empty or missing data array, or an empty Url
     * all lead to the failure toast instead.
     */
    private void uploadImageSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt yields 0 when retcode is absent, so a body without it passes this check and
            // is judged by the data array alone.
            if (jsonObject.optInt("retcode") == 0) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    JSONObject object = array.optJSONObject(0);
                    String url = object.optString("Url");
                    if (!StringUtil.isEmpty(url)) {
                        FileData data = new FileData();
                        data.setFileUrl(url);
                        data.setPkid("");
                        addFileData(data);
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
     * Reports the outcome of uploadImage: onSuccess gets the whole response body as text, onFailed
     * a transport failure. Both are called off the UI thread.
     */
    public interface OnUploadCallback {
        void onSuccess(String result);

        void onFailed();
    }

    /**
     * Uploads one local image as multipart form data and hands the raw response to the callback.
     * Without a network connection it only shows a toast and never calls the callback. The request
     * itself is built inside goAuthorization, with the app's cookie, authorization and version
     * headers.
     */
    private void uploadImage(String defFilePath, UpLoadHandRecipeAty.OnUploadCallback myCallback) {
        if (!FunctionHelper.isNetworkConnected(this)) {
            ViewHub.showShortToast(this, "网络没连接或不可用");
            return;
        }
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(defFilePath);
            // compress images larger than 1 MB before upload
            if (file.exists() && file.length() > 1048576L) {
                CommonUtils commonUtils = new CommonUtils();
                File file1 = commonUtils.compressFile(defFilePath);
                // If compression returns null, the original uncompressed file is uploaded.
                if (file1 != null) {
                    file = file1;
                }
            }
            final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file);
            // The file part is only added when the file exists, so a missing file still sends a
            // request with only the type field.
            if (file.exists()) {
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
            builder.addFormDataPart("type", ConstData.TYPE_PZCF);//添加其它信息

            RequestBody body = builder.build();
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .header("App_version", BWApplication.versionName)
                    .post(body)
                    .build();
            // enqueue returns at once; the callback methods run later on an OkHttp worker thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myCallback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is passed on whatever the HTTP status is, leaving
                    // uploadImageSuccess to judge success from retcode.
                    String responseString = response.body().string();
                    myCallback.onSuccess(responseString);

                }
            });
            return null;
        }, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The shared PermissionsManager is told of every result before this screen reacts to it.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // Once the permission is granted, the action that requested it (REQ_CAMERA camera, REQ_PHOTO gallery)
        // is retried.
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO:
                    selectPicFromPhoto();
                    break;

                default:
                    break;
            }

        } else {
            // When the permission is denied, only a toast asks the user to grant it and try again;
            // nothing is retried.
            showShort("请授予权限后重试");
        }
    }
}
