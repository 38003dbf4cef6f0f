/*
 * Creates or edits an article, from title, disease tags, source details, a two-level category, a
 * visibility scope, a cover image and an ordered list of body modules (at most one subtitle, plus
 * paragraphs and images). onCreate clears the app-wide selected-patient map and starts loading
 * categories and scopes; each picker is enabled only when its data arrives. When an itemId extra
 * is present, the article detail is fetched and refreshUI rebuilds the form from it. Picked images
 * are uploaded by multipart OkHttp, and isFirstPic and tmpView decide whether the returned URL
 * becomes the cover or the tag of a content image. submitData checks fields in a fixed order, then
 * DataSaveAsyncTask creates or updates, and optionType chooses between preview, closing the page,
 * and publishing with a notice.
 */
package io.dcloud.H594625D9.act.index.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsCategories;
import io.dcloud.H594625D9.act.article.mode.RangeBean;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.NewsApi;
import io.dcloud.H594625D9.presenter.data.NewsData;
import io.dcloud.H594625D9.presenter.data.NewsPageInfo;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.wheelview.adapter.ChangeDatePopwindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建编辑文章页
 **/
public class NewArticle2Activity extends BaseActivity {
    EditText et_title, input_from, input_web, input_summary, et_disease;
    LinearLayout ll_mid_items;
    RelativeLayout rl_add_new;
    TextView type1, type2, mTopRightTv, tv_preview, tv_save, tv_del, seeRange, patient;
    ImageView ivSelf, firstPic, mTopLeftIv, tmpView;
    /**
     * True means the article is original; changeSelfUI then hides the source rows and submitData
     * neither requires nor sends source and sourceUrl.
     */
    boolean isSelf = false;

    /**
     * Detail loaded in edit mode by DataGetAsyncTask; stays null in create mode, and only
     * refreshUI reads it.
     */
    NewsData itemData;
    /**
     * Filled only by getNewsCategories, which appends without clearing, so it relies on being
     * loaded once from onCreate.
     */
    List<NewsCategories> menuList = new ArrayList<>();//一级栏目数据
    /**
     * Rebuilt on every type2 tap from the children of the first-level entry whose name and id both
     * match the current selection.
     */
    List<NewsCategories> subList = new ArrayList<>();//二级栏目数据
    /**
     * Each category selection is held as a name plus an id, and lookups require both to match;
     * thumbnailPath is the uploaded cover URL, and range and rangeId are the label and code of the
     * chosen visibility scope.
     */
    String thumbnailPath, typeId1, typeName1, typeId2, typeName2, range, rangeId;
    /**
     * Routes the next upload result: true writes it to thumbnailPath and firstPic, false writes it
     * to tmpView.
     */
    boolean isFirstPic = false;
    /**
     * Replaced on each scope response; selRange and its listener read it to map a label back to
     * its code.
     */
    List<RangeBean> rangeList = new ArrayList<>();//发送范围
    LinearLayout linePatient;
    /**
     * Request code for the patient picker. It must differ from SELECT_FROM_CAMERA and
     * SELECT_FROM_PHOTO used in onActivityResult.
     */
    final int PATIENT_RESULT = 1000;//选择患者
    /**
     * When rangeId equals this code, the patient row is shown and submitData refuses to continue
     * until BWApplication.selectUserHm has at least one entry.
     */
    final String TYPE_CHOOSE_PATIENT = "SPECIFIED_MEMBERS";//发送范围:指定的会员可见
    /**
     * getStringExtra yields null when the extra is absent, and StringUtil.isEmpty checks treat
     * that as create mode; after the first successful create, DataSaveAsyncTask replaces it with
     * the server id.
     */
    String pkid = "";//文章id，有则为编辑文章，没有则为新建文章

    /**
     * Passed as a string to newsDetailGet together with pkid.
     */
    private int type;

