/*
 * Composes a message to send to a group of patients. On start it loads today's send count, lets
 * the user pick receivers on another screen, and posts the text along with the chosen patients and
 * labels. The daily count from DataGetAsyncTask sets isMax, which the confirm handler checks
 * before it calls submitData, and isClicked blocks a second submit until DataPostAsyncTask
 * finishes. Receiver choices come back through onActivityResult, but the patient and label ids in
 * the request come from the application-wide maps selectUserHm and selectLabelHm, which a
 * successful send clears. Unsent text is kept in BWApplication.groupMsgTmp between visits:
 * findViews restores it and onDestroy saves it.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.PatientMessageApi;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGroupMsgActivity extends BaseActivity {
    LinearLayout lineselpeople;
    ImageView mTopLeftIv;
    TextView mRightTv;
    private EditText et_input;
    private TextView et_receiver,tv_num,tv_confirm,tv_tips;
    /**
     * Request code for the receiver chooser; onActivityResult acts only on results that carry this
     * code.
     */
    final int PATIENT_RESULT=2004;
    /**
     * Receiver mode, sent as recive_type and passed to the chooser so it reopens on the same
     * choice. The labels set in onActivityResult read 0 as all patients, 1 as the chosen ones and
     * 2 as all but the chosen ones.
     */
    private int selectItem=0;
    /**
     * Strings returned by the chooser; labelsName and usersname are joined to build the receiver
     * text.
     */
    String labelStr="",labelsName="",midStr="",usersname="";
    /**
     * Sent as is_attention; false until a chooser result sets it.
     */
    private boolean isAttention=false;
    /**
     * Set once the day's count reaches the limit and never reset here, so sending stays blocked
     * for the life of this screen.
     */
    boolean isMax=false;
    /**
     * True while a send request is in flight. submitData sets it after its checks pass, and
     * DataPostAsyncTask.onPostExecute clears it whether or not the send succeeded.
     */
    private boolean isClicked=false;



    /**
     * Handles every tap on this screen by view id; the receiver field and the row around it both
     * open the chooser.
     */
    View.OnClickListener onClick = view -> {
        int id1 = view.getId();
        if (id1 == R.id.left_iv) {
            finish();
        } else if (id1 == R.id.right_tv) {
            Intent intent = new Intent(XHThis, GroupMsgListActivity.class);
            startActivity(intent);
        } else if (id1 == R.id.et_receiver||id1 == R.id.lineselpeople) {
            Intent intent = new Intent(XHThis, ChooseReceiverActivity.class);
            intent.putExtra("selectItem",selectItem);
            startActivityForResult(intent,PATIENT_RESULT);
        } else if (id1 == R.id.tv_confirm) {
            // Ignores taps while a send is still running.
            if(isClicked){
                return;
            }
            // Drops taps once today's limit is reached.
            if(isMax){
                Toast.makeText(BWApplication.getInstance(), "您今天发送次数达到上限，请明天再发",Toast.LENGTH_SHORT).show();
                return;
            }
            submitData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_send_groupmsg);
        findViews();
        // Fetches today's send count and limit in the background; until the reply arrives, isMax
        // is false and the limit does not block sending.
        DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * findviews函数
     */
    private void findViews(){
        TextView title_tv =  findViewById(R.id.title_tv);
        title_tv.setText("新建群发");
        lineselpeople =  findViewById(R.id.lineselpeople);

        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("消息列表");
        mRightTv.setOnClickListener(onClick);
        lineselpeople.setOnClickListener(onClick);
        et_receiver=findViewById(R.id.et_receiver);
        et_input=findViewById(R.id.et_input);
        tv_num=findViewById(R.id.tv_num);
        tv_confirm=findViewById(R.id.tv_confirm);
        tv_tips=findViewById(R.id.tv_tips);
        tv_confirm.setOnClickListener(onClick);
        et_receiver.setOnClickListener(onClick);

           // Shows the input length out of 200 on each edit, e.g. 12 characters shows 12/200.
           et_input.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                   tv_num.setText(FunctionHelper.getNotNullString(s.length()+"/200"));
               }

               @Override
               public void afterTextChanged(Editable s) {

               }
           });

           // Restores the draft saved by onDestroy. The watcher is added first so that setText
           // also updates the counter, after which the field gives up focus.
           if(!StringUtil.isEmpty(BWApplication.groupMsgTmp)){
               et_input.setText(BWApplication.groupMsgTmp);
               et_input.clearFocus();
           }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful chooser result changes the receiver; a cancelled one keeps the
        // previous choice and text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PATIENT_RESULT:
                    selectItem=data.getIntExtra("recive_type",0);
                    labelStr=data.getStringExtra("label");//选择的标签
                    labelsName=data.getStringExtra("labelstr");//接受的字符串
                    midStr=data.getStringExtra("mids");
                    usersname=data.getStringExtra("usersname");

                    isAttention=data.getBooleanExtra("is_attention",false);
                    // The mode picks the text and colour of the receiver field: mode 1 shows the
                    // names in blue, mode 2 shows them prefixed with 除 in red. Any other value
                    // stores the extras but leaves the field as it was.
                    switch (selectItem){
                        case 0:
                            et_receiver.setText("所有患者");
                            et_receiver.setTextColor(ContextCompat.getColor(XHThis,R.color.text_black));
                            break;
                        case 1:
                            et_receiver.setText(FunctionHelper.getNotNullString(labelsName+usersname));
                            et_receiver.setTextColor(ContextCompat.getColor(XHThis,R.color.text_mainblue));
                            break;
                        case 2:
                            et_receiver.setText(FunctionHelper.getNotNullString("除"+labelsName+usersname));
                            et_receiver.setTextColor(ContextCompat.getColor(XHThis,R.color.xh_element_txt_red));
                            break;
                    }
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the JSON request body and starts the post. Empty input stops here with a toast and
     * leaves isClicked false, so the user can edit and tap again.
     */
    private void submitData() {
        String content=et_input.getText().toString();

        if(StringUtil.isEmpty(content)){
            Toast.makeText(BWApplication.getInstance(), "内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }


        // Body fields are recive_type, content, mids (patient ids), label (label ids) and
        // is_attention.
        JSONObject k_param = new JSONObject();
        try {
            k_param.put("recive_type", selectItem);
            k_param.put("content", content);
            JSONArray array = new JSONArray();
            if(BWApplication.selectUserHm.size()>0){
                for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                    // Patient ids are the shared map's string keys parsed as integers, e.g. "1024"
                    // becomes 1024.
                    array.put(Integer.valueOf(entry.getKey()));
                }
            }
            k_param.put("mids", array);

            JSONArray labelArray = new JSONArray();
            if(BWApplication.selectLabelHm.size()>0){
                for (Map.Entry<Integer, Integer> entry : BWApplication.selectLabelHm.entrySet()) {
                    // Entries keyed -1 are left out; only the keys of this map are sent, not its
                    // values.
                    if(entry.getKey()!=-1){
                        labelArray.put(entry.getKey());
                    }

                }
            }
            k_param.put("label", labelArray);
            k_param.put("is_attention", isAttention);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set just before the task starts so a second tap on send returns early.
        isClicked=true;
        DataPostAsyncTask dataPostAsyncTask = new DataPostAsyncTask();
        // The JSON text is the task's only argument, read back as params[0].
        dataPostAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), k_param.toString());
    }

    /**
     * Keeps the current input as the draft in the application object. An empty input clears a
     * draft saved earlier.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String content=et_input.getText().toString();
        BWApplication.groupMsgTmp=content;
    }

    /**
     * Posts the message body off the main thread, with a loading dialog shown around the request.
     * Any result other than "Request Success" is shown as a toast.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        PatientMessageApi restApi = new PatientMessageApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.SendDrNoticePost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                // On success the shared selections and the input are cleared before the message
                // list opens. Clearing the input also means onDestroy saves an empty draft.
                BWApplication.selectLabelHm.clear();
                BWApplication.selectUserHm.clear();
                et_input.setText("");

              Toast.makeText(BWApplication.getInstance(), "发送成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(XHThis, GroupMsgListActivity.class);
                startActivity(intent);

            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();

            }
            // Reset in both branches so that a failed send can be retried.
            isClicked=false;
            super.onPostExecute(result);
        }
    }

    /**
     * Reads today's send count and the daily limit, shows both on screen, and sets isMax when the
     * limit is reached.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DrNoticeSendCountGet();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                // The reply data is read from the API object after the call. optInt gives 0 for a
                // missing field: e.g. 3 and 5 show 发送消息(3/5), while a reply missing both shows
                // (0/0) and blocks sending because 0 >= 0.
                String resultStr = restApi.getDataContent();
                try {
                    JSONObject object = new JSONObject(resultStr);
                    int send_count = object.optInt("send_count");
                    int total = object.optInt("total");
                    tv_tips.setText(FunctionHelper.getNotNullString("为了避免影响患者，每天仅限"+total+"次"));
                    tv_confirm.setText(FunctionHelper.getNotNullString("发送消息("+send_count+"/"+total+")"));
                    // Reaching or passing total greys the button and blocks sending.
                    if(send_count>=total){
                        Toast.makeText(BWApplication.getInstance(), "您今天发送次数达到上限，请明天再发",Toast.LENGTH_SHORT).show();
                        tv_confirm.setBackgroundColor(ContextCompat.getColor(XHThis,R.color.ltgray));
                        isMax=true;
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON leaves the labels as they were and sending
                    // unblocked.
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(result);
        }
    }
}
