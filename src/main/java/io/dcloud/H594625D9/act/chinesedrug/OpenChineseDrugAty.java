/*
 * Builds the screen where a doctor writes a Chinese-herb prescription. It covers patient details,
 * diagnosis, dosage form and pharmacy, the herb list, usage, fees and the renewal reminder, and
 * from there it saves, sends, saves as a common recipe or creates a temporary QR prescription.
 * onCreate reads the intent extras and the static BWApplication.chinaDrugList hand-off, then
 * initialRecipe or initialTmpRecipe loads server data. initData and refreshDrugUI fill the form,
 * and getMedicineStock replaces drugList with the server's stock view, which starts
 * calculationBill and maxDosage for fees and dosage hints. drugList, recipeUseInfo, bill and the
 * hasSave/hasChange pair are shared by most methods, and changeSaveOrSendUI turns that pair into
 * the main button label that onClick dispatches on. Before opening the add or edit herb screens,
 * the form state goes into recipeUseInfo and the herbs into the static list, and onPause/onResume
 * keep recipeUseInfo and the form fields in step.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.adapter.CnDrugRemarkAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.DrugRoomInfoAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.DrugTypeAdapter;
import io.dcloud.H594625D9.act.chinesedrug.adapter.SelChinaDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.CalculationBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaInfoRecipeBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRecipeDetail;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugRemark;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugUseMethodBean;
import io.dcloud.H594625D9.act.chinesedrug.model.DrugTypeBean;
import io.dcloud.H594625D9.act.chinesedrug.model.PharmacyBean;
import io.dcloud.H594625D9.act.chinesedrug.model.SendCnDrugResultBean;
import io.dcloud.H594625D9.act.chinesedrug.model.SwitchPrescriptionBean;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.tmprecipel.bean.TmpInitBean;
import io.dcloud.H594625D9.act.tmprecipel.bean.TmpRecipelBean;
import io.dcloud.H594625D9.activity.ClinicalDiagnosisActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ImageUtil;
import io.dcloud.H594625D9.utils.InputUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.wheelview.adapter.ChangeDatePopwindow;
import io.dcloud.H594625D9.widget.GridViewForScrollView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开中药处方
 */

public class OpenChineseDrugAty extends BaseActivity implements View.OnClickListener {
    /**
     * Content view of the latest delete-advice popup from showDelPopWindow; it is replaced by a
     * fresh inflate on every long press, so it only ever refers to the newest popup.
     */
    View popupView;
    GridViewForScrollView gv_drug;
    /**
     * Remark editor popup built by showEditRemarkPopWindow. Its click lambdas read this field
     * rather than a local, so opening the editor again makes the older lambdas dismiss the newer
     * popup instance.
     */
    PopupWindow popupWindow;
    CnDrugRemarkAdapter cnDrugRemarkAdapter;
    /**
     * Advice text box inside the remark editor popup. It stays null until that popup is first
     * inflated, which is why the remark adapter's click handler checks it before inserting a
     * phrase.
     */
    EditText docter_advice;
    SelChinaDrugAdapter adapter;
    XListView listView;
    /**
     * Herbs currently on the prescription. SelChinaDrugAdapter holds this same list object, so
     * every refresh clears and refills it in place and then calls notifyDataSetChanged instead of
     * assigning a new list.
     */
    List<ChinaMedicineBean> drugList = new ArrayList<>();
    RelativeLayout tips;
    RelativeLayout back;
    LinearLayout tab_charge, tab_free;
    ImageView iv_free, iv_charge;
    TextView tv1, tv2, tv3, tv4, unitname;
    TextView doctername;
    TextView opendrug;
    TextView adddrug;
    LinearLayout drugmode;
    TextView saverecipe;
    TextView savetocommon;
    private TextView et_bed;
    private EditText et_name;
    private EditText et_age;
    private TextView et_sex;
    private LinearLayout ll_beds;
    LinearLayout line_saveaddvice;
    /**
     * Toggled by line_saveaddvice inside the remark popup. When true, pressing save in that popup
     * also posts the text as a reusable advice. Because it is a field, the choice carries over to
     * the next opening of the popup.
     */
    private boolean isSaveToCommonAdvice = false;
    ImageView iv_saveaddvice;
    TextView title;
    List<CnDrugRemark> remarkList = new ArrayList<>();
    private EditText input_make;
    private RelativeLayout rl_gravida;
    TextView input_remark;
    LinearLayout line_remark;
    /**
     * Emoji-rejecting filter built in onCreate and attached to et_name and input_make in
     * findViews; it has to exist before findViews runs or the fields would get a null filter.
     */
    InputFilter inputFilter;
    int msgId = 0;
    /**
     * Visit id taken from the itemId extra; saveOrUpdateRp sends it as an integer visitId, and
     * both routes to RoomRecommendActivity pass it on unchanged.
     */
    private String visitId = "";
    //是否保存过的标识位
    private boolean hasSave = false;
    /**
     * Set by MyTextWatcher when any of the five form fields differs from the baseline snapshot
     * below. Together with hasSave it decides in changeSaveOrSendUI whether the main button reads
     * save or send.
     */
    private boolean hasChange = false;
    /**
     * Baseline values of name, age, sex, remark and production text, taken when initData loads the
     * recipe or saveOrUpdateRp sends it. MyTextWatcher compares the live fields with these five
     * strings to derive hasChange.
     */
    private String nameTmp = "";
    private String ageTmp = "";
    private String sexTmp = "";
    private String remarkTmp = "";
    private String makeTmp = "";
    /**
     * Diagnosis names as one comma-separated string; shown in et_bed, sent as checkResults and
     * passed to the add and edit screens.
     */
    private String checkResult = "";
    /**
     * Diagnosis ids as a comma-separated string parallel to checkResult. initCheckResult re-parses
     * it into idsList every time the screen resumes, so this string is the source that idsList is
     * rebuilt from.
     */
    private String checkResultIds = "";
    String commonRecipeId = "";
    /**
     * Numeric diagnosis ids. Every save path refuses to run while it is empty, and the save
     * requests join it back into checkIds.
     */
    List<Integer> idsList = new ArrayList<>();
    /**
     * Diagnosis name/id pairs; sent to ClinicalDiagnosisActivity as the current selection and
     * turned into the diagnosis list of the switch bean in getSwitchBean.
     */
    private List<MedicalDiseaseData> selectList = new ArrayList<>();

    private View view_gravida;
    private String recipeId;
    private String pharmacyId;
    private String pharmacyName;
    /**
     * Dosage form of the prescription. changePharmacyUI labels 0, 1 and 2 as herb pieces, granules
     * and paste. Requests omit doses for 2 and send decoctingDesignated only for 0.
     */
    private int formType;
    /**
     * Form picked in the left list of the pharmacy popup. It is copied into formType only when a
     * pharmacy is tapped on the right, so closing the popup without picking a pharmacy keeps the
     * previous form.
     */
    private int formTypeTMP;
    /**
     * Status extra. A value of "0" without isReedit makes refreshDrugUI treat the recipe as
     * already saved, so the main button starts as send.
     */
    private String status;
    private boolean isFromImXf;
    private boolean isReedit;
    private String medicalId;
    private String memberId;

    private TextView tv_money1, tv_money2, tv_money3, tv_money4, tv_money5, tv_money6;

    private boolean fromEdit = false;
    private boolean isShowRight = false;
    private boolean isTmp = false;

    /**
     * Sent as the pregnant field only when the patient sex is 女; the pregnancy row is visible only
     * for that sex too.
     */
    private int isGravida = 0;//0否  1是
    /**
     * Whether herb quantities are visible to the patient; toggled by iv_drugunit and sent as
     * quantityVisible 1 or 0.
     */
    private boolean isShowDrugUnit = false;
    /**
     * Renewal option: -1 none, 0 the tab_free option, 1 the tab_charge option. saveOrUpdateRp maps
     * it to chargeable and saveCmRecipeTemp to continuationType 0/1/2. The reminder-day row and
     * daysBefore appear only when it is not -1.
     */
    private int freeType = -1;
    private ImageView iv_yes, iv_no, iv_drugunit;
    private LinearLayout tab_yes, tab_no;
    /**
     * Fee breakdown from the server, set by initData or calculationBill. While null, the fee popup
     * refuses to open and saveOrUpdateRp refuses to save.
     */
    private CalculationBean bill;

    private LinearLayout line_until;
    /**
     * Reminder lead time in days as digits only, e.g. "3" taken from the picker label 提前3天. It
     * defaults to 3, and initData also turns a server value of 0 into 3.
     */
    private String myday = "3";
    private TextView untilday, kelitips, kelitipshasdrug;
    private TextView tv_result1, tv_result2, tv_result3;
    /**
     * From the sended extra, default -1. For a recipe that counts as saved, 0 or 1 keep the
     * save-as-common button, while any other value turns it into delete.
     */
    private int sendedState;

