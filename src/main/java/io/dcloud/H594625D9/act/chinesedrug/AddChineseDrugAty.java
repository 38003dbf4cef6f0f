/*
 * Lets the user assemble a herbal prescription from four sources shown as tabs over one ListView:
 * the full medicine catalogue, common prescriptions, continued prescriptions for a member, and
 * classical recipes. Chosen medicines gather in selDrugList, which the slide-up panel, the count
 * label and the catalogue's check marks all read. Picking a whole prescription replaces that
 * selection and runs a server stock check before moving on. Every path forward copies selDrugList
 * into the static BWApplication.chinaDrugList and opens EditChineseDrugAty with the usage settings
 * as extras. onCreate must run findViews, then setViews, then changeSel, because loading uses
 * adapters and refreshLayout created by the first two.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.adapter.AllChineseDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.CommonCnRecipelAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.PopSelcnDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.ReplaceAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.SelMakeTypeAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.TraditionRecipeAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.XufangChineseAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaXufBean;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugUseMethodBean;
import io.dcloud.H594625D9.act.chinesedrug.model.MakeTypeBean;
import io.dcloud.H594625D9.act.traditionalrecipe.TraditionRecipeDetailAty;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.TraditionRpBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddChineseDrugAty extends BaseActivity implements View.OnClickListener{

    /**
     * Dimmed backdrop shown behind pop_mode; tapping it goes through onClick to startAnimation and
     * closes the panel.
     */
    private View bg_view;
    private EditText input;
    /**
     * line_alldrug is visible only on the catalogue tab; pop_mode is the slide-up panel that lists
     * selDrugList through pop_lv.
     */
    private LinearLayout line_alldrug,pop_mode;
    private LinearLayout tab1,tab2,tab3,tab4;
    private TextView next,seesel,tab1_tv,tab2_tv,tab3_tv,tab4_tv;
    private View tab1_view,tab2_view,tab3_view,tab4_view;
    /**
     * The one list shared by all four tabs; changeSel swaps its adapter whenever the tab changes.
     */
    private ListView listview;
    /**
     * Lists the current selection inside pop_mode through selcnDrugAdapter.
     */
    ListView pop_lv;
    /**
     * Empty-state view, shown whenever the active tab's backing list is empty after a response.
     */
    private RelativeLayout nodate;
    private TextView tv_empty_tip;
    private SmartRefreshLayout refreshLayout;
    AllChineseDrugAdapter allAdapter;
    XufangChineseAdapter xfChineseAdapter;
    TraditionRecipeAdapter traditionRecipeAdapter;
    CommonCnRecipelAdapter cnRecipelAdapter;
    PopSelcnDrugAdapter selcnDrugAdapter;
    View view_bottom;
    View searchmode;

    /**
     * 1-based page index shared by all four loaders. Load-more increments it before the request,
     * and each loader's onError takes it back down so a failed page is retried rather than
     * skipped.
     */
    int page = 1;
    /**
     * Page size sent with every list request.
     */
    int size = 20;
    /**
     * Active tab: 0 catalogue, 1 common prescriptions, 2 continued prescriptions, 3 classical
     * recipes. getDrugList, changeSel and changeSeeUI all switch on it, and any other value makes
     * them do nothing.
     */
    private int selStatus = 0;
    /**
     * True means the next response replaces the active tab's list and ends the pull-to-refresh.
     * False means it appends to the list and ends load-more.
     */
    private boolean isRefresh = true;
    /**
     * Read from the intent, -1 if absent. 0 enables the decocting-method picker and the loading of
     * its options. 1 shows the tip text in the quantity popup. 2 adds type=0 to catalogue queries
     * and leaves doses out of the stock request.
     */
    private int formType;
    /**
     * Backing lists for tabs 2, 0, 1 and 3 in that order; each is cleared on a refresh response
     * and appended to on load-more.
     */
    List<ChinaXufBean> xfList = new ArrayList<>();
    List<ChinaMedicineBean> allList = new ArrayList<>();
    List<ChinaRpBean> cnList = new ArrayList<>();
    List<TraditionRpBean> mList = new ArrayList<>();
    /**
     * Current selection. The panel adapter holds this same list object, so it is always cleared
     * and refilled in place, never reassigned.
     */
    List<ChinaMedicineBean> selDrugList = new ArrayList<>();

    /**
     * Review results forwarded to the next screen; a picked prescription overwrites them only when
     * it carries non-empty values.
     */
    private String checkResult = "";
    private String checkResultIds = "";
    private String recipeId = "";
    private String memberId;
    private String pharmacyId;
    private String pharmacyName;

    /**
     * Dosage and usage settings. onCreate sets it from the intent or creates a new one,
     * prescription picks overwrite fields in it, and it is forwarded as an extra.
     */
    CnDrugUseMethodBean recipeUseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getStringExtra yields null for any key the caller did not supply, so the string fields
        // may be null from here on.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_addchinesedrug);
        checkResult = getIntent().getStringExtra("checkResult");
        checkResultIds = getIntent().getStringExtra("checkResultIds");
        recipeId = getIntent().getStringExtra("recipeId");
        formType = getIntent().getIntExtra("formType", -1);
        pharmacyId = getIntent().getStringExtra("pharmacyId");  //药店id
        pharmacyName = getIntent().getStringExtra("pharmacyName");  //药店名称
        memberId = getIntent().getStringExtra("memberId");

        // Takes over the application-wide list and empties it, so the static list works as a
        // one-shot hand-off between screens rather than shared state.
        selDrugList.clear();
        if (!ListUtils.isEmpty(BWApplication.chinaDrugList)){
            selDrugList.addAll(BWApplication.chinaDrugList);
            BWApplication.chinaDrugList.clear();
        }
        // The extra is cast directly, so a caller must put a CnDrugUseMethodBean under this key.
        Serializable recipeUseInfoSe = getIntent().getSerializableExtra("recipeUseInfo");
        if (recipeUseInfoSe != null) {
            recipeUseInfo = (CnDrugUseMethodBean) recipeUseInfoSe;
        } else {
            recipeUseInfo = new CnDrugUseMethodBean();
        }

        // Decocting-method options are needed only for formType 0, the only case in which the
        // quantity popup shows the picker.
        if (formType == 0){
           getDecoctingMethods();
        }

        // Order matters: setViews uses the tab views found here and creates refreshLayout, and the
        // responses started by changeSel call refreshLayout.
        findViews();
        setViews();
        // Starts on the catalogue tab at page 1; changeSel applies the tab styling and sends the
        // first request.
        selStatus = 0;
        isRefresh = true;
        page = 1;
        changeSel();
    }

    /**
     * Binds views, creates one adapter per tab plus the panel adapter, and wires the search box;
     * the adapters keep references to the field lists, so those lists are only ever changed in
     * place.
     */
    private void findViews(){
        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("添加药材");

        searchmode = findViewById(R.id.searchmode);
        bg_view = findViewById(R.id.bg_view);
        input = findViewById(R.id.input);
        pop_lv = findViewById(R.id.pop_lv);
        pop_mode = findViewById(R.id.pop_mode);
        view_bottom = findViewById(R.id.view_bottom);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);
        next = findViewById(R.id.next);
        tab1_tv = findViewById(R.id.tab1_tv);
        tab2_tv = findViewById(R.id.tab2_tv);
        tab3_tv = findViewById(R.id.tab3_tv);
        tab4_tv = findViewById(R.id.tab4_tv);
        tab1_tv.setText("所有药品");
        tab2_tv.setText("常用处方");
        tab3_tv.setText("续方");
        tab4_tv.setText("古方");
        tab1_view = findViewById(R.id.tab1_view);
        tab2_view = findViewById(R.id.tab2_view);
        tab3_view = findViewById(R.id.tab3_view);
        tab4_view = findViewById(R.id.tab4_view);
        listview = findViewById(R.id.listview);
        nodate = findViewById(R.id.nodate);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        line_alldrug = findViewById(R.id.line_alldrug);
        seesel = findViewById(R.id.seesel);

        // A catalogue row's add action opens the quantity popup for that row's own bean. Its
        // replace action opens the alternatives popup with the replacement list the adapter
        // passes.
        allAdapter = new AllChineseDrugAdapter(XHThis, allList);
        allAdapter.setAddListner(new AllChineseDrugAdapter.AddListner() {
            @Override
            public void add(int position) {
                showEditNumAndTypePopWindow(position, allList.get(position));
            }

            @Override
            public void replace(int position, List<ChinaMedicineBean> replaces) {
                showReplacePopWindow(position, replaces);
            }
        });
        listview.setAdapter(allAdapter);

        cnRecipelAdapter = new CommonCnRecipelAdapter(XHThis, cnList);
        // Picking a common prescription replaces the whole selection: check marks are cleared, its
        // medicines and review data are copied, its usage fields go into recipeUseInfo, and
        // getMedicineStock then verifies stock and opens the editor.
        cnRecipelAdapter.setSelistiner(position -> {
            selDrugList.clear();

            for (ChinaMedicineBean bean:allList){
                bean.setSelect(false);
            }

            selDrugList.addAll(cnList.get(position).getMedicines());
            // Empty review values keep whatever checkResultIds and checkResult already held.
            if (!StringUtil.isEmpty(cnList.get(position).getCheckIds())){
                checkResultIds = cnList.get(position).getCheckIds(); //选中处方，审方信息一并选中
            }
            if (!StringUtil.isEmpty(cnList.get(position).getCheckResults())){
                checkResult = cnList.get(position).getCheckResults();
            }

            if (recipeUseInfo == null){
                recipeUseInfo = new CnDrugUseMethodBean();
            }

            // The dose count is always overwritten, unlike the text fields below, which change
            // only when the prescription has a value.
            recipeUseInfo.setNumber(cnList.get(position).getDoses());

            if (!StringUtil.isEmpty(cnList.get(position).getDosageName())){
                recipeUseInfo.setDayUse(cnList.get(position).getDosageName());
            }

            // useMethod 0 means internal use and 1 means not. Any other value leaves the previous
            // setting in place.
            if (cnList.get(position).getUseMethod() == 0) {
                recipeUseInfo.setInterUse(true);
            } else if (cnList.get(position).getUseMethod() == 1) {
                recipeUseInfo.setInterUse(false);
            }

            // helpMake ends up equal to the prescription's value, null included, so a prescription
            // without it clears an earlier choice.
            if (cnList.get(position).getDecoctingDesignated() == null){
                recipeUseInfo.setHelpMake(null);
            }else {
                recipeUseInfo.setHelpMake(cnList.get(position).getDecoctingDesignated());
            }

            if (!StringUtil.isEmpty(cnList.get(position).getRemark())){
                recipeUseInfo.setRemark(cnList.get(position).getRemark());
            }

             if (!StringUtil.isEmpty(cnList.get(position).getProductionRequirements())){
                recipeUseInfo.setMakeRemark(cnList.get(position).getProductionRequirements());
             }

            getMedicineStock();
        });

        xfChineseAdapter = new XufangChineseAdapter(XHThis,xfList);
        // Same steps as the common-prescription pick, reading from the continued-prescription
        // bean, whose designated-decoction flag comes from isDecoctingDesignated.
        xfChineseAdapter.setSelistiner(position -> {
            selDrugList.clear();

            for (ChinaMedicineBean bean:allList){
                bean.setSelect(false);
            }

            selDrugList.addAll(xfList.get(position).getMedicines());
            if (!StringUtil.isEmpty(xfList.get(position).getCheckIds())){
                checkResultIds = xfList.get(position).getCheckIds(); //选中处方，审方信息一并选中
            }
            if (!StringUtil.isEmpty(xfList.get(position).getCheckResults())){
                checkResult = xfList.get(position).getCheckResults();
            }

            if (recipeUseInfo == null){
                recipeUseInfo = new CnDrugUseMethodBean();
            }

            recipeUseInfo.setNumber(xfList.get(position).getDoses());

            if (!StringUtil.isEmpty(xfList.get(position).getDosageName())){
                recipeUseInfo.setDayUse(xfList.get(position).getDosageName());
            }

            if (xfList.get(position).getUseMethod() == 0) {
                recipeUseInfo.setInterUse(true);
            } else if (xfList.get(position).getUseMethod() == 1) {
                recipeUseInfo.setInterUse(false);
            }

            if (xfList.get(position).isDecoctingDesignated() == null){
                recipeUseInfo.setHelpMake(null);
            }else {
                recipeUseInfo.setHelpMake(xfList.get(position).isDecoctingDesignated());
            }

            if (!StringUtil.isEmpty(xfList.get(position).getRemark())){
                recipeUseInfo.setRemark(xfList.get(position).getRemark());
            }

            if (!StringUtil.isEmpty(xfList.get(position).getProductionRequirements())){
                recipeUseInfo.setMakeRemark(xfList.get(position).getProductionRequirements());
            }

            getMedicineStock();
        });

        traditionRecipeAdapter = new TraditionRecipeAdapter(XHThis, mList);
        // Classical recipes copy only their medicines: recipeUseInfo and the review fields stay
        // unchanged.
        traditionRecipeAdapter.setItemClickLisitener(new TraditionRecipeAdapter.ItemClickLisitener() {
            @Override
            public void clickUse(int position) {
                // A recipe without medicines is refused with a toast, so the selection is left
                // intact.
                if (ListUtils.isEmpty(mList.get(position).getMediclines())){
                   ViewHub.showToast(XHThis, "该处方暂无药材录入，请联系客服补充药材");
                   return;
                }
                selDrugList.clear();
                for (ChinaMedicineBean bean:allList){
                    bean.setSelect(false);
                }
                selDrugList.addAll(mList.get(position).getMediclines());
                getMedicineStock();
            }

            @Override
            public void clickMore(int position) {
                // Opens the detail screen, passing the bean itself as an extra.
                startActivity(new Intent(XHThis, TraditionRecipeDetailAty.class).putExtra("traditionRpBean",mList.get(position)));
            }
        });

        selcnDrugAdapter = new PopSelcnDrugAdapter(XHThis, selDrugList);
        // Removes one medicine from the panel and then refreshes the panel, the count label and
        // the catalogue's check marks.
        selcnDrugAdapter.setDelistniner(position -> {  //移除已选中的药物
            // Check marks are cleared using the id of the entry at position, so this loop must run
            // before the remove below shifts the list.
            for (ChinaMedicineBean bean:allList){if (bean.getMedicineId() == selDrugList.get(position).getMedicineId()){bean.setSelect(false);}}
            selDrugList.remove(position);
            selcnDrugAdapter.notifyDataSetChanged();
            changeSelNUm();
            allAdapter.notifyDataSetChanged();
        });
        pop_lv.setAdapter(selcnDrugAdapter);

        // On release of Enter, hides the keyboard and reloads page 1 of the active tab with the
        // typed key.
        input.setOnKeyListener((v12, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_UP) {
                // getCurrentFocus may return null, and the catch then swallows the resulting
                // exception so the reload still runs.
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(AddChineseDrugAty.this
                                            .getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRefresh = true;
                page = 1;
                getDrugList();
            }
            // Returning false leaves the key event to the EditText's normal handling.
            return false;
        });
        // Every edit of the search text reloads page 1 of whichever tab is active, so typing sends
        // one request per change.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                isRefresh = true;
                page = 1;
                getDrugList();
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });
    }

    /**
     * Sets up paging, tab clicks, continued-prescription visibility and the single-choice
     * behaviour of the replacement adapter.
     */
    private void setViews(){
        tv_empty_tip.setText("暂时还没有数据哦～");
        // refreshLayout is first assigned here; any load started before setViews would reach it
        // while it is still null.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh restarts at page 1 and replaces the list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {isRefresh = true;page = 1;getDrugList();});
        // Load-more requests the next page and appends. Example: after the first page, page
        // becomes 2; if that request fails, onError sets it back to 1.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {isRefresh = false; page ++; getDrugList();});
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        seesel.setOnClickListener(this);
        bg_view.setOnClickListener(this);
        next.setOnClickListener(this);

        // recipeUseInfo has already been set in onCreate, so only isTmp decides whether tab 3
        // shows.
        if (recipeUseInfo != null && recipeUseInfo.isTmp() ){    //临时处方不显示续方
            tab3.setVisibility(View.GONE);
        }else {
            tab3.setVisibility(View.VISIBLE);
        }

        // Created once over mReplaceList; each replacement popup refills that list and reuses this
        // adapter.
        replaceAdapter = new ReplaceAdapter(XHThis,mReplaceList);
        replaceAdapter.setClickItemListnenr(position -> {
            // Single choice with toggle. Example: items A, B, C with B selected; tapping C clears
            // B and selects C, and tapping C again leaves nothing selected.
            for (int i = 0; i < mReplaceList.size(); i++){ //单选
                if (i != position){
                    mReplaceList.get(i).setSelect(false);
                }else {
                    mReplaceList.get(i).setSelect(!mReplaceList.get(i).isSelect());
                }
            }
            replaceAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Sends the request for the active tab. Each loader reads page and isRefresh as they stand
     * when it runs, so callers set both first.
     */
    private void getDrugList (){
        switch (selStatus){
            case 0://所有药品
                getMedicineList();
                break;
            case 1://常用处方
                getCommonRpList();
                break;
            case 2://续方
                getContinueList();
                break;
            case 3://古方
                getAncients();
                break;
        }
    }

    /**
     * Tab 0 shows the selection row and search box; tabs 1 and 3 keep only the search box; tab 2
     * hides both, matching getContinueList, which sends no search key.
     */
    private void changeSeeUI(){
       switch (selStatus){
           case 0:
               line_alldrug.setVisibility(View.VISIBLE);
               searchmode.setVisibility(View.VISIBLE);
               break;
           case 1:
           case 3:
               line_alldrug.setVisibility(View.GONE);
               searchmode.setVisibility(View.VISIBLE);
               break;
           case 2:
               line_alldrug.setVisibility(View.GONE);
               searchmode.setVisibility(View.GONE);
               break;
       }
    }

    /**
     * Tab clicks set selStatus and reload; seesel and bg_view toggle the selection panel; next
     * goes forward without a stock check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab1) {
            selStatus = 0;
            changeSel();
        } else if (id == R.id.tab2) {
            selStatus = 1;
            changeSel();
        } else if (id == R.id.tab3) {
            selStatus = 2;
            changeSel();
        } else if (id == R.id.tab4) {
            selStatus = 3;
            changeSel();
        } else if (id == R.id.seesel || id == R.id.bg_view) {
            // A 500 ms guard matches the 500 ms panel animation, so a double tap cannot start a
            // second toggle mid-animation.
            if (FunctionHelper.isFastClick(500)) return;
            startAnimation();
        } else if (id == R.id.next) {
            nextStep();
        }
    }

    /**
     * Forwards the current selection as it stands, unlike prescription picks, which go through
     * getMedicineStock first.
     */
    private void nextStep() {
        if (FunctionHelper.isFastClick()) return;
        // At least one medicine must be chosen before moving on.
        if (getSelCount() == 0){
            ViewHub.showToast(XHThis,"请选择药材");
            return;
        }

        // Closes any open EditChineseDrugAty before starting a new one, so only one editor
        // instance holds the hand-off data.
        BWApplication.getInstance().killActivity(EditChineseDrugAty.class.getName());
        if (recipeUseInfo == null) recipeUseInfo = new CnDrugUseMethodBean();
        // The medicines travel through the static list, not as an extra; the editor is expected to
        // read BWApplication.chinaDrugList.
        BWApplication.chinaDrugList.clear();
        BWApplication.chinaDrugList.addAll(selDrugList);
        startActivity(new Intent(XHThis, EditChineseDrugAty.class)
                .putExtra("checkResult",checkResult).putExtra("checkResultIds",checkResultIds)
                .putExtra("recipeUseInfo",recipeUseInfo)
                .putExtra("recipeId", recipeId)
                .putExtra("memberId", memberId)
                .putExtra("formType", formType)
                .putExtra("pharmacyId", String.valueOf(pharmacyId))
                .putExtra("pharmacyName",pharmacyName));
    }

    /**
     * Toggles the selection panel. If it is open, it slides out, and the panel and backdrop hide
     * only when the animation ends. If it is closed, both are shown first and then slide in.
     */
    private void startAnimation() {
        Drawable drawable1 = ResourcesCompat.getDrawable(getResources(), R.drawable.black_topjt, null);
        Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), R.drawable.black_bottomjt, null);

        Animation bottomInAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_in_2);
        Animation buttomOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_out2);
        // Both durations are fixed at 500 ms here, overriding whatever the animation resources
        // define.
        bottomInAnim.setDuration(500);
        buttomOutAnim.setDuration(500);


        Animation.AnimationListener animationListener1 = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // Hiding waits for the slide-out to finish; hiding at the start would cut the
            // animation off. The arrow switches to drawable2 once the panel is gone.
            @Override
            public void onAnimationEnd(Animation arg0) {
                bg_view.setVisibility(View.GONE);
                pop_mode.setVisibility(View.GONE);
                seesel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
                seesel.setCompoundDrawablePadding(4);
            }
        };
        buttomOutAnim.setAnimationListener(animationListener1);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // After the slide-in, the arrow switches to drawable1, the other direction from the
            // closed state.
            @Override
            public void onAnimationEnd(Animation arg0) {
                seesel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
                seesel.setCompoundDrawablePadding(4);
            }
        };
        bottomInAnim.setAnimationListener(animationListener);

        // Visibility decides the direction, so calls while an animation is running follow whatever
        // visibility is current.
        if(pop_mode.getVisibility() == View.VISIBLE){
            pop_mode.startAnimation(buttomOutAnim);
        }else {
            bg_view.setVisibility(View.VISIBLE);
            pop_mode.setVisibility(View.VISIBLE);
            pop_mode.startAnimation(bottomInAnim);
        }
        // Refreshes the panel on every toggle so it reflects changes to selDrugList made while it
        // was closed.
        selcnDrugAdapter.notifyDataSetChanged();
    }

    /**
     * Highlights the tab in selStatus, swaps the list adapter, adjusts the search UI and loads
     * page 1.
     */
    private void changeSel(){
        // Clears every tab's highlight first, so exactly one tab ends up highlighted after the
        // switch below.
        reSetSel();
        switch (selStatus){
            case 0:
                tab1_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab1_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab1_tv.postInvalidate();
                tab1_view.setVisibility(View.VISIBLE);
                listview.setAdapter(allAdapter);
                break;
            case 1:
                tab2_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab2_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2_tv.postInvalidate();
                tab2_view.setVisibility(View.VISIBLE);
                listview.setAdapter(cnRecipelAdapter);
                break;
            case 2:
                tab3_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab3_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab3_tv.postInvalidate();
                tab3_view.setVisibility(View.VISIBLE);
                listview.setAdapter(xfChineseAdapter);
                break;
            case 3:
                tab4_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab4_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab4_tv.postInvalidate();
                tab4_view.setVisibility(View.VISIBLE);
                listview.setAdapter(traditionRecipeAdapter);
                break;
        }
        // The old contents of the new tab's list stay visible until the response replaces them,
        // because isRefresh is true.
        changeSeeUI();
        isRefresh = true;
        page = 1;
        getDrugList();
    }

    /**
     * Restores all four tabs to normal colour and weight and hides their indicators.
     */
    private void reSetSel(){
        int color = ContextCompat.getColor(XHThis, R.color.text_black);
        tab1_tv.setTextColor(color);
        tab2_tv.setTextColor(color);
        tab3_tv.setTextColor(color);
        tab4_tv.setTextColor(color);
        tab1_view.setVisibility(View.INVISIBLE);
        tab2_view.setVisibility(View.INVISIBLE);
        tab3_view.setVisibility(View.INVISIBLE);
        tab4_view.setVisibility(View.INVISIBLE);
        tab1_tv.setTypeface(Typeface.DEFAULT);
        tab2_tv.setTypeface(Typeface.DEFAULT);
        tab3_tv.setTypeface(Typeface.DEFAULT);
        tab4_tv.setTypeface(Typeface.DEFAULT);
        tab1_tv.postInvalidate();
        tab2_tv.postInvalidate();
        tab3_tv.postInvalidate();
        tab4_tv.postInvalidate();
    }

    /**
     * Shows the selection size in the label; for example, three chosen medicines give "已选(3)".
     */
    private void changeSelNUm(){
        int a = ListUtils.isEmpty(selDrugList)?0:selDrugList.size();
        seesel.setText(FunctionHelper.getNotNullString("已选("+a+")"));
    }

    /**
     * Counts the decocting methods currently checked; the grid uses it to cap the choice at two.
     */
    private int getSelTypeCount(){
        int a = 0;
        for (MakeTypeBean addressBookBean:makeTypeList){
            if (addressBookBean.isSelect()){
                a++;
            }
        }
        return a;
    }

    /**
     * Number of selected medicines, 0 for an empty list.
     */
    private int getSelCount(){
        return ListUtils.isEmpty(selDrugList)?0:selDrugList.size();
    }

    /**
     * Loads a page of the catalogue for the current key, formType and pharmacy, then re-marks the
     * rows that are already selected.
     */
    private void getMedicineList() {
        // The key is read when the load is called, before the authorization step runs the request.
        String key = input.getText().toString();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("key", key);
                map.put("pageIndex", page);
                map.put("pageSize", size);
                map.put("formType",formType);
                map.put("pharmacyId",pharmacyId);
                // Only formType 2 sends type=0 with the query.
                if (formType == 2){
                    map.put("type",0);
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getMedicineList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<ChinaMedicineBean>>(XHThis,false,"加载中") {
                            @Override
                            public void onNext(List<ChinaMedicineBean> list) {
                                super.onNext(list);
                                // A refresh response drops earlier pages before appending; a
                                // load-more response only appends.
                                if (isRefresh) {
                                    allList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }

                                if (!ListUtils.isEmpty(list)) {
                                    allList.addAll(list);
                                }
                                // A non-empty list goes through initAllList, which also updates
                                // the count label; an empty list only redraws.
                                if (!ListUtils.isEmpty(allList)){
                                    initAllList();
                                }else {
                                    allAdapter.notifyDataSetChanged();
                                }

                                // The empty view and the list are toggled together, so exactly one
                                // of them is visible.
                                nodate.setVisibility(ListUtils.isEmpty(allList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(allList) ? View.GONE : View.VISIBLE);
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    // Undoes the page increment made by load-more, so the next
                                    // load-more asks for the same page again.
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Recomputes every catalogue check mark: a row is marked exactly when its medicineId appears
     * in selDrugList.
     */
    private void initAllList(){
        // Keyed by medicineId for quick lookup; duplicate ids in the selection collapse into one
        // key. Example: selected ids {5, 9} and catalogue ids 3, 5, 7 leave only row 5 marked.
        LinkedHashMap<Integer, ChinaMedicineBean> linkedHashMap = new LinkedHashMap<>();
            for (ChinaMedicineBean bean:selDrugList){
                linkedHashMap.put(bean.getMedicineId(),bean);
        }

        // Each row is reset to false first, so marks from an earlier selection never linger.
        for (ChinaMedicineBean bean1:allList){
            bean1.setSelect(false);
            if (linkedHashMap.containsKey(bean1.getMedicineId())) {
                bean1.setSelect(true);
            }

        }
        allAdapter.notifyDataSetChanged();
        changeSelNUm();
    }

    /**
     * Loads a page of common prescriptions filtered by the search key and formType; the paging and
     * empty-state handling match the catalogue loader.
     */
    private void getCommonRpList() {
        String key = input.getText().toString();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("key", key);
                map.put("pageIndex", page);
                map.put("pageSize", size);
                map.put("formType",formType);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getCommonRpList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<ChinaRpBean>>(XHThis,false,"加载中") {
                            @Override
                            public void onNext(List<ChinaRpBean> chinaRpBeans) {
                                super.onNext(chinaRpBeans);
                                if (isRefresh) {
                                    cnList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(chinaRpBeans)){
                                    cnList.addAll(chinaRpBeans);
                                }

                                cnRecipelAdapter.notifyDataSetChanged();
                                nodate.setVisibility(ListUtils.isEmpty(cnList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(cnList) ? View.GONE : View.VISIBLE);
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
                                nodate.setVisibility(ListUtils.isEmpty(cnList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(cnList) ? View.GONE : View.VISIBLE);
                                // Server-side failures show their message; other errors are left
                                // to the base subscriber.
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    String errorMessage = apiException.getErrorMessage();
                                    Toast.makeText(XHThis,errorMessage,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Loads the member's continued prescriptions for this formType; no search key is sent, so
     * typing only reloads the same query.
     */
    private void getContinueList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                map.put("memberId",memberId);
                map.put("formType",formType);
                // This loader shows the loading dialog (true), unlike the catalogue and
                // common-prescription loaders.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getContinueList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<ChinaXufBean>>(XHThis,true,"加载中") {
                            @Override
                            public void onNext(List<ChinaXufBean> chinaXufBeans) {
                                super.onNext(chinaXufBeans);
                                if (isRefresh) {
                                    xfList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(chinaXufBeans)){
                                    xfList.addAll(chinaXufBeans);
                                }

                                xfChineseAdapter.notifyDataSetChanged();
                                nodate.setVisibility(ListUtils.isEmpty(xfList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(xfList) ? View.GONE : View.VISIBLE);
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
                                nodate.setVisibility(ListUtils.isEmpty(xfList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(xfList) ? View.GONE : View.VISIBLE);
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    String errorMessage = apiException.getErrorMessage();
                                    Toast.makeText(XHThis,errorMessage,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * 古方
     * */
    private void getAncients() {
        // Loads a page of classical recipes matching the search key; formType and pharmacy are not
        // sent.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Unlike the other loaders, the key is read inside onGo, when the authorized
                // request actually runs.
                String key = input.getText().toString();
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                map.put("key",key);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAncients(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<TraditionRpBean>>(XHThis,false,"") {
                            @Override
                            public void onNext(List<TraditionRpBean> traditionRpBeans) {
                                super.onNext(traditionRpBeans);
                                if (isRefresh) {
                                    mList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(traditionRpBeans)){
                                    mList.addAll(traditionRpBeans);
                                }

                                traditionRecipeAdapter.notifyDataSetChanged();
                                nodate.setVisibility(ListUtils.isEmpty(mList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(mList) ? View.GONE : View.VISIBLE);
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
                                nodate.setVisibility(ListUtils.isEmpty(mList) ? View.VISIBLE : View.GONE);
                                listview.setVisibility(ListUtils.isEmpty(mList) ? View.GONE : View.VISIBLE);
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    String errorMessage = apiException.getErrorMessage();
                                    Toast.makeText(XHThis,errorMessage,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * 计算所选药材的库存
     * */
    private void getMedicineStock() {
        // Sends the whole selection to the server for a stock check, replaces selDrugList with the
        // returned beans, and then opens the editor, first showing a warning if any medicine is
        // flagged.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("formType", formType);
                    // The dose count is sent for every formType except 2.
                    if (formType != 2){
                        jsonObject.put("doses", recipeUseInfo.getNumber());
                    }
                    // Each selected medicine is sent with its quantity, decocting methods, price,
                    // unit and mapping fields, so edits made in the quantity popup reach the
                    // server.
                    JSONArray jsonArray = new JSONArray();
                    for (ChinaMedicineBean sendM : selDrugList) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("decoctingMethods", sendM.getDecoctingMethods());
                        jsonObject1.put("dosageUnit", sendM.getDosageUnit());
                        jsonObject1.put("medicineId", sendM.getMedicineId());
                        jsonObject1.put("medicineName", sendM.getMedicineName());
                        jsonObject1.put("price", sendM.getPrice());
                        jsonObject1.put("quantity", sendM.getQuantity());
                        jsonObject1.put("type", sendM.getType());
                        jsonObject1.put("mappedCode", sendM.getMappedCode());
                        jsonObject1.put("capacity", sendM.getCapacity());
                        jsonObject1.put("equalPieceQuantity", sendM.getEqualPieceQuantity());
                        jsonObject1.put("saleUnit", sendM.getSaleUnit());
                        jsonObject1.put("conflictIds", sendM.getConflictIds());
                        jsonObject1.put("maxDosage", sendM.getMaxDosage());
                        jsonObject1.put("standard", sendM.getStandard());
                        jsonArray.put(jsonObject1);
                    }
                    jsonObject.put("mediclines", jsonArray);
                    jsonObject.put("pharmacyId",pharmacyId);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").getMedicineStock(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<ChinaMedicineBean>>(XHThis,true,"库存计算中...") {
                                @Override
                                public void onNext(List<ChinaMedicineBean> chinaMedicineBeans) {
                                    super.onNext(chinaMedicineBeans);
                                    // The server's list replaces the selection, so flags and
                                    // values it returns take effect.
                                    selDrugList.clear();
                                    if (!ListUtils.isEmpty(chinaMedicineBeans)){
                                        selDrugList.addAll(chinaMedicineBeans);
                                    }

                                    // An empty response shows nothing and does not navigate.
                                    if (!ListUtils.isEmpty(selDrugList)){
                                        StringBuilder stringBuffer = new StringBuilder();
                                        for (ChinaMedicineBean bean : selDrugList) {
                                            // A disabled value of 1 marks a medicine as short of
                                            // stock; each such name is appended with a "--,"
                                            // marker.
                                            if (bean.getDisabled() == 1) {
                                                stringBuffer.append(bean.getMedicineName()).append("--,");
                                            }
                                        }

                                        // The marker shows that at least one medicine was flagged.
                                        if (stringBuffer.toString().contains("--,")){
                                            // Example: flagged A and B give "A--,B--,". Dropping
                                            // the last character and appending the warning, then
                                            // removing "--", yields "A,B" followed by the warning
                                            // text.
                                            stringBuffer = new StringBuilder(stringBuffer.substring(0, stringBuffer.length() - 1)).append("库存不足，请选用其他药材");
                                            showTips(stringBuffer.toString().replace("--",""));
                                        }else{
                                            // With no shortage, the editor is opened right away
                                            // with the refreshed selection, using the same
                                            // hand-off as nextStep.
                                            BWApplication.getInstance().killActivity(EditChineseDrugAty.class.getName());
                                            if (recipeUseInfo == null){
                                                recipeUseInfo = new CnDrugUseMethodBean();
                                            }
                                            BWApplication.chinaDrugList.clear();
                                            BWApplication.chinaDrugList.addAll(selDrugList);
                                            startActivity(new Intent(XHThis, EditChineseDrugAty.class)
                                                    .putExtra("checkResult",checkResult).putExtra("checkResultIds",checkResultIds)
                                                    .putExtra("recipeUseInfo",recipeUseInfo)
                                                    .putExtra("memberId", memberId)
                                                    .putExtra("recipeId", recipeId)
                                                    .putExtra("formType", formType)
                                                    .putExtra("pharmacyId", String.valueOf(pharmacyId))
                                                    .putExtra("pharmacyName",pharmacyName));
                                        }
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            }));
                } catch (JSONException e) {
                    // If building the body fails, no request is sent and the screen stays as it
                    // is.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    @Override
    public void showTips(String tipcontent) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_tip, null);
        // Full-screen and focusable, so touches behind it are blocked while it is open.
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = inflate.findViewById(R.id.tv_item_ok);
        TextView tips = inflate.findViewById(R.id.tv_content);

        tips.setText(tipcontent);
        ok.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        ok.setText("确定");
        // Dismisses first, then repeats the editor hand-off with whatever selDrugList now holds.
        ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            BWApplication.getInstance().killActivity(EditChineseDrugAty.class.getName());
            if (recipeUseInfo == null){
                recipeUseInfo = new CnDrugUseMethodBean();
            }
            BWApplication.chinaDrugList.clear();
            BWApplication.chinaDrugList.addAll(selDrugList);
            startActivity(new Intent(XHThis, EditChineseDrugAty.class)
                    .putExtra("checkResult",checkResult).putExtra("checkResultIds",checkResultIds)
                    .putExtra("recipeUseInfo",recipeUseInfo)
                    .putExtra("recipeId",recipeId)
                    .putExtra("memberId", memberId)
                    .putExtra("formType", formType)
                    .putExtra("pharmacyId", String.valueOf(pharmacyId))
                    .putExtra("pharmacyName",pharmacyName));
        });

        // Touches outside do not close it; only the confirm button does.
        popupWindow.setOutsideTouchable(false);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity to 0.7 while the popup is open; the dismiss listener restores it to 1.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * 获取煎制方法选项数据
     */
    private void getDecoctingMethods() {
        // Fetches the decocting-method options into makeTypeList, replacing any earlier contents;
        // the quantity popup reads that list directly.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDecoctingMethods(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<MakeTypeBean>>(XHThis,false,"") {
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


/*************************************************************************************************************************/

    private int findSelectReplaceDrug(){
        // Returns the first selected replacement index, or -1 when none is selected; the
        // single-choice adapter keeps at most one selected.
        for (int i = 0; i < mReplaceList.size(); i++){
            if (mReplaceList.get(i).isSelect()){
                return i;
            }
        }

        return -1;
    }

    /**
     * 替换中药弹窗
     * */
    ListView lv_replace;
    /**
     * The replacement popup is stored in a field so the listeners below can dismiss it.
     */
    ReplaceAdapter replaceAdapter;
    PopupWindow popupWindow;
    List<ChinaMedicineBean> mReplaceList = new ArrayList<>();
    /**
     * Shows the alternatives for catalogue row int_Position. Saving with one of them chosen opens
     * the quantity popup for that replacement, keeping the row position.
     */
    private void showReplacePopWindow(int int_Position, List<ChinaMedicineBean> replaces) {
        // mReplaceList is refilled with the row's own replacement beans, so select flags set by an
        // earlier save show that earlier choice as preselected.
        mReplaceList.clear();
        mReplaceList.addAll(replaces);
        View inflate = LayoutInflater.from(XHThis).inflate(R.layout.pop_replace_bottom, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        lv_replace = inflate.findViewById(R.id.lv_replace);

        TextView quit = inflate.findViewById(R.id.quit);
        TextView save = inflate.findViewById(R.id.save);
        TextView title = inflate.findViewById(R.id.title);
        // The title shows the catalogue row's name, not a replacement's.
        title.setText(allList.get(int_Position).getMedicineName());

        // Reuses the adapter built in setViews, which already points at mReplaceList.
        lv_replace.setAdapter(replaceAdapter);

        inflate.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Save always closes the popup; with nothing selected it does nothing more.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                int selectIndex = findSelectReplaceDrug();

                // The chosen bean is taken from replaces, which holds the same objects as
                // mReplaceList, so the index matches.
                if (selectIndex != -1){
                   showEditNumAndTypePopWindow(int_Position,replaces.get(selectIndex));
                }
            }
        });

        LinearLayout ll_popup = inflate.findViewById(R.id.ll_popup);
        LinearLayout all = inflate.findViewById(R.id.all);
        // Touches inside the panel are consumed here, which hides the keyboard without reaching
        // the outer layout that would dismiss the popup.
        ll_popup.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });

        // Touches on the outer area hide the keyboard and close the popup.
        all.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            popupWindow.dismiss();
            return true;
        });

        // Slides up from the bottom with its own animation style and dims the screen until it is
        // dismissed.
        popupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

/*************************************************************************************************************************/

    SelMakeTypeAdapter makeTypeAdapter;
    /**
     * Decocting-method options shared by the picker grid; each popup clears and re-sets their
     * select flags.
     */
    List<MakeTypeBean> makeTypeList = new ArrayList<>();

    /**
     * 编辑克数 煎制方法弹窗
     */
    private void showEditNumAndTypePopWindow(int position, ChinaMedicineBean medicineBean){
        // Edits one medicine's quantity and decocting methods and, on save, appends it to the
        // selection and updates the catalogue row's marks and replacement state.
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_edit_replace_num_type, null);
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView title = inflate.findViewById(R.id.title);
        title.setText(medicineBean.getMedicineName());

        TextView tvTips = inflate.findViewById(R.id.tvtips);
        TextView save = inflate.findViewById(R.id.sure);
        TextView tips = inflate.findViewById(R.id.cancel);
        LinearLayout lineSeltype = inflate.findViewById(R.id.line_seltype);
        GridView gridview = inflate.findViewById(R.id.gridview);

        // The method picker is shown only for formType 0 and the tip only for formType 1.
        lineSeltype.setVisibility(formType == 0?View.VISIBLE:View.GONE);
        tvTips.setVisibility(formType == 1?View.VISIBLE:View.GONE);
        // Every option is cleared first, so choices from the previous popup never carry over.
        for (MakeTypeBean makeTypeBean: makeTypeList){
            makeTypeBean.setSelect(false);
        }

        // Preselects the options named in the medicine's comma-separated methods. Example: "A,B"
        // checks the options whose names equal A and B; unknown names are ignored.
        if (!StringUtil.isEmpty(medicineBean.getDecoctingMethods())){
            String[] aa = medicineBean.getDecoctingMethods().split(",");
                for (String a:aa){
                    for (MakeTypeBean bean:makeTypeList){
                        if (a.equals(bean.getName())){
                            bean.setSelect(true);
                        }
                    }
                }
        }
        makeTypeAdapter = new SelMakeTypeAdapter(XHThis,makeTypeList);
        gridview.setAdapter(makeTypeAdapter);
        // Tapping a checked option unchecks it; checking a new one is refused once two are already
        // checked.
        gridview.setOnItemClickListener((parent, view1, position1, id) -> {
                if(makeTypeList.get(position1).isSelect()){
                    makeTypeList.get(position1).setSelect(false);
                    makeTypeAdapter.notifyDataSetChanged();
                } else{
                    if (getSelTypeCount()>=2){
                        ViewHub.showToast(XHThis,"最多可同时选中两个哦");
                        return;
                    }
                    makeTypeList.get(position1).setSelect(true);
                    makeTypeAdapter.notifyDataSetChanged();
                }
        });

        ImageView add = inflate.findViewById(R.id.add);
        ImageView reduce = inflate.findViewById(R.id.reduce);
        EditText input = inflate.findViewById(R.id.input);
        // Six characters keep the typed value at most 999999, within int range for parseInt.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // A quantity of 0 leaves the box empty instead of showing "0".
        if (medicineBean.getQuantity() != 0){
            input.setText(String.valueOf(medicineBean.getQuantity()));
        }

        LinearLayout ll_popup = inflate.findViewById(R.id.ll_popup);
        LinearLayout all = inflate.findViewById(R.id.all);

        // Touches inside the panel hide the keyboard but are consumed, so they do not reach the
        // outer layout's dismiss handler.
        ll_popup.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });

        all.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            popupWindow.dismiss();
            return true;
        });

        // Saves only when the box holds a positive number; the bean is modified in place and
        // appended to selDrugList.
        save.setOnClickListener(v -> {
            String trim = input.getText().toString();
                // The empty check runs first, so parseInt never sees an empty string; zero or
                // negative values are refused with a toast.
                if (StringUtil.isEmpty(trim) || (Integer.parseInt(trim) <= 0)){
                    ViewHub.showToast(XHThis,"请输入药材的克数");
                    return;
                }

            // Joins the checked option names with commas and trims the trailing one. Example: X
            // and Y give "X,Y," and then "X,Y"; no choice gives an empty string.
            StringBuilder bilder = new StringBuilder();
                for (MakeTypeBean bean:makeTypeList){
                    if (bean.isSelect()){
                        bilder.append(bean.getName()).append(",");
                    }
                }

                if (bilder.toString().endsWith(",")){
                    bilder = new StringBuilder(bilder.substring(0,bilder.length()-1));
                }

            medicineBean.setDecoctingMethods(bilder.toString());
            medicineBean.setQuantity(Integer.parseInt(trim));
            // Appends the bean itself, so the selection and the catalogue or replacement list
            // share the same object.
            selDrugList.add(medicineBean);

            // Marks every catalogue row with the saved medicine's id as selected, which covers
            // both the add and the replace paths.
            for (ChinaMedicineBean bean:allList){
                if (bean.getMedicineId() == medicineBean.getMedicineId()){
                    bean.setSelect(true);
                }
            }

            // Within the row's replacement list, only the saved medicine keeps its selection,
            // methods and quantity; the others are reset, so the alternatives popup reopens
            // showing this choice.
            for (ChinaMedicineBean bean:allList.get(position).getReplaces()){
                if (bean.getMedicineId() == medicineBean.getMedicineId()){
                    bean.setSelect(true);
                    bean.setDecoctingMethods(medicineBean.getDecoctingMethods());
                    bean.setQuantity(medicineBean.getQuantity());
                }else {
                    bean.setSelect(false);
                    bean.setDecoctingMethods("");
                    bean.setQuantity(0);
                }
            }

            // Redraws the catalogue; the count label is updated by the dismiss listener that runs
            // next.
            allAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        // Cancel closes without changing the selection and hides the keyboard.
        tips.setOnClickListener(v -> {
            popupWindow.dismiss();
            FunctionHelper.hideSoftInputKey(XHThis);
        });

        // Plus button: an empty box counts as 0, so "" becomes "1" and "9" becomes "10".
        add.setOnClickListener(v -> {
            String trim = input.getText().toString();
            int a = 0;
            if (!StringUtil.isEmpty(trim)){
                a = Integer.parseInt(trim);
            }
            a++;
            input.setText(a+"");
            FunctionHelper.hideSoftInputKey(XHThis);
        });

        // Minus button: stops at 0, so "1" becomes "0" and "0" stays "0"; save still refuses 0.
        reduce.setOnClickListener(v -> {
            String trim = input.getText().toString();
            int a = 0;
            if (!StringUtil.isEmpty(trim)){
                a = Integer.parseInt(trim);
            }
            if (a<1){
                return;
            }
            a--;
            input.setText(a+"");
        });

        // Touches outside the content may close the popup, and the outer layout handler also
        // dismisses it.
        popupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the screen while open; the dismiss listener restores it.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        // Every dismissal, after a save or a cancel, restores the dim and refreshes the "已选(n)"
        // count from selDrugList.
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
            changeSelNUm();
        });
    }

}
