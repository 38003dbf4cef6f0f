/*
 * Shows an invite screen with three tabs. Tab 0 invites patients with a QR code: personal, team or
 * app download. Tab 1 invites doctors with an invite code and a QR image. Tab 2 is a paged doctor
 * list. currentTag picks the tab, and refreshTab switches the views and loads images for it; pos
 * and isindividual pick which patient QR code and share link are used, and the tv_01 to tv_03
 * handlers always set them together before calling showScan and then refreshTab. userData starts
 * from the application cache and is refetched on every onResume through getData, which re-renders
 * both the header and the tab. The doctor list is loaded by DataGetAsyncTask on the app executor,
 * and the share icon opens a popup that sends a webpage message to WeChat chat or timeline based
 * on the current tab and QR choice.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.DoctorAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DoctorData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list's refresh and load-more callbacks, so pull gestures on dataLv start a
 * DataGetAsyncTask.
 */
public class PatientInviteActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView dataLv;
    private DoctorAdapter dataAdapter;
    /**
     * Backing list shared with DoctorAdapter: cleared on a reload, appended on load-more, and
     * indexed by the item click handler with position minus one.
     */
    List<DoctorData> mData4Show = new ArrayList<DoctorData>();

    /**
     * Selected tab: 0 invites patients, 1 invites doctors, 2 shows the doctor list. It also picks
     * the share text and link in wechatShare.
     */
    private int currentTag = 0;

    private ImageView iv_code;
    private ImageView iv_scan_code;

    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_invite_code;
    private TextView tv_invite_mobile;

    /**
     * Read from the application cache when the activity is built, then replaced by the server
     * response in getData. It may be null, which is why refreshUI, refreshTab and showScan check
     * it first.
     */
    UserData userData = BWApplication.getInstance().getUserData();

    private RelativeLayout rl_right_layout;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private View ll_left_layout;

    /**
     * Last page that loaded successfully. It changes only in onPostExecute on success, so a failed
     * load-more asks for the same page again: with pageNum 3, load-more requests 4, and if that
     * fails the next load-more requests 4 again.
     */
    private int pageNum = 1;
    /**
     * Page number the next or running DataGetAsyncTask will request. doInBackground reads it when
     * the task runs.
     */
    private int pageTmpNum = 1;


    private RelativeLayout rl_invite_patient;
    private RelativeLayout rl_invite_doctor;
    private RelativeLayout rl_invite_doctor2;
    private TextView tv_invite_patient;
    private View view_invite_patient;
    private TextView tv_invite_doctor;
    private View view_invite_doctor;
    private TextView tv_invite_doctor2;
    private View view_invite_doctor2;

    private View view_right;

    IWXAPI wxApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_index_invite);
        // The API is created and registered with the same app id before any share can happen, and
        // wechatShare relies on wxApi being non-null.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID", true);
        wxApi.registerApp("WX_APP_ID");
        // findViews must run before setViews, because setViews attaches listeners and the adapter
        // to fields that findViews fills. refreshUI and refreshTab then draw the cached user data
        // before the network response from onResume arrives.
        findViews();
        setViews();
        refreshUI();
        refreshTab();
    }


    /**
     * Runs the doctor-info request inside the goAuthorization callback, whose onGo return value is
     * null here. On success the new data replaces userData and both the header and the current tab
     * are redrawn. On error the screen is redrawn with whatever userData already holds.
     */
    private void getData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDoctorInfo(BWApplication.getCurrentUserId()).compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<UserData>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(UserData s) {
                                super.onNext(s);
                                if (s != null) {
                                    userData = s;
                                    refreshUI();
                                    refreshTab();
                                    // The nickname is saved only when the id type is "01" and an
                                    // id card is present. wechatShare reads it back through
                                    // getNickName for the share text.
                                    if (!StringUtil.isEmpty(userData.getIdtType()) && userData.getIdtType().equals("01")
                                            && !StringUtil.isEmpty(userData.getIdCard())) {
                                        PreferenceUtils.getInstance().saveIdCardNumber(userData.getIdCard());
                                        PreferenceUtils.getInstance().saveNickname(userData.getName());
                                    }
                                    // Hides the third QR option whenever the response has no
                                    // app-download code.
                                    if (StringUtil.isEmpty(userData.getQrcode3())) {
                                        tv_03.setVisibility(View.GONE);
                                    } else {
                                        tv_03.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                refreshUI();
                                refreshTab();
                            }
                        }));

                return null;
            }
        }, XHThis);
    }

    /**
     * Views for the three QR option buttons, the tip above the QR and the patient invite-code
     * label, all filled in findViews.
     */
    TextView tip;
    TextView tv_01;
    TextView tv_02;
    TextView tv_03;
    TextView sufferCode;

    ImageView mTopLeftIv;
    ImageView mTopRightIv;

    LinearLayout tv_invite_mobile_02;


    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("医患邀请");
        mTopLeftIv = ((ImageView) findViewById(R.id.left_iv));
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        // Panel shown only by refreshTab, and only when the team QR is selected and userData has
        // no studio QR code.
        notopen = findViewById(R.id.notopen);

        mTopRightIv = (ImageView) findViewById(R.id.right_tv_iv);
        mTopRightIv.setVisibility(View.VISIBLE);
        mTopRightIv.setImageResource(R.drawable.iv_share);
        view_right = findViewById(R.id.view_right);
        // The click listener goes on the view_right area rather than on the share icon itself.
        findViewById(R.id.view_right).setOnClickListener(onClick);
        findViewById(R.id.right_tv).setVisibility(View.GONE);

        rl_yh = findViewById(R.id.rl_yh);
        ll_yh_head = findViewById(R.id.ll_yh_head);

        rl_invite_patient = (RelativeLayout) findViewById(R.id.rl_invite_patient);
        rl_invite_doctor = (RelativeLayout) findViewById(R.id.rl_invite_doctor);
        rl_invite_doctor2 = (RelativeLayout) findViewById(R.id.rl_invite_doctor2);

        tv_invite_patient = (TextView) findViewById(R.id.tv_invite_patient);
        view_invite_patient = findViewById(R.id.view_invite_patient);
        tv_invite_doctor = (TextView) findViewById(R.id.tv_invite_doctor);
        view_invite_doctor = findViewById(R.id.view_invite_doctor);
        tv_invite_doctor2 = (TextView) findViewById(R.id.tv_invite_doctor2);
        view_invite_doctor2 = findViewById(R.id.view_invite_doctor2);

        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_scan_code= (ImageView) findViewById(R.id.iv_scan_code);

        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_invite_mobile = (TextView) findViewById(R.id.tv_invite_mobile);

        rl_right_layout = (RelativeLayout) findViewById(R.id.rl_right_layout);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        ll_left_layout = findViewById(R.id.ll_left_layout);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        tip = findViewById(R.id.tip);
        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);
        tv_03 = findViewById(R.id.tv_03);
        sufferCode = findViewById(R.id.sufferCode);
        // Second entry point to InviteContactsActivity. It shares the click branch with
        // tv_invite_mobile and is visible only while the personal QR (pos 0) is selected.
        tv_invite_mobile_02 = findViewById(R.id.tv_invite_mobile_02);
        tv_01.setOnClickListener(onClick);
        tv_02.setOnClickListener(onClick);
        tv_03.setOnClickListener(onClick);
        tv_invite_mobile_02.setOnClickListener(onClick);
    }

    private void setViews() {
        rl_invite_patient.setOnClickListener(onClick);
        rl_invite_doctor.setOnClickListener(onClick);
        rl_invite_doctor2.setOnClickListener(onClick);
        tv_invite_mobile.setOnClickListener(onClick);

        // The adapter holds mData4Show, so changing that list and calling notifyDataSetChanged is
        // enough to update the rows.
        dataAdapter = new DoctorAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Load-more stays off until a successful page reports hasNextPage. Pull-refresh is always
        // available.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            // Clickable positions run one ahead of the data index, and position 0 is ignored. For
            // example, tapping position 1 opens the doctor at mData4Show index 0.
            if (position < 1) return;
            Intent intent = new Intent(XHThis, DoctorDetailActivity.class);
            intent.putExtra("doctorId", mData4Show.get(position - 1).getdId());
            startActivity(intent);
        });

        // pos starts at 0, so the personal QR button is highlighted and its code loaded on first
        // display.
        showScan();
    }

    /**
     * Stops both the refresh and the load-more indicators whichever one started the task, and
     * stamps the refresh time with the current date.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1 with type "0", so on success the list is cleared and
        // rebuilt from that page.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last loaded one, with type "2", so on success the results
        // are appended rather than replacing the list.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    /**
     * Takes the refresh type as its string parameter. The background thread calls doctorListGet
     * with the page in pageTmpNum and returns a status string; onPostExecute on the UI thread then
     * reads the list and the paging flag from the same restApi.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * A new DoctorApi per task, so getDoctorList and hasNextPage in onPostExecute read the
         * results of this task's own request.
         */
        DoctorApi restApi = new DoctorApi();
        /**
         * parseInt accepts only numeric strings, and the callers pass "0" or "2".
         */
        int refreshType = 0; // 0、1：重新加载 2：加载更多

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            refreshType = Integer.parseInt(params[0]);
            return restApi.doctorListGet(1, pageTmpNum);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoad();
            LoadingDialog.getInstance(XHThis).stop();
            // Only the exact string "Request Success" counts as success. Any other string is shown
            // as a toast, and the list and pageNum stay as they were.
            if (result.equals("Request Success")) {
                List<DoctorData> mList = restApi.getDoctorList();
                // The requested page becomes the committed page only here, after success.
                pageNum = pageTmpNum;

                if (refreshType == 0 || refreshType == 1) {
                    // Types 0 and 1 replace the list, so a refresh never duplicates rows. Type 2
                    // keeps the existing rows and appends the new page after them.
                    mData4Show.clear();
                }
                if (mList != null && mList.size() > 0) {
                    mData4Show.addAll(mList);
                }

                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }

                // Load-more follows the server's paging flag for the page just loaded.
                dataLv.setPullLoadEnable(restApi.hasNextPage());

                // The empty tip appears only when the whole list is empty after this load, not
                // merely when this page returned nothing.
                if (mData4Show.size() == 0) {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Hides the left and right layouts first, then each case sets its own visibility, tab colours
     * and underline for tab 0, 1 or 2. Values of currentTag other than 0 to 2 leave both layouts
     * hidden.
     */
    private void refreshTab() {
        ll_left_layout.setVisibility(View.GONE);
        rl_right_layout.setVisibility(View.GONE);

        switch (currentTag) {
            case 0:
                rl_yh.setVisibility(View.VISIBLE);
                ll_left_layout.setVisibility(View.GONE);
                rl_right_layout.setVisibility(View.GONE);
                view_right.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                view_invite_patient.setVisibility(View.VISIBLE);
                tv_invite_doctor.setTextColor(ContextCompat.getColor(XHThis, R.color.color_qing));
                view_invite_doctor.setVisibility(View.GONE);
                tv_invite_doctor2.setTextColor(ContextCompat.getColor(XHThis, R.color.color_qing));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.GONE);
                tv_invite_mobile.setVisibility(View.VISIBLE);

                // The QR is chosen by pos and isindividual: pos 2 uses qrcode3, pos 0 or 1 with
                // isindividual uses qrcode, and otherwise the studio QR is used, showing notopen
                // when it is empty. iv_scan_code is hidden first and made visible only when a
                // non-empty URL is loaded.
                if (userData != null) {
                    iv_scan_code.setVisibility(View.GONE);
                    notopen.setVisibility(View.GONE);
                    if (pos == 2) {
                        if (StringUtil.isEmpty(userData.getQrcode3())) {
                            iv_scan_code.setImageDrawable(null);
                        } else {
                            iv_scan_code.setVisibility(View.VISIBLE);
                            GlideUtls.glidePhotos(this, userData.getQrcode3(), iv_scan_code);
                        }
                    } else {
                        if (isindividual) {//个人
                            if (StringUtil.isEmpty(userData.getQrcode())) {
                                iv_scan_code.setImageDrawable(null);
                            } else {
                                iv_scan_code.setVisibility(View.VISIBLE);
                                GlideUtls.glidePhotos(this, userData.getQrcode(), iv_scan_code);
                            }
                        } else {//团队
                            if (StringUtil.isEmpty(userData.getStudioQrcode())) {
                                iv_scan_code.setImageDrawable(null);
                                notopen.setVisibility(View.VISIBLE);
                            } else {
                                iv_scan_code.setVisibility(View.VISIBLE);
                                GlideUtls.glidePhotos(this, userData.getStudioQrcode(), iv_scan_code);
                            }
                        }
                    }
                }

                break;
            case 1:
                rl_yh.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.VISIBLE);
                ll_left_layout.setVisibility(View.VISIBLE);
                rl_right_layout.setVisibility(View.GONE);
                tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.color_qing));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_doctor.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                view_invite_doctor.setVisibility(View.VISIBLE);

                tv_invite_doctor2.setTextColor(ContextCompat.getColor(XHThis, R.color.color_qing));
                view_invite_doctor2.setVisibility(View.GONE);
                tv_invite_code.setVisibility(View.VISIBLE);
                tv_invite_mobile.setVisibility(View.GONE);

                if (userData != null) {
                    // Tab 1 loads the doctor-invite QR into iv_code, not iv_scan_code.
                    GlideUtls.glidePhotos(this, userData.getQrcode2(), iv_code);
                }
                break;
            case 2:
                rl_yh.setVisibility(View.GONE);
                ll_left_layout.setVisibility(View.GONE);
                rl_right_layout.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.GONE);

                tv_invite_doctor2.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                view_invite_doctor2.setVisibility(View.VISIBLE);
                tv_invite_patient.setTextColor(ContextCompat.getColor(XHThis, R.color.color_qing));
                view_invite_patient.setVisibility(View.GONE);
                tv_invite_doctor.setTextColor(ContextCompat.getColor(XHThis, R.color.color_qing));
                view_invite_doctor.setVisibility(View.GONE);

                tv_invite_code.setVisibility(View.VISIBLE);
                tv_invite_mobile.setVisibility(View.GONE);

                // 获取医生列表
                if (mData4Show.size() == 0) {
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                }
                break;
        }
    }

    private LinearLayout notopen;
    View ll_yh_head;
    View rl_yh;

    /**
     * Fills the header with the name and the invite-code text, and loads the round avatar with a
     * default placeholder. When userData is null, only the avatar is reset to the default image.
     */
    private void refreshUI() {
        if (userData != null) {
            tv_name.setText(FunctionHelper.getNotNullString(userData.getName()));
            GlideUtls.glideCirclePic(this, userData.getHead(), iv_header, R.drawable.ic_header_default);
            tv_invite_code.setText(FunctionHelper.getNotNullString("邀请码为：" + userData.getInvite_code()));
        } else {
            iv_header.setImageResource(R.drawable.ic_header_default);
        }
    }

    /**
     * Selected patient QR option: 0 personal, 1 team, 2 app download. It changes together with
     * isindividual in the tv_01 to tv_03 click branches.
     */
    int pos = 0;

    /**
     * Resets all three option buttons to the plain white style, then highlights the one matching
     * pos, sets the tip text and loads that option's QR into iv_scan_code. refreshTab runs after
     * it in every click branch and also controls the image's visibility.
     */
    private void showScan() {
        tv_01.setBackgroundResource(R.drawable.bg_null);
        tv_02.setBackgroundResource(R.drawable.bg_null);
        tv_03.setBackgroundResource(R.drawable.bg_null);
        tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
        tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
        tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
        switch (pos) {
            case 0:
                tip.setText("微信扫一扫，在哪都能问医生");
                tv_01.setBackgroundResource(R.drawable.bg_btn_white240);
                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                if (userData != null) {
                    GlideUtls.glidePhotos(this, userData.getQrcode(), iv_scan_code);
                }
                break;
            case 1:
                tip.setText("微信扫一扫，在哪都能问医生");
                tv_02.setBackgroundResource(R.drawable.bg_btn_white240);
                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                if (userData != null) {
                    GlideUtls.glidePhotos(this, userData.getStudioQrcode(), iv_scan_code);
                }
                break;
            case 2:
                tip.setText(FunctionHelper.getNotNullString("扫描下载患者端app"));
                tv_03.setBackgroundResource(R.drawable.bg_btn_white240);
                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
                if (userData != null) {
                    GlideUtls.glidePhotos(this, userData.getQrcode3(), iv_scan_code);
                }
                break;
        }
    }

    /**
     * True only while the personal option (pos 0) is selected. It is passed to
     * InviteContactsActivity and chooses between the personal and the team share link.
     */
    private boolean isindividual = true;

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.view_right) {
                showHeaderPopWindow();
            } else if (id == R.id.rl_invite_patient) {
                // Tapping the tab that is already selected returns early, so refreshTab does not
                // redraw or reload.
                if (currentTag == 0) {
                    return;
                }
                currentTag = 0;
                refreshTab();
            } else if (id == R.id.rl_invite_doctor) {
                if (currentTag == 1) {
                    return;
                }
                currentTag = 1;
                refreshTab();
            } else if (id == R.id.rl_invite_doctor2) {
                if (currentTag == 2) {
                    return;
                }
                currentTag = 2;
                refreshTab();
            } else if (id == R.id.tv_invite_mobile_02 || id == R.id.tv_invite_mobile) {
                // Passes the studio id as a string together with the isindividual flag, so the
                // contacts screen knows which invite it is sending.
                Intent intent1 = new Intent(PatientInviteActivity.this, InviteContactsActivity.class).putExtra("studioId", String.valueOf(userData.getStudioId())).putExtra("isindividual", isindividual);
                startActivity(intent1);
            } else if (id == R.id.tv_01) {
                // Each option sets pos and isindividual first, then toggles the mobile-invite
                // entry, shown only for the personal option, and the patient invite-code label,
                // shown only for the app-download option. showScan and refreshTab then redraw from
                // the new values.
                isindividual = true;
                pos = 0;
                tv_invite_mobile_02.setVisibility(View.VISIBLE);
                sufferCode.setVisibility(View.GONE);
                showScan();
                refreshTab();
            } else if (id == R.id.tv_02) {
                isindividual = false;
                pos = 1;
                tv_invite_mobile_02.setVisibility(View.GONE);
                sufferCode.setVisibility(View.GONE);
                showScan();
                refreshTab();
            } else if (id == R.id.tv_03) {
                isindividual = false;
                pos = 2;
                tv_invite_mobile_02.setVisibility(View.GONE);
                sufferCode.setVisibility(View.VISIBLE);
                if (userData != null) {
                    // The label is filled only here, when the app-download option is selected and
                    // userData is present.
                    sufferCode.setText(FunctionHelper.getNotNullString("邀请码:" + userData.getInvite_code()));
                }
                showScan();
                refreshTab();
            }
        }
    };
    String studioQrcode = "";

    /**
     * Opens a full-screen, focusable popup at the bottom of the window. The two options dismiss it
     * first and then share to chat (0) or timeline (1); the cancel item and the background area
     * only dismiss it. The window is dimmed to 0.7 while the popup is open and restored to 1 by
     * the dismiss listener.
     */
    private void showHeaderPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_code_share, null);
        PopupWindow pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View v_01 = popView.findViewById(R.id.v_01);
        View v_02 = popView.findViewById(R.id.v_02);
        TextView item_popupwindows_4 = (TextView) popView.findViewById(R.id.item_popupwindows_4);
        v_01.setOnClickListener(v -> {
            pw.dismiss();
            wechatShare(0);
        });
        v_02.setOnClickListener(v -> {
            pw.dismiss();
            wechatShare(1);
        });
        item_popupwindows_4.setOnClickListener(v -> pw.dismiss());
        popView.findViewById(R.id.view).setOnClickListener(v -> pw.dismiss());
        pw.setOutsideTouchable(true);
        backgroundAlpha(0.7f);
        pw.setAnimationStyle(R.style.mypopwindow_anim_style1);
        pw.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pw.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * flag 0 sends to a chat session and any other value to the timeline. The title, description
     * and link depend on currentTag and, in tab 0, on pos and isindividual; the thumbnail is
     * always the small launcher icon.
     */
    private void wechatShare(int flag) {
        String title = "";
        String content = "";
        WXWebpageObject webpage = new WXWebpageObject();
        switch (currentTag) {
            case 0://邀请患者
                if (pos == 2) {
                    title = "邀请您加入康联";
                    content = "咨询" + PreferenceUtils.getInstance().getNickName() + "医师，为您打造一对一的在线专业服务，点击进入注册-下载";
                    // The app-download option links to the register page with type=2 and the
                    // user's invite code.
                    webpage.webpageUrl = ConstData.Host_URL + "/yy/views/register.html?type=2&invite_code=" + userData.getInvite_code();
                } else {
                    title = "邀请您加入康联";
                    // The ternaries for the leading and trailing words give the same text in both
                    // branches. Only the title after the nickname changes between the personal and
                    // the studio wording.
                    content = (isindividual ? "咨询" : "咨询") + PreferenceUtils.getInstance().getNickName() + "" + (isindividual ? "医师" : "-工作室医师") + "，为您打造一对一的在线专业服务，点击进入" + (isindividual ? "绑定" : "绑定");
                    if (isindividual) { //个人
                        // The personal link carries the current user id with type=0, and the team
                        // link carries the studio id instead.
                        webpage.webpageUrl = ConstData.Host_URL + "/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId() + "&type=0";
                    } else { //所在团队
                        webpage.webpageUrl = ConstData.Host_URL + "/yy/views/studio.html?id=" + userData.getStudioId();
                    }
                }
                break;
            case 1://邀请医生
                title = "康联";
                content = "我是" + PreferenceUtils.getInstance().getNickName() + "医生，邀请您加入康联医疗联盟，开展“互联网+新医疗+新医药”的健康管理模式。";
                // The doctor invite uses the same scan page as the personal patient link, but with
                // type=1.
                webpage.webpageUrl = ConstData.Host_URL + "/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId() + "&type=1";
                break;
            case 2:
                break;
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_small_launcher);
        // 设置缩略图
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any flag other than 0, including 1 from the popup, maps to the timeline scene.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * Runs on the first start right after onCreate and again on each return to this screen, so the
     * user data and QR images are refetched every time. An exception thrown while starting the
     * request is printed and ignored, so the screen stays on the cached data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
