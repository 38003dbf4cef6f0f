/*
 * Collects a doctor's profile (name, sex, hospital, department, title, specialty and introduction)
 * and submits it as one JSON string on the application's executor. Free-text and list fields are
 * filled by launching InputActivity, ChooseHospitalActivity or ChooseDeptActivity for a result.
 * Sex and title come from bottom popups. Each path that changes a required field ends in
 * checkEdit, which resets the submit button's state. When started without a true isRegister extra,
 * it first fetches the existing profile in the background and prefills the form through refreshUI.
 * A "Request Success" reply to the submit opens AuthProfessionActivity.
 */
package io.dcloud.H594625D9.act.register;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.common.ChooseDeptActivity;
import io.dcloud.H594625D9.act.common.ChooseHospitalActivity;
import io.dcloud.H594625D9.act.common.InputActivity;
import io.dcloud.H594625D9.act.person.AuthProfessionActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep2Activity extends BaseActivity {

    ImageView mTopLeftIv;
    TextView mNameEt, mSexEt, mHospitalEt, mDeptEt, mTitleEt, mHobbyEt, mIntroEt, mSubmitTv, cancel;
    /**
     * Read from the launching intent; it decides both whether the profile is fetched on create and
     * whether cancel leads to LoginActivity or MainActivity.
     */
    boolean isRegister;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; each value is
     * distinct so a returned result updates only its own field.
     */
    final int NAME_RESULT = 2001;
    final int HOSPITAL_RESULT = 2002;
    final int DEPT_RESULT = 2003;
    final int HOBBY_RESULT = 2004;
    final int INTRO_RESULT = 2005;
    /**
     * -1 means not chosen; both checkEdit and the submit handler treat it as missing, and the
     * chosen value is sent to the server as the integer Gender.
     */
    private int mSex = -1;    //0;女，1男
    /**
     * -1 means no hospital chosen; it is set from the hospital picker's result or parsed from the
     * fetched profile.
     */
    private int mHispitalId = -1;    //医院ID
    private String mHispitalName = "";    //医院名称
    /**
     * Ids returned by ChooseDeptActivity and handed back to it on the next launch so it receives
     * the earlier choice; only the sub-department name is submitted.
     */
    String selectDeptId = "", selectDeptChildId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_register_2);
        BWApplication.getInstance().addRActivity(this);
        findViews();
        setViews();
        try {
            // Inside the try, a failure reading the extra or starting the task is only logged; a
            // missing extra reads as false, which triggers the profile fetch.
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            if (!isRegister)
                new DataInfoGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("填写信息");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mNameEt = (TextView) findViewById(R.id.et_name);
        mSexEt = (TextView) findViewById(R.id.et_sex);
        mHospitalEt = (TextView) findViewById(R.id.et_hospital);
        mDeptEt = (TextView) findViewById(R.id.et_dept);
        mTitleEt = (TextView) findViewById(R.id.et_title);
        mHobbyEt = (TextView) findViewById(R.id.et_hobby);
        mIntroEt = (TextView) findViewById(R.id.et_intro);
        mSubmitTv = (TextView) findViewById(R.id.tv_confirm);
        cancel = (TextView) findViewById(R.id.cancel);
        // The submit button starts in its false state; checkEdit later recomputes it, while the
        // click handler still validates independently.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mSubmitTv, false);
    }

    /**
     * Sex and hospital have no text of their own to check, so their -1 sentinels become a
     * placeholder "1" or "" and all five required fields share one length test. Example: name,
     * department and title filled, mSex 0, mHispitalId -1 gives hospital "" and the button stays
     * false. Hobby and introduction are optional and not checked.
     */
    private void checkEdit() {
        String name = mNameEt.getText().toString();
        String dept = mDeptEt.getText().toString();
        String title = mTitleEt.getText().toString();
        String sex = "", hospital = "";
        if (mSex != -1) sex = "1";
        if (mHispitalId != -1) hospital = "1";
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mSubmitTv, name.length() > 0 && dept.length() > 0 && title.length() > 0 && sex.length() > 0 && hospital.length() > 0);
    }

    private void setViews() {
        mNameEt.setOnClickListener(onClick);
        mSexEt.setOnClickListener(onClick);
        mHospitalEt.setOnClickListener(onClick);
        mDeptEt.setOnClickListener(onClick);
        mTitleEt.setOnClickListener(onClick);
        mHobbyEt.setOnClickListener(onClick);
        mIntroEt.setOnClickListener(onClick);
        mSubmitTv.setOnClickListener(onClick);
        cancel.setOnClickListener(onClick);
    }

    /**
     * Copies the application's cached UserData into the form after a successful fetch. A profile
     * with an empty name is treated as having nothing to show and returns before checkEdit,
     * leaving the button as it was.
     */
    private void refreshUI() {
        UserData user = BWApplication.getInstance().getUserData();
        if (user != null) {
            if (StringUtil.isEmpty(user.getName())) return;
            mNameEt.setText(FunctionHelper.getNotNullString(user.getName()));
            mSexEt.setText(FunctionHelper.getNotNullString(user.getGender()));
            mHospitalEt.setText(FunctionHelper.getNotNullString(user.getHospitalName()));
            mDeptEt.setText(FunctionHelper.getNotNullString(user.getCustName()));
            mTitleEt.setText(FunctionHelper.getNotNullString(user.getTitle()));
            mHobbyEt.setText(FunctionHelper.getNotNullString(user.getRemark()));
            mIntroEt.setText(FunctionHelper.getNotNullString(user.getIntroduction()));
            // The gender text is mapped back to mSex; text other than 男 or 女 leaves mSex
            // unchanged.
            if (StringUtil.isEmpty(user.getGender())) mSex = -1;
            else {
                // same mapping as the sex popup: 1 男, 0 女
                if (user.getGender().equals("男")) mSex = 1;
                if (user.getGender().equals("女")) mSex = 0;

            }
            // The hospital id arrives as a string and is parsed to int; the name is kept as well,
            // so an unchanged form submits the same pair.
            if (!StringUtil.isEmpty(user.getHispitalId())) {
                mHispitalId = Integer.parseInt(user.getHispitalId());
                mHispitalName = user.getHospitalName();
            }
        }
        checkEdit();
    }

    /**
     * One listener serves every view. Field branches open an editor or picker, the confirm branch
     * validates and submits, and cancel leaves the flow.
     */
    View.OnClickListener onClick = view -> {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.et_name:
                // The name editor is single-line, prefilled with the current text, and its reply
                // comes back under NAME_RESULT.
                Intent name_intent = new Intent(XHThis, InputActivity.class);
                name_intent.putExtra("hint", "请输入真实姓名");
                name_intent.putExtra("isSingle", true);
                name_intent.putExtra("title", "姓名");
                name_intent.putExtra("content", mNameEt.getText().toString());
                name_intent.putExtra("des", "请务必填写真实姓名，否则将影响身份认证");
                startActivityForResult(name_intent, NAME_RESULT);
                break;
            case R.id.et_sex:
                showSexPopWindow();
                break;
            case R.id.et_hospital:
                Intent hospital_intent = new Intent(XHThis, ChooseHospitalActivity.class);
                startActivityForResult(hospital_intent, HOSPITAL_RESULT);
                break;
            case R.id.et_dept:
                Intent dept_intent = new Intent(XHThis, ChooseDeptActivity.class);
                dept_intent.putExtra("selectDeptId", selectDeptId);
                dept_intent.putExtra("selectDeptChildId", selectDeptChildId);
                startActivityForResult(dept_intent, DEPT_RESULT);
                break;
            case R.id.et_title:
                showTitlePopWindow();
                break;
            case R.id.et_hobby:
                // The specialty and introduction editors are multi-line (isSingle false) and
                // otherwise follow the name editor's pattern.
                Intent hobby_intent = new Intent(XHThis, InputActivity.class);
                hobby_intent.putExtra("hint", "请填写您擅长的领域、病种以及研究方向等…");
                hobby_intent.putExtra("isSingle", false);
                hobby_intent.putExtra("title", "擅长");
                hobby_intent.putExtra("content", mHobbyEt.getText().toString());
                startActivityForResult(hobby_intent, HOBBY_RESULT);
                break;
            case R.id.et_intro:
                Intent intro_intent = new Intent(XHThis, InputActivity.class);
                intro_intent.putExtra("hint", "请填写您的职称、经历以及医学相关荣誉等…");
                intro_intent.putExtra("isSingle", false);
                intro_intent.putExtra("title", "简介");
                intro_intent.putExtra("content", mIntroEt.getText().toString());
                startActivityForResult(intro_intent, INTRO_RESULT);
                break;
            case R.id.tv_confirm:
                // Checks run in a fixed order (name, department, sex, hospital, title) and stop at
                // the first gap with one toast, so each tap reports at most one problem.
                String name = mNameEt.getText().toString();
                String dept = mDeptEt.getText().toString();
                String title = mTitleEt.getText().toString();
                String hobby = mHobbyEt.getText().toString();
                String intro = mIntroEt.getText().toString();
                if (StringUtil.isEmpty(name)) {
                    Toast.makeText(XHThis, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(dept)) {
                    Toast.makeText(XHThis, "请选择科室", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSex == -1) {
                    Toast.makeText(XHThis, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mHispitalId == -1) {
                    Toast.makeText(XHThis, "请选择医院", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(title)) {
                    Toast.makeText(XHThis, "请选择职称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Remark carries the specialty text and CustName the department name; Gender is
                // sent as the integer 1 or 0, HispitalId as the int id.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pkid", PreferenceUtils.getInstance().getUserObjId());
                    obj.put("Name", name);
                    obj.put("Gender", mSex);
                    obj.put("HispitalId", mHispitalId);
                    obj.put("HispitalName", mHispitalName);
                    obj.put("CustName", dept);
                    obj.put("Title", title);
                    obj.put("Introduction", intro);
                    obj.put("Remark", hobby);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil.log("i", "SubmitInfoAsyncTask===", obj.toString());
                // The JSON is passed as a string and becomes params[0] in doInBackground.
                new SubmitInfoAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), obj.toString());
                break;
            case R.id.cancel:
                // The activity stack kept by AppManager is closed first; registering users then go
                // to login, others to the main screen.
                AppManager.getInstance().killAllActivity();
                if (isRegister) {
                    startActivity(new Intent(XHThis, LoginActivity.class));
                } else
                    startActivity(new Intent(XHThis, MainActivity.class));
                break;

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a picker closed with back, leave every field
        // unchanged, and super is called only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            String content = "";
            switch (requestCode) {
                case NAME_RESULT:
                    content = data.getStringExtra("content");
                    mNameEt.setText(FunctionHelper.getNotNullString(content));
                    break;
                case HOSPITAL_RESULT:
                    mHispitalName = data.getStringExtra("selectName");
                    // A reply without selectId yields 0, not -1, so the hospital then counts as
                    // chosen.
                    mHispitalId = data.getIntExtra("selectId", 0);
                    mHospitalEt.setText(FunctionHelper.getNotNullString(mHispitalName));
                    break;
                case DEPT_RESULT:
                    // The sub-department name is what is shown and submitted; both ids are stored
                    // for reopening the picker.
                    content = data.getStringExtra("selectDeptChildName");
                    selectDeptId = data.getStringExtra("selectDeptId");
                    selectDeptChildId = data.getStringExtra("selectDeptChildId");
                    mDeptEt.setText(FunctionHelper.getNotNullString(content));
                    break;
                case HOBBY_RESULT:
                    content = data.getStringExtra("content");
                    mHobbyEt.setText(FunctionHelper.getNotNullString(content));
                    break;
                case INTRO_RESULT:
                    content = data.getStringExtra("content");
                    mIntroEt.setText(FunctionHelper.getNotNullString(content));
                    break;
            }

            // Runs after any returned value so the submit button follows the new field contents.
            checkEdit();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes regFlag true to the profession step; this screen is not finished, so it stays below
     * in the back stack.
     */
    private void requestSuccess() {
        Intent intent = new Intent(XHThis, AuthProfessionActivity.class);
        intent.putExtra("regFlag", true);
        startActivity(intent);
    }

    /**
     * 选择性别
     */
    private void showSexPopWindow() {
        // A focusable, full-width popup shown at the bottom of parent_ll. Tapping view_out,
        // touching outside or picking an item closes it.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_sex_layout, null);
        final PopupWindow sexPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView item_popupwindows_camera = (TextView) view.findViewById(R.id.item_popupwindows_1);
        TextView item_popupwindows_Photo = (TextView) view.findViewById(R.id.item_popupwindows_2);
        View dismiss = view.findViewById(R.id.view_out);
        dismiss.setOnClickListener(v -> sexPopupWindow.dismiss());
        item_popupwindows_camera.setOnClickListener(v -> {
            mSex = 1;
            mSexEt.setText("男");
            sexPopupWindow.dismiss();
            checkEdit();
        });
        item_popupwindows_Photo.setOnClickListener(v -> {
            mSex = 0;
            mSexEt.setText("女");
            sexPopupWindow.dismiss();
            checkEdit();
        });
        // 设置弹出窗体外部可点击
        sexPopupWindow.setOutsideTouchable(true);
        try {
            // Measures the content with unspecified size constraints; any exception is only logged
            // and the popup is still shown.
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 背景变暗
        backgroundAlpha(0.7f);
        // The background is dimmed before showing; the dismiss listener below restores full alpha
        // whichever way the popup closes.
        sexPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        sexPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * 选择职称
     */
    private void showTitlePopWindow() {
        // The four items' own displayed text becomes the title, so the list of titles is defined
        // by the layout, not by this code.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_doctitle_layout, null);
        final PopupWindow titlePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View dismiss = view.findViewById(R.id.view_out);
        dismiss.setOnClickListener(v -> titlePopupWindow.dismiss());

        TextView item_popupwindows_1 = (TextView) view.findViewById(R.id.item_popupwindows_1);
        TextView item_popupwindows_2 = (TextView) view.findViewById(R.id.item_popupwindows_2);
        TextView item_popupwindows_3 = (TextView) view.findViewById(R.id.item_popupwindows_3);
        TextView item_popupwindows_4 = (TextView) view.findViewById(R.id.item_popupwindows_4);
        item_popupwindows_1.setOnClickListener(v -> {
            mTitleEt.setText(item_popupwindows_1.getText().toString());
            titlePopupWindow.dismiss();
            // Like the sex popup, each title choice re-runs checkEdit right away.
            checkEdit();
        });
        item_popupwindows_2.setOnClickListener(v -> {
            mTitleEt.setText(item_popupwindows_2.getText().toString());
            titlePopupWindow.dismiss();
            checkEdit();
        });
        item_popupwindows_3.setOnClickListener(v -> {
            mTitleEt.setText(item_popupwindows_3.getText().toString());
            titlePopupWindow.dismiss();
            checkEdit();
        });
        item_popupwindows_4.setOnClickListener(v -> {
            mTitleEt.setText(item_popupwindows_4.getText().toString());
            titlePopupWindow.dismiss();
            checkEdit();
        });
        // 设置弹出窗体外部可点击
        titlePopupWindow.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 背景变暗
        backgroundAlpha(0.7f);
        titlePopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        titlePopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Shows the loading dialog on the UI thread, posts the JSON from the background thread, then
     * stops the dialog. Only the exact reply "Request Success" moves on; any other text is shown
     * as a toast.
     */
    private class SubmitInfoAsyncTask extends AsyncTask<String, String, String> {
        UserApi userApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return userApi.saveBasicInfoPost(params[0]);
        }

        @Override
        protected void onPostExecute(String str) {
            LoadingDialog.getInstance(XHThis).stop();
            if (str.equals("Request Success")) {
                requestSuccess();
            } else ViewHub.showShortToast(XHThis, str);
            super.onPostExecute(str);
        }
    }

    /**
     * Fetches the profile for the stored user id. Only "Request Success" leads to refreshUI, which
     * reads the application's UserData rather than this reply; any other outcome just closes the
     * dialog.
     */
    private class DataInfoGetAsyncTask extends AsyncTask<String, String, String> {
        UserApi userApi = new UserApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");

        }

        @Override
        protected String doInBackground(String... params) {
            return userApi.DoctorInfoGet(PreferenceUtils.getInstance().getUserObjId());
        }

        @Override
        protected void onPostExecute(String str) {
            LoadingDialog.getInstance(XHThis).stop();
            if (str.equals("Request Success")) refreshUI();
            super.onPostExecute(str);
        }
    }

}