    /**
     * True when this screen is opened as a switch from another prescription; the bean read below
     * is then applied by goSwitch after the initial load.
     */
    private boolean isSwitch = false;
    private SwitchPrescriptionBean switchPrescriptionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_openchinesedrug);
        // The API object is created and registered at start-up so that sharePicToWeChat can send
        // the QR card later without further setup.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Checks each typed or pasted chunk against the pattern. Returning "" drops the whole
        // insert and shows a toast, while returning null keeps the input as typed, as the
        // InputFilter contract defines.
        inputFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ViewHub.showToast(XHThis, "不支持输入表情等符号哦");
                    return "";
                }
                return null;
            }
        };

        isSwitch = getIntent().getBooleanExtra("isSwitch", false);

        if (isSwitch) {
            switchPrescriptionBean = (SwitchPrescriptionBean) getIntent().getSerializableExtra("switchBean");
        }

        // dayList backs the reminder-day picker with 30 labels, 提前1天 up to 提前30天, so index i holds
        // i+1 days. getNowPos relies on this order when it searches for the current value.
        dayList.clear();
        for (int i = 1; i <= 30; i++) {
            dayList.add("提前" + i + "天");
        }
        untilDayDialog = new ChangeDatePopwindow(XHThis, dayList);
        // Herbs come back from the add and edit screens through the static
        // BWApplication.chinaDrugList. They are copied and the static list is cleared, so a later
        // launch of this screen does not pick up stale herbs.
        drugList.clear();
        if (!ListUtils.isEmpty(BWApplication.chinaDrugList)) {
            drugList.addAll(BWApplication.chinaDrugList);
            BWApplication.chinaDrugList.clear();
        }

        // recipeUseInfo arrives as a Serializable extra from the add or edit screens. When
        // present, it restores the renewal, pregnancy, permission, temporary, reminder-day and
        // unit-visibility flags. Otherwise a fresh bean is made and only isTmp and isShowRight
        // come from plain extras.
        Serializable serPrams = getIntent().getSerializableExtra("recipeUseInfo");
        if (serPrams != null) {
            recipeUseInfo = (CnDrugUseMethodBean) serPrams;
            freeType = recipeUseInfo.getFreeType();
            isGravida = recipeUseInfo.getGravida();
            isShowRight = recipeUseInfo.isShowRight();
            isTmp = recipeUseInfo.isTmp();
            myday = recipeUseInfo.getMyDay();
            isShowDrugUnit = recipeUseInfo.isShowDrugUnit();
        } else {
            recipeUseInfo = new CnDrugUseMethodBean();
            isTmp = getIntent().getBooleanExtra("isTmp", false);
            isShowRight = getIntent().getBooleanExtra("isShowRight", false);
        }

        checkResult = getIntent().getStringExtra("checkResult");
        checkResultIds = getIntent().getStringExtra("checkResultIds");

        // Rebuilds selectList and idsList from the two parallel comma lists. For example, names
        // "A,B,C" with ids "1,2" give A→1, B→2, C→0 and idsList [1, 2]. Empty id pieces are
        // skipped in idsList but still count for the index pairing.
        if (!StringUtil.isEmpty(checkResultIds) && !StringUtil.isEmpty(checkResult)) {
            selectList.clear();
            idsList.clear();
            String[] idlist = checkResultIds.split(",");
            String[] resultlist = checkResult.split(",");
            for (int k = 0; k < resultlist.length; k++) {
                MedicalDiseaseData data = new MedicalDiseaseData();
                data.setName(resultlist[k]);
                if (k >= idlist.length) {
                    data.setId(0);
                } else {
                    data.setId(Integer.parseInt(idlist[k]));
                }
                selectList.add(data);
            }
            for (String irt : idlist) {
                if (!StringUtil.isEmpty(irt)) {

                    idsList.add(Integer.parseInt(irt));
                }
            }
        }

        // formTypeTMP starts equal to formType, so a pharmacy picked without first tapping a type
        // keeps the current form.
        formTypeTMP = formType = getIntent().getIntExtra("formType", 0);
        sendedState = getIntent().getIntExtra("sended", -1);
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        memberId = getIntent().getStringExtra("pid");
        recipeId = getIntent().getStringExtra("recipeId");
        pharmacyId = getIntent().getStringExtra("pharmacyId");
        pharmacyName = getIntent().getStringExtra("pharmacyName");
        status = getIntent().getStringExtra("status");
        isFromImXf = getIntent().getBooleanExtra("isFromImXf", false);
        isReedit = getIntent().getBooleanExtra("isReedit", false);
        medicalId = getIntent().getStringExtra("medicalId");
        msgId = getIntent().getIntExtra("msgId", 0);
        visitId = getIntent().getStringExtra("itemId");

        // Left list of the pharmacy popup. Tapping a row marks it alone as selected and loads the
        // pharmacies at the same index of drugHouseList. typeList and drugHouseList must therefore
        // stay index-aligned, as showSelDrugHouseWindow builds them.
        drugTypeAdapter = new DrugTypeAdapter(XHThis, typeList);
        drugTypeAdapter.setSelistner(new DrugTypeAdapter.Selistner() {
            @Override
            public void sel(int position) {
                for (DrugTypeBean bean : typeList) {
                    bean.setSelect(false);
                }
                typeList.get(position).setSelect(true);
                drugTypeAdapter.notifyDataSetChanged();

                formTypeTMP = typeList.get(position).getType();
                houseList.clear();
                houseList.addAll(drugHouseList.get(position).getPharmacies());
                roomInfoAdapter.notifyDataSetChanged();
                lv_house.setSelection(0);
            }
        });
        // Right list of the pharmacy popup. Picking a pharmacy commits its id and name plus the
        // pending form and closes the popup. It also clears the daily dosage, because dosage
        // choices depend on the form, and re-checks stock for the herbs already chosen.
        roomInfoAdapter = new DrugRoomInfoAdapter(XHThis, houseList);
        roomInfoAdapter.setSelListiner(new DrugRoomInfoAdapter.SelListiner() {
            @Override
            public void sel(int position) {
                pharmacyId = String.valueOf(houseList.get(position).getPharmacyId());
                pharmacyName = houseList.get(position).getPharmacyName();
                formType = formTypeTMP;
                if (dhPopupWindow != null) {
                    dhPopupWindow.dismiss();
                }
                if (recipeUseInfo == null) {
                    recipeUseInfo = new CnDrugUseMethodBean();
                }
                recipeUseInfo.setDayUse("");
                tv4.setText(recipeUseInfo.getDayUse());

                changeDrugRoomUI();
                changeTipsKeli();
            }
        });

        // Views are bound before the load calls below, because those calls' callbacks write
        // straight into the fields.
        findViews();

        // Temporary mode hides the bed/history row, relabels the main button to generate a QR code
        // and loads through initialTmpRecipe. Otherwise the regular recipe is initialised through
        // initialRecipe.
        if (isTmp) {
            ll_beds.setVisibility(View.GONE);
            saverecipe.setText("生成二维码");
            title.setText("临时处方");
            initialTmpRecipe();
        } else {
            ll_beds.setVisibility(View.VISIBLE);
            saverecipe.setText("保存");
            title.setText("推荐用药");
            initialRecipe();
        }

    }

    /**
     * Applies switch data after the initial load, so the server's values do not overwrite it.
     * Non-empty name, age and gender go straight into the fields, and when diagnoses exist,
     * switchPrescriptionData asks the server to map them. Does nothing unless the screen was
     * opened with isSwitch.
     */
    private void goSwitch() {
        if (isSwitch) {
            if (switchPrescriptionBean != null) {
                if (!StringUtil.isEmpty(switchPrescriptionBean.getName())) {
                    et_name.setText(switchPrescriptionBean.getName());
                }
                if (!StringUtil.isEmpty(switchPrescriptionBean.getAge())) {
                    et_age.setText(switchPrescriptionBean.getAge());
                }
                if (!StringUtil.isEmpty(switchPrescriptionBean.getGender())) {
                    et_sex.setText(switchPrescriptionBean.getGender());
                }
                if (!ListUtils.isEmpty(switchPrescriptionBean.getDiagnosis())) {
                    switchPrescriptionData(switchPrescriptionBean);
                }
            }
        }
    }

    /**
     * Granule hints (formType 1): kelitips shows while no herbs are chosen and kelitipshasdrug
     * once herbs exist. For other forms both are hidden. The first hint becomes INVISIBLE rather
     * than GONE, so it keeps its space.
     */
    private void changeTipsKeli() {
        kelitips.setVisibility(ListUtils.isEmpty(drugList) && formType == 1 ? View.VISIBLE : View.INVISIBLE);
        kelitipshasdrug.setVisibility(ListUtils.isEmpty(drugList) || formType != 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Redraws the form and pharmacy labels and, when herbs exist, requests stock again. Stock and
     * prices depend on the pharmacy.
     */
    private void changeDrugRoomUI() {
        changePharmacyUI();
        if (!ListUtils.isEmpty(drugList)) {
            getMedicineStock();
        }
    }

    /**
     * Binds every view, routes the clicks to onClick and seeds the radio icons from freeType,
     * isGravida and isShowDrugUnit, which onCreate has already read. The remark adapter is also
     * built here; its list is filled later by getAdviceList.
     */
    private void findViews() {
        untilday = findViewById(R.id.untilday);
        line_until = findViewById(R.id.line_until);
        kelitips = findViewById(R.id.kelitips);
        kelitipshasdrug = findViewById(R.id.kelitipshasdrug);
        title = (TextView) findViewById(R.id.title);
        doctername = (TextView) findViewById(R.id.doctername);
        back = (RelativeLayout) findViewById(R.id.back);
        adddrug = (TextView) findViewById(R.id.adddrug);
        drugmode = (LinearLayout) findViewById(R.id.drugmode);
        saverecipe = (TextView) findViewById(R.id.saverecipe);
        savetocommon = (TextView) findViewById(R.id.savetocommon);
        maxtips = (TextView) findViewById(R.id.maxtips);
        maxtipsmode = (LinearLayout) findViewById(R.id.maxtipsmode);
        et_name = (EditText) findViewById(R.id.et_name);
        et_age = (EditText) findViewById(R.id.et_age);
        et_sex = (TextView) findViewById(R.id.et_sex);
        et_bed = (TextView) findViewById(R.id.et_bed);
        rl_gravida = (RelativeLayout) findViewById(R.id.rl_gravida);
        view_gravida = findViewById(R.id.view_gravida);
        tab_yes = (LinearLayout) findViewById(R.id.tab_yes);
        tab_no = (LinearLayout) findViewById(R.id.tab_no);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_drugunit = (ImageView) findViewById(R.id.iv_drugunit);
        tab_yes.setOnClickListener(this);
        tab_no.setOnClickListener(this);
        iv_drugunit.setOnClickListener(this);
        line_until.setOnClickListener(this);

        tv_result1 = (TextView) findViewById(R.id.tv_result1);
        tv_result2 = (TextView) findViewById(R.id.tv_result2);
        tv_result3 = (TextView) findViewById(R.id.tv_result3);
        ll_beds = (LinearLayout) findViewById(R.id.ll_beds);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        unitname = (TextView) findViewById(R.id.unitname);
        dh_tv1 = (TextView) findViewById(R.id.dh_tv1);
        dh_tv2 = (TextView) findViewById(R.id.dh_tv2);
        input_remark = (TextView) findViewById(R.id.input_remark);
        line_remark = (LinearLayout) findViewById(R.id.line_remark);
        input_make = (EditText) findViewById(R.id.input_make);

        // Only name and production text get the emoji filter. The three watchers recompute
        // hasChange on every edit of name, age or production text.
        et_name.setFilters(new InputFilter[]{inputFilter});
        input_make.setFilters(new InputFilter[]{inputFilter});
        et_name.addTextChangedListener(new MyTextWatcher());
        et_age.addTextChangedListener(new MyTextWatcher());
        input_make.addTextChangedListener(new MyTextWatcher());
        input_remark.setOnClickListener(this);
        line_remark.setOnClickListener(this);


        editdrug = (TextView) findViewById(R.id.editdrug);
        tips = (RelativeLayout) findViewById(R.id.tips);
        tab_charge = (LinearLayout) findViewById(R.id.tab_charge);
        tab_free = (LinearLayout) findViewById(R.id.tab_free);
        iv_free = (ImageView) findViewById(R.id.iv_free);
        iv_charge = (ImageView) findViewById(R.id.iv_charge);
        opendrug = (TextView) findViewById(R.id.opendrug);
        seldrughouse = findViewById(R.id.seldrughouse);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_money3 = (TextView) findViewById(R.id.tv_money3);
        tv_money4 = (TextView) findViewById(R.id.tv_money4);
        tv_money5 = (TextView) findViewById(R.id.tv_money5);
        tv_money6 = (TextView) findViewById(R.id.tv_money6);
        tips.setOnClickListener(this);
        tab_charge.setOnClickListener(this);
        tab_free.setOnClickListener(this);
        back.setOnClickListener(this);
        adddrug.setOnClickListener(this);
        saverecipe.setOnClickListener(this);
        savetocommon.setOnClickListener(this);
        seldrughouse.setOnClickListener(this);
        editdrug.setOnClickListener(this);
        tv_money1.setOnClickListener(this);

        opendrug.setOnClickListener(this);
        et_bed.setOnClickListener(this);
        tv_result1.setOnClickListener(this);
        tv_result2.setOnClickListener(this);
        tv_result3.setOnClickListener(this);
        et_sex.setOnClickListener(this);

        gv_drug = (GridViewForScrollView) findViewById(R.id.gv_drug);
        adapter = new SelChinaDrugAdapter(XHThis, drugList);
        gv_drug.setAdapter(adapter);

        // The doctor label falls back to an empty name when no user data is stored.
        UserData userData = BWApplication.getInstance().getUserData();
        String usename = "";
        if (userData != null) {
            usename = userData.getName();
        }
        doctername.setText(FunctionHelper.getNotNullString("医生:" + usename));
        // The switch-prescription button exists only when isShowRight is set; otherwise it is both
        // hidden and disabled.
        if (isShowRight) {
            opendrug.setVisibility(View.VISIBLE);
            opendrug.setEnabled(true);
        } else {
            opendrug.setVisibility(View.GONE);
            opendrug.setEnabled(false);
        }
        setFreeType();
        changeDrugUnitUI();
        setGravidaType();
        remarkList.clear();

        cnDrugRemarkAdapter = new CnDrugRemarkAdapter(XHThis, remarkList);
        cnDrugRemarkAdapter.setClickListener(new CnDrugRemarkAdapter.ClickListener() {
            @Override
            public void onClick(String id, String content) {
                // A tapped phrase is inserted at the cursor with a leading space. At 100
                // characters or more nothing is inserted. If the insert would reach 100, only a
                // warning is shown and the text is still added, e.g. 95 characters plus a
                // 10-character phrase becomes 106.
                if (docter_advice != null) {
                    if (docter_advice.getText().toString().length() >= 100) {
                        ViewHub.showToast(XHThis, "用药禁忌，医嘱限制最多100字哦");
                        return;
                    }
                    if (docter_advice.getText().toString().length() + content.length() >= 100) {
                        ViewHub.showToast(XHThis, "用药禁忌，医嘱限制最多100字哦");
                    }
                    FunctionHelper.insertAtFocusedPosition(docter_advice, " " + content);
                }
            }

            // A long press on an advice row opens the small delete popup anchored to that row.
            @Override
            public void onLongClick(View view, String id, String content) {
                showDelPopWindow(view, id, content);
            }
        });
    }

    /**
     * Small popup that offers to delete a long-pressed advice row. The x offset roughly centres it
     * on the row: a 300px row and a 100px popup give |300-100|/2+2 = 102. The y offset
     * -(viewHeight+menuPopHeight) lifts it from below the row to above it, e.g. -(80+120) = -200.
     */
    private void showDelPopWindow(View view, String id, String content) {
        popupView = LayoutInflater.from(XHThis).inflate(R.layout.layout_delremark_pop, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout line = popupView.findViewById(R.id.line);
        popupWindow.setHeight(menuPopHeight);
        popupWindow.setOutsideTouchable(true);
        int measuredWidth = 0;
        try {
            // measure(0, 0) measures with unspecified size specs, so the popup's natural width is
            // known before it is shown.
            popupView.measure(0, 0);
            measuredWidth = popupView.getMeasuredWidth(); //获取宽度
        } catch (Exception e) {
            e.printStackTrace();
        }
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location); // 获取控件在屏幕的位置
        popupWindow.showAsDropDown(view, Math.abs(viewWidth - measuredWidth) / 2 + 2, -viewHeight - menuPopHeight);
        // Delete sends the advice id to the server and closes the popup; the list is refreshed
        // from the delete callback.
        line.setOnClickListener(v -> {
            deleteCommonAdvice(id);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(() -> {
        });
    }

    private void reSetFreeType() {
        iv_free.setImageResource(R.drawable.yellow_unsel);
        iv_charge.setImageResource(R.drawable.yellow_unsel);
    }

    /**
     * Redraws the two renewal options from freeType, mirrors the value into recipeUseInfo and
     * refreshes the reminder text. Both icons are reset first, so at most one ever shows as
     * selected. The reminder row is visible only when an option is chosen.
     */
    private void setFreeType() {
        if (recipeUseInfo == null) {
            recipeUseInfo = new CnDrugUseMethodBean();
        }
        reSetFreeType();
        recipeUseInfo.setFreeType(freeType);
        switch (freeType) {
            case 0:
                iv_free.setImageResource(R.drawable.yellow_sel);
                break;
            case 1:
                iv_charge.setImageResource(R.drawable.yellow_sel);
                break;
        }
        untilday.setText(FunctionHelper.getNotNullString("用药到期提前" + myday + "天"));
        line_until.setVisibility(freeType == -1 ? View.GONE : View.VISIBLE);
    }

    private void reSetGravidaType() {
        iv_yes.setImageResource(R.drawable.yellow_unsel);
        iv_no.setImageResource(R.drawable.yellow_unsel);
    }

    /**
     * Same pattern for pregnancy: both icons are reset, the value is mirrored into recipeUseInfo
     * and the icon matching isGravida is selected.
     */
    private void setGravidaType() {
        if (recipeUseInfo == null) {
            recipeUseInfo = new CnDrugUseMethodBean();
        }
        reSetGravidaType();
        recipeUseInfo.setGravida(isGravida);
        switch (isGravida) {
            case 0:
                iv_no.setImageResource(R.drawable.yellow_sel);
                break;
            case 1:
                iv_yes.setImageResource(R.drawable.yellow_sel);
                break;
        }
    }

    /**
     * iv_saveaddvice exists only after showEditRemarkPopWindow has inflated the popup; this is
     * called only from that popup's own toggle click.
     */
    private void changeCommonAcviceUI() {
        iv_saveaddvice.setBackgroundResource(isSaveToCommonAdvice ? R.drawable.yellow_sel : R.drawable.yellow_unsel);
    }

    /**
     * The switch image shows whether herb quantities are visible to the patient.
     */
    private void changeDrugUnitUI() {
        iv_drugunit.setBackgroundResource(isShowDrugUnit ? R.drawable.yellow_open : R.drawable.sw_left);
    }

    /**
     * Single click dispatcher for the whole screen. Branches that change the prescription call
     * changeToNewRecipe, which clears hasSave and turns the main button back into save. The
     * isFastClick guards drop repeat taps that come within the given number of milliseconds.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.line_until) {
            if (FunctionHelper.isFastClick(800)) {
                return;
            }
            selUntilDay();
        } else if (id == R.id.iv_drugunit) {
            // Flipping quantity visibility counts as a change to the prescription, so the recipe
            // must be saved again before it can be sent.
            isShowDrugUnit = !isShowDrugUnit;
            changeToNewRecipe();
            changeDrugUnitUI();
        } else if (id == R.id.input_remark || id == R.id.line_remark) {
            // The keyboard is hidden before the advice list is fetched. The editor popup opens
            // only from getAdviceList's success callback, after a use method has been chosen.
            changeToNewRecipe();
            InputMethodManager imm0 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm0.hideSoftInputFromWindow(et_sex.getWindowToken(), 0);
            if (FunctionHelper.isFastClick(500)) {
                return;
            }
            getAdviceList();
        } else if (id == R.id.line_saveaddvice) {
            // Lives in the remark popup; it only decides whether the popup's save also posts the
            // text as a common advice.
            isSaveToCommonAdvice = !isSaveToCommonAdvice;
            changeCommonAcviceUI();
        } else if (id == R.id.et_sex) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_sex.getWindowToken(), 0);
            if (FunctionHelper.isFastClick(200)) {
                return;
            }
            showSex();
        } else if (id == R.id.tab_charge) {
            if (FunctionHelper.isFastClick(200)) {
                return;
            }
            changeToNewRecipe();
            // Tapping the selected option clears it to -1, and tapping the other option selects
            // it, so at most one of the two renewal options is active.
            if (freeType == 1) {
                freeType = -1;
            } else {
                freeType = 1;
            }
            setFreeType();
        } else if (id == R.id.tab_free) {
            if (FunctionHelper.isFastClick(200)) {
                return;
            }
            changeToNewRecipe();
            if (freeType == 0) {
                freeType = -1;
            } else {
                freeType = 0;
            }
            setFreeType();
        } else if (id == R.id.tab_yes) {
            if (FunctionHelper.isFastClick(200)) {
                return;
            }
            changeToNewRecipe();
            // Each tap on the yes option switches isGravida between 1 and 0, and setGravidaType
            // redraws both icons.
            if (isGravida == 1) {
                isGravida = 0;
            } else {
                isGravida = 1;
            }
            setGravidaType();
        } else if (id == R.id.tab_no) {
            if (FunctionHelper.isFastClick(200)) {
                return;
            }
            changeToNewRecipe();
            if (isGravida == 0) {
                isGravida = 1;
            } else {
                isGravida = 0;
            }
            setGravidaType();
        } else if (id == R.id.tips) {
            // Info button only; clickType 1 makes the tip's OK just close the popup.
            showTips("勾选后，患者将收到续方提醒，患者申请续方时，需要开启一次咨询（收费价格参考图文咨询）", 1);
        } else if (id == R.id.adddrug) {
            if (FunctionHelper.isFastClick()) {
                return;
            }
            changeToNewRecipe();
            // A pharmacy is required before herbs can be added, because stock and prices are
            // looked up per pharmacy.
            if (StringUtil.isEmpty(String.valueOf(formType))) {
                ViewHub.showToast(XHThis, "请先选择剂型");
                return;
            }
            if (StringUtil.isEmpty(pharmacyName)) {
                ViewHub.showToast(XHThis, "请先选择药房");
                return;
            }
            // Any open AddChineseDrugAty is closed first, so only one exists. The current form
            // state is packed into recipeUseInfo and the herbs into the static hand-off list,
            // which the add screen receives along with the extras below.
            BWApplication.getInstance().killActivity(AddChineseDrugAty.class.getName());
            if (recipeUseInfo == null) {
                recipeUseInfo = new CnDrugUseMethodBean();
            }
            recipeUseInfo.setName(et_name.getText().toString());
            recipeUseInfo.setAge(et_age.getText().toString());
            recipeUseInfo.setSex(et_sex.getText().toString());
            recipeUseInfo.setMakeRemark(input_make.getText().toString());
            recipeUseInfo.setRemark(input_remark.getText().toString());
            recipeUseInfo.setShowRight(isShowRight);
            recipeUseInfo.setTmp(isTmp);
            recipeUseInfo.setFreeType(freeType);
            recipeUseInfo.setGravida(isGravida);
            recipeUseInfo.setMyDay(myday);
            recipeUseInfo.setShowDrugUnit(isShowDrugUnit);
            BWApplication.chinaDrugList.clear();
            BWApplication.chinaDrugList.addAll(drugList);
            startActivity(new Intent(XHThis, AddChineseDrugAty.class)
                    .putExtra("checkResult", checkResult)
                    .putExtra("checkResultIds", checkResultIds)
                    .putExtra("recipeUseInfo", recipeUseInfo)
                    .putExtra("recipeId", recipeId)
                    .putExtra("memberId", memberId)
                    .putExtra("formType", formType)
                    .putExtra("pharmacyId", pharmacyId)
                    .putExtra("pharmacyName", pharmacyName));
        } else if (id == R.id.saverecipe) {
            if (FunctionHelper.isFastClick()) {
                return;
            }
            // The action depends on the label that changeSaveOrSendUI last set: save, send (which
            // needs a recipeId from a successful save) or generate QR in temporary mode. Renaming
            // any of these labels would break this dispatch.
            if (saverecipe.getText().toString().equals("保存")) {
                saveOrUpdateRp();
            } else if (saverecipe.getText().toString().equals("发送处方")) {
                if (!StringUtil.isEmpty(recipeId)) {
                    sendChinaRecipe(recipeId);
                }
            } else if (saverecipe.getText().toString().equals("生成二维码")) {
                saveCmRecipeTemp();
            }
        } else if (id == R.id.savetocommon) {
            if (FunctionHelper.isFastClick()) {
                return;
            }
            // Same label-driven dispatch: refreshDrugUI shows delete for some already-saved
            // recipes and save-as-common otherwise.
            if (savetocommon.getText().toString().equals("删除处方")) {
                deleteChinaRecipe(recipeId);
            } else if (savetocommon.getText().toString().equals("保存常用")) {
                saveOrUpdateCommonRp();
            }
        } else if (id == R.id.seldrughouse) {
            // The pharmacy list is fetched fresh on every tap, and the popup opens from
            // getPharmacyList's success callback.
            changeToNewRecipe();
            if (FunctionHelper.isFastClick()) {
                return;
            }
            getPharmacyList();
        } else if (id == R.id.tv_money1) {
            if (FunctionHelper.isFastClick()) {
                return;
            }
            // The fee popup reads the ceilings from bill, so it stays closed until a bill has been
            // loaded or calculated.
            if (bill == null) {
                ViewHub.showToast(XHThis, "数据初始化失败，无法设置费用\n请选择药材后重试");
                return;
            }
            showMedicalServicePopWindow();
        } else if (id == R.id.editdrug) {
            changeToNewRecipe();
            // Same hand-off as adding herbs, but to EditChineseDrugAty, and without the form and
            // pharmacy checks.
            BWApplication.getInstance().killActivity(EditChineseDrugAty.class.getName());
            if (recipeUseInfo == null) {
                recipeUseInfo = new CnDrugUseMethodBean();
            }
            recipeUseInfo.setShowRight(isShowRight);
            recipeUseInfo.setTmp(isTmp);
            recipeUseInfo.setFreeType(freeType);
            recipeUseInfo.setGravida(isGravida);
            recipeUseInfo.setName(et_name.getText().toString());
            recipeUseInfo.setAge(et_age.getText().toString());
            recipeUseInfo.setSex(et_sex.getText().toString());
            recipeUseInfo.setMakeRemark(input_make.getText().toString());
            recipeUseInfo.setRemark(input_remark.getText().toString());
            recipeUseInfo.setMyDay(myday);
            recipeUseInfo.setShowDrugUnit(isShowDrugUnit);
            BWApplication.chinaDrugList.clear();
            BWApplication.chinaDrugList.addAll(drugList);
            startActivity(new Intent(XHThis, EditChineseDrugAty.class)
                    .putExtra("checkResult", checkResult)
                    .putExtra("checkResultIds", checkResultIds)
                    .putExtra("recipeUseInfo", recipeUseInfo)
                    .putExtra("recipeId", recipeId)
                    .putExtra("memberId", memberId)
                    .putExtra("formType", formType)
                    .putExtra("pharmacyId", pharmacyId)
                    .putExtra("pharmacyName", pharmacyName));
        } else if (id == R.id.opendrug) {
            // The screen is left without a prompt when nothing unsaved can be lost: the button no
            // longer reads save, or there are no herbs. Otherwise showPopWindow asks first. On
            // either path the current patient and diagnoses go out through getSwitchBean, and this
            // screen finishes.
            String saveString = saverecipe.getText().toString();
            if (StringUtil.isEmpty(saveString) || !saveString.equals("保存") || ListUtils.isEmpty(drugList)) {
                Intent intent = new Intent(XHThis, RoomRecommendActivity.class);
                intent.putExtra("pid", memberId);
                intent.putExtra("itemId", visitId);
                intent.putExtra("isTmp", isTmp);
                intent.putExtra("isShowRight", isShowRight);
                intent.putExtra("isSwitch", true);
                intent.putExtra("switchBean", getSwitchBean());
                startActivity(intent);
                finish();
            } else {
                showPopWindow("处方未保存，是否继续？");
            }
        } else if (id == R.id.et_bed) {
            // The fields are copied into recipeUseInfo first, because onResume's initCheckResult
            // rewrites the fields from it after the picker returns. The result comes back in
            // onActivityResult with request code 100.
            changeToNewRecipe();
            if (recipeUseInfo == null) {
                recipeUseInfo = new CnDrugUseMethodBean();
            }
            recipeUseInfo.setName(et_name.getText().toString());
            recipeUseInfo.setAge(et_age.getText().toString());
            recipeUseInfo.setSex(et_sex.getText().toString());
            recipeUseInfo.setMakeRemark(input_make.getText().toString());
            recipeUseInfo.setRemark(input_remark.getText().toString());
            Intent intent = new Intent(XHThis, ClinicalDiagnosisActivity.class);
            // The current ids and selections are sent so the picker opens with them already
            // checked.
            intent.putExtra("ids_list", (Serializable) idsList);
            intent.putExtra("isChina", true);
            intent.putExtra("select_list", (Serializable) selectList);
            startActivityForResult(intent, 100);
        } else if (id == R.id.tv_result1) {
            // Each history chip asks whether to load that entry; the index matches its position in
            // historyList.
            changeToNewRecipe();
            showTipPopWindow(0);
        } else if (id == R.id.tv_result2) {
            changeToNewRecipe();
            showTipPopWindow(1);
        } else if (id == R.id.tv_result3) {
            changeToNewRecipe();
            showTipPopWindow(2);
        }
    }

    /**
     * Bottom sheet for editing the doctor's advice. It starts from the current remark text, lists
     * the common advices held in remarkList and on save writes the text back to input_remark.
     * Dimming is undone by the dismiss listener.
     */
    private void showEditRemarkPopWindow() {
        View inflate = LayoutInflater.from(XHThis).inflate(R.layout.pop_editremark_bottom, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        listView = inflate.findViewById(R.id.listview);
        line_saveaddvice = inflate.findViewById(R.id.line_saveaddvice);
        iv_saveaddvice = inflate.findViewById(R.id.iv_saveaddvice);
        line_saveaddvice.setOnClickListener(this);
        docter_advice = inflate.findViewById(R.id.docter_advice);
        String tmpremarkTmp = input_remark.getText().toString();
        docter_advice.setText(tmpremarkTmp);

        TextView quit = inflate.findViewById(R.id.quit);
        TextView save = inflate.findViewById(R.id.save);
        listView.setAdapter(cnDrugRemarkAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        inflate.findViewById(R.id.view).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        quit.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        save.setOnClickListener(v -> {
            String content = docter_advice.getText().toString();
            // With save-to-common on, the text must be non-empty and emoji-free and is posted as a
            // common advice. Without it, only non-empty text is checked for emoji. A failed check
            // keeps the popup open, while a passed check closes it and copies the text to
            // input_remark.
            if (isSaveToCommonAdvice) {
                if (StringUtil.isEmpty(content)) {
                    ViewHub.showToast(XHThis, "请输入用药禁忌，医嘱内容");
                    return;
                }
                if (InputUtils.containsEmoji(docter_advice.getText().toString().trim())) {
                    ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                    return;
                }
                saveToCommonAdvice(content);
            } else {
                if (!StringUtil.isEmpty(content)) {
                    if (InputUtils.containsEmoji(content)) {
                        ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                        return;
                    }
                }
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            input_remark.setText(content);
        });

        LinearLayout ll_popup = inflate.findViewById(R.id.ll_popup);
        LinearLayout all = inflate.findViewById(R.id.all);
        // Touches inside the sheet only hide the keyboard and are consumed. Touches on the outer
        // area also dismiss the popup.
        ll_popup.setOnTouchListener((v, event) -> {
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });
        all.setOnTouchListener((v, event) -> {
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
            popupWindow.dismiss();
            return true;
        });

        popupWindow.setOutsideTouchable(true);

        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置背景颜色变暗
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        //设置popupWindow关闭监听，当popupWindow关闭，背景恢复1f
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });

    }

    /**
     * Two-option wheel for sex. Picking 女 shows the pregnancy row. isGravida itself is left
     * unchanged, but the save calls send it only for that sex.
     */
    private void showSex() {
        List<String> mons = new ArrayList<>();
        mons.add("男");
        mons.add("女");
        ChangeDatePopwindow changeDatePopwindow = new ChangeDatePopwindow(XHThis, mons);
        changeDatePopwindow.showAtLocation(et_sex, Gravity.BOTTOM, 0, 0);
        changeDatePopwindow.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {
            @Override
            public void onClick(String mons) {
                et_sex.setText(mons);
                rl_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
                view_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
                changeToNewRecipe();
            }
        });
    }

    /**
     * Any edit that is not watched by MyTextWatcher calls this, forcing the save label until the
     * next successful save.
     */
    private void changeToNewRecipe() {
        hasSave = false;
        changeSaveOrSendUI();
    }

    /**
     * Shared by the three editable fields. Each edit reads all five fields, including et_sex and
     * input_remark, which have no watcher, and compares them with the baseline. Typing a field
     * back to its saved text clears hasChange again.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String nameStr = et_name.getText().toString();
            String ageStr = et_age.getText().toString();
            String sexStr = et_sex.getText().toString();
            String makeStr = input_make.getText().toString();
            String remarkStr = input_remark.getText().toString();
            // Only hasChange is recomputed here; hasSave stays as the last save or load left it.
            hasChange = false;
            boolean flag = !nameStr.equals(nameTmp) ||
                    !ageStr.equals(ageTmp) ||
                    !sexStr.equals(sexTmp) ||
                    !makeStr.equals(makeTmp) ||
                    !remarkStr.equals(remarkTmp);
            hasChange = flag;
            changeSaveOrSendUI();
        }
    }

    /**
     * Confirmation before leaving with unsaved herbs. OK goes to RoomRecommendActivity with the
     * same extras as the direct path in onClick, and cancel only closes. It returns early when the
     * activity is being destroyed, because a popup cannot be shown on a window that is going away.
     */
    private void showPopWindow(String msg) {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        Context context = this;
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow logoutPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = inflate.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = inflate.findViewById(R.id.tv_item_cancel);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        ok.setTextColor(ContextCompat.getColor(context, R.color.text_mainblue));
        tv_cancel.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        ok.setOnClickListener(v -> {

            logoutPopupWindow.dismiss();
            Intent intent = new Intent(XHThis, RoomRecommendActivity.class);
            intent.putExtra("pid", memberId);
            intent.putExtra("itemId", visitId);
            intent.putExtra("isTmp", isTmp);
            intent.putExtra("isShowRight", isShowRight);
            intent.putExtra("isSwitch", true);
            intent.putExtra("switchBean", getSwitchBean());
            startActivity(intent);
            finish();
        });
        tv_cancel.setOnClickListener(v -> logoutPopupWindow.dismiss());
        logoutPopupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景颜色变暗
        backgroundAlpha(0.7f);
        logoutPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //设置popupWindow关闭监听，当popupWindow关闭，背景恢复1f
        logoutPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Asks whether to load the herbs of the chosen history entry. OK applies its diagnosis and
     * loads the recipe detail, while cancel applies the diagnosis only.
     */
    private void showTipPopWindow(final int position) {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        Context context = this;
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_common_dlg, null);
        PopupWindow logoutPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = inflate.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = inflate.findViewById(R.id.tv_item_cancel);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_title.setText("提示");
        tv_content.setText("是否加载相应药品至处方中？");
        ok.setOnClickListener(v -> {
            logoutPopupWindow.dismiss();
            selHistoryCheckResult(position, true);
        });
        tv_cancel.setOnClickListener(v -> {
            logoutPopupWindow.dismiss();
            selHistoryCheckResult(position, false);
        });
        logoutPopupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景颜色变暗
        backgroundAlpha(0.7f);
        logoutPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //设置popupWindow关闭监听，当popupWindow关闭，背景恢复1f
        logoutPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Applies a history entry's diagnosis. The position check ignores any index past the list. The
     * diagnosis strings are parsed the same way onCreate parses the extras, and the herbs are
     * fetched only when isLoad is true.
     */
    private void selHistoryCheckResult(int position, boolean isLoad) {
        if (position >= historyList.size()) {
            return;
        }
        ll_beds.setVisibility(View.GONE);
        checkResult = historyList.get(position).getCheckResults();
        checkResultIds = historyList.get(position).getCheckIds();
        et_bed.setText(checkResult);
        idsList.clear();
        selectList.clear();
        // Same pairing rule as in onCreate: a name without a matching id gets id 0 in selectList,
        // and empty id pieces are left out of idsList.
        if (!StringUtil.isEmpty(checkResultIds) && !StringUtil.isEmpty(checkResult)) {
            String[] idlist = checkResultIds.split(",");
            String[] resultlist = checkResult.split(",");
            for (int k = 0; k < resultlist.length; k++) {
                MedicalDiseaseData data = new MedicalDiseaseData();
                data.setName(resultlist[k]);
                if (k >= idlist.length) {
                    data.setId(0);
                } else {
                    data.setId(Integer.parseInt(idlist[k]));
                }
                selectList.add(data);
            }
            for (String irt : idlist) {
                if (!StringUtil.isEmpty(irt)) {

                    idsList.add(Integer.parseInt(irt));
                }
            }
        }
        if (isLoad) {
            getRecipeDetail(historyList.get(position).getRecipeId(), "");
        }
    }

    /**
     * Backing lists for the pharmacy popup adapters created in onCreate. They are refilled in
     * place so those adapters stay valid. typeList[i] describes drugHouseList[i], and houseList
     * holds the pharmacies of the selected type.
     */
    List<DrugTypeBean> typeList = new ArrayList<>();
    List<PharmacyBean.PharmaciesBean> houseList = new ArrayList<>();
    List<PharmacyBean> drugHouseList = new ArrayList<>();
    DrugTypeAdapter drugTypeAdapter;
    DrugRoomInfoAdapter roomInfoAdapter;
    /**
     * Kept as a field so the pharmacy adapter's listener can close it after a pick.
     */
    PopupWindow dhPopupWindow;

    private ListView lv_type, lv_house;
    private TextView dh_tv1, dh_tv2;

    /**
     * Builds one type row per PharmacyBean; types other than 0–2 get no name. The row whose type
     * equals formType is preselected and its pharmacies are shown. If no row matches, the right
     * list stays empty until a type is tapped.
     */
    private void showSelDrugHouseWindow() {
        typeList.clear();
        houseList.clear();
        for (PharmacyBean bean : drugHouseList) {
            DrugTypeBean drugTypeBean = new DrugTypeBean();
            drugTypeBean.setType(bean.getFormType());
            switch (drugTypeBean.getType()) {
                case 0:
                    drugTypeBean.setName("中药饮片");
                    break;
                case 1:
                    drugTypeBean.setName("中药颗粒");
                    break;
                case 2:
                    drugTypeBean.setName("中药膏方");
                    break;
            }
            drugTypeBean.setSelect(false);
            typeList.add(drugTypeBean);
        }
        if (!ListUtils.isEmpty(typeList)) {
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).getType() == formType) {
                    typeList.get(i).setSelect(true);
                    houseList.clear();
                    houseList.addAll(drugHouseList.get(i).getPharmacies());
                    break;
                }
            }
        }
        View inflate = LayoutInflater.from(XHThis).inflate(R.layout.pop_seldrughouse_bottom, null);
        inflate.measure(0, 0);
        dhPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv_type = inflate.findViewById(R.id.lv_type);
        lv_house = inflate.findViewById(R.id.lv_house);
        lv_type.setAdapter(drugTypeAdapter);
        lv_house.setAdapter(roomInfoAdapter);
        inflate.findViewById(R.id.view).setOnClickListener(v -> {
            if (dhPopupWindow != null) {
                dhPopupWindow.dismiss();
            }
        });

        dhPopupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.7f);

        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dhPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        dhPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        dhPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Edits the doctor's service fee. The field starts with the last chosen fee, or bill's
     * doctorProfit when none was chosen. hzmoney shows what is left of doctorProfit, floored at
     * 0.00: with a profit of 20, an input of 15 shows 5.00 and an input of 25 shows 0.00.
     */
    private void showMedicalServicePopWindow() {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        Context context = this;
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_medical_service, null);
        PopupWindow logoutPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView title = inflate.findViewById(R.id.title);
        TextView tips = inflate.findViewById(R.id.tips);
        TextView sure = inflate.findViewById(R.id.sure);
        TextView cancel = inflate.findViewById(R.id.cancel);
        TextView hzmoney = inflate.findViewById(R.id.hzmoney);

        LinearLayout ll_popup = inflate.findViewById(R.id.ll_popup);
        LinearLayout all = inflate.findViewById(R.id.all);
        ll_popup.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        });
        all.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            logoutPopupWindow.dismiss();
            return true;
        });
        EditText input = inflate.findViewById(R.id.input);
        // The title shows doctorProfit and the tip shows doctorMaxProfit; the tip becomes visible
        // only once the input exceeds doctorProfit.
        title.setText(FunctionHelper.getNotNullString("最高医事服务费" + bill.getDoctorProfit() + "元"));
        tips.setText(FunctionHelper.getNotNullString("不能超过" + bill.getDoctorMaxProfit() + "元"));
        if (!StringUtil.isEmpty(lastDocterProfit)) {
            input.setText(lastDocterProfit);
        } else {
            input.setText(bill.getDoctorProfit());
        }
        // BigDecimal keeps the cents exact, and ROUND_DOWN truncates the remainder to two places
        // instead of rounding it.
        BigDecimal totalProfit = new BigDecimal(bill.getDoctorProfit());
        BigDecimal nowProfit = new BigDecimal(input.getText().toString());
        BigDecimal result = totalProfit.subtract(nowProfit).setScale(2, BigDecimal.ROUND_DOWN);
        if (result.compareTo(BigDecimal.ZERO) <= 0) {
            hzmoney.setText(FunctionHelper.getNotNullString("0.00"));
        } else {
            hzmoney.setText(FunctionHelper.getNotNullString(totalProfit.subtract(nowProfit).setScale(2, BigDecimal.ROUND_DOWN).toString()));
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cuts the text to two decimals: "12.345" has three digits after the point and
                // becomes "12.34". The setText call here re-enters this watcher with the shortened
                // text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        input.setText(s);
                        input.setSelection(s.length());
                    }
                }

                // A leading point gets a zero in front, so ".5" becomes "0.5", and the caret is
                // placed at index 2.
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    input.setText(s);
                    input.setSelection(2);
                }

                // A leading zero may only be followed by a point, so "05" is reset to "0". The
                // method then returns, and the re-entrant call from setText recomputes the
                // remainder.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        input.setText(s.subSequence(0, 1));
                        input.setSelection(1);
                        return;
                    }
                }
                // Empty input counts as 0 for the limit checks.
                String price = input.getText().toString();
                float tmpnum = 0f;
                if (StringUtil.isEmpty(price)) {
                    tmpnum = 0;
                } else {
                    tmpnum = Float.parseFloat(price);
                }

                // Above doctorProfit the limit tip shows, and above doctorMaxProfit the text is
                // clamped to the maximum. For example, with a profit of 20 and a maximum of 30, 25
                // shows the tip and stays, while 35 becomes 30.
                if (tmpnum > Float.parseFloat(bill.getDoctorProfit())) {
                    tips.setVisibility(View.VISIBLE);
                    if (tmpnum > Float.parseFloat(bill.getDoctorMaxProfit())) {
                        input.setText(bill.getDoctorMaxProfit());
                        input.setSelection(input.getText().toString().length());
                    }
                } else {
                    tips.setVisibility(View.INVISIBLE);
                }

                // The remainder uses the raw price text read before any clamping above; the
                // clamping setText triggers another pass that shows the clamped value.
                BigDecimal totalProfit = new BigDecimal(bill.getDoctorProfit());
                BigDecimal nowProfit = StringUtil.isEmpty(price) ? BigDecimal.ZERO : new BigDecimal(price);
                BigDecimal result = totalProfit.subtract(nowProfit).setScale(2, BigDecimal.ROUND_DOWN);
                if (result.compareTo(BigDecimal.ZERO) <= 0) {
                    hzmoney.setText(FunctionHelper.getNotNullString("0.00"));
                } else {
                    hzmoney.setText(String.valueOf(result));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirming stores the fee, with empty counting as 0, and the signed remainder
        // doctorProfit − fee, then updateMoney redraws. A profit of 20 and a fee of 15 give
        // lasthzMoneyTotal "5.00", while a fee of 25 gives "-5.00", which updateMoney shows as an
        // extra charge.
        sure.setOnClickListener(v -> {
            logoutPopupWindow.dismiss();
            BigDecimal result1;
            changeToNewRecipe();
            if (StringUtil.isEmpty(input.getText().toString())) {
                lastDocterProfit = String.valueOf(0);
            } else {
                lastDocterProfit = input.getText().toString();
            }
            result1 = new BigDecimal(bill.getDoctorProfit()).subtract(new BigDecimal(lastDocterProfit)).setScale(2, BigDecimal.ROUND_DOWN);
            lasthzMoneyTotal = "" + result1;
            updateMoney();

        });
        cancel.setOnClickListener(v -> {
            logoutPopupWindow.dismiss();
            FunctionHelper.hideSoftInputKey(XHThis);
        });
        logoutPopupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景颜色变暗
        backgroundAlpha(0.7f);
        logoutPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //设置popupWindow关闭监听，当popupWindow关闭，背景恢复1f
        logoutPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Single-button notice that an outside tap cannot close. clickType 2, used for out-of-stock
     * lists, also opens EditChineseDrugAty with the current state so the herbs can be swapped;
     * clickType 1 only closes.
     */
    private void showTips(String msg, int clickType) {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        Context context = this;
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_tip, null);
        PopupWindow logoutPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = inflate.findViewById(R.id.tv_item_ok);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        ok.setTextColor(ContextCompat.getColor(context, R.color.color_main));
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            logoutPopupWindow.dismiss();
            if (clickType == 2) {
                BWApplication.getInstance().killActivity(EditChineseDrugAty.class.getName());
                if (recipeUseInfo == null) {
                    recipeUseInfo = new CnDrugUseMethodBean();
                }
                recipeUseInfo.setShowRight(isShowRight);
                recipeUseInfo.setTmp(isTmp);
                recipeUseInfo.setFreeType(freeType);
                recipeUseInfo.setGravida(isGravida);
                recipeUseInfo.setName(et_name.getText().toString());
                recipeUseInfo.setAge(et_age.getText().toString());
                recipeUseInfo.setSex(et_sex.getText().toString());
                recipeUseInfo.setMakeRemark(input_make.getText().toString());
                recipeUseInfo.setRemark(input_remark.getText().toString());
                recipeUseInfo.setMyDay(myday);
                recipeUseInfo.setShowDrugUnit(isShowDrugUnit);
                BWApplication.chinaDrugList.clear();
                BWApplication.chinaDrugList.addAll(drugList);
                startActivity(new Intent(XHThis, EditChineseDrugAty.class)
                        .putExtra("recipeUseInfo", recipeUseInfo)
                        .putExtra("checkResult", checkResult)
                        .putExtra("checkResultIds", checkResultIds)
                        .putExtra("memberId", memberId)
                        .putExtra("recipeId", recipeId)
                        .putExtra("formType", formType)
                        .putExtra("pharmacyId", pharmacyId)
                        .putExtra("pharmacyName", pharmacyName));
            }
        });
        logoutPopupWindow.setOutsideTouchable(false);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景颜色变暗
        backgroundAlpha(0.7f);
        logoutPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //设置popupWindow关闭监听，当popupWindow关闭，背景恢复1f
        logoutPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    List<String> dayList = new ArrayList<>();

    /**
     * 初始化电子处方
     */
    private void initialRecipe() {
        // Requests the initial recipe with whichever of memberId, recipeId and medicalId are set;
        // empty ones are left out of the query. On success initData fills the form and then
        // goSwitch applies any switch data on top. API errors are shown as toasts, and other
        // errors go only to CommonSubscriber.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                if (!StringUtil.isEmpty(memberId)) {
                    map.put("memberId", memberId);
                }
                if (!StringUtil.isEmpty(recipeId)) {
                    map.put("recipeId", recipeId);
                }
                if (!StringUtil.isEmpty(medicalId)) {
                    map.put("medicalId", medicalId);
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).initialRecipe(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ChinaInfoRecipeBean>(XHThis, false, "") {
                            @Override
                            public void onNext(ChinaInfoRecipeBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    initData(bean);
                                    goSwitch();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String errorMsg;
                                if (e instanceof ApiException) {
                                    errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Earlier diagnoses from the initial load; up to three of them are offered as tv_result1..3,
     * each carrying its diagnosis text, ids and recipeId.
     */
    List<ChinaInfoRecipeBean.CmRcdResultsBean> historyList = new ArrayList<>();
    /**
     * Usage settings plus a copy of the form fields. It is handed to the add and edit screens as
     * an extra, refreshed by onPause and read back by initCheckResult, and finish() sets it to
     * null.
     */
    CnDrugUseMethodBean recipeUseInfo;
    private TextView editdrug;
    private TextView seldrughouse;
    private TextView maxtips;
    private LinearLayout maxtipsmode;

    /**
     * Applies the initial recipe. Patient fields and history always come from the server. Without
     * fromEdit, renewal, pregnancy, diagnosis, pharmacy, herbs, usage and bill come from the
     * server too. With fromEdit they stay as received in the extras, and initCheckResult refills
     * the fields from recipeUseInfo. refreshDrugUI redraws in both cases.
     */
    private void initData(ChinaInfoRecipeBean bean) {
        code = bean.getCode();
        memberId = bean.getMemberId();
        if (!StringUtil.isEmpty(bean.getMemberName())) {
            et_name.setText(bean.getMemberName());
            et_name.setSelection(et_name.getText().toString().length());
            nameTmp = bean.getMemberName();
        }
        // Age and sex are always overwritten and become the baseline for change detection; the
        // name is overwritten only when the server has one.
        et_age.setText(String.valueOf(bean.getAge()));
        et_sex.setText(bean.getGender());
        rl_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
        view_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
        ageTmp = String.valueOf(bean.getAge());
        sexTmp = bean.getGender();
        historyList.clear();
        if (!ListUtils.isEmpty(bean.getCmRcdResults())) {
            historyList.addAll(bean.getCmRcdResults());
        }
        // One chip is shown per history entry, up to three. With no history the whole bed/history
        // row is hidden.
        if (ListUtils.isEmpty(historyList)) {
            tv_result1.setVisibility(View.GONE);
            tv_result2.setVisibility(View.GONE);
            tv_result3.setVisibility(View.GONE);
            ll_beds.setVisibility(View.GONE);
        } else if (historyList.size() == 1) {
            tv_result1.setVisibility(View.VISIBLE);
            tv_result2.setVisibility(View.GONE);
            tv_result3.setVisibility(View.GONE);
            tv_result1.setText(historyList.get(0).getCheckResults());
        } else if (historyList.size() == 2) {
            tv_result1.setVisibility(View.VISIBLE);
            tv_result2.setVisibility(View.VISIBLE);
            tv_result3.setVisibility(View.GONE);
            tv_result1.setText(historyList.get(0).getCheckResults());
            tv_result2.setText(historyList.get(1).getCheckResults());
        } else if (historyList.size() >= 3) {
            tv_result1.setVisibility(View.VISIBLE);
            tv_result2.setVisibility(View.VISIBLE);
            tv_result3.setVisibility(View.VISIBLE);
            tv_result1.setText(historyList.get(0).getCheckResults());
            tv_result2.setText(historyList.get(1).getCheckResults());
            tv_result3.setText(historyList.get(2).getCheckResults());
        }

        if (!fromEdit) {
            // Maps the nullable chargeable flag: null → -1 (no renewal), true → 1 (charged), false
            // → 0 (free).
            if (bean.getChargeable() == null) {
                freeType = -1;
            } else {
                if (bean.getChargeable()) {
                    freeType = 1;
                } else {
                    freeType = 0;
                }
            }
            // A server value of 0 days is treated as unset and shown as the default of 3.
            myday = String.valueOf(bean.getDaysBefore());
            if (myday.equals("0")) {
                myday = "3";
            }
            setFreeType();

            isShowDrugUnit = bean.getQuantityVisible() == 1;
            changeDrugUnitUI();

            if (bean.getPregnant() != null) {
                isGravida = bean.getPregnant();
            } else {
                isGravida = 0;
            }

            setGravidaType();

            // The server's diagnosis replaces the extras only when it is non-empty; idsList is
            // then rebuilt from whichever id string is current.
            if (!StringUtil.isEmpty(bean.getCheckResults())) {
                checkResult = bean.getCheckResults();
                checkResultIds = bean.getCheckIds();
                et_bed.setText(bean.getCheckResults());
            }
            idsList.clear();
            if (!StringUtil.isEmpty(checkResultIds)) {
                String[] cids = checkResultIds.split(",");
                for (String irt : cids) {
                    if (!StringUtil.isEmpty(irt)) {
                        idsList.add(Integer.parseInt(irt));
                    }
                }
            }
            // Pharmacy and herbs are taken from the server, replacing any herbs passed through the
            // static list.
            pharmacyId = String.valueOf(bean.getPharmacyId());
            pharmacyName = bean.getPharmacyName();
            drugList.clear();
            if (!ListUtils.isEmpty(bean.getMedicines())) {
                drugList.addAll(bean.getMedicines());
            }
            if (recipeUseInfo == null) {
                recipeUseInfo = new CnDrugUseMethodBean();
            }
            // Remark and production text set both the field and the baseline, so loading them does
            // not count as an edit.
            if (!StringUtil.isEmpty(bean.getRemark())) {
                input_remark.setText(bean.getRemark());
                remarkTmp = bean.getRemark();
                recipeUseInfo.setRemark(bean.getRemark());
            }
            if (!StringUtil.isEmpty(bean.getProductionRequirements())) {
                input_make.setText(bean.getProductionRequirements());
                makeTmp = bean.getProductionRequirements();
                recipeUseInfo.setMakeRemark(bean.getProductionRequirements());
            }
            formType = bean.getFormType();
            if (bean.isDecoctingDesignated() != null) {
                recipeUseInfo.setHelpMake(bean.isDecoctingDesignated());
            }
            // useMethod 0 means internal use and 1 external; any other value leaves interUse
            // unchanged.
            if (bean.getUseMethod() == 0) {
                recipeUseInfo.setInterUse(true);
            } else if (bean.getUseMethod() == 1) {
                recipeUseInfo.setInterUse(false);
            }
            // A dose count of 0 is treated as unset, so the existing number stays.
            if (bean.getDoses() != 0) {
                recipeUseInfo.setNumber(bean.getDoses());
            }
            if (!StringUtil.isEmpty(bean.getDosageName())) {
                recipeUseInfo.setDayUse(bean.getDosageName());
            }
            changeDrugModeUI();
            // The bill is drawn right away; getMedicineStock, started from refreshDrugUI, will
            // recalculate it.
            bill = bean.getBill();
            initMoney();
        } else {
            initCheckResult();
        }
        refreshDrugUI();
    }

    /**
     * Redraws the herb area. With herbs it also decides the save and delete state, then requests
     * stock, which reprices the herbs. Without herbs only the add button is shown.
     */
    private void refreshDrugUI() {
        changeTipsKeli();
        changePharmacyUI();
        adapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(drugList)) {
            drugmode.setVisibility(View.GONE);
            adddrug.setVisibility(View.VISIBLE);
        } else {
            // A recipe opened with status "0" and not reedited counts as saved, so the main button
            // reads send. sendedState 0 or 1 keeps save-as-common, and any other value, including
            // the default -1, offers delete.
            if (!StringUtil.isEmpty(status) && status.equals("0") && !isReedit) {
                hasSave = true;
                hasChange = false;
                if (sendedState == 0 || sendedState == 1) {
                    savetocommon.setText("保存常用");
                    savetocommon.setBackgroundResource(R.drawable.bg_btn_lessyellow);
                    savetocommon.setTextColor(ContextCompat.getColor(XHThis, R.color.text_drakyellow));
                } else {
                    savetocommon.setText("删除处方");
                    savetocommon.setBackgroundResource(R.drawable.bg_btn_fenhong);
                    savetocommon.setTextColor(ContextCompat.getColor(XHThis, R.color.text_red));
                }
            } else {
                hasSave = false;
                savetocommon.setText("保存常用");
                savetocommon.setBackgroundResource(R.drawable.bg_btn_lessyellow);
                savetocommon.setTextColor(ContextCompat.getColor(XHThis, R.color.text_drakyellow));
            }
            changeSaveOrSendUI();
            drugmode.setVisibility(View.VISIBLE);
            adddrug.setVisibility(View.GONE);
            getMedicineStock();
            changeDrugModeUI();
        }
    }


    /**
     * Copies the patient fields and remarks back from recipeUseInfo and rebuilds idsList from
     * checkResultIds, turning a missing diagnosis into empty strings. It runs from onResume, so it
     * runs on first display and after every return from another screen.
     */
    private void initCheckResult() {
        if (recipeUseInfo != null) {
            et_name.setText(recipeUseInfo.getName());
            et_name.setSelection(et_name.getText().toString().length());
            et_age.setText(recipeUseInfo.getAge());
            et_sex.setText(recipeUseInfo.getSex());
            rl_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
            view_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
        }

        if (recipeUseInfo != null && !StringUtil.isEmpty(recipeUseInfo.getMakeRemark())) {
            input_make.setText(recipeUseInfo.getMakeRemark());
        }

        if (recipeUseInfo != null && !StringUtil.isEmpty(recipeUseInfo.getRemark())) {
            input_remark.setText(recipeUseInfo.getRemark());
        }

        if (!StringUtil.isEmpty(checkResult)) {
            et_bed.setText(checkResult);
        } else {
            checkResult = "";
            et_bed.setText("");
        }

        idsList.clear();
        if (!StringUtil.isEmpty(checkResultIds)) {
            String[] cids = checkResultIds.split(",");

            for (String irt : cids) {
                if (!StringUtil.isEmpty(irt)) {
                    idsList.add(Integer.parseInt(irt));
                }
            }
        } else {
            checkResultIds = "";
        }
    }

    private String money1;
    private String money2;

    /**
     * Draws the fee rows from bill. A negative discount is shown in tv_money5 as an extra charge
     * without its sign, and a positive one in tv_money2 as a deduction. For example, a discount of
     * "-3" gives ¥0.00 and ¥3.0, while "5" gives -¥5.00 and ¥0.00.
     */
    private void initMoney() {
        if (bill != null) {
            money1 = bill.getDoctorProfit();
            tv_money1.setText(FunctionHelper.getNotNullString("¥" + new BigDecimal(money1).setScale(2, BigDecimal.ROUND_DOWN)));
            money2 = bill.getDiscount();

            if (Float.parseFloat(money2) < 0) {
                tv_money2.setText(FunctionHelper.getNotNullString("¥0.00"));
                tv_money5.setText(FunctionHelper.getNotNullString("¥" + Math.abs(new BigDecimal(money2).setScale(2, BigDecimal.ROUND_DOWN).doubleValue())));
            } else {
                if (Float.parseFloat(money2) == 0) {
                    tv_money2.setText(FunctionHelper.getNotNullString("¥0.00"));
                    tv_money5.setText(FunctionHelper.getNotNullString("¥0.00"));
                } else {
                    tv_money2.setText(FunctionHelper.getNotNullString("-¥" + new BigDecimal(money2).setScale(2, BigDecimal.ROUND_DOWN)));
                    tv_money5.setText(FunctionHelper.getNotNullString("¥0.00"));
                }
            }
            // These rows and the total are shown as the server sends them, without rounding.
            tv_money3.setText(FunctionHelper.getNotNullString("¥" + bill.getMedicalExpenses()));
            tv_money4.setText(FunctionHelper.getNotNullString("¥" + bill.getProcessingFee()));
            tv_money6.setText(FunctionHelper.getNotNullString("¥" + bill.getTotalAmount()));
            // Resets the fee choice to the server's values, which discards any earlier edit from
            // the fee popup.
            lastDocterProfit = bill.getDoctorProfit();
            lasthzMoneyTotal = bill.getDiscount();
        }

    }

    /**
     * Doctor fee chosen in the fee popup, or the server value; sent as bill.doctorProfit.
     */
    private String lastDocterProfit = "";
    /**
     * Signed value of doctorProfit minus the chosen fee; sent as bill.discount and drawn by
     * updateMoney.
     */
    private String lasthzMoneyTotal = "";
    /**
     * Code from the initial recipe, sent back unchanged in both save requests.
     */
    private String code = "";

    /**
     * Recomputes the total from the displayed rows: tv_money2 to tv_money5 with ¥ removed and
     * empty text read as 0. The text "-¥5.00" parses as -5.00, so a deduction lowers the sum. For
     * example, a 5.00 deduction, 120.00 medicine, 10.00 processing and 0 extra give 125.00.
     * tv_money1 is not part of the sum.
     */
    private void updateMoney() {
        tv_money1.setText(FunctionHelper.getNotNullString("¥" + lastDocterProfit));
        if (Float.parseFloat(lasthzMoneyTotal) < 0) {
            tv_money2.setText(FunctionHelper.getNotNullString("¥0.00"));
            tv_money5.setText(FunctionHelper.getNotNullString("¥" + Math.abs(new BigDecimal(lasthzMoneyTotal).setScale(2, BigDecimal.ROUND_DOWN).doubleValue())));
        } else {
            if (Float.parseFloat(lasthzMoneyTotal) == 0) {
                tv_money2.setText(FunctionHelper.getNotNullString("¥0.00"));
                tv_money5.setText(FunctionHelper.getNotNullString("¥0.00"));
            } else {
                tv_money2.setText(FunctionHelper.getNotNullString("-¥" + new BigDecimal(lasthzMoneyTotal).setScale(2, BigDecimal.ROUND_DOWN)));
                tv_money5.setText(FunctionHelper.getNotNullString("¥0.00"));
            }
        }
        String m2 = tv_money2.getText().toString().replace("¥", "");
        String m3 = tv_money3.getText().toString().replace("¥", "");
        String m4 = tv_money4.getText().toString().replace("¥", "");
        String m5 = tv_money5.getText().toString().replace("¥", "");
        if (StringUtil.isEmpty(m2)) {
            m2 = String.valueOf(0);
        }
        if (StringUtil.isEmpty(m3)) {

            m3 = String.valueOf(0);
        }
        if (StringUtil.isEmpty(m4)) {

            m4 = String.valueOf(0);
        }
        if (StringUtil.isEmpty(m5)) {

            m5 = String.valueOf(0);
        }
        BigDecimal sum = new BigDecimal(m2).add(new BigDecimal(m3)).add(new BigDecimal(m4)).add(new BigDecimal(m5)).setScale(2, BigDecimal.ROUND_DOWN);
        tv_money6.setText(FunctionHelper.getNotNullString("¥" + sum));
        // The new total is written into bill, so saveOrUpdateRp sends this recomputed figure.
        bill.setTotalAmount("" + sum);
    }

    /**
     * Refreshes the form label and pharmacy name; an empty pharmacy name leaves the previous label
     * in place.
     */
    private void changePharmacyUI() {
        switch (formType) {
            case 0:
                dh_tv2.setText("中药饮片");
                break;
            case 1:
                dh_tv2.setText("中药颗粒");
                break;
            case 2:
                dh_tv2.setText("中药膏方");
                break;
        }
        if (!StringUtil.isEmpty(pharmacyName)) {
            dh_tv1.setText(pharmacyName);
        }
    }

    /**
     * Request 100 is the diagnosis picker. The returned id and selection lists replace the fields,
     * and the ids are joined with commas: [3, 7] gives "3,7", and an empty list gives "". onResume
     * runs next and re-parses checkResultIds into idsList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        idsList = (List<Integer>) data.getSerializableExtra("ids_list");
                        checkResult = data.getStringExtra("content");
                        StringBuilder stringBuilder = new StringBuilder();
                        if (!ListUtils.isEmpty(idsList)) {
                            for (Integer ids : idsList) {

                                stringBuilder.append(ids);
                                stringBuilder.append(",");
                            }
                            checkResultIds = stringBuilder.substring(0, stringBuilder.length() - 1);
                        } else {
                            checkResultIds = "";
                        }

                        selectList = (List<MedicalDiseaseData>) data.getSerializableExtra("select_list");
                        et_bed.setText(FunctionHelper.getNotNullString(checkResult));
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Sends an empty request. A non-empty reply replaces drugHouseList and opens the pharmacy
     * popup, while an empty one only shows a toast.
     */
    private void getPharmacyList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPharmacyList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<PharmacyBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<PharmacyBean> bean) {
                                super.onNext(bean);
                                drugHouseList.clear();
                                if (!ListUtils.isEmpty(bean)) {
                                    drugHouseList.addAll(bean);
                                    showSelDrugHouseWindow();
                                } else {
                                    ViewHub.showToast(XHThis, "暂无药房可供选择");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String errorMsg;
                                if (e instanceof ApiException) {
                                    errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                }


                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    /**
     * 获取药品库存
     */
    private void getMedicineStock() {
        // Sends the whole herb list with form, pharmacy and dose count, and the reply replaces
        // drugList. If herbs remain, it starts calculationBill (which also starts maxDosage) and
        // gathers herbs with disabled == 1 into one notice. An empty reply brings back the add
        // button.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    object.put("formType", formType);
                    // Paste (formType 2) has no dose count, so doses is sent only for the other
                    // forms.
                    if (formType != 2) {
                        object.put("doses", recipeUseInfo.getNumber());
                    }
                    JSONArray array = new JSONArray();
                    for (ChinaMedicineBean bean : drugList) {
                        JSONObject drugObject = new JSONObject();
                        drugObject.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObject.put("dosageUnit", bean.getDosageUnit());
                        drugObject.put("medicineId", bean.getMedicineId());
                        drugObject.put("medicineName", bean.getMedicineName());
                        drugObject.put("price", bean.getPrice());
                        drugObject.put("quantity", bean.getQuantity());
                        drugObject.put("type", bean.getType());
                        drugObject.put("capacity", bean.getCapacity());
                        drugObject.put("mappedCode", bean.getMappedCode());
                        drugObject.put("equalPieceQuantity", bean.getEqualPieceQuantity());
                        drugObject.put("saleUnit", bean.getSaleUnit());
                        drugObject.put("conflictIds", bean.getConflictIds());
                        drugObject.put("maxDosage", bean.getMaxDosage());
                        drugObject.put("standard", bean.getStandard());
                        array.put(drugObject);
                    }
                    object.put("mediclines", array);
                    object.put("pharmacyId", pharmacyId);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").getMedicineStock(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<ChinaMedicineBean>>(XHThis, true, "库存计算中...") {
                                @Override
                                public void onNext(List<ChinaMedicineBean> bean) {
                                    super.onNext(bean);
                                    drugList.clear();
                                    if (!ListUtils.isEmpty(bean)) {
                                        drugList.addAll(bean);
                                    }
                                    if (ListUtils.isEmpty(drugList)) {
                                        drugmode.setVisibility(View.GONE);
                                        adddrug.setVisibility(View.VISIBLE);
                                    } else {
                                        calculationBill();
                                        drugmode.setVisibility(View.VISIBLE);
                                        adddrug.setVisibility(View.GONE);
                                        // Names are joined with a "--," marker, so any entry is
                                        // detected even when a name is empty. "A--,B--," loses its
                                        // last comma, gets the stock message appended and loses
                                        // its markers, giving "A,B" followed by the message.
                                        // clickType 2 lets the doctor go straight to the edit
                                        // screen.
                                        StringBuilder noStockSb = new StringBuilder();
                                        for (ChinaMedicineBean bean1 : drugList) {
                                            if (bean1.getDisabled() == 1) {
                                                noStockSb.append(bean1.getMedicineName());
                                                noStockSb.append("--,");
                                            }
                                        }
                                        if (noStockSb.toString().contains("--,")) {
                                            StringBuilder showNoStockSb = new StringBuilder(noStockSb.substring(0, noStockSb.length() - 1));
                                            showNoStockSb.append("库存不足，请选用其他药材");
                                            showTips(showNoStockSb.toString().replace("--", ""), 2);
                                        }

                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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
     * 费用计算
     */
    private void calculationBill() {
        // Posts the herb list for pricing. Doses default to 1 for non-paste forms, and
        // decoctingDesignated defaults to true for form 0. The reply becomes bill, and initMoney
        // redraws it, which resets any fee edit.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    object.put("formType", formType);
                    for (ChinaMedicineBean bean : drugList) {
                        JSONObject drugObject = new JSONObject();
                        drugObject.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObject.put("dosageUnit", bean.getDosageUnit());
                        drugObject.put("medicineId", bean.getMedicineId());
                        drugObject.put("medicineName", bean.getMedicineName());
                        drugObject.put("price", bean.getPrice());
                        drugObject.put("quantity", bean.getQuantity());
                        drugObject.put("type", bean.getType());
                        drugObject.put("mappedCode", bean.getMappedCode());
                        drugObject.put("capacity", bean.getCapacity());
                        drugObject.put("equalPieceQuantity", bean.getEqualPieceQuantity());
                        drugObject.put("saleUnit", bean.getSaleUnit());
                        array.put(drugObject);
                    }
                    object.put("mediclines", array);
                    object.put("pharmacyId", pharmacyId);
                    if (formType != 2) {
                        if (recipeUseInfo != null && recipeUseInfo.getNumber() != null) {
                            object.put("doses", recipeUseInfo.getNumber());
                        } else {
                            object.put("doses", 1);
                        }
                    }
                    if (formType == 0) {
                        if (recipeUseInfo != null && recipeUseInfo.getHelpMake() != null) {
                            object.put("decoctingDesignated", recipeUseInfo.getHelpMake());
                        } else {
                            object.put("decoctingDesignated", true);
                        }
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").getCalculationBill(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<CalculationBean>(XHThis, false, "费用计算中...") {
                                @Override
                                public void onNext(CalculationBean bean) {
                                    super.onNext(bean);
                                    bill = bean;
                                    initMoney();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    // A NullPointerException gets a generic error toast, and API
                                    // errors show their message.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showErrorToast("");
                                    } else if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
        // maxDosage starts as soon as the pricing request is queued, not after it returns, so the
        // two replies may arrive in either order.
        maxDosage();
    }

    /**
     * Sends the same payload plus conflict ids, maximum dosage and standard for each herb. A
     * non-empty string reply is a warning shown in maxtips, while any other reply or an error
     * hides the warning.
     */
    private void maxDosage() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    object.put("formType", formType);
                    for (ChinaMedicineBean bean : drugList) {
                        JSONObject drugObject = new JSONObject();
                        drugObject.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObject.put("dosageUnit", bean.getDosageUnit());
                        drugObject.put("medicineId", bean.getMedicineId());
                        drugObject.put("medicineName", bean.getMedicineName());
                        drugObject.put("price", bean.getPrice());
                        drugObject.put("quantity", bean.getQuantity());
                        drugObject.put("type", bean.getType());
                        drugObject.put("mappedCode", bean.getMappedCode());
                        drugObject.put("capacity", bean.getCapacity());
                        drugObject.put("equalPieceQuantity", bean.getEqualPieceQuantity());
                        drugObject.put("saleUnit", bean.getSaleUnit());
                        drugObject.put("conflictIds", bean.getConflictIds());
                        drugObject.put("maxDosage", bean.getMaxDosage());
                        drugObject.put("standard", bean.getStandard());
                        array.put(drugObject);
                    }
                    object.put("mediclines", array);
                    object.put("pharmacyId", pharmacyId);
                    if (formType != 2) {
                        if (recipeUseInfo != null && recipeUseInfo.getNumber() != null) {
                            object.put("doses", recipeUseInfo.getNumber());
                        } else {
                            object.put("doses", 1);
                        }
                    }
                    if (formType == 0) {
                        if (recipeUseInfo != null && recipeUseInfo.getHelpMake() != null) {
                            object.put("decoctingDesignated", recipeUseInfo.getHelpMake());
                        } else {
                            object.put("decoctingDesignated", true);
                        }
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").maxDosage(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    if (o instanceof String) {
                                        String result = (String) o;
                                        if (!StringUtil.isEmpty(result)) {
                                            maxtips.setText(result);
                                            maxtipsmode.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                    maxtipsmode.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (maxtipsmode != null) {
                                        maxtipsmode.setVisibility(View.GONE);
                                        maxtips.setText("");
                                    }
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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
     * Fills the four usage cells from recipeUseInfo, and a null value leaves its cell blank:
     * helpMake gives decocted or not decocted, interUse gives internal or external, and number
     * gives the dose count with 剂.
     */
    private void changeDrugModeUI() {
        if (recipeUseInfo != null) {
            if (recipeUseInfo.getHelpMake() == null) {
                tv1.setText("");
            } else {
                if (recipeUseInfo.getHelpMake()) {
                    tv1.setText("代煎");
                } else {
                    tv1.setText("不代煎");
                }
            }

            if (recipeUseInfo.isInterUse() == null) {
                tv2.setText("");
            } else {
                if (recipeUseInfo.isInterUse()) {
                    tv2.setText("内服");
                } else {
                    tv2.setText("外用");
                }
            }

            if (recipeUseInfo.getNumber() == null) {
                tv3.setText("");
            } else {
                tv3.setText(FunctionHelper.getNotNullString(recipeUseInfo.getNumber() + "剂"));
            }

            tv4.setText(recipeUseInfo.getDayUse());
        }
    }

    /**
     * 保存成中药常用
     */
    private void saveOrUpdateCommonRp() {
        // Saving as a common recipe needs a diagnosis, herbs and full usage (method, dose count of
        // at least 1, daily amount), but no patient, pharmacy or bill. Each check shows a toast
        // and stops at the first failure, and emoji in the production or remark text also stop the
        // save.
        if (ListUtils.isEmpty(idsList)) {
            ViewHub.showToast(XHThis, "请选择诊断");
            return;
        }
        if (ListUtils.isEmpty(drugList)) {
            ViewHub.showToast(XHThis, "请选择药品");
            return;
        }
        if (recipeUseInfo == null) {
            ViewHub.showToast(XHThis, "请选择用法用量");
            return;
        }
        if (recipeUseInfo.isInterUse() == null) {
            ViewHub.showToast(XHThis, "请选择用法");
            return;
        }
        if (recipeUseInfo.getNumber() == null || recipeUseInfo.getNumber() == 0) {
            ViewHub.showToast(XHThis, "请选择剂数");
            return;
        }
        if (StringUtil.isEmpty(recipeUseInfo.getDayUse())) {
            ViewHub.showToast(XHThis, "请选择用量");
            return;
        }

        String productionRequirements = input_make.getText().toString();
        String remark = input_remark.getText().toString();
        if (!StringUtil.isEmpty(productionRequirements)) {
            if (InputUtils.containsEmoji(productionRequirements)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
        }
        if (!StringUtil.isEmpty(remark)) {
            if (InputUtils.containsEmoji(remark)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    // idsList was checked non-empty above, so the builder always ends with a comma
                    // to trim: [4, 9] gives "4,9".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Integer ids : idsList) {
                        stringBuilder.append(ids);
                        stringBuilder.append(",");
                    }
                    object.put("checkIds", stringBuilder.substring(0, stringBuilder.length() - 1));
                    // Full-width commas in the diagnosis text are turned into ASCII commas before
                    // sending.
                    object.put("checkResults", checkResult.replace("，", ","));
                    object.put("useMethod", !recipeUseInfo.isInterUse() ? 1 : 0);
                    if (formType == 0) {
                        // A missing helpMake defaults to true and is written back into
                        // recipeUseInfo, so later requests see the same value.
                        if (recipeUseInfo.getHelpMake() == null) {
                            recipeUseInfo.setHelpMake(true);
                        }
                        object.put("decoctingDesignated", recipeUseInfo.getHelpMake());
                    }
                    object.put("dosageName", recipeUseInfo.getDayUse());
                    object.put("doses", recipeUseInfo.getNumber());
                    object.put("formType", formType);
                    JSONArray array = new JSONArray();
                    for (ChinaMedicineBean bean : drugList) {
                        JSONObject drugObject = new JSONObject();
                        drugObject.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObject.put("dosageUnit", bean.getDosageUnit());
                        drugObject.put("medicineId", bean.getMedicineId());
                        drugObject.put("medicineName", bean.getMedicineName());
                        drugObject.put("price", bean.getPrice());
                        drugObject.put("quantity", bean.getQuantity());
                        drugObject.put("type", bean.getType());
                        drugObject.put("mappedCode", bean.getMappedCode());
                        drugObject.put("capacity", bean.getCapacity());
                        drugObject.put("equalPieceQuantity", bean.getEqualPieceQuantity());
                        drugObject.put("saleUnit", bean.getSaleUnit());
                        array.put(drugObject);
                    }
                    object.put("mediclines", array);

                    // Paste forms carry fixed packing fields.
                    if (formType == 2) {
                        object.put("packages", "");
                        object.put("packingMethod", "1");
                    }
                    if (!StringUtil.isEmpty(productionRequirements)) {
                        object.put("productionRequirements", productionRequirements);
                    }
                    if (!StringUtil.isEmpty(remark)) {
                        object.put("remark", remark);
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").saveOrUpdateCommonRp(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Long>(XHThis, true, "保存数据中...") {
                                @Override
                                public void onNext(Long bean) {
                                    super.onNext(bean);
                                    if (bean != null) {
                                        // The returned id is kept as commonRecipeId; the screen
                                        // state and button labels are not changed.
                                        commonRecipeId = String.valueOf(bean);
                                        ViewHub.showivToast("保存成功");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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
     * Deletes the recipe by id and closes the screen. A NullPointerException that reaches onError
     * is handled the same way as a normal reply.
     */
    public void deleteChinaRecipe(final String _recipeId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deleteChinaRecipe(_recipeId)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("删除成功");
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        finish();
                                    } else if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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

    /**
     * 保存处方
     */
    private void saveOrUpdateRp() {
        // Checks, in order: name, age, sex, diagnosis, form, pharmacy, herbs, zero-quantity herbs,
        // bill, usage and emoji in the two texts. The first failure shows a toast and stops the
        // save.
        final String name = et_name.getText().toString();
        if (StringUtil.isEmpty(name)) {
            ViewHub.showToast(XHThis, "请输入患者姓名");
            return;
        }
        // 年龄
        final String age = et_age.getText().toString();
        if (StringUtil.isEmpty(age)) {
            ViewHub.showToast(XHThis, "请输入患者年龄");
            return;
        }
        // 性别
        final String sex = et_sex.getText().toString();
        if (StringUtil.isEmpty(sex)) {
            ViewHub.showToast(XHThis, "请输入患者性别");
            return;
        }
        // The baseline for name, age and sex is taken once those three pass, before the remaining
        // checks run.
        nameTmp = name;
        ageTmp = age;
        sexTmp = sex;

        if (ListUtils.isEmpty(idsList)) {
            ViewHub.showToast(XHThis, "请选择诊断");
            return;
        }
        if (StringUtil.isEmpty(String.valueOf(formType))) {
            ViewHub.showToast(XHThis, "请先选择剂型");
            return;
        }
        if (StringUtil.isEmpty(pharmacyName)) {
            ViewHub.showToast(XHThis, "请先选择药房");
            return;
        }
        if (ListUtils.isEmpty(drugList)) {
            ViewHub.showToast(XHThis, "请选择药品");
            return;
        }
        // Herbs with quantity 0 are listed in the same marker format as in getMedicineStock, and
        // the notice offers the edit screen.
        StringBuilder noStockSb = new StringBuilder();
        for (ChinaMedicineBean bean1 : drugList) {
            if (bean1.getQuantity() == 0) {
                noStockSb.append(bean1.getMedicineName());
                noStockSb.append("--,");
            }
        }
        String noGoods = noStockSb.toString();
        if (noGoods.contains("--,")) {
            StringBuilder showNoStockSb = new StringBuilder(noGoods.substring(0, noGoods.length() - 1));
            showNoStockSb.append("库存不足，请选用其他药材");
            showTips(showNoStockSb.toString().replace("--", ""), 2);
            return;
        }
        if (bill == null) {
            ViewHub.showToast(XHThis, "请设置费用");
            return;
        }
        if (recipeUseInfo == null) {
            ViewHub.showToast(XHThis, "请选择用法用量");
            return;
        }
        if (recipeUseInfo.isInterUse() == null) {
            ViewHub.showToast(XHThis, "请选择用法");
            return;
        }
        if (recipeUseInfo.getNumber() == null || recipeUseInfo.getNumber() == 0) {
            ViewHub.showToast(XHThis, "请选择剂数");
            return;
        }
        if (StringUtil.isEmpty(recipeUseInfo.getDayUse())) {
            ViewHub.showToast(XHThis, "请选择用量");
            return;
        }

        String productionRequirements = input_make.getText().toString();
        String remark = input_remark.getText().toString();
        if (!StringUtil.isEmpty(productionRequirements)) {
            if (InputUtils.containsEmoji(productionRequirements)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
        }
        if (!StringUtil.isEmpty(remark)) {
            if (InputUtils.containsEmoji(remark)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    object.put("age", age);
                    // bill is rebuilt from the fee chosen in the popup (doctorProfit, discount)
                    // plus the server's other amounts; totalAmount is the value that updateMoney
                    // or initMoney last set.
                    JSONObject billJsonObject = new JSONObject();
                    billJsonObject.put("discount", lasthzMoneyTotal);
                    billJsonObject.put("doctorProfit", lastDocterProfit);
                    billJsonObject.put("doctorMaxProfit", bill.getDoctorMaxProfit());
                    billJsonObject.put("medicalExpenses", bill.getMedicalExpenses());
                    billJsonObject.put("processingFee", bill.getProcessingFee());
                    billJsonObject.put("totalAmount", bill.getTotalAmount());
                    object.put("bill", billJsonObject);
                    // chargeable is sent only when a renewal option is picked; -1 sends nothing.
                    switch (freeType) {
                        case 0:
                            object.put("chargeable", false);
                            break;
                        case 1:
                            object.put("chargeable", true);
                            break;
                    }
                    StringBuilder idsSB = new StringBuilder();
                    for (Integer ids : idsList) {
                        idsSB.append(ids);
                        idsSB.append(",");
                    }
                    // idsList was checked non-empty above, so a trailing comma is always there to
                    // trim.
                    object.put("checkIds", idsSB.substring(0, idsSB.length() - 1));
                    object.put("checkResults", checkResult.replace("，", ","));
                    object.put("code", code);
                    if (formType == 0) {
                        if (recipeUseInfo.getHelpMake() != null) {
                            object.put("decoctingDesignated", recipeUseInfo.getHelpMake());
                        }
                    }

                    object.put("dosageName", recipeUseInfo.getDayUse());
                    object.put("doses", recipeUseInfo.getNumber());
                    object.put("formType", formType);
                    object.put("gender", sex);
                    // medicalId is left out when the screen was opened from IM renewal.
                    if (!StringUtil.isEmpty(medicalId) && !isFromImXf) {
                        object.put("medicalId", medicalId);
                    }

                    JSONArray array = new JSONArray();
                    for (ChinaMedicineBean bean : drugList) {
                        JSONObject drugObject = new JSONObject();
                        drugObject.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObject.put("dosageUnit", bean.getDosageUnit());
                        drugObject.put("medicineId", bean.getMedicineId());
                        drugObject.put("medicineName", bean.getMedicineName());
                        drugObject.put("price", bean.getPrice());
                        drugObject.put("quantity", bean.getQuantity());
                        drugObject.put("type", bean.getType());
                        drugObject.put("mappedCode", bean.getMappedCode());
                        drugObject.put("capacity", bean.getCapacity());
                        drugObject.put("equalPieceQuantity", bean.getEqualPieceQuantity());
                        drugObject.put("saleUnit", bean.getSaleUnit());
                        array.put(drugObject);
                    }
                    object.put("mediclines", array);
                    object.put("memberId", memberId);
                    object.put("memberName", name);
                    object.put("quantityVisible", isShowDrugUnit ? 1 : 0);
                    // daysBefore is sent only together with a renewal option.
                    if (freeType != -1) {
                        object.put("daysBefore", myday);
                    }

                    if (formType == 2) {
                        object.put("packages", "");
                        object.put("packingMethod", "1");
                    }
                    object.put("pharmacyId", pharmacyId);
                    object.put("pharmacyName", pharmacyName);
                    // pregnant is sent only for female patients.
                    if (!StringUtil.isEmpty(sex) && sex.equals("女")) {
                        object.put("pregnant", isGravida);
                    }
                    String productionRequirements = input_make.getText().toString();
                    String remark = input_remark.getText().toString();
                    if (!StringUtil.isEmpty(productionRequirements)) {
                        object.put("productionRequirements", productionRequirements);
                    }
                    if (!StringUtil.isEmpty(remark)) {
                        object.put("remark", remark);
                    }
                    // The remark and production baselines are updated while the request is built,
                    // before the server replies.
                    makeTmp = productionRequirements;
                    remarkTmp = remark;
                    // recipeId is sent so an existing recipe is updated; with isReedit it is left
                    // out of the request.
                    if (!StringUtil.isEmpty(recipeId) && !isReedit) {
                        object.put("recipeId", recipeId);
                    }
                    object.put("useMethod", !recipeUseInfo.isInterUse() ? 1 : 0);
                    if (!StringUtil.isEmpty(visitId)) {
                        object.put("visitId", Integer.valueOf(visitId));
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").saveOrUpdateRp(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Long>(XHThis, true, "保存中") {
                                @Override
                                public void onNext(Long data) {
                                    super.onNext(data);
                                    if (data != null) {
                                        // The returned id becomes recipeId, which the send action
                                        // needs. hasSave=true and hasChange=false turn the main
                                        // button into send.
                                        recipeId = String.valueOf(data);
                                        ViewHub.showivToast("保存成功");
                                        hasSave = true;
                                        hasChange = false;
                                        changeSaveOrSendUI();
                                        sendBroadcast(new Intent("BROADCAST_REFRESH_RECORD"));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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
     * Sends the saved recipe by id. This call uses the second scheduler and result helpers and
     * receives the raw PinHuoResponse, so retcode is checked here. Code 0 with data inserts chat
     * messages for the herbs, refreshes the records and closes the screen. CODE_NOT_FOCUS_INT
     * opens InvalidChat with the patient name, and any other code shows retmsg.
     */
    public void sendChinaRecipe(final String _recipeId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).sendChinaRecipe(_recipeId)
                            .compose(RxUtil.rx2SchedulerHelper())
                            .compose(RxUtil.handle2Result())
                            .subscribeWith(new CommonSubscriber<PinHuoResponse<SendCnDrugResultBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(PinHuoResponse<SendCnDrugResultBean> bean) {
                                    super.onNext(bean);
                                    if (bean != null) {
                                        if (bean.getRetcode() == 0) {
                                            SendCnDrugResultBean resultBean = bean.getData();
                                            if (resultBean != null) {
                                                ChatUtls.insertHxChinaDrugs(formType, resultBean, drugList, EventBus.getDefault());
                                                sendBroadcast(new Intent("BROADCAST_REFRESH_RECORD"));
                                                //更新列表
                                                ViewHub.showivToast("发送成功");
                                                // Finish_Schedule is posted only after a successful send,
                                                // just before the screen closes.
                                                EventBus.getDefault().post(BusEvent.getEvent(EventBusId.Finish_Schedule));
                                                finish();
                                            }
                                        } else if (bean.getRetcode() == ConstData.CODE_NOT_FOCUS_INT) {
                                            final String name = et_name.getText().toString();
                                            String nameTmp = StringUtil.isEmpty(name) ? "" : name;
                                            InvalidChat.goInvalidChat(XHThis, nameTmp, memberId, 2);
                                        } else {
                                            ViewHub.showShortToast(XHThis, bean
                                                    .getRetmsg());
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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

    /**
     * 获取处方详情({处方或者信息}和medicalId 二选一)
     *
     * @param _recipeId
     * @param _medicalId
     */
    private void getRecipeDetail(String _recipeId, String _medicalId) {
        // Loads a past recipe's form, pharmacy, herbs and usage into this screen, replacing the
        // current ones, while the patient fields are kept. Remarks replace the current text only
        // when non-empty. Stock is checked again when herbs exist, and that check reprices them.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                if (!StringUtil.isEmpty(_recipeId)) {
                    map.put("recipeId", _recipeId);
                }
                if (!StringUtil.isEmpty(_medicalId)) {
                    map.put("medicalId", _medicalId);
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getRecipeDetail(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ChinaRecipeDetail>(XHThis, false, "") {
                            @Override
                            public void onNext(ChinaRecipeDetail bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    formType = bean.getFormType();
                                    pharmacyId = String.valueOf(bean.getPharmacyId());
                                    pharmacyName = bean.getPharmacyName();
                                    changePharmacyUI();
                                    drugList.clear();
                                    if (!ListUtils.isEmpty(bean.getMediclines())) {
                                        drugList.addAll(bean.getMediclines());
                                    }
                                    if (recipeUseInfo == null) {
                                        recipeUseInfo = new CnDrugUseMethodBean();
                                    }
                                    // Unlike initData, helpMake, dose count and daily amount are
                                    // copied even when empty or null.
                                    recipeUseInfo.setHelpMake(bean.isDecoctingDesignated());
                                    if (bean.getUseMethod() == 0) {
                                        recipeUseInfo.setInterUse(true);
                                    } else if (bean.getUseMethod() == 1) {
                                        recipeUseInfo.setInterUse(false);
                                    }
                                    recipeUseInfo.setNumber(bean.getDoses());
                                    recipeUseInfo.setDayUse(bean.getDosageName());
                                    changeDrugModeUI();
                                    if (!ListUtils.isEmpty(drugList)) {
                                        getMedicineStock();
                                    }
                                    if (!StringUtil.isEmpty(bean.getProductionRequirements())) {
                                        input_make.setText(bean.getProductionRequirements());
                                    }
                                    if (!StringUtil.isEmpty(bean.getRemark())) {
                                        input_remark.setText(bean.getRemark());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String errorMsg;
                                if (e instanceof ApiException) {
                                    errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));

                return null;
            }
        }, XHThis);
    }

    /**
     * 保存成功后 发现编辑了替换成发处方
     */
    private void changeSaveOrSendUI() {
        // Sets the main button: save, unless the recipe is saved and unchanged, then send. After a
        // successful save, hasSave=true and hasChange=false give send, and editing the name then
        // sets hasChange and brings back save. Temporary mode always shows generate QR and leaves
        // saveFlag computed but unused for the label.
        saveFlag = true;
        if (hasSave && !hasChange) {
            saveFlag = false;
        }
        if (isTmp) {
            saverecipe.setText("生成二维码");
            return;
        }
        saverecipe.setText(saveFlag ? "保存" : "发送处方");
    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, after onActivityResult. A diagnosis picked on
        // ClinicalDiagnosisActivity is therefore shown and re-parsed into idsList here. It also
        // refills the patient fields from recipeUseInfo, where onPause stored them.
        super.onResume();
        initCheckResult();
    }

    /**
     * Stores the editable fields into recipeUseInfo so that onResume's initCheckResult can restore
     * them after another screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recipeUseInfo != null) {
            recipeUseInfo.setName(et_name.getText().toString());
            recipeUseInfo.setAge(et_age.getText().toString());
            recipeUseInfo.setSex(et_sex.getText().toString());
            recipeUseInfo.setMakeRemark(input_make.getText().toString());
            recipeUseInfo.setRemark(input_remark.getText().toString());
        }
    }

    /**
     * Computed by changeSaveOrSendUI; true means the button reads save.
     */
    boolean saveFlag = true;

    /**
     * recipeUseInfo is cleared after finishing; code that runs later and checks for null creates a
     * fresh bean.
     */
    @Override
    public void finish() {
        super.finish();
        recipeUseInfo = null;
    }

    /**
     * Temporary-mode load. The patient fields come from recipeUseInfo, the pharmacy comes from the
     * server only when none was passed in, and the herbs come from the static hand-off list.
     * goSwitch runs even when the reply is null.
     */
    private void initialTmpRecipe() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).initialTmpRecipe(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<TmpInitBean>(XHThis, false, "") {
                            @Override
                            public void onNext(TmpInitBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    if (recipeUseInfo != null) {
                                        et_name.setText(recipeUseInfo.getName());
                                        et_name.setSelection(et_name.getText().toString().length());
                                        et_age.setText(recipeUseInfo.getAge());
                                        et_sex.setText(recipeUseInfo.getSex());
                                        rl_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
                                        view_gravida.setVisibility(et_sex.getText().toString().equals("女") ? View.VISIBLE : View.GONE);
                                    }

                                    if (recipeUseInfo != null && !StringUtil.isEmpty(recipeUseInfo.getMakeRemark())) {
                                        input_make.setText(recipeUseInfo.getMakeRemark());
                                    }

                                    if (recipeUseInfo != null && !StringUtil.isEmpty(recipeUseInfo.getRemark())) {
                                        input_remark.setText(recipeUseInfo.getRemark());
                                    }

                                    if (StringUtil.isEmpty(pharmacyId)) {
                                        pharmacyId = String.valueOf(bean.getPharmacyId());
                                    }
                                    if (StringUtil.isEmpty(pharmacyName)) {
                                        pharmacyName = bean.getPharmacyName();
                                    }
                                    changePharmacyUI();
                                    // Herbs already handed over trigger a stock check, which
                                    // reprices them. Otherwise only the add button is shown.
                                    if (!ListUtils.isEmpty(drugList)) {
                                        drugmode.setVisibility(View.VISIBLE);
                                        adddrug.setVisibility(View.GONE);
                                        savetocommon.setText("保存常用");
                                        savetocommon.setBackgroundResource(R.drawable.bg_btn_lessyellow);
                                        savetocommon.setTextColor(ContextCompat.getColor(XHThis, R.color.text_drakyellow));
                                        getMedicineStock();
                                        changeDrugModeUI();
                                    } else {
                                        drugmode.setVisibility(View.GONE);
                                        adddrug.setVisibility(View.VISIBLE);
                                    }
                                }
                                goSwitch();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String errorMsg;
                                if (e instanceof ApiException) {
                                    errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    private void saveCmRecipeTemp() {
        // A temporary prescription needs the patient, a diagnosis and herbs, but no pharmacy, bill
        // or complete usage. Emoji in the production or remark text also stop it.
        final String name = et_name.getText().toString();
        if (StringUtil.isEmpty(name)) {
            ViewHub.showToast(XHThis, "请输入患者姓名");
            return;
        }
        // 年龄
        final String age = et_age.getText().toString();
        if (StringUtil.isEmpty(age)) {
            ViewHub.showToast(XHThis, "请输入患者年龄");
            return;
        }
        // 性别
        final String sex = et_sex.getText().toString();
        if (StringUtil.isEmpty(sex)) {
            ViewHub.showToast(XHThis, "请选择患者性别");
            return;
        }
        if (ListUtils.isEmpty(idsList)) {
            ViewHub.showToast(XHThis, "请选择临床诊断");
            return;
        }
        if (ListUtils.isEmpty(drugList)) {
            ViewHub.showToast(XHThis, "请添加药材");
            return;
        }
        String productionRequirements = input_make.getText().toString();
        String remark = input_remark.getText().toString();
        if (!StringUtil.isEmpty(productionRequirements)) {
            if (InputUtils.containsEmoji(productionRequirements)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
        }
        if (!StringUtil.isEmpty(remark)) {
            if (InputUtils.containsEmoji(remark)) {
                ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
                return;
            }
        }

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    object.put("age", age);
                    JSONObject billJsonObject = new JSONObject();
                    // The bill object always carries the chosen fee and discount. Server amounts
                    // are added only when a bill exists, and the maximum is added only when
                    // non-empty.
                    billJsonObject.put("discount", lasthzMoneyTotal);
                    billJsonObject.put("doctorProfit", lastDocterProfit);
                    if (bill != null) {
                        if (!StringUtil.isEmpty(bill.getDoctorMaxProfit())) {
                            billJsonObject.put("doctorMaxProfit", bill.getDoctorMaxProfit());
                        }
                        billJsonObject.put("medicalExpenses", bill.getMedicalExpenses());
                        billJsonObject.put("processingFee", bill.getProcessingFee());
                        billJsonObject.put("totalAmount", bill.getTotalAmount());
                    }

                    object.put("bill", billJsonObject);
                    StringBuilder idsSB = new StringBuilder();
                    for (Integer ids : idsList) {
                        idsSB.append(ids);
                        idsSB.append(",");
                    }
                    object.put("checkIds", idsSB.substring(0, idsSB.length() - 1));
                    object.put("checkResults", checkResult);
                    object.put("code", code);
                    // Renewal maps to continuationType: -1 → 0, 0 → 1, 1 → 2.
                    switch (freeType) {
                        case -1:
                            object.put("continuationType", 0);
                            break;
                        case 0:
                            object.put("continuationType", 1);
                            break;
                        case 1:
                            object.put("continuationType", 2);
                            break;
                    }
                    // recipeUseInfo is dereferenced here without a check; onCreate always sets it,
                    // and only finish() clears it.
                    if (formType == 0) {
                        if (recipeUseInfo.getHelpMake() != null) {
                            object.put("decoctingDesignated", recipeUseInfo.getHelpMake());
                        }
                    }
                    object.put("dosageName", recipeUseInfo.getDayUse());
                    object.put("doses", recipeUseInfo.getNumber());
                    object.put("formType", formType);
                    object.put("gender", sex);

                    if (!StringUtil.isEmpty(medicalId) && !isFromImXf) {
                        object.put("medicalId", medicalId);
                    }

                    JSONArray array = new JSONArray();
                    for (ChinaMedicineBean bean : drugList) {
                        JSONObject drugObject = new JSONObject();
                        drugObject.put("decoctingMethods", bean.getDecoctingMethods());
                        drugObject.put("dosageUnit", bean.getDosageUnit());
                        drugObject.put("medicineId", bean.getMedicineId());
                        drugObject.put("medicineName", bean.getMedicineName());
                        drugObject.put("price", bean.getPrice());
                        drugObject.put("quantity", bean.getQuantity());
                        drugObject.put("type", bean.getType());
                        drugObject.put("mappedCode", bean.getMappedCode());
                        drugObject.put("capacity", bean.getCapacity());
                        drugObject.put("equalPieceQuantity", bean.getEqualPieceQuantity());
                        drugObject.put("saleUnit", bean.getSaleUnit());
                        array.put(drugObject);
                    }
                    object.put("mediclines", array);
                    object.put("memberName", name);

                    if (formType == 2) {
                        object.put("packages", "");
                        object.put("packingMethod", "1");
                    }
                    object.put("pharmacyId", pharmacyId);
                    object.put("pharmacyName", pharmacyName);
                    if (!StringUtil.isEmpty(sex) && sex.equals("女")) {
                        object.put("pregnant", isGravida);
                    }
                    String productionRequirements = input_make.getText().toString();
                    String remark = input_remark.getText().toString();
                    if (!StringUtil.isEmpty(productionRequirements)) {
                        object.put("productionRequirements", productionRequirements);
                    }
                    if (!StringUtil.isEmpty(remark)) {
                        object.put("remark", remark);
                    }
                    object.put("quantityVisible", isShowDrugUnit ? 1 : 0);
                    if (freeType != -1) {
                        object.put("daysBefore", myday);
                    }
                    // useMethod is sent only when a method was chosen.
                    if (recipeUseInfo.isInterUse() != null) {
                        object.put("useMethod", !recipeUseInfo.isInterUse() ? 1 : 0);
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").saveCmRecipeTemp(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<TmpRecipelBean>(XHThis, true, "提交中...") {
                                @Override
                                public void onNext(TmpRecipelBean bean) {
                                    super.onNext(bean);
                                    if (bean != null) {
                                        // The reply carries the QR and summary shown in the detail
                                        // popup.
                                        showTmpRecipelDetailPop(bean);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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
     * 保存常用医嘱
     */
    private void saveToCommonAdvice(final String advice) {
        // Posts the advice text with the form and use method (0 internal, 1 external, left out
        // when unset). A NullPointerException in onError is treated as added.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    object.put("content", advice);
                    object.put("formType", formType);
                    if (recipeUseInfo != null && recipeUseInfo.isInterUse() != null) {
                        object.put("useMethod", recipeUseInfo.isInterUse() ? 0 : 1);
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").SaveToCommonAdvice(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "提交中...") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("已添加常用医嘱");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    } else if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("已添加常用医嘱");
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
     * Deletes one advice by id. Success, or a NullPointerException in onError, reloads the list
     * through refreshAdvice.
     */
    public void deleteCommonAdvice(final String adviceId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deleteCommonAdvice(adviceId)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "删除中...") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("删除成功");
                                    refreshAdvice();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        refreshAdvice();
                                    } else if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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

    /**
     * Reloads remarkList for the current form and use method and notifies the adapter of the open
     * popup. The list is cleared before the use-method check.
     */
    private void refreshAdvice() {
        remarkList.clear();
        if (recipeUseInfo.isInterUse() == null) {
            ViewHub.showToast(XHThis, "请选择用法");
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("useMethod", !recipeUseInfo.isInterUse() ? 1 : 0);
                map.put("formType", formType);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAdviceList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<CnDrugRemark>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<CnDrugRemark> bean) {
                                super.onNext(bean);
                                remarkList.clear();
                                if (!ListUtils.isEmpty(bean)) {
                                    remarkList.addAll(bean);
                                }
                                cnDrugRemarkAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String errorMsg;
                                if (e instanceof ApiException) {
                                    errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Fixed height of the delete popup in pixels; showDelPopWindow also uses it to lift the popup
     * above the row.
     */
    int menuPopHeight = 120;

    /**
     * Shows the created temporary prescription: summary text and a QR image loaded with Glide.
     * Closing it finishes this screen. The card can be shared to a chat or saved to the gallery.
     */
    private void showTmpRecipelDetailPop(TmpRecipelBean bean) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_tmp_recipeldetail1, null);
        PopupWindow logoutPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout ll_popup = inflate.findViewById(R.id.ll_popup);
        LinearLayout sendtowx = inflate.findViewById(R.id.sendtowx);
        LinearLayout saveLocal = inflate.findViewById(R.id.saveLocal);
        ImageView close = inflate.findViewById(R.id.close);
        ImageView code = inflate.findViewById(R.id.code);
        TextView tv1 = inflate.findViewById(R.id.tv1);
        TextView tv2 = inflate.findViewById(R.id.tv2);
        TextView tv3 = inflate.findViewById(R.id.tv3);
        TextView tv4 = inflate.findViewById(R.id.tv4);
        TextView tv5 = inflate.findViewById(R.id.tv5);
        TextView tv6 = inflate.findViewById(R.id.tv6);
        tv1.setText(bean.getMemberName());
        tv2.setText(bean.getAge());
        tv3.setText(bean.getGender());
        tv4.setText(bean.getCheckResults());
        tv5.setText(bean.getDoctorName());
        tv6.setText(bean.getCreateTime());

        GlideUtls.glideCommonPhotos(XHThis, bean.getQrcode(), code);
        close.setOnClickListener(v -> {
            logoutPopupWindow.dismiss();
            finish();
        });

        sendtowx.setOnClickListener(v -> {
            if (FunctionHelper.isFastClick()) {
                return;
            }
            // The on-screen card ll_popup is rendered to a bitmap, so the shared image matches
            // what the card shows.
            Bitmap bitmap = ImageUtil.getViewBitmap(ll_popup);
            if (bitmap != null) {
                sharePicToWeChat(0, bitmap);
            }
        });

        saveLocal.setOnClickListener(v -> {
            Bitmap bitmap = ImageUtil.getViewBitmap(ll_popup);
            if (bitmap != null) {
                // From API 23 the storage permission is checked first. If it is missing, it is
                // requested, and the image is not saved until the user taps again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int storagePermission = ContextCompat.checkSelfPermission(XHThis, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = FunctionHelper.getNeedPermission(5);
                        ActivityCompat.requestPermissions(XHThis, permissions, REQUEST_CALL_PERMISSION);
                    } else {//有权限
                        ImageUtil.saveImageToGallery(XHThis, bitmap);
                    }
                } else {
                    ImageUtil.saveImageToGallery(XHThis, bitmap);
                }
            }
        });
        logoutPopupWindow.setOutsideTouchable(true);
        try {
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景颜色变暗
        backgroundAlpha(0.7f);
        logoutPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //设置popupWindow关闭监听，当popupWindow关闭，背景恢复1f
        logoutPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    IWXAPI wxApi = null;
    /**
     * Edge of the square share thumbnail in pixels.
     */
    int THUMB_SIZE = 96;

    /**
     * 微信分享处方
     */
    private void sharePicToWeChat(int where, Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled before bitmap.recycle(), because a recycled bitmap can no longer
        // be drawn from.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtil.BitmapToByteArray(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // where 0 sends to a chat session, and any other value posts to the timeline.
        req.scene = where == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * A use method is required, because advice is listed per form and use method. On success the
     * list is filled and the editor popup opens, so the popup always starts with fresh entries.
     */
    private void getAdviceList() {
        if (recipeUseInfo.isInterUse() == null) {
            ViewHub.showToast(XHThis, "请选择用法");
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("useMethod", !recipeUseInfo.isInterUse() ? 1 : 0);
                map.put("formType", formType);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAdviceList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<CnDrugRemark>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<CnDrugRemark> bean) {
                                super.onNext(bean);
                                remarkList.clear();
                                if (!ListUtils.isEmpty(bean)) {
                                    remarkList.addAll(bean);
                                }
                                showEditRemarkPopWindow();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                String errorMsg;
                                if (e instanceof ApiException) {
                                    errorMsg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Reminder-day picker built once in onCreate over dayList and reused on every open.
     */
    private ChangeDatePopwindow untilDayDialog;

    /**
     * Preselects the row for myday and applies the pick. Choosing 提前5天 shows 用药到期提前5天 and stores
     * myday "5" once the prefix and unit are stripped.
     */
    private void selUntilDay() {
        untilDayDialog.setCurrentItem(getNowPos());
        untilDayDialog.showAtLocation(untilday, Gravity.BOTTOM, 0, 0);
        untilDayDialog.setBirthdayListener((mons) -> {
            untilday.setText(FunctionHelper.getNotNullString("用药到期" + mons));
            myday = mons.replace("提前", "").replace("天", "");
            changeToNewRecipe();
        });
    }

    /**
     * Finds the first label containing myday followed by 天. For "3", 提前3天 at index 2 matches
     * before 提前13天, and "13" matches only index 12. It returns 0 (one day) when nothing matches.
     */
    private int getNowPos() {
        for (int i = 0; i < dayList.size(); i++) {
            if (dayList.get(i).contains(myday + "天")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Packs the current patient and diagnoses for RoomRecommendActivity. Empty fields are left
     * unset, and no diagnoses becomes an empty list.
     */
    private SwitchPrescriptionBean getSwitchBean() {
        SwitchPrescriptionBean bean = new SwitchPrescriptionBean();
        if (!StringUtil.isEmpty(et_name.getText().toString())) {
            bean.setName(et_name.getText().toString());
        }
        if (!StringUtil.isEmpty(et_age.getText().toString())) {
            bean.setAge(et_age.getText().toString());
        }
        if (!StringUtil.isEmpty(et_sex.getText().toString())) {
            bean.setGender(et_sex.getText().toString());
        }
        if (ListUtils.isEmpty(selectList)) {
            bean.setDiagnosis(new ArrayList<>());
        } else {
            List<SwitchPrescriptionBean.DiagnosisBean> list = new ArrayList<>();
            for (MedicalDiseaseData data : selectList) {
                SwitchPrescriptionBean.DiagnosisBean bean1 = new SwitchPrescriptionBean.DiagnosisBean();
                bean1.setId(String.valueOf(data.getId()));
                bean1.setName(data.getName());
                list.add(bean1);
            }
            bean.setDiagnosis(list);
        }

        return bean;
    }


    /**
     * Posts the incoming patient and diagnosis ids, joined with a trailing comma such as "1,2,",
     * together with the constant zx field. Non-empty fields in the reply overwrite the form, and
     * its diagnoses rebuild idsList, selectList and checkResult, with the names also joined by a
     * trailing comma.
     */
    private void switchPrescriptionData(SwitchPrescriptionBean switchPrescriptionBean) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("zx", "Z");
                    if (!StringUtil.isEmpty(switchPrescriptionBean.getName())) {
                        jsonObject.put("name", switchPrescriptionBean.getName());
                    }
                    if (!StringUtil.isEmpty(switchPrescriptionBean.getAge())) {
                        jsonObject.put("age", switchPrescriptionBean.getAge());
                    }
                    if (!StringUtil.isEmpty(switchPrescriptionBean.getGender())) {
                        jsonObject.put("gender", switchPrescriptionBean.getGender());
                    }
                    String strIds = "";
                    for (SwitchPrescriptionBean.DiagnosisBean bean : switchPrescriptionBean.getDiagnosis()) {
                        if (!StringUtil.isEmpty(bean.getId())) {
                            strIds = String.format("%s%s,", strIds, bean.getId());
                        }
                    }
                    jsonObject.put("checkIds", strIds);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).switchPrescription(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<SwitchPrescriptionBean>(XHThis, true, "正在注销") {
                                @Override
                                public void onNext(SwitchPrescriptionBean bean) {
                                    super.onNext(bean);
                                    if (bean == null) {
                                        return;
                                    }

                                    if (!StringUtil.isEmpty(bean.getName())) {
                                        et_name.setText(bean.getName());
                                        et_name.setSelection(et_name.getText().toString().length());
                                    }

                                    if (!StringUtil.isEmpty(bean.getAge())) {
                                        et_age.setText(bean.getAge());
                                        et_age.setSelection(et_age.getText().toString().length());
                                    }

                                    if (!StringUtil.isEmpty(bean.getGender())) {
                                        et_sex.setText(bean.getGender());
                                    }
                                    // A diagnosis without an id still gets a selectList entry but
                                    // no idsList entry.
                                    if (!ListUtils.isEmpty(bean.getDiagnosis())) {
                                        idsList.clear();
                                        checkResult = "";
                                        if (selectList == null) {
                                            selectList = new ArrayList<>();
                                        }
                                        selectList.clear();
                                        for (SwitchPrescriptionBean.DiagnosisBean bean1 : bean.getDiagnosis()) {
                                            MedicalDiseaseData data = new MedicalDiseaseData();
                                            if (!StringUtil.isEmpty(bean1.getId())) {
                                                data.setId(Integer.parseInt(bean1.getId()));
                                                idsList.add(Integer.parseInt(bean1.getId()));
                                            }
                                            if (!StringUtil.isEmpty(bean1.getName())) {
                                                data.setName(bean1.getName());
                                                checkResult = String.format("%s%s,", checkResult, bean1.getName());
                                            }
                                            selectList.add(data);
                                        }

                                        if (!StringUtil.isEmpty(checkResult)) {
                                            et_bed.setText(checkResult);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    String errorMsg;
                                    if (e instanceof ApiException) {
                                        errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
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

    /**
     * Request code for the storage permission asked for when the QR card is saved.
     */
    private static final int REQUEST_CALL_PERMISSION = 186;

    /**
     * Results go to PermissionsManager first. After a grant the user is asked to tap save again,
     * because the bitmap is not kept between taps.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case REQUEST_CALL_PERMISSION:
                    Toast.makeText(XHThis, "授予权限成功，请重新操作", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(XHThis, "请授予存储权限后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
