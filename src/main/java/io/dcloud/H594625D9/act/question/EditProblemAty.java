/*
 * Lets the user create or edit one question: a title, a required toggle, a type (0 for tab_only, 1
 * for tab_more, 3 for tab_ask) and, for types 0 and 1, a list of text options. The options live in
 * optList, which is the same list the EditProOptionAdapter displays; the adapter reports deletions
 * and text edits back through a listener, and the list footer appends a blank option or several at
 * once from a popup. In edit mode, initData fills every field from the QuestionBankBean passed in
 * the intent. Tapping sure validates the input and posts it as JSON to saveOrUpdateQuestion. On
 * success the returned question is stored in BWApplication.problemMap under its id and the screen
 * closes.
 */
package io.dcloud.H594625D9.act.question;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.EditProOptionAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProblemAty extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "isEdit" extra; it picks the screen title and decides whether the request
     * carries obj's id or 0 as questionId.
     */
    private boolean isEdit;
    private EditText input_title;
    private ImageView ivmust;

    /**
     * Starts as true, matching the sw_right image shown for a new question; sw_right means
     * required and sw_left means not.
     */
    private boolean isMust = true;
    /**
     * Only 0, 1 and 3 are set by the tabs; changeType shows the option list for 0 and 1 and hides
     * it for 3.
     */
    private int type = 0;
    LinearLayout tab_only;
    LinearLayout tab_more;
    LinearLayout tab_ask;
    private ImageView iv_only;
    private ImageView iv_more;
    private ImageView iv_ask;
    ListViewForScrollView listview;
    EditProOptionAdapter editAdapter;
    /**
     * The adapter holds this exact list, so every add or remove here must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    List<QuestionBankBean.OptionsBean> optList = new ArrayList<>();
    TextView sure;
    private LinearLayout lv_listview;
    /**
     * The question passed as the "obj" extra; it is read only on the edit path, in initData and
     * when building and storing the result.
     */
    private QuestionBankBean obj;

    LinearLayout addone;
    TextView addmore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_editproblem);
        isEdit=getIntent().getBooleanExtra("isEdit",false);
        obj= (QuestionBankBean) getIntent().getSerializableExtra("obj");
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        input_title = findViewById(R.id.input_title);
        ivmust = findViewById(R.id.ivmust);
        tab_only = findViewById(R.id.tab_only);
        tab_more = findViewById(R.id.tab_more);
        tab_ask = findViewById(R.id.tab_ask);
        iv_only = findViewById(R.id.iv_only);
        iv_more = findViewById(R.id.iv_more);
        iv_ask = findViewById(R.id.iv_ask);
        lv_listview = findViewById(R.id.lv_listview);
        listview = findViewById(R.id.listview);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        tab_only.setOnClickListener(this);
        tab_more.setOnClickListener(this);
        tab_ask.setOnClickListener(this);
        ivmust.setOnClickListener(this);

        // A delete removes the row's bean by position and redraws; a text edit only writes the new
        // value into the existing bean, without refreshing the list.
        editAdapter = new EditProOptionAdapter(XHThis, optList);
        editAdapter.setEditProblemListiner(new EditProOptionAdapter.EditProblemListiner() {
            @Override
            public void delete(int pos) {
                optList.remove(pos);
                editAdapter.notifyDataSetChanged();
            }

            @Override
            public void editProblem(int pos, String mes) {
                optList.get(pos).setValue(mes);
            }
        });
        listview.setAdapter(editAdapter);

        // The footer is inflated without a parent and added after the adapter is set. A blank
        // option added by addone stays blank until typed into, and hasNullValue blocks saving
        // until then.
        View foot_option = LayoutInflater.from(XHThis).inflate(R.layout.foot_option, null);
        addone = foot_option.findViewById(R.id.addone);
        addmore = foot_option.findViewById(R.id.addmore);
        addone.setOnClickListener(v -> {
            QuestionBankBean.OptionsBean optionsBean = new QuestionBankBean.OptionsBean();
            optionsBean.setValue("");
            optList.add(optionsBean);
            editAdapter.notifyDataSetChanged();
        });
        addmore.setOnClickListener(v -> showAddMorePopWindow());
        listview.addFooterView(foot_option);


        // Only edit mode loads obj; a new question keeps type 0 and isMust true and only sets the
        // toggle image.
        if (isEdit){
            ((TextView) findViewById(R.id.title_tv)).setText("编辑问题");
            initData();
        }else {
            ((TextView) findViewById(R.id.title_tv)).setText("新建问题");
            ivmust.setImageResource(R.drawable.sw_right);
        }
    }

    private void initData() {

        if (obj!=null){
            input_title.setText(obj.getQuestionDesc());
            // Moves the cursor to the end of the loaded title, for example to position 5 for a
            // 5-character title.
            input_title.setSelection(input_title.getText().toString().length());
            isMust=obj.isRequired();
            if (isMust) {
                ivmust.setImageResource(R.drawable.sw_right);
            } else {
                ivmust.setImageResource(R.drawable.sw_left);
            }

            type = obj.getType();
            changeType();
            optList.clear();
            // Replaces any options already in the list with the saved question's options rather
            // than appending to them.
            optList.addAll(obj.getOptions());
            editAdapter.notifyDataSetChanged();
        }
    }



    /**
     * resetTypeUI runs first so that only one marker is ever selected. A type other than 0, 1 or 3
     * leaves all three markers unselected and the option list hidden.
     */
    private void changeType() {
        resetTypeUI();
        switch (type) {
            case 0:
                iv_only.setImageResource(R.drawable.oval_sel);
                lv_listview.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_more.setImageResource(R.drawable.oval_sel);
                lv_listview.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_ask.setImageResource(R.drawable.oval_sel);
                lv_listview.setVisibility(View.GONE);
                break;
        }
    }

    private void resetTypeUI() {
        iv_only.setImageResource(R.drawable.oval_unsel);
        iv_more.setImageResource(R.drawable.oval_unsel);
        iv_ask.setImageResource(R.drawable.oval_unsel);
        lv_listview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_only:
                type = 0;
                changeType();
                break;
            case R.id.tab_more:
                type = 1;
                changeType();
                break;
            case R.id.tab_ask:
                type = 3;
                changeType();
                break;
            case R.id.ivmust:
                isMust = !isMust;
                if (isMust) {
                    ivmust.setImageResource(R.drawable.sw_right);
                } else {
                    ivmust.setImageResource(R.drawable.sw_left);
                }
                break;
            case R.id.sure:
                saveOrUpdateQuestion();
                break;
        }
    }

    /**
     * Checks run in order: the title must not be empty, then, for types other than 3, there must
     * be at least two options and none may be empty. For example, three options with one blank
     * stops at the third check. Type 3 skips the option checks entirely.
     */
    private void saveOrUpdateQuestion() {
        final String questionDesc = input_title.getText().toString();
        if (StringUtil.isEmpty(questionDesc)) {
            ViewHub.showToast(XHThis, "请输入问题名称");
            return;
        }
        if (type!=3){
            if (ListUtils.isEmpty(optList) || optList.size()<2) {
                ViewHub.showToast(XHThis, "请选择至少两个选项");
                return;
            }
            if (hasNullValue()){
                ViewHub.showToast(XHThis,"请输入选项名称");
                return;
            }
        }
        // The body is built inside the goAuthorization callback, so it reads the field values at
        // the moment the callback runs; onGo always returns null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject body = new JSONObject();
                try {
                    body.put("questionDesc", questionDesc);
                    if (isEdit){
                        // An edit sends obj's id as a string; a new question sends "0".
                        body.put("questionId", String.valueOf(obj.getQuestionId()));
                    }else {
                        body.put("questionId", String.valueOf(0));
                    }
                    body.put("required", isMust);
                    body.put("type", type);

                    JSONArray ops = new JSONArray();
                    // For type 3 no "options" key is sent at all, even if optList still holds
                    // entries from an earlier type.
                    if (type!=3){
                        for (QuestionBankBean.OptionsBean optionsBean : optList) {
                            JSONObject op = new JSONObject();
                            // Each option is sent with an empty "key"; only "value" carries the
                            // text.
                            op.put("key", "");
                            op.put("value", optionsBean.getValue());
                            ops.put(op);
                        }
                        body.put("options", ops);
                    }

                    RequestBody rb = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .saveOrUpdateQuestion(rb)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<QuestionBankBean>(XHThis, true, "提交数据中...") {
                                @Override
                                public void onNext(QuestionBankBean o) {
                                    super.onNext(o);
                                    // The map is updated and the screen closed only for a non-null
                                    // result. The old entry is removed under obj's id before the
                                    // result is put under its returned id, so no stale entry
                                    // remains if the two ids differ.
                                    if (o!=null){
                                        if(isEdit){
                                            BWApplication.problemMap.remove(Integer.valueOf(obj.getQuestionId()));
                                        }
                                        BWApplication.problemMap.put(o.getQuestionId(), o);
                                        ViewHub.showivToast("操作成功");
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    ViewHub.showToast(XHThis,"保存失败");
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
     * Stops at the first option whose value is empty and returns false for an empty list.
     */
    private boolean hasNullValue() {
        boolean flag=false;

        for (QuestionBankBean.OptionsBean optionsBean : optList) {
            if (StringUtil.isEmpty(optionsBean.getValue())){
                flag=true;
                break;
            }
        }
        return flag;
    }

    /**
     * The popup fills the screen and is focusable. The background dims to 0.7 while it shows and
     * returns to 1 on any dismissal, whether by cancel, sure or an outside touch.
     */
    private void showAddMorePopWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_option_addmore, null);
        PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        EditText input=view.findViewById(R.id.input);

        TextView cancel=view.findViewById(R.id.cancel);
        TextView sure=view.findViewById(R.id.sure);
        cancel.setOnClickListener(v -> popupWindow.dismiss());

        sure.setOnClickListener(v -> {
            // The popup closes before the text is checked, so empty input shows a toast and adds
            // nothing.
            popupWindow.dismiss();
            String str=input.getText().toString();
            if (StringUtil.isEmpty(str)){
                ViewHub.showToast(XHThis,"请输入选项");
            }else {
                addMoreOption(str);
            }
        });
        popupWindow.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll),
                Gravity.CENTER, 0, 0);
        popupWindow
                .setOnDismissListener(() -> backgroundAlpha(1f));
    }

    // Each line of the input becomes a separate option
    private void addMoreOption(String str) {
        // With "A\n\nB" this yields "A", "", "B", and the empty middle entry becomes a blank
        // option. Trailing newlines produce no entries, because String.split drops trailing empty
        // strings.
        String[] split=str.split("\n");
        for (String s : split) {
            QuestionBankBean.OptionsBean optionsBean=new QuestionBankBean.OptionsBean();
            optionsBean.setValue(s);
            optList.add(optionsBean);
        }
        editAdapter.notifyDataSetChanged();
    }
}
