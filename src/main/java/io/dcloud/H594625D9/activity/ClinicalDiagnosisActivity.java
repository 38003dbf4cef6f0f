/*
 * Lets the user pick up to five clinical diagnoses from a paged server search, or type free-text
 * ones, and hands the choice back to the caller. onCreate reads the earlier selection and the
 * isChina/isAll flags from the intent, then wires two tabs, a search button, pull-to-refresh and
 * load-more to getData. getData sends the key, the tab, the page and the page size; each response
 * fills allList, loadSelData marks rows whose id is in ids, and the adapter is refreshed.
 * selectList and ids are parallel lists: each add inserts at index 0 in both and each remove drops
 * the same index from both. The confirm button returns ids, comma-joined names and selectList.
 */
package io.dcloud.H594625D9.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.adapter.ClinicalADapter;
import io.dcloud.H594625D9.adapter.ClinicalRemarksADapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.DisEditDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择临床诊断
 */
public class ClinicalDiagnosisActivity extends BaseActivity implements View.OnClickListener {
    TextView title_tv;
    private EditText et_search;
    private TextView public_bottom_tv;
    RecyclerView rv_remark;
    RecyclerView rv_data;
    private TextView tv_invite_all;
    private TextView view_invite_all;
    private TextView tv_invite_patient;
    private TextView view_invite_patient;
    private SmartRefreshLayout swipeLayout;
    private View view_marks;
    private View view_empty;
    private ClinicalRemarksADapter remarksADapter;
    private ClinicalADapter aDapter;
    private TextView tv_empty_tip;
    SpannableStringBuilder sb;
    /**
     * Current tab: 0 searches all and 1 searches the current patient. It is sent as the "type"
     * parameter and picks the empty-state text.
     */
    int pos = 0;
    List<MedicalDiseaseData> allList = new ArrayList<MedicalDiseaseData>();//接口返回的所有数据
    List<MedicalDiseaseData> commonList = new ArrayList<MedicalDiseaseData>();
    List<MedicalDiseaseData> selectList = new ArrayList<MedicalDiseaseData>();//已经选择的集合
    List<MedicalDiseaseData> fliterList = new ArrayList<MedicalDiseaseData>();
    /**
     * Index i holds the id of selectList's i-th entry, with 0 for free-text diagnoses added
     * through the dialog.
     */
    List<Integer> ids = new ArrayList<Integer>();//已经选择的集合中的id
    private String key = "";
    /**
     * One-based page index: reset to 1 on refresh, incremented on load-more, and decremented again
     * when a load-more request fails.
     */
    int page = 1;
    int pageSize = 50;
    /**
     * True when a response replaces allList and re-syncs the chips; false when it is appended as a
     * further page.
     */
    private boolean isRefresh = true;
    private final int sel_max_count = 5;//最多选择5个
    /**
     * isChina and isAll come from the intent. Unless isAll is set, the request is narrowed with zx
     * = "z" or "x".
     */
    private boolean isChina, isAll;

    public ClinicalDiagnosisActivity() {
        // Holds the empty-state tip built once in onCreate, with a clickable "add" span;
        // judeShowEmpty reuses it on tab 0.
        this.sb = new SpannableStringBuilder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_diagnosis);
        this.isChina = getIntent().getBooleanExtra("isChina", false);
        this.isAll = getIntent().getBooleanExtra("isAll", false);
        // Unchecked cast from the intent. A missing extra gives null, which is replaced by an
        // empty list so later size() and add() calls work.
        this.selectList = (List<MedicalDiseaseData>) getIntent().getSerializableExtra("select_list");
        if (selectList == null)
            selectList = new ArrayList<MedicalDiseaseData>();

        // The ids are copied into the field's own ArrayList, so ids stays mutable and
        // index-aligned removal works.
        List<Integer> list = (List<Integer>) getIntent().getSerializableExtra("ids_list");
        if (!ListUtils.isEmpty(list))
            ids.addAll(list);

