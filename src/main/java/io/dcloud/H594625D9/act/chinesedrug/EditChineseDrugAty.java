/*
 * Lets the user edit a herbal prescription before it is submitted. The drug rows arrive through
 * the static list BWApplication.chinaDrugList, and the usage settings arrive in a
 * CnDrugUseMethodBean intent extra. The user can change row quantities, pick up to two decocting
 * methods per row, swap a row for a replacement drug, toggle the use method and the help-make
 * option, set the dose count and pick a dosage. Decocting methods are fetched once at startup,
 * while dosage options are fetched each time the picker is opened, using the current use method
 * and form type. Adding drugs or committing writes the rows back into the static list before
 * starting the next screen; commit first validates and then closes the Open/Add/Edit screens.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.adapter.EditChinaDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.ReplaceAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.SelMakeTypeAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugUseMethodBean;
import io.dcloud.H594625D9.act.chinesedrug.model.DosageBean;
import io.dcloud.H594625D9.act.chinesedrug.model.MakeTypeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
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
import java.util.Map;

/**
 * 编辑中草药处方
 */

public class EditChineseDrugAty extends BaseActivity implements View.OnClickListener {

    /**
     * Decocting-method sheet, created anew on each showMakeTypePopWindow call.
     */
    PopupWindow popupWindow;
    /**
     * Replacement-drug sheet, created anew on each showReplacePopWindow call.
     */
    PopupWindow rePlacePopWindow;
    /**
     * Working rows; the same list instance is handed to editcnDrugAdapter, so changing it and
     * calling notifyDataSetChanged refreshes the list view.
     */
    List<ChinaMedicineBean> dataList = new ArrayList<>();
    EditChinaDrugAdapter editcnDrugAdapter;
    private TextView tv1, tv2, tv3, tv4;
    LinearLayout reduce, add;
    private EditText input;
    private TextView usenum;
    LinearLayout selusenum;
    TextView adddurg;
    LinearLayout helpmakemode;
    ListViewForScrollView listview;
    TextView commit;
    /**
     * Null means unset, and the tv1/tv2 handlers ignore clicks while it is null; changeDrugModeUI
     * sets it to true when the bean carries no value.
     */
    private Boolean isInterUse = null;
    /**
     * Stays null when formType is not 0 and the bean has no help-make value; in that case tv3/tv4
     * clicks are ignored and no decoctingDesignated is sent.
     */
    private Boolean isHelpMake = null;
    private String checkResult = "";
    private String checkResultIds = "";
    private String recipeId = "";
    CnDrugUseMethodBean recipeUseInfo;
    int miancolor;
    int black;
    /**
     * Defaults to -1 when the extra is absent; only 0 shows the help-make section and sends
     * decoctingDesignated.
     */
    private int formType;
    private String pharmacyId;//药店ID
    private String pharmacyName;//药店名称
    private String memberId;//会员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_editchinesedrug);
        dataList.clear();
        checkResult = getIntent().getStringExtra("checkResult");
        checkResultIds = getIntent().getStringExtra("checkResultIds");
        recipeId = getIntent().getStringExtra("recipeId");
        // Rows are passed through a static list rather than the intent; after copying, the static
        // list is cleared so the next screen only sees what adddurg or commit put back.
        if (!ListUtils.isEmpty(BWApplication.chinaDrugList)) {
            dataList.addAll(BWApplication.chinaDrugList);
            BWApplication.chinaDrugList.clear();
        }

        // Falls back to an empty bean so later code can set fields on it without null checks.
        Serializable recipeUseInfoSer = getIntent().getSerializableExtra("recipeUseInfo");
        if (recipeUseInfoSer != null)
            recipeUseInfo = (CnDrugUseMethodBean) recipeUseInfoSer;
        else
            recipeUseInfo = new CnDrugUseMethodBean();

        formType = getIntent().getIntExtra("formType", -1);

