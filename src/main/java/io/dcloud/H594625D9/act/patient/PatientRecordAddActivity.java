/*
 * Lets the user create or edit a treatment record for the patient given by the "mid" extra: a text
 * of up to 200 counted characters plus a grid of images. onCreate reads the mid, pkid and path
 * extras, builds the image grid and, for an existing pkid, loads the saved record. Images picked
 * from the camera or album are uploaded straight away, and the returned URL is added to the grid.
 * Three url-keyed maps track which images came from the server, which of those were removed and
 * which are new, and submitData turns them into del_ids and add_files in the saved JSON. A history
 * popup pages through the patient's earlier records and groups them by year-month.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.patient.adapter.AddPicAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.MedicalRecordsAdapter;
import io.dcloud.H594625D9.di.http.model.MedicalRecordsBean;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.DiagnosisData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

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

public class PatientRecordAddActivity extends BaseActivity {
    TextView save;
    //上传图片和内容
    EditText et_input;
    TextView tv_num;
    GridView data_gv;
    TextView tv_time;

    /**
     * Sentinel entry whose url "-1" marks the add-picture tile; the list-rebuilding methods drop
     * it and put it back as the last entry while fewer than four entries remain.
     */
    private FileData lastData;
    /**
     * Image handed in through the "path" extra; its pkid is "" so removing it never produces a
     * deletion id.
     */
    private FileData chatData ;
    /**
     * Backing list for AddPicAdapter. It is changed in place with clear/addAll rather than
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    List<FileData> mData4Show = new ArrayList<>();

    ImageView mTopLeftIv;
    String picPath = "";
    String path;
    AddPicAdapter dataAdapter;
    DiagnosisData itemData;
    /**
     * url to pkid for files that came with the loaded record; submitData uses it to keep already
     * saved URLs out of add_files.
     */
    LinkedHashMap<String, String> dataAllHm = new LinkedHashMap<>();
    /**
     * url to pkid for loaded files the user removed; the pkids become del_ids on save.
     */
    LinkedHashMap<String, String> dataAllHmDel = new LinkedHashMap<>();
    /**
     * url to url for images added in this session, the passed-in image included; insertion order
     * sets the add_files order, and a repeated URL is stored once.
     */
    LinkedHashMap<String, String> dataAllHmNew = new LinkedHashMap<>();
    /**
     * Record id as a string; "0" means a new record, and submitData parses it with
     * Integer.valueOf.
     */
    String pkid;
    private String mid;

    /**
     * Set from the loaded record; while false the save button stays disabled and submitData
     * refuses to post.
     */
    private boolean can_edit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_patientrecord_add);
        mid = getIntent().getStringExtra("mid");
        pkid = getIntent().getStringExtra("pkid");
        path = getIntent().getStringExtra("path");
        // initData must run before setViews, which builds the adapter from mData4Show, and
        // findViews must run before setViews, which uses the views it binds.
        initData();
        findViews();
        setViews();
        // A missing pkid becomes "0" so submitData and DataPostAsyncTask treat the record as new;
        // otherwise the existing record is fetched on the application's shared executor.
        if (StringUtil.isEmpty(pkid)) {
            pkid = "0";
        } else {
            RecordDataGetAsyncTask task = new RecordDataGetAsyncTask();
            Executor exec = BWApplication.getInstance().getExecutorService();
            task.executeOnExecutor(exec);
        }

    }

    /**
     * Enables save only when editing is allowed and the text is non-empty; with can_edit false the
     * button is disabled whatever the text.
     */
    private void checkEdit(String s) {
        if(can_edit){
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, save,
                    s.length()>0?true:false);
        }else {
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, save,false);
        }
    }

    /**
     * Shared by the back icon, the history label and the save button, dispatched by view id.
     */
    View.OnClickListener onClick = view -> {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                showHistoryPopWindow();
                break;
            case R.id.public_bottom_tv:
                submitData();
                break;
        }
    };

    private void initData() {
        lastData = new FileData();
        lastData.setFileUrl("-1");
        // chatData is created only when a path was passed, so without one the grid starts with
        // just the add tile.
        if(!StringUtil.isEmpty(path)) {
            chatData = new FileData();
            chatData.setFileUrl(path);
            chatData.setPkid("");
        }

        if(chatData!=null && !StringUtil.isEmpty(chatData.getFileUrl())) {
            mData4Show.add(chatData);
            // Registered as new so the passed-in image is sent in add_files on save.
            dataAllHmNew.put(chatData.getFileUrl(), chatData.getFileUrl());
        }

        mData4Show.add(lastData);
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("诊疗记录");
        ((TextView) findViewById(R.id.right_tv)).setText("历史记录");
        ((TextView) findViewById(R.id.right_tv)).setTextColor(
                ContextCompat.getColor(XHThis, R.color.color_main));
        ((TextView) findViewById(R.id.right_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_tv)).setOnClickListener(onClick);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        save = (TextView) findViewById(R.id.public_bottom_tv);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        // Save starts disabled and is enabled by the text watcher once text is typed.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, save, false);
        save.setOnClickListener(onClick);
        et_input = findViewById(R.id.et_input);
        tv_num = findViewById(R.id.tv_num);
        data_gv = findViewById(R.id.data_gv);
        tv_time = findViewById(R.id.tv_time);

        // Hides the soft keyboard when the input loses focus; the null check covers
        // getSystemService returning nothing.
        et_input.setOnFocusChangeListener((v, hasFocus) -> {
            //失去焦点，隐藏键盘
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(et_input.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    private void setViews() {
        // The label shows the current time to the minute; the value is not part of the submitted
        // JSON.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        tv_time.setText(formatter.format(curDate));
        dataAdapter = new AddPicAdapter(XHThis, mData4Show);
        dataAdapter.setPicListitner(new AddPicAdapter.PicListitner() {
            @Override
            public void addPic() {
                showPicPopWindow();
            }
            @Override
            public void deletePic(int pos) {
                removeItem(pos);
            }
        });
        data_gv.setAdapter(dataAdapter);
        data_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The add tile is skipped when building the URL array; because it is always last, the
        // tapped position of a real image matches its index in that array.
        data_gv.setOnItemClickListener((adapterView, view, i, l) -> {
                    try {
                        List<String> imageUrls = new ArrayList<>();
                        for (int j = 0; j < mData4Show.size(); j++) {
                            FileData pic = mData4Show.get(j);
                            if (!pic.getFileUrl().equals("-1")) {
                                imageUrls.add(pic.getFileUrl());
                            }
                        }
                        String pics[] = imageUrls.toArray(new String[imageUrls.size()]);
                        Intent intent = new Intent(XHThis, ImageViewActivity.class);
                        intent.putExtra("imgs", pics);
                        intent.putExtra("pos", i);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
        // Each change refreshes both the save button state and the character counter.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //控制保存按钮和字数显示
                checkEdit(s.toString());
                judeEdit(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds the list without the add tile and without the entry at pos, then re-adds the tile
     * if fewer than four entries remain. Example: four images at 0..3 and no tile; deleting pos 1
     * leaves three, so the tile is appended and four entries show.
     */
    public void removeItem(int pos) {
        List<FileData> temp = new ArrayList<>();
        for (int i = 0; i < mData4Show.size(); i++) {
            if (!mData4Show.get(i).getFileUrl().equals("-1")) {
                if (i != pos) {
                    temp.add(mData4Show.get(i));
                }
            }
        }

        //删除加入到废弃数组中
        if (!mData4Show.get(pos).getPkid().equals("")) {
            dataAllHmDel.put(mData4Show.get(pos).getFileUrl(),mData4Show.get(pos).getPkid());
        }
        // For an image uploaded this session this keeps it out of add_files; for a server image it
        // has no effect.
        dataAllHmNew.remove(mData4Show.get(pos).getFileUrl());
        if (temp.size() < 4) {
            temp.add(lastData);
        }
        mData4Show.clear();
        mData4Show.addAll(temp);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Appends an uploaded image after the existing ones. Example: three images plus the tile give
     * three kept entries, adding f makes four, so no tile is re-added and no further picks can be
     * started from the grid.
     */
    private void addFileData(FileData f) {
        dataAllHmNew.put(f.getFileUrl(), f.getFileUrl());
        List<FileData> temp=new ArrayList<>();
        for (int i = 0; i < mData4Show.size(); i++) {
            if (!mData4Show.get(i).getFileUrl().equals("-1")) {
                temp.add(mData4Show.get(i));
            }
        }

        temp.add(f);
        if (temp.size() < 4) {
            temp.add(lastData);
        }
        mData4Show.clear();
        mData4Show.addAll(temp);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Validation comes first: without edit rights or with empty text it only shows a toast and
     * posts nothing.
     */
    private void submitData() {
        if (!can_edit) {
            ViewHub.showShortToast(XHThis,"非本人记录不可编辑");
            return;
        }
        String Desc = et_input.getText().toString();
        if (StringUtil.isEmpty(Desc)) {
            ViewHub.showShortToast(XHThis, "内容不能为空");
            return;
        }
        JSONObject child = new JSONObject();
        try {
            // pkid and mid are sent as JSON numbers, not strings.
            child.put("pkid", Integer.valueOf(pkid));
            child.put("content", Desc);
            child.put("mid", Integer.valueOf(mid));
            JSONArray del_ids = new JSONArray();
            // Deletions are sent only when editing an existing record; a new record has no server
            // files to delete.
            if (!pkid.equals("0")) {
              for (Map.Entry<String, String> entry : dataAllHmDel.entrySet()) {
                    del_ids.put(Integer.valueOf(entry.getValue()));
              }
            }
            child.put("del_ids", del_ids);
            JSONArray add_files = new JSONArray();
           // Only URLs added this session that were not already part of the loaded record are sent
           // as new files.
           for (Map.Entry<String, String> entry : dataAllHmNew.entrySet()) {
                if (!dataAllHm.containsKey(entry.getKey())) {
                    add_files.put(entry.getKey());
                }
            }
            child.put("add_files", add_files);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The serialized JSON is the task's single argument, read as strings[0].
        DataPostAsyncTask task = new DataPostAsyncTask();
        Executor exec = BWApplication.getInstance().getExecutorService();
        task.executeOnExecutor(exec,
                child.toString()
        );
    }

    /**
     * Renders the counter as "length/200". Example: "abc" gives "3/200" with the "3" colored
     * black_33; empty text gives a plain "0/200".
     */
    private void judeEdit(String str) {
        if (str.length() > 0) {
            String contentStr = String.valueOf(str.length());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString redSpannable = new SpannableString(contentStr);
            redSpannable.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(XHThis, R.color.black_33)),
                    0,
                    redSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(redSpannable);
            builder.append("/200");
            tv_num.setText(builder);
        } else {
            tv_num.setText(FunctionHelper.getNotNullString(str.length() + "/200"));
        }
    }

    /**
     * 获取权限后执行图选择回调
     *
     * @param requestCode requestCode
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQ_CAMERA and REQ_PHOTO are the request codes for the camera and album permissions. The chosen
        // source is opened only when FunctionHelper.isGrant accepts the results.
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO:
                    selectPicFromPhoto();
                    break;
            }
        } else {
            // When the permission is refused, neither picker is opened.
            showShort("请授予权限后重试");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case Constants.SELECT_FROM_CAMERA://相机
                // The camera result is read from the outputImage file rather than from the
                // returned intent; a missing file shows a failure toast.
                if (outputImage != null && outputImage.exists()) {
                    picPath = outputImage.getAbsolutePath();
                    if (!StringUtil.isEmpty(picPath)) {
                        // The upload callbacks run on OkHttp's worker thread, so both switch to
                        // the UI thread before touching views or showing toasts.
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(final String str) {
                                runOnUiThread(() -> uploadImageSuccess(str));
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
            case Constants.SELECT_FROM_PHOTO://相册
                try {
                    // The album URI is copied to a local file path first; a null intent or a copy
                    // failure is caught and only printed.
                    picPath = getCopyFilePath(data.getData());

                    if (!StringUtil.isEmpty(picPath)) {

                        uploadImage(picPath, new OnUploadCallback() {

                            @Override
                            public void onSuccess(final String str) {
                                runOnUiThread(() -> uploadImageSuccess(str));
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

            default:
                break;
        }
    }

    /**
     * Accepts only a body like {"retcode":0,"data":[{"Url":"..."}]}: the first data element's Url
     * becomes a new grid entry with pkid "". A non-zero retcode, an empty or missing data array,
     * an empty Url or unparsable JSON all show the failure toast.
     */
    private void uploadImageSuccess(String str) {
        try {
            JSONObject resultobject = new JSONObject(str);
            int retcode = resultobject.optInt("retcode");
            if (retcode == 0) {
                JSONArray dataArray = resultobject.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject dataobject = dataArray.optJSONObject(0);
                    String url = dataobject.optString("Url");
                    if (!StringUtil.isEmpty(url)) {
                        FileData f = new FileData();
                        f.setFileUrl(url);
                        f.setPkid("");
                        addFileData(f);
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
     * Result hook for uploadImage; both methods are called on OkHttp's thread, not the UI thread.
     */
    public interface OnUploadCallback {
        void onSuccess(String str);

        void onFailed();
    }


    /**
     * Checks connectivity first and returns with a toast when offline. Inside goAuthorization it
     * builds a multipart form with the file part and a "type" field, adds the session headers and
     * posts it asynchronously.
     */
    private void uploadImage(final String filePath, final OnUploadCallback myCallback) {
        if (!FunctionHelper.isNetworkConnected(this)) {
            ViewHub.showShortToast(this, "网络没连接或不可用");
            return;
        }
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(filePath);
            // Files larger than 1024 * 1024 = 1,048,576 bytes are compressed; a 2,000,000-byte
            // photo is, a 900,000-byte one is not. If compressFile returns null the original file
            // is sent.
            if (file.exists() && file.length() > 1024 * 1024) {
                CommonUtils commonUtils = new CommonUtils();
                File compressedFile = commonUtils.compressFile(filePath);
                if (compressedFile != null) {
                    file = compressedFile;
                }
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // A file that does not exist adds no file part, and the form still goes out with only
            // the type field.
            if (file.exists()) {
                builder.addFormDataPart("file", file.getName(), body);
            }
            builder.addFormDataPart("type", ConstData.TYPE_ZLJL);
            MultipartBody requestBody = builder.build();
            //构建请求
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .header("App_version", BWApplication.versionName)
                    .post(requestBody)
                    .build();

            //发送请求获取响应
            Call call = client.newCall(request);
            //异步请求
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myCallback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read whatever the HTTP status; uploadImageSuccess decides
                    // success from the JSON content.
                    String str = response.body().string();
                    myCallback.onSuccess(str);
                }
            });
            return null;
        }, this);
    }

    /**
     * State of the history popup: page and size drive paging, isRefresh tells whether the next
     * result replaces or extends data, and data is the accumulated list given to the adapter.
     */
    PopupWindow popupWindow;
    RecyclerView recyclerView;
    MedicalRecordsAdapter adapter;
    int page = 1;
    int size = 10;
    SmartRefreshLayout refreshLayout;
    boolean isRefresh = true;
    List<MultiItemEntity> data = new ArrayList<>();
    /**
     * Returns early if the popup is already showing. Otherwise it inflates a full-screen focusable
     * popup, wires pull-to-refresh (page 1) and load-more (next page), loads the first page and
     * dims the window until dismissal.
     */
    private void showHistoryPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(XHThis).inflate(
                R.layout.pop_record_history, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        view.findViewById(R.id.view).setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.close).setOnClickListener(v -> popupWindow.dismiss());
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getMRecordsData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getMRecordsData();
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MedicalRecordsAdapter(XHThis);
        // Only records of the current doctor open; type 0 opens the case detail, type 1 a
        // prescription, Chinese-style when zx equals "z" in any case, otherwise the regular detail
        // with its file url. Other types do nothing, and other doctors' records show a toast.
        adapter.setLister(data -> {
            try {
                if (data == null) {
                    return;
                }
                if (data.isCurrentDoctor()) {
                    switch (data.getType()) {
                        case 0:
                            Intent newIntent = new Intent(XHThis, RecordCaseDetailActivity.class);
                            newIntent.putExtra("itemId", "" + data.getId());
                            startActivity(newIntent);
                            break;
                        case 1:
                            Intent chufangDtaiIntent;
                            if (!StringUtil.isEmpty(data.getZx())&&data.getZx().equalsIgnoreCase("z")) {
                                chufangDtaiIntent = new Intent(XHThis, ChineseNoOrderDetailAty.class);
                                chufangDtaiIntent.putExtra("medical_id", String.valueOf(data.getId()));
                                chufangDtaiIntent.putExtra("isFromIm", true);
                            } else {
                                chufangDtaiIntent = new Intent(XHThis, ChufangDetailActivity.class);
                                chufangDtaiIntent.putExtra("itemId", "" + data.getId());
                                chufangDtaiIntent.putExtra("url",data.getEfileUrl());
                            }
                            startActivity(chufangDtaiIntent);
                            break;
                    }
                } else {
                    ViewHub.showToast(XHThis, "不支持查看其他医生的处方详情");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        adapter.expandAll();
        adapter.setNewData(data);
        // A reopened popup starts again from page 1, and isRefresh makes the first result replace
        // the previously accumulated data.
        isRefresh = true;
        page = 1;
        getMRecordsData();
        popupWindow.setOutsideTouchable(true);
        try {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is dimmed while the popup shows; the dismiss listener restores full opacity.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation(
                (View) findViewById(R.id.parent_ll),
                Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Requests one page of records for mid with pageindex and pagesize; the subscription is
     * registered through addSubscribe.
     */
    private void getMRecordsData() {
        BaseHttpUtils.goAuthorization(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("pageindex", page);
            map.put("pagesize", size);
            map.put("mid", mid);
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getMedicalRcd(map)
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<List<MedicalRecordsBean>>(XHThis,false,"加载中") {
                        @Override
                        public void onNext(List<MedicalRecordsBean> list) {
                            super.onNext(list);
                            // A refresh discards earlier pages before merging; in both cases the
                            // matching refresh or load-more indicator is stopped.
                            if(isRefresh){
                                data.clear();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                }
                            }else {
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                            // Merges groups by yearMonth. If nothing is loaded yet, each group
                            // with months is added as a header with its months as sub-items.
                            // Otherwise, when a loaded header has the same non-empty yearMonth,
                            // only the new group's months are appended as flat items and no second
                            // header is made; unmatched groups are added as new headers. Groups
                            // with no months are skipped.
                            if (!ListUtils.isEmpty(list)) {
                                List update = new ArrayList<>();
                                for (MedicalRecordsBean datum : list) {
                                    if (!ListUtils.isEmpty(datum.getMonths())) {
                                        if (ListUtils.isEmpty(data)) {
                                            datum.setSubItems(datum.getMonths());
                                            update.add(datum);
                                        } else {
                                            List<String> ymId = new ArrayList<>();
                                            for (MultiItemEntity datum1 : data) {
                                                if (datum1 instanceof MedicalRecordsBean) {
                                                    MedicalRecordsBean datum1Bean = (MedicalRecordsBean) datum1;
                                                    if ((datum1Bean.getYearMonth().equals(datum.getYearMonth()))) {
                                                        if (!TextUtils.isEmpty(datum1Bean.getYearMonth())) {
                                                            if (!TextUtils.isEmpty(datum.getYearMonth())) {
                                                                ymId.add(datum.getYearMonth());
                                                                update.addAll(datum.getMonths());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (!ymId.contains(datum.getYearMonth())) {
                                                datum.setSubItems(datum.getMonths());
                                                update.add(datum);
                                            }
                                        }

                                    }
                                }
                                data.addAll(update);
                                // The adapter is refreshed only while the popup is showing; data
                                // is still kept up to date when it is closed.
                                if (popupWindow!=null && popupWindow.isShowing() && adapter!=null) {
                                    adapter.expandAll();
                                    adapter.setNewData(data);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On a failed load-more the page is decremented so the next attempt
                            // requests the same page again.
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                                page--;
                            }
                        }
                    }));

            return null;
        },XHThis);
    }

    /**
     * Loads the existing record for pkid behind a loading dialog. PatientApi returns the string
     * "Request Success" on success, and any other result is shown as a toast.
     */
    private class RecordDataGetAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... strings) {
            return restApi.GetPatientDiagnosisGet(pkid);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                itemData = restApi.getDiagnosisData();
                if (itemData != null) {
                    // can_edit is set before checkEdit so the save button reflects the permission
                    // as well as the loaded text.
                    can_edit = itemData.isCan_edit();
                    et_input.setText(FunctionHelper.getNotNullString(itemData.getContent()));
                    judeEdit(et_input.getText().toString());
                    checkEdit(et_input.getText().toString());
                    if (itemData.getFileList() != null && itemData.getFileList().size() > 0) {
                        // The server file list replaces the displayed images, a passed-in image
                        // still attached is kept after them, and the add tile is appended while
                        // fewer than 4 are present.
                        mData4Show.clear();
                        mData4Show.addAll(itemData.getFileList());
                        if (chatData != null && dataAllHmNew.containsKey(chatData.getFileUrl())) {
                            mData4Show.add(chatData);
                        }
                        if (mData4Show.size() < 4) {
                            mData4Show.add(lastData);
                        }
                        dataAdapter.notifyDataSetChanged();
                        // The server and deletion maps are rebuilt from the fetched list, keyed by
                        // url; entries with an empty url are not tracked.
                        dataAllHm.clear();
                        dataAllHmDel.clear();
                        for (int i = 0; i < itemData.getFileList().size(); i++) {
                            if(!StringUtil.isEmpty(itemData.getFileList().get(i).getFileUrl()))
                                dataAllHm.put(itemData.getFileList().get(i).getFileUrl(),
                                    itemData.getFileList().get(i).getPkid());
                        }
                    }
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the JSON as a new record when pkid is "0" and as an edit otherwise. On success it
     * sends the "BROADCAST_REFRESH_RECORD" broadcast and closes the screen; on failure it shows
     * the returned text and stays open.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (pkid.equals("0")) {
                return restApi.AddPatientDiagnosisPost(strings[0]);
            } else {
                return restApi.EditPatientDiagnosisPost(strings[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {

                Intent sintent = new Intent("BROADCAST_REFRESH_RECORD");
                sendBroadcast(sintent);

                Toast.makeText(XHThis, "添加成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


}