        title_tv = findViewById(R.id.title_tv);
        this.view_empty = findViewById(R.id.view_empty);
        this.tv_empty_tip = findViewById(R.id.tv_empty_tip);
        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        this.tv_empty_tip.setMovementMethod(LinkMovementMethod.getInstance());
        sb.append("暂未匹配到结果 ");
        final SpannableString spannableString1 = new SpannableString("点击添加");
        spannableString1.setSpan(new ClickableSpan() {
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(ClinicalDiagnosisActivity.this.getResources().getColor(R.color.blue_36f));
                textPaint.setUnderlineText(true);
            }

            public void onClick(View view) {
                // et_search is assigned further down in onCreate, but this runs only on a later
                // tap, so it is set by then. The trimmed search text pre-fills the dialog, and the
                // confirmed text goes to addSel.
                ClinicalDiagnosisActivity.this.key = ClinicalDiagnosisActivity.this.et_search.getText().toString().trim();
                DisEditDialog.getInstance(ClinicalDiagnosisActivity.this.XHThis).setTitle("添加诊断").setHasTittle(true).setContent(ClinicalDiagnosisActivity.this.key).setPositive("添加", null).setNegative("取消", null).setListener((i, text) ->
                        ClinicalDiagnosisActivity.this.addSel(text)
                ).show();
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(spannableString1);
        this.tv_empty_tip.setText(sb);
        title_tv.setText("临床诊断");
        this.et_search = findViewById(R.id.et_search);
        this.view_marks = findViewById(R.id.view_marks);
        // The chip area stays hidden until showSelView sees a non-empty selection.
        view_marks.setVisibility(View.GONE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        swipeLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Both listeners only set isRefresh and page, then share getData; the response handlers
        // use isRefresh to finish the matching animation and to choose between replacing and
        // appending.
        swipeLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getData();
        });
        swipeLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getData();
        });
        public_bottom_tv = findViewById(R.id.public_bottom_tv);
        public_bottom_tv.setText("确定");
        public_bottom_tv.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_invite_all).setOnClickListener(this);
        findViewById(R.id.rl_invite_patient).setOnClickListener(this);
        tv_invite_all = findViewById(R.id.tv_invite_all);
        view_invite_all = findViewById(R.id.view_invite_all);
        tv_invite_patient = findViewById(R.id.tv_invite_patient);
        view_invite_patient = findViewById(R.id.view_invite_patient);
        rv_remark = findViewById(R.id.rv_remark);
        rv_data = findViewById(R.id.rv_data);
        remarksADapter = new ClinicalRemarksADapter(XHThis);
        // A chip tap always removes. Type 0 matches on id and name, because every free-text entry
        // shares id 0.
        remarksADapter.setLister((data, pos) -> {
            addOrRemoveSelData(data, 0);
            if (remarksADapter != null) {
                remarksADapter.notifyDataSetChanged();
            }
            if (aDapter != null) {
                aDapter.notifyDataSetChanged();
            }
        });
        // Flexbox wraps the chips into rows. The override reports vertical scrolling as possible,
        // so many chips can scroll.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        rv_remark.setLayoutManager(layoutManager);
        rv_remark.setAdapter(remarksADapter);

        aDapter = new ClinicalADapter(XHThis);
        aDapter.setLister((data, pos) -> {
            // Below the limit a tap toggles the row. At the limit only deselection is allowed:
            // with 5 selected, tapping an unselected row just shows the toast, while tapping a
            // selected one drops the count to 4.
            int selSize = ListUtils.isEmpty(selectList) ? 0 : selectList.size();
            if (selSize < sel_max_count) {
                // The flag is flipped first because addOrRemoveSelData reads isSelect to decide
                // between adding and removing.
                data.setSelect(!data.isSelect());
                aDapter.notifyItemChanged(pos);
                addOrRemoveSelData(data, 1);
                if (remarksADapter != null) {
                    remarksADapter.notifyDataSetChanged();
                }
            } else {
                if (data.isSelect()) {
                    data.setSelect(!data.isSelect());
                    aDapter.notifyItemChanged(pos);
                    addOrRemoveSelData(data, 1);
                    if (remarksADapter != null) {
                        remarksADapter.notifyDataSetChanged();
                    }
                } else
                    ViewHub.showShortToast(XHThis, "最多选择" + sel_max_count + "个诊断");
            }
        });
        rv_data.setLayoutManager(new LinearLayoutManager(XHThis));
        rv_data.setAdapter(aDapter);
        // Highlights tab 0, then loads page 1 with an empty key.
        setTabCheck();
        getData();
    }

    public void onMyRefresh() {
        isRefresh = true;
        page = 1;
        getData();
    }

    //添加搜索数据
    private void addSel(String content) {
        // A free-text entry counts toward the same five-item limit. Duplicates are detected by
        // comparing trimmed names. The new entry has no id set, so 0 is stored in ids at the same
        // index to keep the lists aligned.
        int selSize = ListUtils.isEmpty(selectList) ? 0 : selectList.size();
        if (selSize < sel_max_count) {
            boolean isContain = false;
            if (!ListUtils.isEmpty(selectList))
                for (MedicalDiseaseData data : selectList) {
                    if (data.getName().trim().equals(content.trim())) {
                        isContain = true;
                        break;
                    }
                }
            if (!isContain) {
                MedicalDiseaseData data = new MedicalDiseaseData();
                data.setName(content);
                selectList.add(0, data);
                ids.add(0, 0);
                remarksADapter.notifyDataSetChanged();
            } else ViewHub.showShortToast(XHThis, "已选择该诊断");
        } else ViewHub.showShortToast(XHThis, "最多选择" + sel_max_count + "个诊断");
        // Runs on every branch, so the button and chip visibility always match selectList.
        showSelView();
    }

    public void onLoadMore() {
        isRefresh = false;
        page++;
        getData();
    }

    private void getData() {
        // The request is built and subscribed inside goAuthorization's callback; the callback's
        // return value is always null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            public Object onGo() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("key", key);
                map.put("type", pos);
                if (!isAll)//非全部时按中医/西医区分
                    map.put("zx", isChina ? "z" : "x");
                map.put("pageindex", page);
                map.put("pagesize", pageSize);
                ClinicalDiagnosisActivity.this.addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(ClinicalDiagnosisActivity.TAG)
                        .getSearchMedicalDisease(map).compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MedicalDiseaseData>>(ClinicalDiagnosisActivity.this.XHThis, true, "加载中.") {
                            // On a refresh allList is cleared before the new rows are added. A
                            // null or empty page leaves allList unchanged, so load-more keeps the
                            // rows it already has.
                            public void onNext(List<MedicalDiseaseData> list) {
                                super.onNext(list);
                                if (isRefresh) {
                                    allList.clear();
                                    swipeLayout.finishRefresh();
                                } else swipeLayout.finishLoadMore();
                                if (!ListUtils.isEmpty(list)) allList.addAll(list);
                                judeShowEmpty();
                                // Selection flags are applied to allList before it is handed to
                                // the adapter, so rows render already checked.
                                loadSelData();
                                aDapter.setNewData(allList);
                            }

                            // A failed refresh clears the list so the empty view appears. A failed
                            // load-more rolls the page back: if page 3 fails, page returns to 2
                            // and the next load-more asks for 3 again.
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (isRefresh) {
                                    allList.clear();
                                    swipeLayout.finishRefresh();
                                } else {
                                    swipeLayout.finishLoadMore();
                                    page--;
                                }
                                judeShowEmpty();
                                loadSelData();
                                aDapter.setNewData(allList);
                                // Only ApiException messages are toasted; other errors are left to
                                // the base subscriber.
                                if (t instanceof ApiException) {
                                    ApiException ex = (ApiException) t;
                                    String msg = ex.getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    //显示空数据提示
    private void judeShowEmpty() {
        // Acts only on refresh, because appended pages never make allList empty. Tab 0 offers the
        // clickable "add" tip and tab 1 shows plain text.
        if (isRefresh) {
            if (ListUtils.isEmpty(allList)) view_empty.setVisibility(View.VISIBLE);
            else view_empty.setVisibility(View.GONE);
            if (pos == 0) tv_empty_tip.setText(sb);
            else tv_empty_tip.setText("暂无数据");
        }
    }

    //赋值已经保存的里面数据
    private void loadSelData() {
        // Both branches mark loaded rows whose id appears in ids. Only a refresh also rebinds the
        // chip adapter to selectList and updates the button, since the selection cannot change
        // during a page append.
        if (isRefresh) {
            if (!ListUtils.isEmpty(allList))
                for (MedicalDiseaseData data : allList) {
                    if (ids.contains(data.getId()))
                        data.setSelect(true);
                }
            showSelView();
            if (remarksADapter != null)
                remarksADapter.setNewData(selectList);
        } else {
            if (!ListUtils.isEmpty(allList))
                for (MedicalDiseaseData data : allList) {
                    if (ids.contains(data.getId()))
                        data.setSelect(true);
                }
        }
    }

    /**
     * An empty selection hides the chips and gives the confirm button its off style; any selection
     * shows the chips and gives the button its on style.
     */
    private void showSelView() {
        if (ListUtils.isEmpty(selectList)) {
            view_marks.setVisibility(View.GONE);
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, public_bottom_tv, false);
        } else {
            XhViewUtlis.setBtn_Txt_Bg_Sate(this, public_bottom_tv, true);
            view_marks.setVisibility(View.VISIBLE);
        }
    }

    //0 外部点击
    private void addOrRemoveSelData(MedicalDiseaseData data, int type_out) {
        // Type 0 comes from a chip tap and always removes. Any other type comes from a list tap,
        // where the row's already-flipped isSelect decides between adding and removing.
        if (type_out == 0) {//从外面remark点过来的点击
            if (!ListUtils.isEmpty(selectList))
                for (int i = 0; i < selectList.size(); i++) {
                    MedicalDiseaseData _data = selectList.get(i);
                    if (_data.getId() == data.getId() && _data.getName().equals(data.getName())) {
                        selectList.remove(i);
                        // The removal is by index, which keeps ids aligned with selectList.
                        ids.remove(i);
                        break;
                    }
                }
            setCheck(data, false);
        } else if (data.isSelect()) {
            if (selectList == null) selectList = new ArrayList<MedicalDiseaseData>();
            selectList.add(0, data);
            ids.add(0, data.getId());
            setCheck(data, true);
        } else {
            if (!ListUtils.isEmpty(selectList))
                for (int i = 0; i < selectList.size(); i++) {
                    MedicalDiseaseData _data = selectList.get(i);
                    // List rows carry server ids, so matching on id alone is enough here.
                    if (_data.getId() == data.getId()) {
                        selectList.remove(i);
                        ids.remove(i);
                        break;
                    }
                }
            setCheck(data, false);
        }
        showSelView();
    }

    /**
     * The selection flag is mirrored onto the first item with the same id in each of allList,
     * commonList and fliterList, so a row rebuilt from any of them shows the current state. Later
     * duplicates of an id are not updated because of the break.
     */
    private void setCheck(MedicalDiseaseData data, boolean isCheck) {
        if (!ListUtils.isEmpty(allList))
            for (int i = 0; i < allList.size(); i++) {
                MedicalDiseaseData _data = allList.get(i);
                if (_data.getId() == data.getId()) {
                    _data.setSelect(isCheck);
                    break;
                }

            }
        if (!ListUtils.isEmpty(commonList))
            for (int i = 0; i < commonList.size(); i++) {
                MedicalDiseaseData _data = commonList.get(i);
                if (_data.getId() == data.getId()) {
                    _data.setSelect(isCheck);
                    break;
                }
            }
        if (!ListUtils.isEmpty(fliterList))
            for (int i = 0; i < fliterList.size(); i++) {
                MedicalDiseaseData _data = fliterList.get(i);
                if (_data.getId() == data.getId()) {
                    _data.setSelect(isCheck);
                    break;
                }
            }
    }

    /**
     * The active tab gets blue text and a visible underline view; the other gets dark text and its
     * underline hidden.
     */
    private void setTabCheck() {
        if (pos == 0) {
            tv_invite_all.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
            view_invite_all.setVisibility(View.VISIBLE);
            view_invite_patient.setVisibility(View.GONE);
        } else {
            tv_invite_all.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
            tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            view_invite_all.setVisibility(View.GONE);
            view_invite_patient.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both tab buttons and the search button re-read the trimmed search box and reload from page
     * 1. Only the tabs change pos.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_invite_all) {//搜索全部
            this.key = this.et_search.getText().toString().trim();
            this.pos = 0;
            setTabCheck();
            this.onMyRefresh();
        } else if (id == R.id.rl_invite_patient) {//搜索当前患者
            this.key = this.et_search.getText().toString().trim();
            this.pos = 1;
            setTabCheck();
            this.onMyRefresh();
        } else if (id == R.id.tv_search) {//搜索
            this.key = this.et_search.getText().toString().trim();
            this.onMyRefresh();
        } else if (id == R.id.public_bottom_tv) {
            setData();
        }
    }

    /**
     * The returned ids are rebuilt from selectList, not taken from ids. Example: selecting A (id
     * 3) and then typing B gives selectList [B, A], ids_list [0, 3] and content "B,A". An empty
     * selection returns an empty list and an empty string.
     */
    private void setData() {
        List<Integer> list = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        if (!ListUtils.isEmpty(selectList))
            for (int i = 0; i < selectList.size(); i++) {
                MedicalDiseaseData data = selectList.get(i);
                list.add(data.getId());
                sb.append(data.getName());
                if (i < selectList.size() - 1) sb.append(",");
            }
        Intent intent = new Intent();
        intent.putExtra("ids_list", (Serializable) list);
        intent.putExtra("content", sb.toString());
        intent.putExtra("select_list", (Serializable) selectList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