        // Form type 0 starts with both options on; changeDrugModeUI, called from findViews, may
        // then override these from the bean.
        if (formType == 0) {
            isInterUse = true;
            isHelpMake = true;
        }
        pharmacyId = getIntent().getStringExtra("pharmacyId");
        pharmacyName = getIntent().getStringExtra("pharmacyName");
        memberId = getIntent().getStringExtra("memberId");
        // Toggle colours are resolved once and reused by changeInterUse and changeHelpMake.
        miancolor = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        black = ContextCompat.getColor(XHThis, R.color.text_black);
        // Must run after recipeUseInfo and formType are set, because findViews calls
        // changeDrugModeUI, which reads both.
        findViews();
        // Fills makeTypeList; until the response arrives, setMakeType shows a toast instead of
        // opening the sheet.
        getDecoctingMethods();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("处方编辑");

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        reduce = (LinearLayout) findViewById(R.id.reduce);
        add = (LinearLayout) findViewById(R.id.add);
        input = (EditText) findViewById(R.id.input);
        // Caps the dose count at five characters, so Integer.parseInt on the text stays well
        // within int range.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        usenum = (TextView) findViewById(R.id.usenum);
        selusenum = (LinearLayout) findViewById(R.id.selusenum);
        adddurg = (TextView) findViewById(R.id.adddurg);
        helpmakemode = (LinearLayout) findViewById(R.id.helpmakemode);
        listview = (ListViewForScrollView) findViewById(R.id.listview);
        commit = (TextView) findViewById(R.id.commit);

        editcnDrugAdapter = new EditChinaDrugAdapter(XHThis, dataList);
        editcnDrugAdapter.setEditListiner(new EditChinaDrugAdapter.EditListiner() {
            @Override
            public void del(int position) {
                // Removes by adapter position, so the row indices of later rows shift down by one.
                dataList.remove(position);
                editcnDrugAdapter.notifyDataSetChanged();
            }

            @Override
            public void setMakeType(int position) {
                // Drops rapid repeated taps so that only one sheet opens.
                if (FunctionHelper.isFastClick()) {
                    return;
                }
                if (ListUtils.isEmpty(makeTypeList)) {
                    ViewHub.showToast(XHThis, "暂未获取到药材煎煮方式，请稍后重试");
                    return;
                }
                showMakeTypePopWindow(position);
            }

            @Override
            public void editNum(int position, int num) {
                // Writes the typed quantity straight into the bean without notifying the adapter;
                // commit later rejects any row whose quantity is still 0.
                dataList.get(position).setQuantity(num);
            }

            @Override
            public void rePlace(int position, ChinaMedicineBean currentMedicineBean) {
                // The sheet lists the row's own replacement candidates, titled with the current
                // drug name.
                showReplacePopWindow(position, currentMedicineBean.getMedicineName(), currentMedicineBean.getReplaces());
            }
        });
        listview.setAdapter(editcnDrugAdapter);

        adddurg.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        selusenum.setOnClickListener(this);
        commit.setOnClickListener(this);

        // INVISIBLE keeps the section's space in the layout; disabling it also blocks clicks on
        // it.
        if (formType == 0) {
            helpmakemode.setVisibility(View.VISIBLE);
            helpmakemode.setEnabled(true);
        } else {
            helpmakemode.setVisibility(View.INVISIBLE);
            helpmakemode.setEnabled(false);
        }
        // Fills tv1–tv4, input and usenum from the bean, so it has to follow the findViewById
        // calls above.
        changeDrugModeUI();