    /**
     * Set when a subtitle row is added and cleared only by that row's delete button, so
     * showAddPopWindow can refuse a second subtitle.
     */
    boolean hasSubTitle = false;//副标题只能有一个

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_article_new2);
        //清空已选会员数据
        BWApplication.selectUserHm.clear();
        type = getIntent().getIntExtra("type", 0);
        pkid = getIntent().getStringExtra("itemId");
        findViews();
        getNewsCategories();//获取一级栏目数据
        getNewsSendingRecords();//获取发送范围数据
        // pkid is read before findViews runs, so refreshBottomUI already shows the delete button
        // in edit mode.
        if (!StringUtil.isEmpty(pkid)) {//不为空，则为编辑模式，从网络获取详情
            ((TextView) findViewById(R.id.title_tv)).setText("编辑文章");
            // The task fetches on the application's executor and calls refreshUI from
            // onPostExecute on the UI thread.
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
        }
    }

    //点击事件
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.left_iv) {//关闭页面
                FunctionHelper.hideSoftInput(XHThis);
                finish();
            } else if (id == R.id.ivSelf) {//是否原创
                isSelf = !isSelf;
                changeSelfUI();//转换"是否原创"的显示
            } else if (id == R.id.right_tv) {//提交，点击按钮，直接发表文章
                // The argument is the optionType that DataSaveAsyncTask reads back: 2 publish, 1
                // preview, 0 save.
                submitData(2);
            } else if (id == R.id.tv_preview) {//预览，点击按钮，预览文章
                submitData(1);
            } else if (id == R.id.tv_save) {//保存，点击按钮，保存文章
                submitData(0);
            } else if (id == R.id.tv_del) {//删除文章
                JSONObject object = new JSONObject();
                try {
                    // Reached only from tv_del, which refreshBottomUI shows only when pkid is
                    // non-empty; a non-numeric pkid would throw NumberFormatException here, which
                    // this catch does not handle.
                    object.put("news_id", Integer.valueOf(pkid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // DataDelAsyncTask sends pkid itself; on success it only shows a toast, and the
                // page stays open.
                new DataDelAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{object.toString()});
            } else if (id == R.id.rl_add_new) {//增加中间模块
                FunctionHelper.hideSoftInput(XHThis);
                showAddPopWindow();
            } else if (id == R.id.type1) {//一级栏目
                // menuList stays empty until getNewsCategories returns, and also stays empty if
                // that call returned no items.
                if (ListUtils.isEmpty(menuList)) {
                    ViewHub.showShortToast(XHThis, "暂无栏目信息可供选择");
                    return;
                }
                selType(menuList, 1);
            } else if (id == R.id.type2) {//二级栏目
                if (ListUtils.isEmpty(menuList)) {
                    ViewHub.showShortToast(XHThis, "暂无栏目信息可供选择");
                    return;
                }
                // A second-level choice depends on which first-level entry is selected, so one
                // must be picked first.
                if (StringUtil.isEmpty(typeName1) || StringUtil.isEmpty(typeId1)) {
                    ViewHub.showShortToast(XHThis, "请先选择一级栏目");
                    return;
                }
                // Cleared before each rebuild so that children of an earlier first-level choice do
                // not remain in the list.
                subList.clear();
                for (NewsCategories item : menuList) {
                    if (item.getName().equals(typeName1) && String.valueOf(item.getId()).equals(typeId1)) {
                        if (!ListUtils.isEmpty(item.getChildren())) {
                            subList.addAll(item.getChildren());
                        }
                        break;
                    }
                }
                // Also reached when the selected first-level entry has no children, so the toast
                // then means that category has no subcategories.
                if (ListUtils.isEmpty(subList)) {
                    ViewHub.showShortToast(XHThis, "暂无栏目信息可供选择");
                    return;
                }
                selType(subList, 2);
            } else if (id == R.id.firstPic) {//选择封面图片
                // Marks the pending upload as the cover before the source chooser opens.
                isFirstPic = true;
                showPicPopWindow();
            } else if (id == R.id.seeRange) {//文章可见范围
                if (ListUtils.isEmpty(rangeList)) {
                    ViewHub.showShortToast(XHThis, "暂无范围可供选择");
                    return;
                }
                selRange(rangeList);
            } else if (id == R.id.patient || id == R.id.linePatient) {//指定患者
                Intent intent = new Intent(XHThis, ChoosePatientActivity.class);
                intent.putExtra("showLabel", false);
                intent.putExtra("isBuy", false);
                startActivityForResult(intent, PATIENT_RESULT);
            }
        }
    };

    /**
     * Binds the views, attaches the shared listener, and leaves the category and scope pickers
     * disabled until their data loads.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("新建文章");
        ivSelf = findViewById(R.id.ivSelf);//是否原创
        input_from = findViewById(R.id.input_from);//来源
        input_web = findViewById(R.id.input_web);//来源网址
        input_summary = findViewById(R.id.input_summary);//摘要
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopRightTv = findViewById(R.id.right_tv);
        linePatient = findViewById(R.id.linePatient);
        patient = findViewById(R.id.patient);
        firstPic = findViewById(R.id.firstPic);//封面图
        seeRange = findViewById(R.id.seeRange);//可见范围
        type1 = findViewById(R.id.type1);//一级栏目
        type2 = findViewById(R.id.type2);//二级栏目

        // getNewsCategories and getNewsSendingRecords enable these views from their onNext, so
        // they cannot be tapped before their lists exist.
        type1.setEnabled(false);
        type2.setEnabled(false);
        seeRange.setEnabled(false);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("发表文章");
        mTopRightTv.setOnClickListener(onClick);
        tv_preview = findViewById(R.id.tv_preview);
        tv_save = findViewById(R.id.tv_save);
        tv_del = findViewById(R.id.tv_del);
        et_title = findViewById(R.id.et_title);//标题
        et_disease = findViewById(R.id.et_disease);//病症
        ll_mid_items = findViewById(R.id.ll_mid_items);//中间内容
        rl_add_new = findViewById(R.id.rl_add_new);
        tv_preview.setOnClickListener(onClick);
        tv_save.setOnClickListener(onClick);
        tv_del.setOnClickListener(onClick);
        rl_add_new.setOnClickListener(onClick);
        ivSelf.setOnClickListener(onClick);
        type1.setOnClickListener(onClick);
        type2.setOnClickListener(onClick);
        mTopLeftIv.setOnClickListener(onClick);
        seeRange.setOnClickListener(onClick);
        firstPic.setOnClickListener(onClick);
        patient.setOnClickListener(onClick);
        linePatient.setOnClickListener(onClick);
        refreshBottomUI();
    }

    /**
     * Parallel lists: index i in each describes the same category. They are rebuilt on each
     * selType call and read later by that popup's listener.
     */
    List<String> nameList = new ArrayList<>();
    List<String> codeList = new ArrayList<>();

    //切换栏目
    private void selType(List<NewsCategories> list, int tab) {
        nameList.clear();
        codeList.clear();
        for (NewsCategories item : list) {
            nameList.add(item.getName());
            codeList.add(String.valueOf(item.getId()));
        }
        ChangeDatePopwindow pwChange = new ChangeDatePopwindow(XHThis, nameList);
        if (tab == 1) {
            // getSelectPos returns 0 when nothing matches, so with no current choice the wheel
            // opens on the first entry.
            pwChange.setCurrentItem(getSelectPos(menuList, typeName1, typeId1));
        } else {
            pwChange.setCurrentItem(getSelectPos(subList, typeName2, typeId2));
        }
        pwChange.showAtLocation(tab == 1 ? type1 : type2, Gravity.BOTTOM, 0, 0);
        pwChange.setBirthdayListener(name -> {
            if (tab == 1) {
                // Choosing a different first level clears the second level. For example, switching
                // from category A to B drops A's child, because the type2 tap then rebuilds
                // subList from B's children.
                if (!name.equals(typeName1)) {
                    typeName2 = null;
                    typeId2 = null;
                    type2.setText("");
                }
                type1.setText(name);
                typeName1 = name;
            } else {
                type2.setText(name);
                typeName2 = name;
            }
            // The id is found by name, and the first matching entry wins, so two entries with the
            // same name resolve to the first one's id.
            for (int i = 0; i < nameList.size(); i++) {
                if (nameList.get(i).equals(name)) {
                    if (tab == 1) {
                        typeId1 = codeList.get(i);
                    } else {
                        typeId2 = codeList.get(i);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Parallel label and code lists for the scope wheel, rebuilt on every selRange call.
     */
    List<String> rangeNameList = new ArrayList<>();
    List<String> rangeCodeList = new ArrayList<>();

    //可见范围
    private void selRange(List<RangeBean> list) {
        rangeNameList.clear();
        rangeCodeList.clear();
        for (RangeBean item : list) {
            rangeNameList.add(item.getName());
            rangeCodeList.add(item.getCode());
        }
        ChangeDatePopwindow pwChange = new ChangeDatePopwindow(XHThis, rangeNameList);
        int pos = 0;
        if (!StringUtil.isEmpty(range) && !StringUtil.isEmpty(rangeId)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(range) && list.get(i).getCode().equals(rangeId)) {
                    pos = i;
                    break;
                }
            }
        }
        pwChange.setCurrentItem(pos);
        pwChange.showAtLocation(seeRange, Gravity.BOTTOM, 0, 0);
        pwChange.setBirthdayListener(name -> {
            seeRange.setText(name);
            range = name;
            // The code is looked up by label in rangeList; when no label matches, rangeId keeps
            // its previous value.
            for (RangeBean item : rangeList) {
                if (item.getName().equals(range)) {
                    rangeId = item.getCode();
                    break;
                }
            }
            // Only the specified-members scope shows the patient row and its divider; every other
            // scope hides both.
            if (rangeId.equals(TYPE_CHOOSE_PATIENT)) {
                linePatient.setVisibility(View.VISIBLE);
                findViewById(R.id.view_patient).setVisibility(View.VISIBLE);
            } else {
                linePatient.setVisibility(View.GONE);
                findViewById(R.id.view_patient).setVisibility(View.GONE);
            }
        });
    }

    //根据"是否原创"，转换来源显示
    private void changeSelfUI() {
        ivSelf.setBackgroundResource(isSelf ? R.drawable.sel_fang : R.drawable.unsel_fang);
        findViewById(R.id.lineFrom1).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        findViewById(R.id.lineFrom2).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        findViewById(R.id.viewFrom1).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        findViewById(R.id.viewFrom2).setVisibility(isSelf ? View.GONE : View.VISIBLE);
    }

    //当前已选择的position
    private int getSelectPos(List<NewsCategories> list, String name, String id) {
        int pos = 0;
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(name) && String.valueOf(list.get(i).getId()).equals(id)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    //提交数据，发表，预览，保存
    private void submitData(int optionType) {
        JSONObject object = new JSONObject();
        try {
            if (StringUtil.isEmpty(pkid)) {
                // 0 marks a new article; otherwise the existing id is sent as a number.
                object.put("pkid", 0);
            } else {
                object.put("pkid", Integer.valueOf(pkid));
            }
            //标题
            String title = et_title.getText().toString();
            if (StringUtil.isEmpty(title)) {
                Toast.makeText(XHThis, "标题不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // removeStyle collapses blank lines before sending; see its trace below.
            object.put("NewsTitle", removeStyle(title));
            //病症
            String disease = et_disease.getText().toString();
            if (StringUtil.isEmpty(disease)) {
                Toast.makeText(XHThis, "病症不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            object.put("Tags", removeStyle(disease));
            //是否原创
            object.put("original", isSelf);
            //非原创必填"来源"和"来源网址"
            if (!isSelf) {
                String from = input_from.getText().toString();
                String web = input_web.getText().toString();
                if (StringUtil.isEmpty(from)) {
                    Toast.makeText(XHThis, "非原创请输入来源", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(web)) {
                    Toast.makeText(XHThis, "非原创请输入来源网址", Toast.LENGTH_SHORT).show();
                    return;
                }
                object.put("source", from);
                object.put("sourceUrl", web);
            }
            //一级栏目
            if (StringUtil.isEmpty(typeId1)) {
                Toast.makeText(XHThis, "请选择发布的一级栏目", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StringUtil.isEmpty(typeId2)) {
                object.put("categoryId", typeId2);//二级栏目
            } else {
                object.put("categoryId", typeId1);//一级栏目
            }
            //可见范围
            if (StringUtil.isEmpty(rangeId)) {
                Toast.makeText(XHThis, "请选择文章的可见范围", Toast.LENGTH_SHORT).show();
                return;
            }
            object.put("visibleScope", rangeId);
            //指定的会员可见
            if (rangeId.equals(TYPE_CHOOSE_PATIENT)) {
                if (ListUtils.isEmpty(BWApplication.selectUserHm)) {
                    Toast.makeText(XHThis, "请选择患者", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    StringBuilder sb = new StringBuilder();
                    Iterator<Map.Entry<String, PatientData>> iterator = BWApplication.selectUserHm.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, PatientData> entry = iterator.next();
                        sb.append(entry.getKey());
                        sb.append(",");
                    }
                    object.put("specifiedIds", new StringBuilder(sb.substring(0, sb.length())).toString());
                }
            }
            if (StringUtil.isEmpty(thumbnailPath)) {
                Toast.makeText(XHThis, "请上传封面图片", Toast.LENGTH_SHORT).show();
                return;
            }
            object.put("thumbnailPath", thumbnailPath);
            //摘要
            String summary = input_summary.getText().toString();
            if (StringUtil.isEmpty(summary)) {
                Toast.makeText(XHThis, "请输入摘要", Toast.LENGTH_SHORT).show();
                return;
            }
            object.put("summary", summary);
            UserData userData = BWApplication.getInstance().getUserData();
            // drid is omitted when no user data is held.
            if (userData != null) {
                object.put("drid", userData.getUserObjId() + "");
            }
            // Body text goes in DrNewsPageInfos, and Content is sent empty.
            object.put("Content", "");
            //中间模块
            JSONArray mJsonArray = new JSONArray();
            for (int i = 0; i < ll_mid_items.getChildCount(); i++) {
                View item = ll_mid_items.getChildAt(i);
                //副标题
                try {
                    EditText et_single = item.findViewById(R.id.et_single);
                    String singleTitle = et_single.getText().toString();
                    if (StringUtil.isEmpty(singleTitle)) {
                        Toast.makeText(XHThis, "副标题不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The subtitle is a top-level field, not an array entry; hasSubTitle keeps it
                    // to one row.
                    object.put("NewsSTitle", removeStyle(singleTitle));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //段落
                try {
                    EditText et_multi = item.findViewById(R.id.et_multi);
                    String multiTxt = et_multi.getText().toString();
                    if (StringUtil.isEmpty(multiTxt)) {
                        Toast.makeText(XHThis, "段落不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    multiTxt = removeStyle(multiTxt);
                    JSONObject mJsonObject = new JSONObject();
                    if (StringUtil.isEmpty(pkid)) {
                        mJsonObject.put("drnews_id", "0");
                    } else {
                        mJsonObject.put("drnews_id", pkid);
                    }
                    // number is the row's index in ll_mid_items, subtitle row included. With a
                    // subtitle at index 0 and a paragraph at index 1, the paragraph is sent with
                    // number 1.
                    mJsonObject.put("number", i);
                    mJsonObject.put("content", multiTxt);
                    mJsonObject.put("file_path", "");
                    mJsonArray.put(mJsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //图片
                try {
                    ImageView iv_content = item.findViewById(R.id.iv_content);
                    // An image row that was never uploaded has no tag, so toString throws, the
                    // catch skips it, and the row adds nothing to the array.
                    String iv_tag = iv_content.getTag().toString();
                    if (!TextUtils.isEmpty(iv_tag)) {
                        JSONObject mJsonObject = new JSONObject();
                        if (StringUtil.isEmpty(pkid)) {
                            mJsonObject.put("drnews_id", "0");
                        } else {
                            mJsonObject.put("drnews_id", pkid);
                        }
                        mJsonObject.put("number", i);
                        mJsonObject.put("content", "");
                        mJsonObject.put("file_path", iv_tag);
                        mJsonArray.put(mJsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A subtitle alone does not count; at least one paragraph or one uploaded image must
            // be in the array.
            if (mJsonArray.length() == 0) {
                Toast.makeText(XHThis, "您还没有添加段落或图片", Toast.LENGTH_SHORT).show();
                return;
            }
            object.put("DrNewsPageInfos", mJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //提交到网络保存数据
        new DataSaveAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{object.toString(), "" + optionType});
    }

    //刷新底部按钮显示，新建文章不显示"删除文章"
    private void refreshBottomUI() {
        if (StringUtil.isEmpty(pkid)) {
            tv_del.setVisibility(View.GONE);
        } else {
            tv_del.setVisibility(View.VISIBLE);
        }
    }

    //编辑文章，刷新界面
    private void refreshUI() {
        refreshBottomUI();
        if (itemData == null) {
            return;
        }
        et_title.setText(FunctionHelper.getNotNullString(itemData.getTitle()));
        et_disease.setText(FunctionHelper.getNotNullString(itemData.getTags()));
        // The box drawable is set here, and changeSelfUI sets it again together with the source
        // rows.
        if (itemData.isOriginal()) {
            isSelf = true;
            ivSelf.setBackgroundResource(R.drawable.sel_fang);
        } else {
            isSelf = false;
            ivSelf.setBackgroundResource(R.drawable.unsel_fang);
        }
        changeSelfUI();
        // Source values are filled only for non-original articles, because the rows are hidden
        // otherwise.
        if (!isSelf) {
            if (!StringUtil.isEmpty(itemData.getSource())) {
                input_from.setText(itemData.getSource());
            }
            if (!StringUtil.isEmpty(itemData.getSourceUrl())) {
                input_web.setText(itemData.getSourceUrl());
            }
        }
        if (!StringUtil.isEmpty(itemData.getSummary())) {
            input_summary.setText(itemData.getSummary());
        }
        // Known scope codes get fixed labels; any other code leaves the label empty but is still
        // kept in rangeId and sent on submit.
        if (!StringUtil.isEmpty(itemData.getVisibleScope())) {
            rangeId = itemData.getVisibleScope();
            switch (rangeId) {
                case "ALL":
                    seeRange.setText("平台所有会员可见");
                    break;
                case "INVITED_MEMBERS":
                    seeRange.setText("医生所邀请的会员可见");
                    break;
                case "SPECIFIED_MEMBERS":
                    seeRange.setText("指定的会员可见");
                    break;
                default:
                    seeRange.setText("");
                    break;
            }
            if (rangeId.equals(TYPE_CHOOSE_PATIENT)) {
                linePatient.setVisibility(View.VISIBLE);
                // Rebuilds the shared selection from the comma list, skipping empty pieces. For
                // example, "3,7," yields two entries, so the text reads 已选择2位患者. Each PatientData
                // holds only the id.
                if (!StringUtil.isEmpty(itemData.getSpecifiedIds())) {
                    String[] idsArray = itemData.getSpecifiedIds().split(",");
                    BWApplication.selectUserHm.clear();
                    for (String userId : idsArray) {
                        if (!StringUtil.isEmpty(userId)) {
                            PatientData data = new PatientData(userId);
                            BWApplication.selectUserHm.put(userId, data);
                        }
                    }
                    patient.setText(FunctionHelper.getNotNullString("已选择" + BWApplication.selectUserHm.size() + "位患者"));
                }
            } else {
                linePatient.setVisibility(View.GONE);
            }
        }
        // Keeping the URL in thumbnailPath lets the article be resubmitted without uploading the
        // cover again.
        if (!StringUtil.isEmpty(itemData.getThumbnailPath())) {
            thumbnailPath = itemData.getThumbnailPath();
            Picasso.get().load(itemData.getThumbnailPath()).placeholder(R.drawable.album_default_image).into(firstPic);
        }
        //中间模块
        ll_mid_items.removeAllViews();
        if (!StringUtil.isEmpty(itemData.getSubTitle())) {
            View item = View.inflate(XHThis, R.layout.item_article_single, null);
            EditText et_single = item.findViewById(R.id.et_single);
            et_single.setText(FunctionHelper.getNotNullString(itemData.getSubTitle()));
            ll_mid_items.addView(item);
            hasSubTitle = true;
            ImageView iv_del = item.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(view -> {
                ll_mid_items.removeView(item);
                hasSubTitle = false;
            });
        }
        if (itemData.getPageInfoList() != null && itemData.getPageInfoList().size() > 0) {
            for (int i = 0; i < itemData.getPageInfoList().size(); i++) {
                NewsPageInfo item = itemData.getPageInfoList().get(i);
                // A page with text becomes a paragraph row; any other page becomes an image row.
                if (!StringUtil.isEmpty(item.getContent())) {//段落
                    View mView = View.inflate(XHThis, R.layout.item_article_multi, null);
                    EditText et_multi = mView.findViewById(R.id.et_multi);
                    et_multi.setText(FunctionHelper.getNotNullString(item.getContent()));
                    ll_mid_items.addView(mView);
                    ImageView iv_del = mView.findViewById(R.id.iv_del);
                    iv_del.setOnClickListener(view -> ll_mid_items.removeView(mView));
                } else {//图片
                    View mView = View.inflate(XHThis, R.layout.item_article_image, null);
                    ImageView iv_content = mView.findViewById(R.id.iv_content);
                    // The tag is what submitData sends as file_path, so an image page without a
                    // path is dropped on the next submit.
                    if (!StringUtil.isEmpty(item.getFilePath())) {
                        iv_content.setTag(item.getFilePath());
                        Picasso.get().load(item.getFilePath()).placeholder(R.drawable.album_default_image).into(iv_content);
                    }
                    // Tapping a content image makes it the upload target and routes the result
                    // away from the cover.
                    iv_content.setOnClickListener(view -> {
                        isFirstPic = false;
                        tmpView = iv_content;
                        showPicPopWindow();
                    });
                    ll_mid_items.addView(mView);
                    ImageView iv_del = mView.findViewById(R.id.iv_del);
                    iv_del.setOnClickListener(view -> ll_mid_items.removeView(mView));
                }
            }
        }
    }

    /**
     * Handles the camera and album permission requests by opening the matching picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (FunctionHelper.isGrant(grantResults)) {
            // Either permission request continues to its picker only when all permissions are
            // granted.
            switch (requestCode) {
                case Constants.REQ_CAMERA://相机
                    selectPicFromCamera();//启动相机界面
                    break;
                case Constants.REQ_PHOTO://相册
                    selectPicFromPhoto();//启动相册界面
                    break;
            }
        } else {
            // Any denied permission ends with this toast, for either request code.
            showShort("请授予权限后重试");
        }
    }

    //添加中间模块
    private void showAddPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_article_add, null);
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout ll_add1 = view.findViewById(R.id.ll_add1);//副标题
        LinearLayout ll_add2 = view.findViewById(R.id.ll_add2);//段落
        LinearLayout ll_add3 = view.findViewById(R.id.ll_add3);//图片
        ll_add1.setOnClickListener(v -> {
            // The sheet stays open after this toast, so the user can still pick a paragraph or an
            // image.
            if (hasSubTitle) {
                Toast.makeText(XHThis, "您已添加过副标题", Toast.LENGTH_SHORT).show();
            } else {
                View item = View.inflate(XHThis, R.layout.item_article_single, null);
                ll_mid_items.addView(item, 0);
                hasSubTitle = true;
                ImageView iv_del = item.findViewById(R.id.iv_del);
                iv_del.setOnClickListener(view1 -> {
                    ll_mid_items.removeView(item);
                    // Clearing the flag lets a new subtitle be added after this one is deleted.
                    hasSubTitle = false;
                });
                pop.dismiss();
            }
        });
        ll_add2.setOnClickListener(v -> {
            View item = View.inflate(XHThis, R.layout.item_article_multi, null);
            ll_mid_items.addView(item);
            ImageView iv_del = item.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(view1 -> ll_mid_items.removeView(item));
            pop.dismiss();
        });
        ll_add3.setOnClickListener(v -> {
            @SuppressLint("InflateParams")
            View item = View.inflate(XHThis, R.layout.item_article_image, null);
            ImageView iv_content = item.findViewById(R.id.iv_content);
            // The new image row has no tag until an upload succeeds for it, so submitData skips it
            // until then.
            iv_content.setOnClickListener(view1 -> {
                isFirstPic = false;
                tmpView = iv_content;
                showPicPopWindow();
            });
            ll_mid_items.addView(item);
            ImageView iv_del = item.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(view1 -> ll_mid_items.removeView(item));
            pop.dismiss();
        });
        // A tap on the dimmed overlay outside the sheet content closes the window.
        view.setOnClickListener(view1 -> pop.dismiss());
        // Dims the page while the sheet is shown; the dismiss listener restores full opacity.
        backgroundAlpha(0.7F);
        pop.setAnimationStyle(R.style.LightPopDialogAnim);
        final View popupView = view.findViewById(R.id.ll_popup);
        pop.setOutsideTouchable(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Releasing a touch above or below ll_popup dismisses the window.
        // Returning true consumes every touch on the overlay.
        view.setOnTouchListener((view1, motionEvent) -> {
            // The sheet's bounds are read at touch time, in the overlay's coordinates, which is
            // where getY is measured.
            int height = popupView.getTop();
            int y = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (y < height || y > popupView.getBottom())) {
                pop.dismiss();
            }
            return true;
        });
        pop.setOnDismissListener(() -> backgroundAlpha(1.0F));
    }

    /**
     * Local path of the last picked or captured image, passed to uploadImage.
     */
    String picPath = "";

    //手机拍照/相册返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case Constants.SELECT_FROM_CAMERA://拍照
                // The camera writes to outputImage; a missing file means the capture produced
                // nothing.
                if (outputImage != null && outputImage.exists()) {
                    picPath = outputImage.getAbsolutePath();
                    if (StringUtil.isEmpty(picPath)) {
                        showShort("图片获取失败");
                    } else {
                        // The callbacks run on OkHttp's worker thread, so both switch to the UI
                        // thread before touching views.
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String json) {
                                runOnUiThread(() -> {
                                    uploadImageSuccess(json);
                                });
                            }

                            @Override
                            public void onFailed() {
                                runOnUiThread(() -> {
                                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        });
                    }
                } else {
                    showShort("图片获取失败");
                }
                break;
            case Constants.SELECT_FROM_PHOTO://从相册选取
                try {
                    // A null intent or unreadable Uri throws inside this try and is only logged,
                    // with no toast.
                    Uri selectedImage = data.getData();
                    picPath = getCopyFilePath(selectedImage);
                    if (!StringUtil.isEmpty(picPath)) {
                        uploadImage(picPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String json) {
                                runOnUiThread(() -> {
                                    uploadImageSuccess(json);
                                });
                            }

                            @Override
                            public void onFailed() {
                                runOnUiThread(() -> {
                                    Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        });
                    } else {
                        showShort("图片获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PATIENT_RESULT://选择患者
                // Shows the size of the shared map that ChoosePatientActivity has updated.
                patient.setText(FunctionHelper.getNotNullString("已选择" + BWApplication.selectUserHm.size() + "位患者"));
                break;
            default:
                break;
        }
    }

    /**
     * Receives the upload outcome from uploadImage. Both methods are called on OkHttp's background
     * thread, and onSuccess receives the raw response body.
     */
    public interface OnUploadCallback {

        void onSuccess(String json);

        void onFailed();
    }

    //上传图片成功
    private void uploadImageSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("retcode") == 0) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject dataObject = dataArray.optJSONObject(0);
                    String url = dataObject.optString("Url");//返回的图片地址
                    if (!StringUtil.isEmpty(url)) {
                        if (isFirstPic) {//封面图
                            thumbnailPath = url;
                            Picasso.get().load(url).placeholder(R.drawable.album_default_image).into(firstPic);
                        } else {//文章段落单张图片
                            // tmpView is null only if no content image has been tapped, so the URL
                            // is then dropped.
                            if (tmpView != null) {
                                tmpView.setTag(url);
                                Picasso.get().load(url).placeholder(R.drawable.album_default_image).into(tmpView);
                            }
                        }
                    } else {
                        showUploadFailTosat();
                    }
                } else {
                    showUploadFailTosat();
                }
            } else {
                showUploadFailTosat();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showUploadFailTosat();
        }
    }

    //上传图片到服务器
    private void uploadImage(final String filePath, OnUploadCallback myCallback) {
        // Runs inside goAuthorization, builds a multipart form with the file and a type field, and
        // posts it asynchronously.
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder mBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(filePath);
            if (file.exists()) {
                // Only files over 1 MiB (1048576 bytes) are compressed; for example, a 3 MB photo
                // is compressed while a 500 KB one is sent as is. If compression returns null, the
                // original file is sent.
                if (file.length() > 1024 * 1024) {//大于1M才会尝试压缩
                    CommonUtils utils = new CommonUtils();
                    File cfile = utils.compressFile(filePath);
                    if (cfile != null) {
                        file = cfile;
                    }
                }
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // When the file is missing, the form carries only the type field; the response still
            // reaches uploadImageSuccess, which decides by retcode.
            if (file.exists()) {
                mBody.addFormDataPart("file", file.getName(), body);
            }
            mBody.addFormDataPart("type", ConstData.TYPE_HJWZ);
            body = mBody.build();

            Request.Builder request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("App_version", BWApplication.versionName)
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .post(body);
            // The response body is passed on whatever the HTTP status, so only retcode in
            // uploadImageSuccess decides success; network errors go to onFailed.
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myCallback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    myCallback.onSuccess(responseText);
                }
            });
            return null;
        }, this);
    }

    private String removeStyle(String txt) {
        // The pattern is matched without overlaps, so "\n\n\n" becomes "\n\n" and "\n\n\n\n"
        // becomes "\n\n"; single newlines are unchanged.
        return txt.replaceAll("\n\n", "\n");
    }

    /**
     * Posts the article JSON, then acts on optionType: 1 opens the preview, 0 closes the page with
     * a refresh event, 2 publishes through sendDrNewsNotice.
     */
    private class DataSaveAsyncTask extends AsyncTask<String, String, String> {
        NewsApi restApi = new NewsApi();
        int optionType = 0;//0-保存,1-预览,2-发布

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            optionType = Integer.parseInt(params[1]);
            // An existing id goes to the update endpoint; a new article goes to the create
            // endpoint.
            if (!StringUtil.isEmpty(pkid)) {//编辑文章
                return restApi.saveNewsPagePost(params[0]);
            } else {
                return restApi.newsMaxPost(params[0]);
            }
        }

        protected void onPostExecute(String retMsg) {
            // NewsApi reports success with this exact string; any other string is shown as the
            // error text.
            if (retMsg.equals("Request Success")) {
                if (StringUtil.isEmpty(pkid)) {
                    // After a create, the returned id is kept, so a later preview, save or publish
                    // in the same session updates this article, and the delete button appears.
                    pkid = restApi.getDataContent();
                }
                refreshBottomUI();
                // Preview leaves this page open, so the user can return and keep editing.
                if (optionType == 1) {//预览
                    Intent intent = new Intent(XHThis, ArticleDetailActiivty.class);
                    intent.putExtra("itemId", pkid);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (optionType == 0) {//保存
                    ViewHub.showShortToast(XHThis, "保存成功");
                    // ReFresh_Article carries 0 after a save and 1 after a publish.
                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 0));
                    finish();
                } else if (optionType == 2) {//发表，点击按钮，直接发表文章
                    // Publishing finishes the page only after the notice request reports success,
                    // or a NullPointerException.
                    sendDrNewsNotice(pkid);
                }
            } else {
                Toast.makeText(XHThis, retMsg, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(retMsg);
        }
    }

    /**
     * Fetches the detail for pkid and type and hands it to refreshUI; a failure shows the returned
     * message.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        NewsApi restApi = new NewsApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return restApi.newsDetailGet(pkid, String.valueOf(type));
        }

        protected void onPostExecute(String retMsg) {
            if (retMsg.equals("Request Success")) {
                itemData = restApi.getNewsData();
                if (itemData != null) {
                    refreshUI();
                }
            } else {
                Toast.makeText(XHThis, retMsg, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(retMsg);
        }
    }

    /**
     * Deletes the article identified by pkid and reports the outcome with a toast.
     */
    private class DataDelAsyncTask extends AsyncTask<String, String, String> {
        NewsApi restApi = new NewsApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return restApi.newsDeletePost(pkid);
        }

        protected void onPostExecute(String retMsg) {
            // Success neither closes the page nor posts a refresh event.
            if (retMsg.equals("Request Success")) {
                Toast.makeText(XHThis, "操作成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(XHThis, retMsg, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(retMsg);
        }
    }

    //获取一级栏目数据
    public void getNewsCategories() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getNewsCategories()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<NewsCategories>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<NewsCategories> data) {
                                    super.onNext(data);
                                    type1.setEnabled(true);
                                    type2.setEnabled(true);
                                    if (!ListUtils.isEmpty(data)) {
                                        menuList.addAll(data);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                    if (throwable instanceof ApiException) {
                                        String errorMsg = ((ApiException) throwable).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                    return null;
                }
            }, this.XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取发送范围数据
    public void getNewsSendingRecords() {
        // Loads the visibility scopes, replaces rangeList with them, and enables the scope picker;
        // API errors show their message.
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

                @Override
                public Object onGo() {
                    try {
                        addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getNewsVisibleScopes()
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<RangeBean>>(XHThis) {
                                    @Override
                                    public void onNext(List<RangeBean> data) {
                                        super.onNext(data);
                                        rangeList.clear();
                                        if (!ListUtils.isEmpty(data)) {
                                            rangeList.addAll(data);
                                        }
                                        seeRange.setEnabled(true);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                        if (throwable instanceof ApiException) {
                                            String errorMsg = ((ApiException) throwable).getErrorMessage();
                                            Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, this.XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通知会员
    private void sendDrNewsNotice(final String news_id) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("news_id", news_id);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).SendDrNewsNotice(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(Object value) {
                                    super.onNext(value);
                                    ViewHub.showivToast("发送成功");
                                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                    finish();
                                }

                                //空指针异常也按发送成功处理
                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                    // An API error shows its message and leaves the page open, so
                                    // the article is saved but the notice is not confirmed.
                                    if (throwable instanceof ApiException) {
                                        String errorMsg = ((ApiException) throwable).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (throwable instanceof NullPointerException) {
                                            ViewHub.showivToast("发送成功");
                                            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                            finish();
                                        }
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
}
