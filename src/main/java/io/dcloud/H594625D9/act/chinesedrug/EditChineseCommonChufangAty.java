/*
 * Lets the user create or edit a saved Chinese herbal prescription template. onCreate reads the
 * intent extras ("formType", "commonRecipeId", "isEdit", "Recipe"), binds the views, and starts
 * loading the decocting methods. In edit mode it also fills the form from the passed ChinaRpBean.
 * The herb list dataList is shared with the list adapter and is exchanged with the add-herb screen
 * through the static BWApplication.chinaDrugList. The diagnosis comes back from
 * ClinicalDiagnosisActivity under request code 100. Dosage options are fetched each time the
 * picker opens, and saving checks the form, posts one JSON body and finishes on a returned id.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.adapter.EditCommonCnRecipeAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.SelMakeTypeAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.act.chinesedrug.model.DosageBean;
import io.dcloud.H594625D9.act.chinesedrug.model.MakeTypeBean;
import io.dcloud.H594625D9.activity.ClinicalDiagnosisActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.wheelview.adapter.ChangeDatePopwindow;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches on view id for every button registered in findViews. The adapter and
 * popup callbacks edit the same shared lists.
 */
public class EditChineseCommonChufangAty extends BaseActivity implements View.OnClickListener {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    LinearLayout reduce;
    LinearLayout add;
    private EditText input;
    LinearLayout selusenum;
    private TextView usenum;
    TextView adddurg;
    private TextView selall;
    TextView del;
    private TextView et_bed;//临床诊断
    TextView right_tv;//保存常用方

    boolean isEdit;
    int miancolor;
    int black;
    ListViewForScrollView listview;
    /**
     * Diagnosis ids. They are sent comma-joined as checkIds, and their being non-empty is the
     * first condition for saving.
     */
    List<Integer> idsList = new ArrayList<>();
    private List<MedicalDiseaseData> selectList = new ArrayList<>();
    private String checkResult = "";//选择的临床诊断名
    EditCommonCnRecipeAdapter editAdapter;
    /**
     * Backing list of editAdapter. The code changes it in place with clear and addAll and never
     * assigns a new list to it.
     */
    List<ChinaMedicineBean> dataList = new ArrayList<>();