        // Built once over mReplaceList; every replacement sheet reuses this adapter after
        // refilling the list.
        replaceAdapter = new ReplaceAdapter(XHThis, mReplaceList);
        // Single choice with deselect: with item 1 selected, tapping 2 clears 1 and selects 2, and
        // tapping 2 again leaves nothing selected, so save then changes nothing.
        replaceAdapter.setClickItemListnenr(position -> {
            for (int i = 0; i < mReplaceList.size(); i++) {
                if (i != position)
                    mReplaceList.get(i).setSelect(false);
                else {
                    mReplaceList.get(i).setSelect(!mReplaceList.get(i).isSelect());
                }
            }
            replaceAdapter.notifyDataSetChanged();
        });
    }

    ListView lv_replace;
    ReplaceAdapter replaceAdapter;
    List<ChinaMedicineBean> mReplaceList = new ArrayList<>();

    /**
     * 底部滑出popuWindow
     */
    private void showReplacePopWindow(int position, String medicinename, List<ChinaMedicineBean> replaces) {
        // Refilled from replaces in the same order, so an index into mReplaceList is also a valid
        // index into replaces when save runs.
        mReplaceList.clear();
        mReplaceList.addAll(replaces);
        View contentView = LayoutInflater.from(XHThis).inflate(
                R.layout.pop_replace_bottom, null);
        // Full-screen and focusable; the sheet's own layout provides the dimmed area that
        // dismisses it.
        rePlacePopWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        lv_replace = contentView.findViewById(R.id.lv_replace);
        TextView quit = (TextView) contentView.findViewById(R.id.quit);
        TextView save = contentView.findViewById(R.id.save);
        ((TextView) contentView.findViewById(R.id.title)).setText(medicinename);
        lv_replace.setAdapter(replaceAdapter);
        View view = contentView.findViewById(R.id.view);
        view.setOnClickListener(view1 -> {
            if (rePlacePopWindow != null)
                rePlacePopWindow.dismiss();
        });
        quit.setOnClickListener(view1 -> {
            if (rePlacePopWindow != null)
                rePlacePopWindow.dismiss();
        });
        save.setOnClickListener(view12 -> {
            if (rePlacePopWindow != null)
                rePlacePopWindow.dismiss();
            int selectPosition = findSelectReplaceDrug();
            if (selectPosition != -1) {
                // Puts the candidate bean in place of the old row as a whole; this code copies
                // nothing across from the old row, such as its quantity or decocting methods.
                dataList.set(position, replaces.get(selectPosition));
                editcnDrugAdapter.notifyDataSetChanged();
            }
        });
        LinearLayout ll_popup = (LinearLayout) contentView
                .findViewById(R.id.ll_popup);
        LinearLayout ll_all = (LinearLayout) contentView.findViewById(R.id.all);

        // Consumes touches on the sheet body and hides the keyboard, so they never reach ll_all's
        // handler, which would dismiss the sheet.
        ll_popup.setOnTouchListener((view13, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view13.getWindowToken(), 0);
            return true;
        });

        // Any touch on the outer layout outside the body hides the keyboard and closes the sheet.
        ll_all.setOnTouchListener((view14, motionEvent) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view14.getWindowToken(), 0);
            rePlacePopWindow.dismiss();
            return true;
        });

        // 点击外部可关闭
        rePlacePopWindow.setOutsideTouchable(true);

        try {
            // Unspecified measure of the content; any failure is only logged, and the sheet is
            // still shown.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dims the activity while the sheet is up; the dismiss listener below restores full
        // opacity.
        backgroundAlpha(0.7f);
        rePlacePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        rePlacePopWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        rePlacePopWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Returns the index of the first selected candidate, or -1 when none is selected; the click
     * handler keeps at most one selected.
     */
    private int findSelectReplaceDrug() {
        for (int i = 0; i < mReplaceList.size(); i++) {
            if (mReplaceList.get(i).isSelect())
                return i;
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adddurg:
                // Closes any open AddChineseDrugAty so that the one started below is the only
                // instance.
                BWApplication.getInstance().killActivity(AddChineseDrugAty.class.getName());
                if (recipeUseInfo == null)
                    recipeUseInfo = new CnDrugUseMethodBean();
                recipeUseInfo.setHelpMake(isHelpMake);
                recipeUseInfo.setInterUse(isInterUse);
                // An empty count is sent as 1; otherwise the typed text is parsed, for example "7"
                // becomes 7.
                int number = !StringUtil.isEmpty(input.getText().toString()) ? Integer.parseInt(input.getText().toString()) : 1;
                recipeUseInfo.setDayUse(usenum.getText().toString());
                recipeUseInfo.setNumber(number);
                // Hands the current rows to the add screen through the static list, which the next
                // screen reads and clears.
                BWApplication.chinaDrugList.clear();
                BWApplication.chinaDrugList.addAll(dataList);
                startActivity(new Intent(XHThis, AddChineseDrugAty.class)
                        .putExtra("checkResult", checkResult)
                        .putExtra("checkResultIds", checkResultIds)
                        .putExtra("recipeId", recipeId)
                        .putExtra("recipeUseInfo", recipeUseInfo)
                        .putExtra("memberId", memberId)
                        .putExtra("formType", formType)
                        .putExtra("pharmacyId", String.valueOf(pharmacyId))
                        .putExtra("pharmacyName", pharmacyName)
                );
                break;
            case R.id.tv1:
                // Ignores the click while unset or when internal use is already chosen, so
                // changeInterUse, which clears the dosage, runs only on a real change.
                if (isInterUse == null)
                    return;
                if (isInterUse)
                    return;
                isInterUse = true;
                changeInterUse();
                break;
            case R.id.tv2:
                if (isInterUse == null)
                    return;
                if (!isInterUse)
                    return;
                isInterUse = false;
                changeInterUse();
                break;
            case R.id.tv3:
                // Same guard for help-make: it does nothing while unset or already on.
                if (isHelpMake == null)
                    return;
                if (isHelpMake)
                    return;
                isHelpMake = true;
                changeHelpMake();
                break;
            case R.id.tv4:
                if (isHelpMake == null)
                    return;
                if (!isHelpMake)
                    return;
                isHelpMake = false;
                changeHelpMake();
                break;
            case R.id.reduce:
                reduceOne();
                break;
            case R.id.add:
                addOne();
                break;
            case R.id.selusenum:
                // Debounced; the picker opens only after the dosage list request succeeds, with a
                // fresh request on each tap.
                if (FunctionHelper.isFastClick()) {
                    return;
                }
                // 选择用量
                getDosageList();
                break;
            case R.id.commit:
                commit();
                break;
            default:
                break;
        }
    }

    /**
     * Floors at zero: empty or "0" stays as is, and "3" becomes "2".
     */
    private void reduceOne() {
        String numStr = input.getText().toString();
        int num = StringUtil.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
        if (num <= 0)
            return;
        num--;
        input.setText(String.valueOf(num));
    }

    /**
     * Empty text counts as 0, so the first tap gives "1", and "7" becomes "8".
     */
    private void addOne() {
        String numStr = input.getText().toString();
        int num = StringUtil.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
        num++;
        input.setText(String.valueOf(num));
    }


    /**
     * The dosage options depend on the use method (getDosageList sends useMethod), so switching
     * the method also clears the chosen dosage.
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
        lastSelTimeNum = "";
        usenum.setText("");
    }

    /**
     * Only restyles tv3/tv4 to show the current help-make choice.
     */
    private void changeHelpMake() {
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

    /**
     * Adapter for the decocting-method grid, created anew for each sheet over makeTypeList.
     */
    SelMakeTypeAdapter makeTypeAdapter;
    /**
     * Working copy of one row's method names while its sheet is open, rebuilt from the grid
     * selection on save.
     */
    List<String> selMakeTypeList = new ArrayList<>();
    /**
     * Loaded once by getDecoctingMethods; its select flags are shared by all rows and are reset
     * from the row by initSelData each time the sheet opens.
     */
    List<MakeTypeBean> makeTypeList = new ArrayList<>();

    /**
     * 选择煎煮方式
     */
    private void showMakeTypePopWindow(int position) {
        // Skips showing a window once the activity is finishing or destroyed.
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        selMakeTypeList.clear();
        // The row stores method names joined by commas, for example "A,B" becomes ["A","B"] for
        // initSelData.
        String methodsStr = dataList.get(position).getDecoctingMethods();
        if (!StringUtil.isEmpty(methodsStr)) {
            String[] methodStrings = methodsStr.split(",");
            Collections.addAll(selMakeTypeList, methodStrings);
        }
        // Marks grid items whose name appears in the row; names that are not in makeTypeList are
        // not shown and are dropped on save.
        initSelData();
        View contentView = LayoutInflater.from(XHThis).inflate(
                R.layout.pop_editcndrugmaketype_bottom, null);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView save = (TextView) contentView.findViewById(R.id.sure);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        GridView gridview = contentView.findViewById(R.id.gridview);
        makeTypeAdapter = new SelMakeTypeAdapter(XHThis, makeTypeList);
        gridview.setAdapter(makeTypeAdapter);
        gridview.setOnItemClickListener((parent, view, position1, id) -> {
            // Unselecting is always allowed, but selecting only when fewer than two are already
            // selected; a third pick shows a toast and changes nothing.
            if (makeTypeList.get(position1).isSelect()) {
                makeTypeList.get(position1).setSelect(false);
            } else {
                int selCount = getSelCount();
                if (selCount < 2)
                    makeTypeList.get(position1).setSelect(true);
                else {
                    ViewHub.showToast(XHThis, "最多可同时选中两个哦");
                    return;
                }
            }
            makeTypeAdapter.notifyDataSetChanged();
        });
        title.setText(dataList.get(position).getMedicineName());
        save.setOnClickListener(view -> {
            popupWindow.dismiss();
            // Rebuilt from the grid flags, so saved names follow makeTypeList order rather than
            // the row's earlier order.
            selMakeTypeList.clear();
            for (MakeTypeBean makeTypeBean : makeTypeList) {
                if (makeTypeBean.isSelect()) {
                    selMakeTypeList.add(makeTypeBean.getName());
                }
            }
            // Joins the names with commas and then trims the trailing one: selecting X and Y gives
            // "X,Y", and selecting none gives "".
            StringBuilder selMakeTypeStrB = new StringBuilder();
            for (String typeName : selMakeTypeList) {
                selMakeTypeStrB.append(typeName);
                selMakeTypeStrB.append(",");
            }
            if (selMakeTypeStrB.toString().endsWith(",")) {
                selMakeTypeStrB = new StringBuilder(selMakeTypeStrB.substring(0, selMakeTypeStrB.length() - 1));
            }
            dataList.get(position).setDecoctingMethods(selMakeTypeStrB.toString());
            editcnDrugAdapter.notifyDataSetChanged();
        });
        cancel.setOnClickListener(view -> popupWindow.dismiss());
        // The dimmed area outside the sheet closes it without saving.
        View view = contentView.findViewById(R.id.view);
        view.setOnClickListener(view1 -> popupWindow.dismiss());
        // 点击外部可关闭
        popupWindow.setOutsideTouchable(true);

        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Counts selected grid items and enforces the two-item cap above.
     */
    private int getSelCount() {
        int selCount = 0;
        for (MakeTypeBean makeTypeBean : makeTypeList) {
            if (makeTypeBean.isSelect()) {
                selCount++;
            }
        }
        return selCount;
    }

    /**
     * Sets each grid item's flag to whether its name is among the row's current methods.
     */
    private void initSelData() {
        for (MakeTypeBean makeTypeBean : makeTypeList) {
            makeTypeBean.setSelect(selMakeTypeList.contains(makeTypeBean.getName()));
        }
    }

    /**
     * Dosage names from the last getDosageList response, replaced on every fetch.
     */
    List<String> timeNumList = new ArrayList<>();
    /**
     * Last picked dosage; cleared by changeInterUse and re-read from usenum at commit.
     */
    private String lastSelTimeNum = "";

    /**
     * 选择用量
     **/
    private void selUseTimeAndNum() {
        // An empty response leaves nothing to pick, so a retry toast is shown instead.
        if (ListUtils.isEmpty(timeNumList)) {
            ViewHub.showToast(XHThis, "暂未获取到用量数据,请稍后重试");
            return;
        }
        // tv1 is only the anchor view for showing the picker at the bottom of the screen.
        ChangeDatePopwindow changeBirthDialog = new ChangeDatePopwindow(XHThis, timeNumList);
        changeBirthDialog.showAtLocation(tv1,
                Gravity.BOTTOM, 0, 0);
        // Stores the pick and shows it; commit reads the value back from usenum.
        changeBirthDialog.setBirthdayListener(lastTime -> {
            lastSelTimeNum = lastTime;
            usenum.setText(lastTime);
        });
    }


    /**
     * Runs the request through goAuthorization; onGo returns null. On error only the superclass
     * handler runs and makeTypeList stays empty.
     */
    private void getDecoctingMethods() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getDecoctingMethods(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MakeTypeBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<MakeTypeBean> makeTypeBeanList) {
                                super.onNext(makeTypeBeanList);
                                // Replaces rather than appends, so a repeated load cannot
                                // duplicate entries.
                                makeTypeList.clear();
                                makeTypeList.addAll(makeTypeBeanList);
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
     * 获取用量列表
     */
    private void getDosageList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                // Defaults the field itself to internal use, so the choice persists after this
                // request.
                if (isInterUse == null)
                    isInterUse = true;
                // Internal use (true) is sent as 0, and external use as 1.
                map.put("useMethod", !isInterUse ? 1 : 0);
                map.put("formType", formType);
                map.put("pharmacyId", String.valueOf(pharmacyId));
                // decoctingDesignated is sent only for form type 0, and only when help-make has a
                // value.
                if (formType == 0) {
                    if (isHelpMake != null)
                        map.put("decoctingDesignated", isHelpMake);
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getDosageList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<DosageBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<DosageBean> dosageBeanList) {
                                super.onNext(dosageBeanList);
                                timeNumList.clear();
                                // Only the display names are kept, and the picker opens as soon as
                                // they arrive.
                                for (DosageBean dosageBean : dosageBeanList) {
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
     * Checks in order: at least one row, no row with quantity 0, a non-zero dose count, and a
     * chosen dosage; the first failure stops the commit.
     */
    private void commit() {
        if (ListUtils.isEmpty(dataList)) {
            ViewHub.showToast(XHThis, "请选择药材");
            return;
        }

        StringBuilder medicineNameStr = new StringBuilder();
        for (ChinaMedicineBean chinaMedicineBean : dataList) {
            // A row with quantity 0 blocks the commit with the tip dialog rather than a toast.
            if (chinaMedicineBean.getQuantity() == 0) {
                medicineNameStr.append(chinaMedicineBean.getMedicineName());
                medicineNameStr.append("--,");
            }
        }
        if (medicineNameStr.toString().contains("--,")) {
            medicineNameStr = new StringBuilder(medicineNameStr.substring(0, medicineNameStr.length() - 1));
            showTips("请删除库存不足药材或核对药材数量");
            return;
        }

        String numText = input.getText().toString();
        // The five-character filter keeps this parse within int range; empty text is caught before
        // parsing.
        if (StringUtil.isEmpty(numText) || Integer.parseInt(numText) == 0) {
            ViewHub.showToast(XHThis, "请选择剂数");
            return;
        }

        // Reads the shown dosage, which may come from the bean or from the picker.
        lastSelTimeNum = usenum.getText().toString();
        if (StringUtil.isEmpty(lastSelTimeNum)) {
            ViewHub.showToast(XHThis, "请选择用量");
            return;
        }

        if (recipeUseInfo == null)
            recipeUseInfo = new CnDrugUseMethodBean();
        recipeUseInfo.setInterUse(isInterUse);
        // Help-make is kept only for form type 0; other form types always save null.
        if (formType == 0)
            recipeUseInfo.setHelpMake(isHelpMake);
        else
            recipeUseInfo.setHelpMake(null);
        recipeUseInfo.setNumber(Integer.parseInt(numText));
        recipeUseInfo.setDayUse(lastSelTimeNum);

        // Closes the whole open, add and edit chain before starting a fresh OpenChineseDrugAty
        // with fromEdit set.
        BWApplication.getInstance().killActivity(OpenChineseDrugAty.class.getName());
        BWApplication.getInstance().killActivity(AddChineseDrugAty.class.getName());
        BWApplication.getInstance().killActivity(EditChineseDrugAty.class.getName());

        // Hands the final rows to the open screen through the static list.
        BWApplication.chinaDrugList.clear();
        BWApplication.chinaDrugList.addAll(dataList);

        startActivity(new Intent(XHThis, OpenChineseDrugAty.class)
                .putExtra("checkResult", checkResult)
                .putExtra("checkResultIds", checkResultIds)
                .putExtra("fromEdit", true)
                .putExtra("recipeUseInfo", recipeUseInfo)
                .putExtra("recipeId", recipeId)
                .putExtra("pid", memberId)
                .putExtra("formType", formType)
                .putExtra("pharmacyId", String.valueOf(pharmacyId))
                .putExtra("pharmacyName", pharmacyName));
        finish();
    }

    /**
     * Copies the bean's settings into the toggles and fields. A null help-make stays null unless
     * the form type is 0, where it becomes true; a null use method becomes true.
     */
    private void changeDrugModeUI() {
        if (recipeUseInfo != null) {
            if (recipeUseInfo.getHelpMake() == null) {
                isHelpMake = null;
                if (formType == 0) {
                    isHelpMake = true;
                    // 是否代煎
                    changeHelpMake();
                }
            } else {
                // 是否代煎
                isHelpMake = recipeUseInfo.getHelpMake();
                // UI
                changeHelpMake();
            }
            // 用药方式
            isInterUse = recipeUseInfo.isInterUse();
            if (isInterUse == null)
                isInterUse = true;
            // UI
            changeInterUse();
            // 剂数
            if (recipeUseInfo.getNumber() != null) {
                // Uses the saved dose count, or 7 when the bean has none.
                input.setText(String.valueOf(recipeUseInfo.getNumber()));
            } else
                input.setText("7");
            // 用量
            usenum.setText(recipeUseInfo.getDayUse());
        }
    }

    /**
     * 自定义提示对话框
     */

    @Override
    public void showTips(String msg) {
        // Shows a full-screen tip that closes through its OK button; touches outside it do not
        // close it.
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_tip, null);
        final PopupWindow pop = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView item_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        item_ok.setText("确定");
        item_ok.setOnClickListener(view -> pop.dismiss());

        // 点击外部不关闭
        pop.setOutsideTouchable(false);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dims the activity while the tip is shown; the dismiss listener restores full opacity.
        backgroundAlpha(0.7f);
        pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(() -> backgroundAlpha(1f));
    }
}
