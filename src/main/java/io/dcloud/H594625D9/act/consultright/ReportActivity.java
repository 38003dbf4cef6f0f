/*
 * Runs a complaint form: the user types text, attaches up to nine uploaded images and submits
 * both, with a respondent id from the launching intent, as one JSON request. The text watcher
 * turns the submit button on or off. Camera or gallery results come back through onActivityResult;
 * each image is uploaded on its own with OkHttp, and the returned URL is added to picList.
 * addBtnAtLast then rebuilds the grid and the counter. picList is the shared state: the grid
 * adapter, the image viewer, delete handling and the final payload all read it, and only type 0
 * entries count as images.
 */
package io.dcloud.H594625D9.act.consultright;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.consultright.adapter.PicAddAdapter;
import io.dcloud.H594625D9.act.consultright.bean.PicBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.constant.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    EditText input;
    TextView count;
    TextView picCount;
    TextView submit;
    RecyclerView recyclerView;
    PicAddAdapter picAdapter;
    /**
     * Holds uploaded images (type 0) plus at most one trailing add-button placeholder (type 1).
     * The copy-on-write list lets addBtnAtLast remove entries while it iterates.
     */
    CopyOnWriteArrayList<PicBean> picList = new CopyOnWriteArrayList<>();
    /**
     * Respondent id from the launching intent's "mid" extra; it is sent as respondentId and may be
     * null if the extra is absent.
     */
    String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mid = getIntent().getStringExtra("mid");
        findView();
        setView();
    }

    private void findView() {
        // Shows the header's back arrow and makes it close the screen without submitting.
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("投诉");
        input = (EditText) findViewById(R.id.input);
        count = (TextView) findViewById(R.id.count);
        picCount = (TextView) findViewById(R.id.picCount);
        submit = (TextView) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    private void setView() {
        submit.setOnClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field's full text rather than the Editable argument; 12 characters
                // show as 12/200, and any non-empty text enables submit with the main background.
                int length = ReportActivity.this.input.getText().toString().length();
                ReportActivity.this.count.setText(FunctionHelper.getNotNullString(length + "/200"));
                if (length > 0) {
                    ReportActivity.this.submit.setEnabled(true);
                    ReportActivity.this.submit.setBackgroundResource(R.drawable.bg_btn_main);
                } else {
                    ReportActivity.this.submit.setEnabled(false);
                    ReportActivity.this.submit.setBackgroundResource(R.drawable.bg_btn_gray);
                }
            }
        });

        // Starts from an empty list so the following addBtnAtLast leaves only the placeholder,
        // giving a 0/9 counter.
        picList.clear();
        // Three columns per row; vertical scrolling is turned off so the grid does not scroll on
        // its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and only gets data through setNewData in addBtnAtLast.
        picAdapter = new PicAddAdapter(XHThis);
        picAdapter.setItemClickListener(new PicAddAdapter.ItemClickListener() {
            @Override
            public void addPic() {
                showPicPopWindow();
            }

            @Override
            public void itemClick(int position) {
                // Only image entries open the viewer. The placeholder is always last, so a tapped
                // position is also the index in the URL array: with two images and the button,
                // tapping position 1 opens the viewer on the second URL.
                if (!ListUtils.isEmpty(picList)) {
                    PicBean picBean = picList.get(position);
                    if (picBean.getType() == 0) {
                        List<String> list = new ArrayList<>();

                        for (PicBean bean : picList) {
                            if (!StringUtil.isEmpty(bean.getUrl())) {
                                list.add(bean.getUrl());
                            }
                        }
                        if (!ListUtils.isEmpty(list)) {
                            String[] urls = list.toArray(new String[list.size()]);
                            Intent intent = new Intent(XHThis, ImageViewActivity.class);
                            // Sets the new-task flag on the intent before the viewer is launched.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("imgs", urls);
                            intent.putExtra("pos", position);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void deletePic(int pos) {
                if (!ListUtils.isEmpty(picList)) {
                    // The placeholder cannot be deleted. After an image is removed, addBtnAtLast
                    // puts the add button back if needed and refreshes the counter.
                    PicBean bean = picList.get(pos);
                    if (bean.getType() == 0) {
                        picList.remove(pos);
                        addBtnAtLast();
                    }
                }

            }
        });
        recyclerView.setAdapter(picAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addBtnAtLast();
    }

    /**
     * Removes every placeholder, then appends one only while fewer than nine images remain. For
     * example, eight images give nine cells with the button, and a ninth image leaves nine image
     * cells and no button. It then passes the list to the adapter and recounts the images for the
     * label.
     */
    private void addBtnAtLast() {
        if (!ListUtils.isEmpty(picList)) {
            for (PicBean bean : picList) {
                if (bean.getType() == 1) {
                    picList.remove(bean);
                }
            }
        }
        // Placeholders were removed above, so the size here is the image count alone.
        if (picList.size() < 9) {
            PicBean bean = new PicBean();
            bean.setType(1);
            bean.setUrl("");
            picList.add(bean);
        }
        picAdapter.setNewData(picList);
        int size = 0;
        if (!ListUtils.isEmpty(picList)) {
            for (PicBean bean : picList) {
                if (bean.getType() == 0) {
                    size++;
                }
            }
        }
        // Counts only type 0 entries, so the placeholder never inflates the shown total.
        picCount.setText(FunctionHelper.getNotNullString(size + "/9张"));
    }

    @Override
    public void onClick(View v) {
        // Submit is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.submit:
                String inputStr = input.getText().toString();
                // Guards again even though the button is disabled for empty text.
                if (StringUtil.isEmpty(inputStr)) {
                    showShort("请输入投诉内容");
                } else {
                    submitComplaint();
                }
                break;
        }
    }

    /**
     * Reads the text once, before authorization runs, and builds the request inside the
     * PerformNextLister callback.
     */
    private void submitComplaint() {
        final String inputStr = input.getText().toString();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsb = new JSONObject();
                    // The complainant is the current user with type "1" and the respondent is mid
                    // with type "2"; both types are sent as strings.
                    jsb.put("complainantId", BWApplication.getCurrentUserId());
                    jsb.put("complainantType", String.valueOf(1));
                    jsb.put("content", inputStr);

                    JSONArray jsa = new JSONArray();
                    // Only image URLs go into filePaths, so an empty array is sent when no
                    // pictures were added.
                    if (!ListUtils.isEmpty(picList)) {
                        for (PicBean bean : picList) {
                            if (bean.getType() == 0) {
                                jsa.put(bean.getUrl());
                            }
                        }
                    }
                    jsb.put("filePaths", jsa);
                    jsb.put("respondentId", mid);
                    jsb.put("respondentType", String.valueOf(2));
                    // The JSON object is sent as the raw body with a JSON content type.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsb.toString());
                    // addSubscribe ties the request to this activity. The subscriber is built with
                    // a loading message, and the schedulers and result handling come from the
                    // RxUtil transformers.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .submitComplaint(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    // A successful result shows the confirmation and closes the
                                    // screen.
                                    doneComplaint();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // An ApiException shows the server's message and keeps the
                                    // form open. A NullPointerException leads to the same
                                    // confirm-and-close path as success. Other errors get only the
                                    // superclass handling.
                                    if (e instanceof ApiException) {
                                        String failes = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, failes, Toast.LENGTH_SHORT).show();
                                    } else if (e instanceof NullPointerException) {
                                        doneComplaint();
                                    }
                                }
                            })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Shows the acknowledgement toast before finishing so the user sees it as the screen closes.
     */
    private void doneComplaint() {
        showShort("我们已收到你的投诉建议，会尽快处理");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches do nothing when the result is not RESULT_OK, for example when the user
        // cancels the camera or gallery.
        switch (requestCode) {
            // photo taken with the camera
            case Constants.SELECT_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to outputImage; a missing or absent file is reported as an
                    // image-fetch failure.
                    if (outputImage != null && outputImage.exists()) {
                        picPath = outputImage.getAbsolutePath();
                        if (!StringUtil.isEmpty(picPath)) {
                            uploadImage(picPath, new OnUploadCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    Log.d("wll", "upLoad--->" + json);
                                    // OkHttp calls back on a worker thread, so list and view
                                    // updates are posted to the main thread.
                                    runOnUiThread(() -> uploadImageSuccess(json));
                                }

                                @Override
                                public void onFailed() {
                                    runOnUiThread(() -> showShort("上传失败"));
                                }
                            });
                        } else {
                            showShort("图片获取失败");
                        }
                    } else {
                        showShort("图片获取失败");
                    }
                }
                break;
            // picture picked from the device
            case Constants.SELECT_FROM_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked content URI is turned into a file path by getCopyFilePath; an
                        // empty path gets the same failure toast as the camera branch.
                        picPath = getCopyFilePath(data.getData());
                        if (!StringUtil.isEmpty(picPath)) {
                            uploadImage(picPath, new OnUploadCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    Log.d("wll", "upLoad--->" + json);
                                    runOnUiThread(() -> uploadImageSuccess(json));
                                }

                                @Override
                                public void onFailed() {
                                    runOnUiThread(() -> showShort("上传失败"));
                                }
                            });
                        } else {
                            showShort("图片获取失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Runs inside goAuthorization and returns null. The upload is asynchronous, so the callback
     * fires later on an OkHttp thread.
     */
    private void uploadImage(String url, final OnUploadCallback callback) {
        final String filePath = url;
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM); //表单类型
            File file = new File(filePath);
            Log.i("wll", "filePath--> " + filePath);
            Log.i("wll", "file exists: " + file.exists());
            // Files over 1,048,576 bytes go through compressFile; if it returns null, the original
            // file is uploaded.
            if (file.exists() && file.length() > 1024 * 1024) {
                File fileNew = new CommonUtils().compressFile(filePath);
                if (fileNew != null) {
                    file = fileNew;
                }
            }
            // The body is created before the existence check, but it is attached only if the file
            // exists; otherwise the form carries just the type field.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            if (file.exists()) {
                //添加到body中
                builder.addFormDataPart("file",
                        file.getName(),
                        body
                );
            }
            // Sends the TYPE_YSZZ constant as the form's "type" field alongside the file part.
            builder.addFormDataPart("type", ConstData.TYPE_YSZZ);//这个是服务器需要的参数
            MultipartBody multipartBody = builder.build();
            // The request goes to the MasterData/uploadImage endpoint and carries the session
            // cookie, Authorization header and app version from BWApplication.
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .header("App_version", BWApplication.versionName)
                    .post(multipartBody)
                    .post(multipartBody)
                    .build();
            // The network call is queued and does not block the thread that calls uploadImage.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败
                    callback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // With a null body neither callback runs, so the user gets no message. The
                    // body is read to a string before onSuccess receives it.
                    if (response.body() != null) {
                        String json = response.body().string();
                        //上传成功
                        callback.onSuccess(json);
                        response.body().close();
                    }
                }
            });
            return null;
        }, this);
    }

    /**
     * A missing retcode reads as 0 and is treated as success. Success needs a non-empty Url in the
     * first element of data; with a null or empty data array nothing is added and no toast
     * appears. Malformed JSON or a non-zero retcode shows the failure toast.
     */
    private void uploadImageSuccess(String json) {
        try {
            JSONObject jsb = new JSONObject(json);
            int retCode = jsb.optInt("retcode");
            if (retCode == 0) {
                JSONArray jsa = jsb.optJSONArray("data");
                if (null != jsa) {
                    if (jsa.length() > 0) {
                        JSONObject jsb1 = jsa.optJSONObject(0);
                        String urlId = jsb1.optString("Url");
                        if (!StringUtil.isEmpty(urlId)) {
                            PicBean bean = new PicBean();
                            bean.setType(0);
                            bean.setUrl(urlId);
                            // The new image goes after the old placeholder, and addBtnAtLast then
                            // moves the placeholder back to the end.
                            picList.add(bean);
                            addBtnAtLast();
                        } else {
                            uploadFail();
                        }
                    }
                }
            } else {
                uploadFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            uploadFail();
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread.
     */
    private void uploadFail() {
        runOnUiThread(() -> showShort("上传失败"));
    }


    /**
     * Lets uploadImage report the raw response text or a network failure to the code that called
     * it.
     */
    public interface OnUploadCallback {
        void onSuccess(String json);

        void onFailed();
    }
}
