/*
 * Shows one questionnaire, fetched by id, as a list of categories, and lets the user either open
 * it in AddQuestionAty for editing or mass-send it to chosen patients. onCreate reads the extras,
 * wires the views and adjusts button visibility, then calls getQuestionDetail, which fills resList
 * and curQuestion. The send button opens ChoosePatientActivity for a result. When that returns OK,
 * sendToMember posts the questionnaire id with the ids held in BWApplication.selectUserHm, clears
 * that map on success and closes the screen.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.question.adapter.QuestionDetailAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionDetailBean;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.act.question.bean.SendMemberResult;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditQuestionDetailAty extends BaseActivity implements View.OnClickListener {

    LinearLayout view_right;
    TextView send;
    TextView right_tv;
    ListView listview;
    /**
     * Defaults to -1 when the extra is missing, and in that case no detail is fetched.
     */
    int questionnaireId;
    boolean isFromIm;
    boolean platform;
    int memberId;
    int questionnairePublishId;
    /**
     * Request code for the patient picker, matched again in onActivityResult.
     */
    final int PATIENT_RESULT=10010;
    QuestionDetailAdapter questionDetailAdapter;
    /**
     * Stays null until the fetch returns and is passed as "editObj" to the editor.
     */
    QuestionDetailBean curQuestion;
    List<QuestionTypeBean> resList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_question_detail);
        questionnaireId=getIntent().getIntExtra("questionnaireId",-1);
        isFromIm=getIntent().getBooleanExtra("isFromIm",false);
        platform=getIntent().getBooleanExtra("platform",false);
        memberId=getIntent().getIntExtra("memberId",0);
        questionnairePublishId=getIntent().getIntExtra("questionnairePublishId",0);

        findViews();
        // Runs after findViews, which makes the edit button visible, so these settings win. Coming
        // from IM hides both send and edit; otherwise send is shown and edit is hidden only when
        // platform is true.
        if (isFromIm){
            send.setVisibility(View.GONE);
            right_tv.setVisibility(View.GONE);
            view_right.setVisibility(View.GONE);
        }else {
            send.setVisibility(View.VISIBLE);
            if(platform){
                right_tv.setVisibility(View.GONE);
                view_right.setVisibility(View.GONE);
            }else {
                right_tv.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.VISIBLE);
            }
        }
        if (questionnaireId!=-1){
            getQuestionDetail();
        }
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.title_tv)).setText("问卷详情");

        view_right = findViewById(R.id.view_right);
        right_tv = findViewById(R.id.right_tv);
        right_tv.setText("编辑");
        right_tv.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);
        view_right.setOnClickListener(this);
        listview = findViewById(R.id.listview);
        questionDetailAdapter=new QuestionDetailAdapter(XHThis,resList);
        listview.setAdapter(questionDetailAdapter);
        send=findViewById(R.id.send);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_right://编辑
                // The editor receives whatever detail has loaded so far, along with the platform
                // flag.
                startActivity(new Intent(XHThis, AddQuestionAty.class).putExtra("isEdit",true).putExtra("platform",platform).putExtra("editObj",curQuestion));
                break;
            case R.id.send:
                // The chosen patients are not read from the returned Intent; sendToMember takes
                // them from BWApplication.selectUserHm.
                startActivityForResult(new Intent(XHThis, ChoosePatientActivity.class).putExtra("showLabel",false).putExtra("isBuy",true),PATIENT_RESULT);
                break;
        }
    }

    private void getQuestionDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("questionnaireId",questionnaireId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getQuestionDetail(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<QuestionDetailBean>(XHThis,false,"") {
                            @Override
                            public void onNext(QuestionDetailBean result) {
                                super.onNext(result);
                                // curQuestion is overwritten even with null. Because resList is
                                // cleared first, a null result leaves an empty list and keeps the
                                // default title.
                                curQuestion=result;
                                resList.clear();
                                if (result!=null){
                                    ((TextView) findViewById(R.id.title_tv)).setText(result.getQuestionnaireName());
                                    resList.addAll(result.getCategories());
                                }
                                questionDetailAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures only go through the base subscriber; the list stays as
                                // it was.
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    private void sendToMember() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject params = new JSONObject();
                try {
                    params.put("massSend",true);
                    JSONArray jsonArray=new JSONArray();
                    // Every key in the shared selection map is parsed with Integer.valueOf, so
                    // each key must be a decimal member id.
                    for (Map.Entry<String, PatientData> patientDataEntry : BWApplication.selectUserHm.entrySet()) {
                        jsonArray.put(Integer.valueOf(patientDataEntry.getKey()));
                    }
                    params.put("memberIds",jsonArray);
                    params.put("questionnaireId",questionnaireId);

                    RequestBody rb = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params.toString());

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .sendToMember(rb)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SendMemberResult>>(XHThis,false,"问卷发送中...") {
                                @Override
                                public void onNext(List<SendMemberResult> result) {
                                    super.onNext(result);
                                    ViewHub.showivToast("发送成功");
                                    // Clearing the shared selection here means the next send
                                    // starts with no patients chosen.
                                    BWApplication.selectUserHm.clear();
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // An empty response surfaces as a NullPointerException and still counts as sent
                                    if (e instanceof NullPointerException){
                                        ViewHub.showivToast("发送成功");
                                        BWApplication.selectUserHm.clear();
                                        finish();
                                    }else {
                                        // Any other error keeps both the selection and the screen,
                                        // so the user can try again.
                                        ViewHub.showErrorToast("发送失败");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, sends nothing.
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case PATIENT_RESULT:
                    sendToMember();
                    break;
            }
        }
    }
}
