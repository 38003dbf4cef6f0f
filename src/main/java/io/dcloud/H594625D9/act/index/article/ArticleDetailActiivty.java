/*
 * Shows one article's detail and lets the user send it to patients. onCreate reads the intent
 * extras and binds the views, then starts DataGetAsyncTask; its result is stored in itemData,
 * which refreshUI draws as a header plus a list of text or image pages. The send button either
 * posts straight to the chat contact held in obj, or opens a patient picker. The picker's result
 * comes back through onActivityResult, which calls sendDrNewsNotice with recipients read from the
 * shared selections in BWApplication.
 */
package io.dcloud.H594625D9.act.index.article;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.SelPatientAty;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.NewsApi;
import io.dcloud.H594625D9.presenter.data.NewsData;
import io.dcloud.H594625D9.presenter.data.NewsPageInfo;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleDetailActiivty extends BaseActivity {

    ImageView mTopLeftIv;
    TextView mTopRightTv;


    private TextView tv_send,tv_title, tv_subtitle, tv_author, tv_time,tv_num,tv_disease;
    private TextView tv_01, tv_02;

    private LinearLayout ll_mid_items;

    /*************************************************************************************************
     ***************************************	变量              ********************************
     *************************************************************************************************/

    XhMessageStatus obj;

    /**
     * Set from the picker result's "type" extra: 1 sends to the selected labels, 2 to the selected
     * patients, any other value sends with recive_type 0. It stays 0 until a picker result
     * arrives.
     */
    int patientType;

    /**
     * onActivityResult reacts only to this request code combined with RESULT_OK.
     */
    final int REQ_PATIENT = 0x7C3;//选择患者的回调标识

    /**
     * Article id from the "itemId" extra; the detail load, the editor intent and the send request
     * all use it.
     */
    private String pkid = "";
    private String articleType;

    /**
     * Read from the "type" extra. Mode 1 also shows the "编辑" label and always shows the send
     * button.
     */
    private int optionType = 0; //0 查看正式   1 预览

    /**
     * Null until the detail load succeeds; refreshUI and the send callbacks check it before use.
     */
    private NewsData itemData;

    /*************************************************************************************************
     ***************************************	方法              ********************************
     *************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_article_detail);
        pkid = getIntent().getStringExtra("itemId");
        articleType = getIntent().getStringExtra("articleType");
        // A missing or empty type becomes "0", so the detail request always carries a type.
        if(StringUtil.isEmpty(articleType)){
            articleType = String.valueOf(0);
        }
        // An optional chat contact; when present, the send button posts directly to its mid
        // instead of opening the picker.
        obj = (XhMessageStatus) getIntent().getSerializableExtra("obj");
        optionType = getIntent().getIntExtra("type", 0);
        // Views must be bound before the task starts, because onPostExecute writes into them.
        findViews();
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        if (optionType == 1) {
            TextView  tv  = findViewById(R.id.title_tv);
            tv.setText("文章预览");

        } else {
            ((TextView) findViewById(R.id.title_tv)).setText("文章详情");

        }
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        ((ImageView) findViewById(R.id.right_tv_iv)).setImageResource(R.drawable.arti_edit);
        if (optionType == 1) {
            mTopRightTv = findViewById(R.id.right_tv);
            mTopRightTv.setVisibility(View.VISIBLE);
            mTopRightTv.setText("编辑");
        }

        findViewById(R.id.view_right).setOnClickListener(onClick);

        tv_send = findViewById(R.id.public_bottom_tv);
        tv_send.setText("发送给患者");
        tv_title = findViewById(R.id.tv_title);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_author = findViewById(R.id.tv_author);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
        tv_disease = findViewById(R.id.tv_disease);
        ll_mid_items = findViewById(R.id.ll_mid_items);

        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);

        tv_send.setOnClickListener(onClick);

        // itemData is still null here, so outside preview mode the send button starts hidden until
        // the detail has loaded.
        refreshBottomUI();

    }

    /**
     * In preview mode the send button is always visible; otherwise it shows only once a loaded
     * article's author id equals the current user id.
     */
    private void refreshBottomUI() {
        if (optionType == 1) {
            tv_send.setVisibility(View.VISIBLE);


        } else {
            tv_send.setVisibility(View.GONE);
            if (itemData != null && itemData.getAuthorId().equals(BWApplication.getCurrentUserId())	/*这里要判断是否是自己写的，只有自己写的文章才能发给患者*/) {
                tv_send.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns early while nothing is loaded; otherwise it fills the header fields and then
     * rebuilds the page list from scratch.
     */
    private void refreshUI() {
        if (itemData == null)
            return;
        refreshBottomUI();

        tv_title.setText(FunctionHelper.getNotNullString(itemData.getTitle()));
        if (StringUtil.isEmpty(itemData.getSubTitle())) {
            tv_subtitle.setVisibility(View.GONE);
        } else {
            tv_subtitle.setVisibility(View.VISIBLE);
            tv_subtitle.setText(FunctionHelper.getNotNullString("-----------"+itemData.getSubTitle()));
        }

        if (StringUtil.isEmpty(itemData.getTags())) {
            tv_disease.setVisibility(View.GONE);
        } else {
            tv_disease.setVisibility(View.VISIBLE);
            tv_disease.setText(FunctionHelper.getNotNullString(itemData.getTags()));
        }

        tv_author.setText(FunctionHelper.getNotNullString(itemData.getAuthorName()));
        tv_01.setText(FunctionHelper.getNotNullString(itemData.getAuthorTitle()));

        String createTime;
        // Falls back to endTime when createTime is empty or the literal text "null"; e.g.
        // createTime "null" shows endTime instead.
        if (StringUtil.isEmpty(itemData.getCreateTime()) || itemData.getCreateTime().equalsIgnoreCase("null")) {
            createTime = itemData.getEndTime();
        } else {
            createTime = itemData.getCreateTime();
        }
        tv_02.setText(FunctionHelper.getNotNullString(itemData.getAuthorHospital()));
        tv_time.setText(createTime);
        tv_num.setText(FunctionHelper.getNotNullString(itemData.getClickNum() + "人阅读"));

        // Clearing first keeps repeated calls from stacking duplicate pages.
        ll_mid_items.removeAllViews();
        if (itemData.getPageInfoList() != null && itemData.getPageInfoList().size() > 0) {
            for (int i = 0; i < itemData.getPageInfoList().size(); i++) {
                final NewsPageInfo info = itemData.getPageInfoList().get(i);
                // A page with non-empty content becomes a text row; any other page is treated as
                // an image.
                if (!StringUtil.isEmpty(info.getContent())) {
                    View view = View.inflate(XHThis, R.layout.item_article_text, null);

                    ((TextView) view.findViewById(R.id.tv_content)).setText(FunctionHelper.getNotNullString(info.getContent()));
                    ll_mid_items.addView(view);
                }else{
                    View view = View.inflate(XHThis, R.layout.item_articel_pic, null);
                    ImageView iv_content = view.findViewById(R.id.iv_content);
                    // The image load runs before the path check below, and is skipped once the
                    // activity is finishing.
                    if(!isFinishing()) {
                        GlideUtls.loadPicsFitWidth(this, info.getFilePath(), iv_content, R.drawable.album_default_image);
                    }
                    // The image row is added only when it has a file path, so a page with neither
                    // content nor path adds no view.
                    if (!StringUtil.isEmpty(info.getFilePath())) {
                        ll_mid_items.addView(view);

                        // The viewer gets a one-element array with position 0, so only this image
                        // is shown.
                        iv_content.setOnClickListener(v -> {
                            final String[] temp = {info.getFilePath()};
                            Intent it = new Intent(XHThis, ImageViewActivity.class);
                            it.putExtra("imgs", temp);
                            it.putExtra("pos", 0);
                            startActivity(it);
                        });
                    }
                }
            }
        }



    }

    /**
     * Shows a loading dialog, calls newsDetailGet off the main thread, then on the main thread
     * stops the dialog and either reads the parsed data or shows the returned text. The same
     * restApi instance carries the parsed article from doInBackground to onPostExecute.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        NewsApi restApi = new NewsApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.newsDetailGet(pkid, articleType);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // Success is signalled only by the exact string "Request Success"; any other string is
            // treated as an error message and shown to the user.
            if (result.equals("Request Success")) {

                itemData = restApi.getNewsData();

                if (itemData != null) {
                    refreshUI();
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.view_right) {
                Intent intent;
                // The editor gets the same id and this screen finishes, so backing out of the
                // editor does not return here.
                intent = new Intent(XHThis, NewArticle2Activity.class);
                intent.putExtra("itemId", pkid);
                startActivity(intent);
                finish();

            } else if (id == R.id.public_bottom_tv) {
                // With a chat contact the notice goes out at once with isIm true; without one, the
                // picker's result drives the send.
                if (obj != null) {
                    sendDrNewsNotice(pkid, true);
                } else {
                    startActivityForResult(new Intent(XHThis, SelPatientAty.class), REQ_PATIENT);
                }

            }

        }
    };

    /**
     * Runs inside BaseHttpUtils.goAuthorization's callback. It builds a JSON body whose recipients
     * come from obj for a direct send, or from patientType and the BWApplication selection maps
     * otherwise; news_id is added in every case. The request is registered through addSubscribe.
     * Any exception while building the body is only printed, and nothing is sent.
     */
    private void sendDrNewsNotice(String news_id, boolean isIm) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {

                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray uidArray = new JSONArray();
                    JSONArray labelArray = new JSONArray();
                    if(isIm){
                        uidArray.put(obj.getMid());
                        jsonObject.put("is_attention",false);
                        jsonObject.put("mids",uidArray);
                        jsonObject.put("recive_type","1");
                    }else{

                        if(patientType == 1){//标签
                            jsonObject.put("recive_type", 1);
                            // The label ids are the keys of the shared selectLabelHm map; the
                            // map's values are not used.
                            for(Map.Entry<Integer, Integer> entry : BWApplication.selectLabelHm.entrySet()) {
                                labelArray.put(entry.getKey());
                            }
                            jsonObject.put("label", labelArray);
                        }else  if (patientType == 2){//患者
                            jsonObject.put("recive_type", 1);
                            // The patient mids are the keys of the shared selectUserHm map, which
                            // are put as strings.
                            for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                                uidArray.put(entry.getKey());
                            }
                            jsonObject.put("mids", uidArray);
                        }else {
                            jsonObject.put("recive_type", 0);
                        }
                    }
                     jsonObject.put("news_id", news_id);
                    // The JSON text is sent as the request body with a UTF-8 JSON media type.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    ArticleDetailActiivty.this.addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).SendDrNewsNotice(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(ArticleDetailActiivty.this.XHThis, true, "发送中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ViewHub.showivToast("发送成功");
                                    // On success, ReFresh_Article with value 1 is posted. The chat
                                    // article message is added only for a direct contact send
                                    // after the detail has loaded.
                                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                    if (isIm && itemData != null) {
                                        ChatUtls.sendArticleMsg(obj, String.valueOf(itemData.getPid()), itemData.getTitle(), String.valueOf(itemData.getType()), String.valueOf(itemData.getNewsType()));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // An ApiException shows the server's message. A
                                    // NullPointerException is handled like success: the same
                                    // toast, refresh event and chat message as onNext. Any other
                                    // error is left to super.onError.
                                    if (e instanceof ApiException) {
                                        String s = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, s, Toast.LENGTH_SHORT).show();
                                    }else if(e instanceof NullPointerException){
                                        ViewHub.showivToast("发送成功");
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                        if (isIm && itemData != null) {
                                            ChatUtls.sendArticleMsg(obj, String.valueOf(itemData.getPid()), itemData.getTitle(), String.valueOf(itemData.getType()), String.valueOf(itemData.getNewsType()));
                                        }
                                    }
                                }
                            }));

                } catch (Exception e1) {
                    e1.printStackTrace();

                }
                return null;
            }

        },XHThis);

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQ_PATIENT continues, and its data intent is read directly.
        if (resultCode == RESULT_OK && requestCode == REQ_PATIENT ) {
            // patientType must be set before the call, because sendDrNewsNotice reads it to choose
            // the recipients.
            patientType = data.getIntExtra("type",0);
            sendDrNewsNotice(pkid,false);
        }
    }


}
