/*
 * Runs the screen for creating or editing a questionnaire: a title plus an ordered list of
 * categories, each holding questions with options. The working category list is the shared static
 * BWApplication.typeMap; onResume copies it into resList for the adapter, and every local reorder
 * or delete writes resList back into typeMap, so the two match whenever commit reads typeMap.
 * commit builds the whole questionnaire as JSON and posts it through saveOrUpdate, while
 * deleteQuestion removes it on the server; both return to QuestionListAty on success. finish
 * empties typeMap so the next questionnaire opened here does not start with these categories.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.MyTypeAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.act.question.bean.QuestionDetailBean;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionAty extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent; when true the screen shows its edit title, loads editObj
     * into the fields and, unless isAdd is also set, turns the right button into a questionnaire
     * delete.
     */
    private boolean isEdit;
    /**
     * Backing list of the adapter, refilled from typeMap in onResume; any change made here must be
     * copied back to typeMap, or the next onResume would restore the old list and commit would
     * send it.
     */
    List<QuestionTypeBean> resList = new ArrayList<>();
    MyTypeAdapter myTypeAdapter;
    ListView listview;
    TextView addtype;
    TextView addtype1;
    /**
     * Container shown only in edit mode and hidden when creating.
     */
    private RelativeLayout line_addtype;
    TextView sure;
    TextView right_tv;
    LinearLayout view_right;
    private EditText input_title;
    /**
     * Takes priority over isEdit: it hides the right button, blanks the title field, and makes
     * commit send questionnaireId 0, which creates a new questionnaire even if isEdit is set.
     */
    private boolean isAdd;
    /**
     * Questionnaire passed in for editing; it supplies the title, the categories and the id used
     * by delete and commit.
     */
    private QuestionDetailBean editObj;
    /**
     * When true, edit mode leaves the right button text empty instead of showing the delete label.
     */
    private boolean platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_addquestion);
        // The extras are read before findViews because initData, called from there, branches on
        // them.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        platform = getIntent().getBooleanExtra("platform", false);
        editObj = (QuestionDetailBean) getIntent().getSerializableExtra("editObj");

        findViews();
    }

    private void findViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.left_iv);
        iv_back.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());

        listview = (ListView) findViewById(R.id.listview);

        sure = findViewById(R.id.sure);
        addtype1 = findViewById(R.id.addtype1);
        line_addtype = findViewById(R.id.line_addtype);
        // The adapter receives resList itself, so in-place swaps and removals show after
        // notifyDataSetChanged without passing a new list.
        myTypeAdapter = new MyTypeAdapter(XHThis, resList);
        myTypeAdapter.setMoveLisitner(new MyTypeAdapter.MoveLisitner() {
            @Override
            public void moveUp(int i) {
                // The first row cannot move up and only gets a toast; otherwise the row swaps with
                // the one above, e.g. i = 2 swaps positions 2 and 1.
                if (i == 0) {
                    ViewHub.showToast(XHThis, "已经移到最前面了哦");
                } else {
                    Collections.swap(resList, i, i - 1);
                    myTypeAdapter.notifyDataSetChanged();
                    // typeMap is rebuilt after the swap so the new order survives onResume and
                    // commit numbers sortNo in this order.
                    BWApplication.typeMap.clear();
                    BWApplication.typeMap.addAll(resList);
                }
            }

            @Override
            public void moveDown(int i) {
                // The last row cannot move down; other rows swap with the next index.
                if (i == resList.size() - 1) {
                    ViewHub.showToast(XHThis, "已经移到最后了哦");
                } else {
                    Collections.swap(resList, i, i + 1);
                    myTypeAdapter.notifyDataSetChanged();
                    BWApplication.typeMap.clear();
                    BWApplication.typeMap.addAll(resList);
                }

            }

            @Override
            public void deleteProblem(int i) {


                // Type 1 asks for a category delete, with i passed on as the list position to
                // remove.
                showDelPopWindow("确定删除该分类？",i,1);

            }

            @Override
            public void editProblem(int i) {
                // Opens the category screen in edit mode with the row position and the category
                // object.
                startActivity(new Intent(XHThis, AddQuestionTypeAty.class).putExtra("isEdit", true).putExtra("pos", i).putExtra("obj", resList.get(i)));
            }
        });
        listview.setAdapter(myTypeAdapter);
        right_tv = findViewById(R.id.right_tv);
        view_right = findViewById(R.id.view_right);
        right_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        input_title = findViewById(R.id.input_title);
        addtype = findViewById(R.id.addtype);
        right_tv.setOnClickListener(this);
        view_right.setOnClickListener(this);
        addtype.setOnClickListener(this);
        addtype1.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Called last, after every view and the adapter are bound, because initData sets text and
        // visibility on them.
        initData();
    }

    private void initData() {


        // Edit mode shows the edit title and the delete label; otherwise the screen is titled as
        // new, and the right button adds a category.
        if (isEdit) {
            line_addtype.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_tv)).setText("编辑问卷");
            right_tv.setText("删除");
            right_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            initEditData();
        } else {
            line_addtype.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_tv)).setText("新建问卷");
            right_tv.setText("添加分类");
            right_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        }

        // Applied after the isEdit branch so it overrides that title and hides right_tv; onResume
        // still makes right_tv visible again whenever typeMap is non-empty.
        if (isAdd) {
            right_tv.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_tv)).setText("新建问卷");

            right_tv.setText("");
            input_title.setText("");

        } else {
            right_tv.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Does nothing without editObj; otherwise it fills the title with the cursor at its end and
     * seeds typeMap with the questionnaire's categories.
     */
    private void initEditData() {
        if (editObj != null) {

            input_title.setText(editObj.getQuestionnaireName());
            input_title.setSelection(input_title.getText().toString().length());

            // Clearing first keeps categories left in typeMap from being merged with these;
            // onResume, which follows onCreate, then shows them in the list.
            BWApplication.typeMap.clear();
            BWApplication.typeMap.addAll(editObj.getCategories());

            if (platform) {
                right_tv.setText("");
            } else {
                right_tv.setText("删除");
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty typeMap shows the list and the right button and hides the empty-state add
        // button; an empty one shows only the add button and hides the list and right_tv.
        if (!ListUtils.isEmpty(BWApplication.typeMap)) {
            addtype.setVisibility(View.GONE);
            view_right.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            listview.setVisibility(View.VISIBLE);
            // resList is cleared and refilled rather than replaced because the adapter holds this
            // same list instance.
            resList.clear();
            resList.addAll(BWApplication.typeMap);
            myTypeAdapter.notifyDataSetChanged();
        } else {
            addtype.setVisibility(View.VISIBLE);
            view_right.setVisibility(View.GONE);
            right_tv.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_right:
            case R.id.right_tv:


                // With isEdit set and isAdd not set, the button deletes the whole questionnaire
                // after confirmation (type 2); in every other mode it opens the category screen to
                // add one.
                if (isEdit && !isAdd) {


                    showDelPopWindow("确定删除该问卷？", editObj.getQuestionnaireId(),2);
                } else {
                    startActivity(new Intent(XHThis, AddQuestionTypeAty.class));
                }
                break;
            // Both add buttons open the category screen without extras, i.e. to add a new
            // category.
            case R.id.addtype:
            case R.id.addtype1:
                startActivity(new Intent(XHThis, AddQuestionTypeAty.class));
                break;
            case R.id.sure:
                commit();
                break;

        }
    }

    /**
     * Shows a full-screen confirm dialog; on confirm, type 1 removes the category at position id,
     * and type 2 deletes the questionnaire using editObj's id, so id goes unused for type 2.
     */
    private void showDelPopWindow(String content, int id,int type) {
        View popView = LayoutInflater.from(this).inflate(
                R.layout.pop_content_sureandcancel, null);
        // MATCH_PARENT for both sides. true makes the popup focusable so it takes key and
        // touch input.
        final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView sure_tv = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView cancel_tv = (TextView) popView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);
        tv_content.setText(content);

        sure_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        cancel_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));

        // The window is dismissed before the action runs, so the dismiss listener restores full
        // brightness first.
        sure_tv.setOnClickListener(view -> {
            window.dismiss();
            if (type==1){
                delData(id);
            }else if (type==2){
                deleteQuestion(String.valueOf(editObj.getQuestionnaireId()));
            }

        });
        cancel_tv.setOnClickListener(view -> window.dismiss());
        window.setOutsideTouchable(true);
        try {
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity background is dimmed to 0.7 while the dialog is open; the dismiss listener
        // set below brings it back to 1 on confirm, cancel or an outside touch.
        backgroundAlpha(0.7f);
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        window.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Removes the category only locally and mirrors resList into typeMap; nothing reaches the
     * server until commit.
     */
    private void delData(int i) {

        resList.remove(i);
        BWApplication.typeMap.clear();
        BWApplication.typeMap.addAll(resList);
        myTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Needs a non-empty title, then serializes the title and every category in typeMap, with their
     * questions and options, into one JSON body for saveOrUpdate.
     */
    private void commit() {

        String qestitle = input_title.getText().toString();
        if (StringUtil.isEmpty(qestitle)) {
            ViewHub.showToast(XHThis, "请输入问卷名称");
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject1 = new JSONObject();

                try {
                    // Editing an existing questionnaire sends its id; new ones and isAdd mode send
                    // 0.
                    if (isEdit && !isAdd) {
                        jsonObject1.put("questionnaireId", String.valueOf(editObj.getQuestionnaireId()));
                    } else {
                        jsonObject1.put("questionnaireId", String.valueOf(0));
                    }

                    jsonObject1.put("questionnaireName", qestitle);
                    JSONArray jsonArray = new JSONArray();

                    // sortNo is the 1-based list position sent as a string, so the category at
                    // index 2 gets "3"; the list order on screen becomes the saved order.
                    for (int i = 0; i < BWApplication.typeMap.size(); i++) {
                        QuestionTypeBean questionTypeBean = BWApplication.typeMap.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("categoryId", questionTypeBean.getCategoryId());

                        jsonObject.put("categoryName", questionTypeBean.getCategoryName());

                        jsonObject.put("sortNo", String.valueOf(i + 1));
                        JSONArray jsonArray1 = new JSONArray();
                        for (int j = 0; j < questionTypeBean.getQuestions().size(); j++) {
                            QuestionBankBean questionBankBean = questionTypeBean.getQuestions().get(j);
                            JSONObject jsonObject2 = new JSONObject();

                            jsonObject2.put("questionDesc", questionBankBean.getQuestionDesc());
                            jsonObject2.put("questionId", questionBankBean.getQuestionId());
                            jsonObject2.put("required", questionBankBean.isRequired());
                            // Questions are numbered the same way, restarting at "1" inside each
                            // category.
                            jsonObject2.put("sortNo", String.valueOf(j + 1));
                            jsonObject2.put("type", questionBankBean.getType());
                            JSONArray options = new JSONArray();
                            // Each option is sent as a key/value object; only the value comes from
                            // the bean.
                            for (int k = 0; k < questionBankBean.getOptions().size(); k++) {
                                QuestionBankBean.OptionsBean optionsBean = questionBankBean.getOptions().get(k);

                                JSONObject obj = new JSONObject();
                                obj.put("key", "");
                                obj.put("value", optionsBean.getValue());
                                options.put(obj);
                            }
                            jsonObject2.put("options", options);
                            jsonArray1.put(jsonObject2);
                        }
                        jsonObject.put("questions", jsonArray1);
                        jsonArray.put(jsonObject);
                    }
                    jsonObject1.put("categories", jsonArray);


                    //JSON字符串
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json;charset=UTF-8"),
                            jsonObject1.toString());


                    // The request runs through the shared scheduler and result-handling
                    // transformers, and the subscriber shows a progress message while it runs;
                    // addSubscribe ties the subscription to this activity.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .saveOrUpdate(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true,
                                    "提交数据中...") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    // Success needs a non-null result; it then opens the list
                                    // screen and finishes, and finish also clears typeMap.
                                    if (o != null) {

                                        ViewHub.showivToast("操作成功");
                                        startActivity(new Intent(XHThis,QuestionListAty.class));
                                        finish();
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled the same as a successful
                                    // save; other errors get only the base subscriber's handling
                                    // and the screen stays open.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        startActivity(new Intent(XHThis,QuestionListAty.class));
                                        finish();
                                    }

                                }



                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The returned value is always null; the work happens in the subscription started
                // above.
                return null;
            }
        }, XHThis);
    }


    /**
     * Deletes the questionnaire on the server, then goes back to the list screen, closing the
     * screens above it.
     */
    public void deleteQuestion(String questionnaireId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .deleteQuestion(questionnaireId)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true,
                                    "加载中") {
                                @Override
                                public void onNext(Object o) {
                                    // Unlike commit, any onNext value counts as success here, with
                                    // no null check.
                                    super.onNext(o);

                                    ViewHub.showivToast("操作成功");
                                    startActivity(new Intent(XHThis,QuestionListAty.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    finish();

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // As in commit, a NullPointerException leads to the same
                                    // success path, while other errors leave the screen open.
                                    if (e instanceof NullPointerException) {

                                        ViewHub.showivToast("操作成功");
                                        startActivity(new Intent(XHThis,QuestionListAty.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                        finish();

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


    @Override
    public void finish() {
        super.finish();
        BWApplication.typeMap.clear();
    }
}