    /**
     * Sent as useMethod, with 0 for internal use (true) and 1 for external use (false).
     */
    private boolean isInterUse = true;//是否是内服
    /**
     * Three states: true and false highlight tv3 or tv4, and null leaves both gray. Null also
     * keeps decoctingDesignated out of the dosage query.
     */
    private Boolean isHelpMake = true;//是否是帮助熬制
    private boolean isSelAll = false;//是否全选药材
    /**
     * Sent with the save request only when it is non-empty. It is overwritten with the id the
     * server returns.
     */
    private String commonRecipeId = "";//常用方子ID，保存成功后更新此内容
    /**
     * Request code for the add-herb screen. The diagnosis screen uses 100.
     */
    private static final int REQUEST_CODE = 99;
    /**
     * -1 means the intent gave no form type. The dosage query then sends 0, and the save request
     * leaves the field out.
     */
    private int formType = -1;
    private ChinaRpBean chinaRpBean;
    PopupWindow popupWindow;
    /**
     * Decocting methods loaded once in onCreate. One list serves the popup of every herb, so its
     * select flags are reset from the herb each time the popup opens.
     */
    List<MakeTypeBean> makeTypeList = new ArrayList<>();
    SelMakeTypeAdapter makeTypeAdapter;
    /**
     * Scratch list of method names: first the herb's current names, then the names chosen in the
     * popup.
     */
    List<String> selMakeTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_editchinese_commonchufang);

        // Highlight and normal text colors for the two pairs of toggle buttons.
        miancolor = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        black = ContextCompat.getColor(XHThis, R.color.text_black);
        formType = getIntent().getIntExtra("formType", -1);
        commonRecipeId = getIntent().getStringExtra("commonRecipeId");
        dataList.clear();
        findViews();
        // Loaded early so the per-herb method popup has options. Until the reply arrives,
        // setMakeType only shows a retry toast.
        getDecoctingMethods();
    }

    /**
     * Binds views, wires the adapter callbacks and click listeners, then fills the form in edit
     * mode. initRpData runs last because it calls editAdapter.notifyDataSetChanged and so needs
     * the adapter already created.
     */
    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        reduce = (LinearLayout) findViewById(R.id.reduce);
        add = (LinearLayout) findViewById(R.id.add);
        input = (EditText) findViewById(R.id.input);
        // Caps the dose count at five characters, which keeps the Integer.parseInt calls in
        // reduceOne and addOne far inside int range.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});//限制输入5个字符
        usenum = (TextView) findViewById(R.id.usenum);
        selusenum = (LinearLayout) findViewById(R.id.selusenum);
        adddurg = (TextView) findViewById(R.id.adddurg);

        selall = (TextView) findViewById(R.id.selall);
        selall.setCompoundDrawablePadding(8);
        del = (TextView) findViewById(R.id.del);

        et_bed = (TextView) findViewById(R.id.et_bed);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("保存");
        right_tv.setVisibility(View.VISIBLE);
        listview = (ListViewForScrollView) findViewById(R.id.listview);
        editAdapter = new EditCommonCnRecipeAdapter(XHThis, dataList);
        // The callbacks write straight into the ChinaMedicineBean objects in dataList. Quantities
        // and selections edited in a row therefore reach the save request without any extra copy
        // step.
        editAdapter.setEditListiner(new EditCommonCnRecipeAdapter.EditListiner() {
            @Override
            public void select(int poistion) {
                dataList.get(poistion).setSelect(!dataList.get(poistion).isSelect());
                editAdapter.notifyDataSetChanged();
            }

            @Override
            public void setMakeType(int poistion) {
                // Debounces repeated taps so only one popup opens at a time.
                if (FunctionHelper.isFastClick()) return;
                if (ListUtils.isEmpty(makeTypeList)) {
                    ViewHub.showToast(XHThis, "暂未获取到药材熬煎方式，请稍后重试");
                    return;
                }
                showMakeTypePopWindow(poistion);
            }

            @Override
            public void editNum(int poistion, int num) {
                dataList.get(poistion).setQuantity(num);
            }
        });
        listview.setAdapter(editAdapter);

        adddurg.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        selusenum.setOnClickListener(this);
        et_bed.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        selall.setOnClickListener(this);
        del.setOnClickListener(this);

        // In edit mode the template arrives as a Serializable extra and pre-fills every field.
        if (isEdit) {
            ((TextView) findViewById(R.id.title_tv)).setText("编辑常用处方");
            //回显常用处方数据
            chinaRpBean = (ChinaRpBean) getIntent().getSerializableExtra("Recipe");
            initRpData();
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText("添加常用处方");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adddurg) {
            if (FunctionHelper.isFastClick(500)) return;
            // Hands the current herbs to the add screen through the static list. onActivityResult
            // reads the edited result back from the same list under REQUEST_CODE.
            BWApplication.chinaDrugList.clear();
            BWApplication.chinaDrugList.addAll(dataList);
            startActivityForResult(new Intent(XHThis, ChinaCommonAddDrugAty.class), REQUEST_CODE);
        } else if (id == R.id.tv1) {
            // Returning when the choice is unchanged keeps changeInterUse from clearing the dosage
            // already picked.
            if (isInterUse) return;
            isInterUse = true;
            changeInterUse();
        } else if (id == R.id.tv2) {
            if (!isInterUse) return;
            isInterUse = false;
            changeInterUse();
        } else if (id == R.id.tv3) {
            // From the null state the first branch sets true and repaints, then the next check
            // sees true and returns. For example, null then tapping tv3 gives true with one
            // repaint.
            if (isHelpMake == null) {
                isHelpMake = true;
                changeHelpMake();
            }
            if (isHelpMake) return;
            isHelpMake = true;
            changeHelpMake();
        } else if (id == R.id.tv4) {
            if (isHelpMake == null) {
                isHelpMake = false;
                changeHelpMake();
            }
            if (!isHelpMake) return;
            isHelpMake = false;
            changeHelpMake();
        } else if (id == R.id.reduce) reduceOne();
        else if (id == R.id.add) addOne();
        else if (id == R.id.selusenum) {
            // Fetches dosage options with the current use method and decoction flag, then opens
            // the picker when they arrive.
            if (FunctionHelper.isFastClick()) return;
            getDosageList();
        } else if (id == R.id.et_bed) {
            Intent intent = new Intent(XHThis, ClinicalDiagnosisActivity.class);
            intent.putExtra("isChina", true);
            // Sends the current ids and selected diagnosis objects. They come back under the same
            // keys in onActivityResult case 100.
            intent.putExtra("ids_list", (Serializable) idsList);
            intent.putExtra("select_list", (Serializable) selectList);
            startActivityForResult(intent, 100);
        } else if (id == R.id.right_tv) saveRecipe();//保存常用方
        else if (id == R.id.selall) {
            if (FunctionHelper.isFastClick(500)) return;
            if (ListUtils.isEmpty(dataList)) {
                ViewHub.showToast(XHThis, "请添加药材");
                return;
            }
            // Flips the select-all state, and changeDrugListUI then applies it to every herb.
            isSelAll = !isSelAll;
            changeDrugListUI();
        } else if (id == R.id.del) {
            if (FunctionHelper.isFastClick(500)) return;
            if (ListUtils.isEmpty(dataList)) {
                ViewHub.showToast(XHThis, "请添加药材");
                return;
            }
            delSelDrug();
        }
    }


    /**
     * Debounces taps and checks for herbs before calling saveOrUpdateCommonRp, which checks the
     * other required fields.
     */
    private void saveRecipe() {
        if (FunctionHelper.isFastClick(500)) return;
        if (ListUtils.isEmpty(dataList)) {
            ViewHub.showToast(XHThis, "请添加药材");
            return;
        }
        //保存常用方接口
        saveOrUpdateCommonRp();
    }

    /**
     * Removes the ticked herbs. For example, five herbs with two ticked leave three, and
     * select-all is reset so its icon shows unchecked.
     */
    private void delSelDrug() {
        if (getDrugSelCount() == 0) {
            ViewHub.showToast(XHThis, "请选择要删除的药材");
            return;
        }

        //保留未勾选的药材
        List<ChinaMedicineBean> delList = new ArrayList<>();
        for (ChinaMedicineBean bean : dataList) {
            if (!bean.isSelect()) delList.add(bean);
        }
        dataList.clear();
        if (!ListUtils.isEmpty(delList))
            dataList.addAll(delList);
        editAdapter.notifyDataSetChanged();
        isSelAll = false;
        changeDrugListUI();
    }

    /**
     * Counts ticked herbs. A zero count blocks deletion.
     */
    private int getDrugSelCount() {
        int selCount = 0;
        for (ChinaMedicineBean bean : dataList) {
            if (bean.isSelect()) selCount++;
        }
        return selCount;
    }

    /**
     * Sets the checkbox icon and forces every herb's flag to match isSelAll. Ticks set one row at
     * a time are overwritten whenever this runs.
     */
    private void changeDrugListUI() {
        if (isSelAll) {
            Drawable left = ResourcesCompat.getDrawable(getResources(), R.drawable.box_sel, null);
            selall.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        } else {
            Drawable left = ResourcesCompat.getDrawable(getResources(), R.drawable.box_unsel, null);
            selall.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }
        if (isSelAll) {
            for (ChinaMedicineBean bean : dataList) {
                bean.setSelect(true);
            }
        } else {
            for (ChinaMedicineBean bean : dataList) {
                bean.setSelect(false);
            }
        }
        editAdapter.notifyDataSetChanged();
    }

    /**
     * An empty field counts as 0, and the value stops at 0. For example, "1" becomes "0", while
     * "0" and "" are left as they are.
     */
    private void reduceOne() {
        String num = input.getText().toString();
        int i;
        if (StringUtil.isEmpty(num)) i = 0;
        else i = Integer.parseInt(num);
        if (i <= 0) return;
        i--;
        input.setText(String.valueOf(i));
    }

    /**
     * An empty field counts as 0, so the first tap writes "1".
     */
    private void addOne() {
        String num = input.getText().toString();
        int i;
        if (StringUtil.isEmpty(num)) i = 0;
        else i = Integer.parseInt(num);
        i++;
        input.setText(String.valueOf(i));
    }

    /**
     * Swaps the highlight between tv1 and tv2. It clears the chosen dosage because the dosage
     * options are queried per useMethod.
     */
    private void changeInterUse() {
        if (isInterUse) {
            tv1.setTextColor(miancolor);
            tv2.setTextColor(black);
            tv1.setBackgroundResource(R.drawable.bg_btn_lessblue);
            tv2.setBackgroundResource(R.drawable.bg_btn_lessgray);
        } else {
            tv1.setTextColor(black);
            tv2.setTextColor(miancolor);
            tv1.setBackgroundResource(R.drawable.bg_btn_lessgray);
            tv2.setBackgroundResource(R.drawable.bg_btn_lessblue);
        }
        usenum.setText(""); //切换内服外用时应该清空之前的用量
    }

    /**
     * Null paints both tv3 and tv4 gray. Otherwise the chosen one gets the highlight color and
     * blue background.
     */
    private void changeHelpMake() {
        if (isHelpMake == null) {
            tv3.setTextColor(black);
            tv4.setTextColor(black);
            tv3.setBackgroundResource(R.drawable.bg_btn_lessgray);
            tv4.setBackgroundResource(R.drawable.bg_btn_lessgray);
        } else {
            if (isHelpMake) {
                tv3.setTextColor(miancolor);
                tv4.setTextColor(black);
                tv3.setBackgroundResource(R.drawable.bg_btn_lessblue);
                tv4.setBackgroundResource(R.drawable.bg_btn_lessgray);
            } else {
                tv3.setTextColor(black);
                tv4.setTextColor(miancolor);
                tv3.setBackgroundResource(R.drawable.bg_btn_lessgray);
                tv4.setBackgroundResource(R.drawable.bg_btn_lessblue);
            }
        }
    }

    /**
     * Opens a bottom popup for one herb. It pre-selects the methods stored in that herb's
     * comma-separated string, allows at most two selections, and on confirm writes the choice back
     * as a comma-joined string.
     */
    private void showMakeTypePopWindow(int poistion) {
        selMakeTypeList.clear();
        String decoctingMethods = dataList.get(poistion).getDecoctingMethods();
        if (!StringUtil.isEmpty(decoctingMethods)) {
            String[] methodNames = decoctingMethods.split(",");
            Collections.addAll(selMakeTypeList, methodNames);
        }
        initSelData();
        View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_editcndrugmaketype_bottom, null);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//创建弹出窗口
        TextView ok = (TextView) view.findViewById(R.id.sure);//底部弹起框的确认按钮
        TextView cancle = (TextView) view.findViewById(R.id.cancel);//底部弹起框的取消按钮
        TextView title = (TextView) view.findViewById(R.id.title);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        gridview.setAdapter(makeTypeAdapter = new SelMakeTypeAdapter(XHThis, makeTypeList));
        // Tapping a selected item clears it. Tapping an unselected one is refused when two are
        // already selected.
        gridview.setOnItemClickListener((parent, view1, position, id) -> {
            if (makeTypeList.get(position).isSelect()) {
                makeTypeList.get(position).setSelect(false);
                makeTypeAdapter.notifyDataSetChanged();
            } else {
                if (getSelCount() >= 2) {
                    ViewHub.showToast(XHThis, "最多可同时选中两个哦");
                    return;
                }
                makeTypeList.get(position).setSelect(true);
                makeTypeAdapter.notifyDataSetChanged();
            }
        });
        title.setText(dataList.get(poistion).getMedicineName());

        // Rebuilds the names in makeTypeList order and drops the trailing comma. For example,
        // selecting B then A from the list [A, B] stores "A,B", and selecting nothing stores "".
        ok.setOnClickListener(view1 -> {
            popupWindow.dismiss();
            selMakeTypeList.clear();
            for (MakeTypeBean bean : makeTypeList) {
                if (bean.isSelect()) selMakeTypeList.add(bean.getName());
            }
            StringBuilder make = new StringBuilder();
            for (String type : selMakeTypeList) {
                make.append(type);
                make.append(",");
            }
            if (make.toString().endsWith(","))
                make = new StringBuilder(make.substring(0, make.length() - 1));
            dataList.get(poistion).setDecoctingMethods(make.toString());
            editAdapter.notifyDataSetChanged();
        });
        cancle.setOnClickListener(view12 -> popupWindow.dismiss());
        view.findViewById(R.id.view).setOnClickListener(view13 -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);//设置弹出窗口外可点击

        // Measures the content view before the popup is shown, and a failure is only printed.
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the window while the popup is open. The dismiss listener restores alpha 1.0
        // whichever way the popup closes.
        backgroundAlpha(0.7f); //设置背景颜色透明
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);  //设置动画
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);//弹窗位置设置

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));//弹出窗口消失事件
    }

    /**
     * Counts the selected methods for the two-selection limit in the popup.
     */
    private int getSelCount() {
        int selCount = 0;
        for (MakeTypeBean bean : makeTypeList) {
            if (bean.isSelect()) selCount++;
        }
        return selCount;
    }

    /**
     * Sets each method's flag from the herb's stored names. A stored name missing from
     * makeTypeList gets no flag, so confirming the popup drops it.
     */
    private void initSelData() {
        for (MakeTypeBean bean : makeTypeList) {
            bean.setSelect(selMakeTypeList.contains(bean.getName()));
        }
    }

    /**
     * Shows the picker over the fetched names and writes the chosen string into usenum, which is
     * what gets saved as dosageName.
     */
    private void selUseTimeAndNum() {
        if (ListUtils.isEmpty(timeNumList)) {
            ViewHub.showToast(XHThis, "暂未获取到用量数据,请稍后重试");
            return;
        }
        ChangeDatePopwindow pwChoseBirth = new ChangeDatePopwindow(XHThis, timeNumList);
        pwChoseBirth.showAtLocation(tv1, Gravity.BOTTOM, 0, 0);
        pwChoseBirth.setBirthdayListener(s -> usenum.setText(s));
    }

    /**
     * Only RESULT_OK is handled. The other result codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE://添加药材
                    if (data != null) {
                        // Replaces the whole herb list with what the add screen left in the static
                        // list. It then empties that list and clears all select flags, so an empty
                        // static list leaves no herbs.
                        dataList.clear();
                        if (!ListUtils.isEmpty(BWApplication.chinaDrugList)) {
                            dataList.addAll(BWApplication.chinaDrugList);
                            BWApplication.chinaDrugList.clear();
                        }
                        for (ChinaMedicineBean bean : dataList) bean.setSelect(false);
                        editAdapter.notifyDataSetChanged();
                    }
                    break;

                case 100: //选择临床诊断
                    if (data != null) {
                        // Replaces the ids, text and selected objects as a set, keeping them
                        // consistent for the next call to the diagnosis screen and for saving.
                        idsList = (List<Integer>) data.getSerializableExtra("ids_list");
                        checkResult = data.getStringExtra("content");
                        selectList = (List<MedicalDiseaseData>) data.getSerializableExtra("select_list");
                        et_bed.setText(checkResult);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the request inside goAuthorization. On success it replaces makeTypeList, and on failure
     * it only calls the base subscriber, so the list stays empty.
     */
    private void getDecoctingMethods() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> mHashMap = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDecoctingMethods(mHashMap)
                        .compose(RxUtil.<List<MakeTypeBean>>rxSchedulerHelper())
                        .compose(RxUtil.<List<MakeTypeBean>>handleResult())
                        .subscribeWith(new CommonSubscriber<List<MakeTypeBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<MakeTypeBean> makeTypeBeans) {
                                super.onNext(makeTypeBeans);
                                makeTypeList.clear();
                                makeTypeList.addAll(makeTypeBeans);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Checks the fields in order (diagnosis, herbs, dose count, dosage), and the first empty one
     * shows a toast and stops. Otherwise it builds the JSON template and posts it.
     */
    private void saveOrUpdateCommonRp() {
        final String doses = input.getText().toString();
        final String dosageName = usenum.getText().toString();
        if (ListUtils.isEmpty(idsList)) {
            ViewHub.showToast(XHThis, "请选择诊断");
            return;
        }
        if (ListUtils.isEmpty(dataList)) {
            ViewHub.showToast(XHThis, "请添加药材");
            return;
        }
        if (StringUtil.isEmpty(doses)) {
            ViewHub.showToast(XHThis, "请选择剂数");
            return;
        }
        if (StringUtil.isEmpty(dosageName)) {
            ViewHub.showToast(XHThis, "请选择用量");
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject obj = new JSONObject();
                try {
                    // Joins the ids and trims the last comma. For example, [3, 7] gives "3,7," and
                    // then "3,7". The idsList check above guarantees there is a comma to trim.
                    StringBuilder ids = new StringBuilder();
                    for (Integer id : idsList) {
                        ids.append(id);
                        ids.append(",");
                    }
                    ids = new StringBuilder(ids.substring(0, ids.length() - 1));
                    obj.put("checkIds", ids.toString());
                    obj.put("checkResults", checkResult);
                    if (!StringUtil.isEmpty(commonRecipeId))
                        obj.put("commonRecipeId", commonRecipeId);
                    // Uses the same 0 (internal) and 1 (external) encoding that getDosageList
                    // sends and initRpData reads.
                    obj.put("useMethod", isInterUse ? 0 : 1);
                    obj.put("decoctingDesignated", isHelpMake);
                    obj.put("dosageName", dosageName);
                    obj.put("doses", doses);
                    if (formType != -1)
                        obj.put("formType", formType);
                    JSONArray dugrArr = new JSONArray();
                    // Copies each herb's fields into its own JSON object, including the quantity
                    // and decocting methods edited in the rows.
                    for (ChinaMedicineBean bean : dataList) {
                        JSONObject drugObj = new JSONObject();
                        drugObj.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObj.put("dosageUnit", bean.getDosageUnit());
                        drugObj.put("medicineId", bean.getMedicineId());
                        drugObj.put("medicineName", bean.getMedicineName());
                        drugObj.put("price", bean.getPrice());
                        drugObj.put("quantity", bean.getQuantity());
                        drugObj.put("type", bean.getType());
                        dugrArr.put(drugObj);
                    }
                    obj.put("mediclines", dugrArr);
                    if (!StringUtil.isEmpty(""))
                        obj.put("productionRequirements", "");//制备要求
                    if (!StringUtil.isEmpty(""))
                        obj.put("remark", "");//备注
                    // Sends the whole template as one JSON request body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                            .saveOrUpdateCommonRp(body)
                            .compose(RxUtil.<Long>rxSchedulerHelper())
                            .compose(RxUtil.<Long>handleResult())
                            .subscribeWith(new CommonSubscriber<Long>(XHThis, true, "保存数据中...") {
                                @Override
                                public void onNext(Long aLong) {
                                    super.onNext(aLong);
                                    // Only a non-null id stores the result, shows the success
                                    // toast and closes the screen. A null reply leaves the form
                                    // open.
                                    if (aLong != null) {
                                        commonRecipeId = String.valueOf(aLong);
                                        ViewHub.showivToast("保存成功");
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Only an ApiException shows its server message in a toast.
                                    // Other errors go only to the base subscriber.
                                    if (e instanceof ApiException) {
                                        String errorMessage = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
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

    /**
     * Dosage names shown by the picker, refilled on each fetch.
     */
    List<String> timeNumList = new ArrayList<>();

    /**
     * Sends useMethod, and formType with -1 sent as 0. decoctingDesignated is added only when
     * formType is 0 or -1 and a decoction choice exists. For example, formType 2 never sends it.
     */
    private void getDosageList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("useMethod", isInterUse ? 0 : 1);//是内服还是外用
                if (formType == -1)
                    mHashMap.put("formType", 0);
                else
                    mHashMap.put("formType", formType);
                //formType为0或未指定且已选择是否熬制时才传入
                if ((formType == 0 || formType == -1) && isHelpMake != null) {
                    mHashMap.put("decoctingDesignated", isHelpMake);//是否帮助熬制
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDosageList(mHashMap)
                        .compose(RxUtil.<List<DosageBean>>rxSchedulerHelper())
                        .compose(RxUtil.<List<DosageBean>>handleResult())
                        .subscribeWith(new CommonSubscriber<List<DosageBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<DosageBean> dataBeans) {
                                super.onNext(dataBeans);
                                timeNumList.clear();
                                // Keeps only the display names, and the picker opens as soon as
                                // they are stored.
                                for (DosageBean dosageBean : dataBeans) {
                                    timeNumList.add(dosageBean.getDosageName());
                                }
                                selUseTimeAndNum();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Copies the template into the fields. Empty id pieces are skipped, so "12,,5" gives [12, 5].
     * A useMethod other than 0 or 1 keeps the default of internal use.
     */
    private void initRpData() {
        if (chinaRpBean != null) {
            if (!StringUtil.isEmpty(chinaRpBean.getCheckResults())) {//临床诊断
                checkResult = chinaRpBean.getCheckResults();
                et_bed.setText(chinaRpBean.getCheckResults());
            }
            idsList.clear();
            if (!StringUtil.isEmpty(chinaRpBean.getCheckIds())) {
                String[] ids = chinaRpBean.getCheckIds().split(",");
                for (String id : ids) {
                    if (!StringUtil.isEmpty(id))
                        idsList.add(Integer.parseInt(id));
                }
            }
            // Takes the template's form type, which then drives the dosage query and the save
            // request.
            formType = chinaRpBean.getFormType();
            dataList.clear();
            if (!ListUtils.isEmpty(chinaRpBean.getMedicines()))
                dataList.addAll(chinaRpBean.getMedicines());
            editAdapter.notifyDataSetChanged();
            if (chinaRpBean.getDecoctingDesignated() != null)
                isHelpMake = chinaRpBean.getDecoctingDesignated();
            else isHelpMake = null;
            changeHelpMake();
            if (chinaRpBean.getUseMethod() == 0)
                isInterUse = true;
            else if (chinaRpBean.getUseMethod() == 1)
                isInterUse = false;
            // changeInterUse clears usenum, so the stored dosage name has to be written after this
            // call to survive.
            changeInterUse();
            // A dose count of zero or less leaves the field empty, and saving then asks for it.
            if (chinaRpBean.getDoses() > 0) {
                input.setText(String.valueOf(chinaRpBean.getDoses()));
            }
            if (!StringUtil.isEmpty(chinaRpBean.getDosageName())) {
                usenum.setText(chinaRpBean.getDosageName());
            }
        }
    }
}
