/*
 * Lets the user choose who receives an article (all patients, label groups, or individual
 * patients) and submits that choice. On open it loads the total patient count. Tapping group or
 * patient opens a picker activity that fills the shared maps BWApplication.selectLabelHm or
 * selectUserHm, and refreshUI repaints the checkmarks and counts from them when an OK result
 * returns. Confirm builds a JSON body from selectPos and the maps and posts it with
 * DataPostAsyncTask. The shared maps are cleared in onDestroy.
 */
package io.dcloud.H594625D9.act.index.article;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChooseLabelActivity;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.NewsApi;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoonseSendActivity extends BaseActivity {

    ImageView mTopLeftIv;
    TextView mTopRightTv;

    /*************************************************************************************************
     ***************************************	组件              ********************************
     *************************************************************************************************/
    TextView tv_total_num, tv_group_num, tv_patient_num;
    ImageView iv_selected_all, iv_selected_group, iv_selected_patient;

    RelativeLayout rl_all, rl_group, rl_patient;




    /*************************************************************************************************
     ***************************************	变量              ********************************
     *************************************************************************************************/
    final int PATIENT_RESULT = 2004;
    /**
     * Request codes for the two pickers; an OK result for either one only repaints the selection.
     */
    final int GROUP_RESULT = 2005;


    /**
     * itemId must hold a decimal integer, because submitData converts it with Integer.valueOf.
     */
    String itemId = "", articleType;

    /**
     * Changes as soon as a row is tapped, before any picker returns.
     */
    int selectPos = 0;//0全部  1分组   2患者



    /*************************************************************************************************
     ***************************************	方法              ********************************
     *************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_choose_send);

        itemId = getIntent().getStringExtra("itemId");
        articleType = getIntent().getStringExtra("articleType");
        if(StringUtil.isEmpty(articleType)){
            articleType = String.valueOf(0);
        }

        findViews();
        new DataNumGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }


    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("发送给患者");
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mTopRightTv = findViewById(R.id.right_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("确定");
        mTopRightTv.setOnClickListener(onClick);


        tv_total_num = findViewById(R.id.tv_total_num);
        tv_group_num = findViewById(R.id.tv_group_num);
        tv_patient_num = findViewById(R.id.tv_patient_num);


        iv_selected_all = findViewById(R.id.iv_selected_all);
        iv_selected_group = findViewById(R.id.iv_selected_group);
        iv_selected_patient = findViewById(R.id.iv_selected_patient);



        rl_all = findViewById(R.id.rl_all);
        rl_group = findViewById(R.id.rl_group);
        rl_patient = findViewById(R.id.rl_patient);

        rl_all.setOnClickListener(onClick);
        rl_group.setOnClickListener(onClick);
        rl_patient.setOnClickListener(onClick);

        refreshUI();
    }


    /**
     * All three marks are reset and the count texts cleared before the chosen row is marked. Each
     * mode also clears the map it does not use: all clears both maps, group clears the patients,
     * and patient clears the labels. This keeps only one kind of selection in the request.
     */
    private void refreshUI() {
        iv_selected_all.setImageResource(R.drawable.unsel_fang);
        iv_selected_group.setImageResource(R.drawable.unsel_fang);
        iv_selected_patient.setImageResource(R.drawable.unsel_fang);

        tv_group_num.setText("");
        tv_patient_num.setText("");

        switch (selectPos) {
            case 0:
                iv_selected_all.setImageResource(R.drawable.sel_fang);
                BWApplication. selectUserHm.clear();
                BWApplication.selectLabelHm.clear();
                break;
            case 1:
                iv_selected_group.setImageResource(R.drawable.sel_fang);
                BWApplication. selectUserHm.clear();
                // The group count appears only when at least one label is chosen, while the
                // patient count is always shown, e.g. "已选择0人".
                if (BWApplication.selectLabelHm.size() > 0) {
                    tv_group_num.setText(FunctionHelper.getNotNullString("已选择" + BWApplication.selectLabelHm.size() + "个分组"));
                }
                break;
            case 2:
                iv_selected_patient.setImageResource(R.drawable.sel_fang);
                BWApplication. selectLabelHm.clear();

                tv_patient_num.setText(FunctionHelper.getNotNullString("已选择" + BWApplication. selectUserHm.size() + "人"));
                break;
        }


    }


    /**
     * news_id goes as an integer and type as a string; recive_type is 0 for all and 1 otherwise.
     * label and mids are always present, left empty when unused; e.g. selectPos 2 with patient
     * keys "12" and "15" gives mids [12,15] and label [].
     */
    private void submitData() {

        JSONObject object = new JSONObject();
        try {
            object.put("news_id", Integer.valueOf(itemId));
            object.put("type", articleType);
            object.put("is_attention", false);
            JSONArray labelArray = new JSONArray();
            JSONArray uidArray = new JSONArray();

            switch (selectPos) {
                case 0:
                    object.put("recive_type", 0);
                    break;
                case 1:
                    object.put("recive_type", 1);
                    for(Map.Entry<Integer, Integer> entry : BWApplication.selectLabelHm.entrySet()) {
                        labelArray.put(entry.getKey());
                    }
                    break;
                case 2:
                    object.put("recive_type", 1);
                    for(Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                        // Patient keys are converted to integers here, so a non-numeric key would
                        // throw NumberFormatException, which the JSONException catch does not
                        // handle.
                        uidArray.put(Integer.valueOf(entry.getKey()));
                    }
                    break;
            }
            object.put("label", labelArray);
            object.put("mids", uidArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is passed as the task's only parameter, read there as params[0].
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), object.toString());
    }


    View.OnClickListener onClick = v -> {
        int id = v.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.right_tv) {
            submitData();
        } else if (id == R.id.rl_all) {
            // Tapping All again does nothing, while the group and patient rows reopen their picker
            // on every tap.
            if (selectPos == 0) {
                return;
            }
            selectPos = 0;
            refreshUI();
        } else if (id == R.id.rl_group) {
            selectPos = 1;
            startActivityForResult(new Intent(XHThis, ChooseLabelActivity.class), GROUP_RESULT);
        } else if (id == R.id.rl_patient) {
            selectPos = 2;
            Intent intent = new Intent(XHThis, ChoosePatientActivity.class);
            intent.putExtra("showLabel", true);
            startActivityForResult(intent, PATIENT_RESULT);
        }

    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is called only for OK results.
        if (resultCode == RESULT_OK) {

            if (requestCode == PATIENT_RESULT ) {
                refreshUI();
            } else if (requestCode == GROUP_RESULT ) {
                refreshUI();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared maps keeps this screen's selections out of the next screen that uses
        // them.
        super.onDestroy();
        BWApplication.selectLabelHm.clear();
        BWApplication. selectUserHm.clear();
    }


    /**
     * Loads the patient total with drPatientGet and shows it in parentheses; on failure or an
     * empty count the text is left unchanged and no message is shown.
     */
    private class DataNumGetAsyncTask extends AsyncTask<String, String, String> {

        NewsApi restApi = new NewsApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.drPatientGet();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                String count = restApi.getDataContent();
                if (!StringUtil.isEmpty(count)) {
                    tv_total_num.setText(FunctionHelper.getNotNullString("(" + count + "人)"));
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the JSON from submitData. On success it broadcasts BROADCAST_REFRESH_ARTICLE, shows a
     * toast and closes the screen; otherwise it shows the returned text.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {

        NewsApi restApi = new NewsApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.publishNewsGroupPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {

                Intent intent = new Intent(
                        "BROADCAST_REFRESH_ARTICLE");
                sendBroadcast(intent);

                Toast.makeText(XHThis, "发送成功", Toast.LENGTH_SHORT).show();
                finish();

            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

}
