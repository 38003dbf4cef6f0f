/*
 * Shows one patient's details, fetched with the "userId" intent extra, and lets the user change
 * the patient's remark name. onCreate binds the views and then requests the details. The response
 * is kept in itemData, and refreshUI copies it into the text fields and three expandable history
 * panels. Tapping a panel switches it between one line and up to 99 lines. Its arrow shows only
 * when the measured text wraps past one line. Tapping the note field opens InputActivity for a
 * result, and the returned text is shown at once and posted to the server.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.InputActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.PatientDetailBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientInfoActivity extends BaseActivity {
    /**
     * Filled only from itemData in refreshUI or from the InputActivity result; tapping it opens
     * the editor through the shared listener.
     */
    EditText et_note;//备注名
    EditText et_name;//姓名
    EditText et_sex;//性别
    EditText et_addr;//年龄
    EditText et_phone;//电话
    EditText et_time;//添加时间
    EditText et_idcard;
    LinearLayout expand1,expand2,expand3;
    TextView expandTextView1,expandTextView2,expandTextView3;//患者信息
    ImageView expandImageView1, expandImageView2, expandImageView3;
    ImageView mTopLeftIv;
    PatientDetailBean itemData;
    /**
     * Collapse state of the first two history panels; false means collapsed to one line, and each
     * click flips it.
     */
    boolean isExpand1,isExpand2;
    /**
     * Read once in onCreate; used both as the detail query key and as the "mid" field when saving
     * the remark.
     */
    String userId;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the remark editor's reply.
     */
    final int NOTE_RESULT = 2004 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_patient_info);
        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged to both requests.
        userId = getIntent().getStringExtra("userId");
        findViews();
        // Runs after findViews because the response callback writes straight into the bound views.
        getPatientDetail();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("患者详情");
        et_idcard = findViewById(R.id.et_idcard);
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        et_note = findViewById(R.id.et_note);
        et_name = findViewById(R.id.et_name);
        et_sex = findViewById(R.id.et_sex);
        et_addr = findViewById(R.id.et_addr);
        et_phone = findViewById(R.id.et_phone);
        et_time = findViewById(R.id.et_time);
        expand1 = findViewById(R.id.expand1);
        expand2 = findViewById(R.id.expand2);
        expand3 = findViewById(R.id.expand3);

        expandTextView1 = findViewById(R.id.expandTextView1);
        expandTextView2 = findViewById(R.id.expandTextView2);
        expandTextView3 = findViewById(R.id.expandTextView3);

        expandImageView1 = findViewById(R.id.expandImageView1);
        expandImageView2 = findViewById(R.id.expandImageView2);
        expandImageView3 = findViewById(R.id.expandImageView3);

        et_note.setOnClickListener(onClick);
        expand1.setOnClickListener(onClick);
        expand2.setOnClickListener(onClick);
        expand3.setOnClickListener(onClick);


    }

    boolean isExpand3 = false;
    /**
     * One listener serves the back button, the three panels and the note field, dispatching on the
     * clicked view's id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
                 if (id == R.id.left_iv) {
                     finish();
                 } else if (id == R.id.expand1) {
                     isExpand1 = !isExpand1;
                     // 99 lines acts as "show everything" and 1 line as collapsed. The arrow image
                     // is only swapped while visible, so panels whose arrow was hidden still
                     // toggle line count without changing any image.
                     expandTextView1.setMaxLines(isExpand1 ? 99 : 1);
                     if (expandImageView1.getVisibility() == View.VISIBLE) {
                         expandImageView1.setBackgroundResource(isExpand1 ? R.drawable.down2up : R.drawable.up2down);
                     }
                 } else if (id == R.id.expand2) {
                     isExpand2 = !isExpand2;
                     expandTextView2.setMaxLines(isExpand2 ? 99 : 1);
                     if (expandImageView2.getVisibility() == View.VISIBLE) {
                         expandImageView2.setBackgroundResource(isExpand2 ? R.drawable.down2up : R.drawable.up2down);
                     }
                 } else if (id == R.id.expand3) {
                     isExpand3 = !isExpand3;
                     expandTextView3.setMaxLines(isExpand3 ? 99 : 1);
                     if (expandImageView3.getVisibility() == View.VISIBLE) {
                         expandImageView3.setBackgroundResource(isExpand3 ? R.drawable.down2up : R.drawable.up2down);
                     }
                 } else if (id == R.id.et_note) {
                     //  点击备注名
                     Intent retentionReNameIntent = new Intent(XHThis, InputActivity.class);
                     retentionReNameIntent.putExtra("hint", "请输入备注名");
                     retentionReNameIntent.putExtra("isSingle", true);
                     retentionReNameIntent.putExtra("title", "备注名");
                     // Prefills the editor with the current remark, or an empty string when there
                     // is none, so the editor never receives a missing "content" extra.
                     if (!StringUtil.isEmpty(et_note.getText().toString())) {
                         retentionReNameIntent.putExtra("content", et_note.getText().toString());
                     } else {
                         retentionReNameIntent.putExtra("content", "");
                     }
                     retentionReNameIntent.putExtra("des", "");
                     retentionReNameIntent.putExtra("b_tv", "保存");
                     // The edited text comes back through onActivityResult under NOTE_RESULT.
                     startActivityForResult(retentionReNameIntent, NOTE_RESULT);
                 }
        }
    };

    private void refreshUI() {
        // With no data, only the three panels get placeholder text; the other fields keep whatever
        // they already show.
        if( itemData != null ) {
            if(  !StringUtil.isEmpty(itemData.getRemarks()) ) {//备注
                et_note.setText(itemData.getRemarks());
            } else {
                et_note.setText("");
            }
            et_name.setText(FunctionHelper.getNotNullString(itemData.getName()));//姓名
            et_sex.setText(FunctionHelper.getNotNullString(itemData.getGender()));//性别
            // The age is turned into text by concatenation before being passed to the helper,
            // unlike the string fields around it.
            et_addr.setText(FunctionHelper.getNotNullString(itemData.getAge()+""));
            et_phone.setText(FunctionHelper.getNotNullString(itemData.getMobileNo()));
            et_time.setText(FunctionHelper.getNotNullString(itemData.getJoinTime()));
            et_idcard.setText(FunctionHelper.getNotNullString(itemData.getIdcard()));

            // An empty history gets the placeholder and an arrow set to GONE. Non-empty text is
            // measured later to decide whether an arrow is needed at all.
            if( StringUtil.isEmpty(itemData.getAllergicDrugsHis())) {
                expandTextView1.setText("暂未填写");
                expandImageView1.setVisibility(View.GONE);
            } else {
                expandTextView1.setText(itemData.getAllergicDrugsHis());
                setExpandImageViewVisibility(1);
            }

            if( StringUtil.isEmpty(itemData.getPreviousHis())) {
                expandTextView2.setText("暂未填写");
                expandImageView2.setVisibility(View.GONE);
            } else {
                expandTextView2.setText(itemData.getPreviousHis());
                setExpandImageViewVisibility(2);
            }

            if( StringUtil.isEmpty(itemData.getSurgeryHis())) {
                expandTextView3.setText("暂未填写");
                expandImageView3.setVisibility(View.GONE);
            } else {
                expandTextView3.setText(itemData.getSurgeryHis());
                setExpandImageViewVisibility(3);
            }
        } else {
            expandTextView1.setText("暂未填写");
            expandTextView2.setText("暂未填写");
            expandTextView3.setText("暂未填写");
        }
    }

    /**
     * Each branch posts to its text view so the measurement runs after layout, when getWidth
     * returns the real width. A StaticLayout built with the view's own paint and width counts the
     * wrapped lines. For example, text that wraps to 3 lines gives lines = 3, so the arrow becomes
     * VISIBLE in its collapsed image. With 1 line it becomes INVISIBLE, keeping its space. The
     * panel's isExpand flag is not touched here.
     */
    private void setExpandImageViewVisibility(int type) {
        if( type == 1 ) {
            expandTextView1.post(()->{
                TextPaint paint = expandTextView1.getPaint();
                int width = expandTextView1.getWidth();
                StaticLayout staticLayout = new StaticLayout(expandTextView1.getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int lines = staticLayout.getLineCount();
                // The posted runnable already runs on the main thread, so Activity.runOnUiThread
                // executes this block immediately.
                runOnUiThread(()->{
                    expandImageView1.setVisibility(lines > 1 ? View.VISIBLE : View.INVISIBLE );
                    expandImageView1.setBackgroundResource(R.drawable.up2down);
                });
            });

        } else if( type == 2 ) {
            expandTextView2.post(()->{
                TextPaint paint = expandTextView2.getPaint();
                int width = expandTextView2.getWidth();
                StaticLayout staticLayout = new StaticLayout(expandTextView2.getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int lines = staticLayout.getLineCount();
                runOnUiThread(()->{
                    expandImageView2.setVisibility(lines > 1 ? View.VISIBLE : View.INVISIBLE );
                    expandImageView2.setBackgroundResource(R.drawable.up2down);
                });
            });
        } else if( type == 3 ) {
            expandTextView3.post(()->{
                TextPaint paint = expandTextView3.getPaint();
                int width = expandTextView3.getWidth();
                StaticLayout staticLayout = new StaticLayout(expandTextView3.getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                int lines = staticLayout.getLineCount();
                runOnUiThread(()->{
                    expandImageView3.setVisibility(lines > 1 ? View.VISIBLE : View.INVISIBLE );
                    expandImageView3.setBackgroundResource(R.drawable.up2down);
                });
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled editor leaves the remark and the server
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == NOTE_RESULT) {//输入备注名返回
                String noteName = data.getStringExtra("content");
                // The new remark is displayed before the save request finishes, so the field shows
                // it even if saving later fails.
                et_note.setText(FunctionHelper.getNotNullString(noteName));
                savePatientRemark(userId,noteName);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getPatientDetail() {
        // The request is issued from inside onGo; the null returned there is the only value this
        // callback produces.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                // The detail call goes through the shared scheduler and result-unwrapping
                // transformers, and the subscription is registered with addSubscribe.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPatientDetail(userId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PatientDetailBean>(XHThis,true,"正在获取中...") {
                            @Override
                            public void onNext(PatientDetailBean itemDataBean) {
                                super.onNext(itemDataBean);
                                // The result is stored before the null check, so a null response
                                // clears itemData.
                                itemData = itemDataBean;
                                if( itemData != null ) {
                                     //开始加载页面组件
                                    refreshUI();
                                 } else {
                                     // Reached when the unwrapped response is null; the fields
                                     // keep their previous contents.
                                     ViewHub.showShortToast(XHThis,"信息为空");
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
    /**
     * Sends the remark as a JSON body with keys "mid" and "remark". org.json's put removes the key
     * when the value is null, so a null remark from the editor produces a body holding only "mid".
     */
    private void savePatientRemark(String mid ,String remark) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    object.put("mid", mid);
                    object.put("remark", remark);
                    // The body is declared as UTF-8 JSON so the Chinese remark text is encoded
                    // consistently with the header.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").savePatientRemark(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis,false,"保存中...") {
                                @Override
                                public void onNext(Object is) {
                                    // Success is reported with a toast only; itemData is not
                                    // updated, so its remark differs from the field until the
                                    // details are fetched again.
                                    super.onNext(is);ViewHub.showivToast("修改成功");
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException gets the same success toast as
                                    // onNext. An ApiException shows its server message. Any other
                                    // error gets no toast in this method beyond what super.onError
                                    // does.
                                    if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("修改成功");
                                    } else if (t instanceof ApiException) {
                                        String msg = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (JSONException e) {
                    // If building the JSON fails, the error is only logged and no save request is
                    // sent, while the field already shows the new remark.
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }
}
