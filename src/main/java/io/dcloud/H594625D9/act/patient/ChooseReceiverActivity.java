/*
 * Lets the user pick message recipients in one of three modes and returns the choice to the caller
 * as Intent extras. The mode lives in selectItem (0, 1 or 2) and is seeded from the launching
 * Intent. Modes 1 and 2 each expand a label list, and both lists are filled from the same label
 * data that DataGetAsyncTask fetches in the background. Label and patient picks are kept in the
 * static maps BWApplication.selectLabelHm and selectUserHm, which outlive this screen, so
 * switching mode clears them along with every selection flag. Patients are picked in
 * ChoosePatientActivity and come back through onActivityResult; the confirm button packs labels,
 * patient ids and display names into the result and finishes.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.patient.adapter.ChooseReceiverGroupAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Description: 选择接收人
 */
public class ChooseReceiverActivity extends BaseActivity {
    ImageView mTopLeftIv;
    TextView mRightTv;
    /**
     * Mode rows: a click on a row or on its check icon goes to the same case in onClick.
     */
    RelativeLayout rl1, rl2, rl3;
    private LinearLayout linesendsome, linenosendsome;
    private LinearLayout ll_child_2, ll_child_3;
    private ListViewForScrollView lv_label_2, lv_label_3;
    private TextView tv_title_2_bottom, tv_title_3_bottom;
    private TextView tv_title_2_bottom_user, tv_title_3_bottom_user;
    /**
     * Check marks for modes 0, 1 and 2; changeUI makes exactly one of them visible.
     */
    private ImageView iv_selected_1, iv_selected_2, iv_selected_3;
    /**
     * Arrow icons for the label panels of modes 1 and 2: iv_up while the panel is open, iv_down
     * while it is collapsed.
     */
    private ImageView iv_tri_2, iv_tri_3;
    ChooseReceiverGroupAdapter dataAdapter2, dataAdapter3;
    /**
     * Request code for ChoosePatientActivity; onActivityResult only handles results that carry it.
     */
    final int PATIENT_RESULT = 2004;
    /**
     * 0, 1 or 2. Mode 1 reads mData4Show2 and mode 2 reads mData4Show3; mode 0 shows no label
     * list.
     */
    private int selectItem = 0; //收件人选择方式
    /**
     * Backing lists for dataAdapter2 and dataAdapter3. After loading they hold the same LabelData
     * objects, so a select flag set through one list also shows in the other.
     */
    List<LabelData> mData4Show2 = new ArrayList<>();
    List<LabelData> mData4Show3 = new ArrayList<>();

    /**
     * One listener for every clickable view, routed by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.right_tv: //确定事件
                    // Collects the selected label names, each followed by "、"; for example,
                    // selecting labels named A and B gives "A、B、".
                    StringBuilder strUsers = new StringBuilder();
                    String strLabel = "";
                    String strMids = "";
                    boolean isAttention = false;
                    switch (selectItem) {
                        case 1:
                            JSONArray array2 = new JSONArray();
                            for (int i = 0; i < mData4Show2.size(); i++) {
                                // Label -1 is the extra entry appended in onPostExecute. It only
                                // sets isAttention and is never written into the label array.
                                if (mData4Show2.get(i).getLabel() == -1) {
                                    if (mData4Show2.get(i).isSelect()) {
                                        isAttention = true;
                                    }
                                    continue;
                                }
                                if (mData4Show2.get(i).isSelect()) {
                                    array2.put(mData4Show2.get(i).getLabel());
                                    strUsers.append(mData4Show2.get(i).getName()).append("、");
                                    // Selected labels are also recorded in selectLabelHm (value
                                    // 0), so the empty check further down sees them.
                                    BWApplication.selectLabelHm.put(mData4Show2.get(i).getLabel(), 0);
                                }
                            }
                            // For example, selected labels 3 and 5 give "[3,5]". If nothing is
                            // selected the result is "[]", not "".
                            strLabel = array2.toString();
                            if (isAttention) {
                                strUsers.append("特别关注").append("、");
                            }
                            break;
                        case 2:
                            JSONArray array3 = new JSONArray();
                            for (int i = 0; i < mData4Show3.size(); i++) {

                                // Mode 2 uses the same rule for the -1 entry as mode 1.
                                if (mData4Show3.get(i).getLabel() == -1) {

                                    if (mData4Show3.get(i).isSelect()) {
                                        isAttention = true;
                                    }

                                    continue;
                                }
                                if (mData4Show3.get(i).isSelect()) {
                                    array3.put(mData4Show3.get(i).getLabel());
                                    strUsers.append(mData4Show2.get(i).getName()).append("、");
                                    BWApplication.selectLabelHm.put(mData4Show3.get(i).getLabel(), 0);
                                }
                            }
                            // In mode 0 neither case runs, so strLabel stays "" and isAttention
                            // stays false.
                            strLabel = array3.toString();
                            if (isAttention) {
                                strUsers.append("特别关注").append("、");
                            }
                            break;
                    }

                    // selectUserHm keys are numeric strings turned into ints; keys "12" and "7"
                    // give "[12,7]" in the map's iteration order. If the map is empty, strMids
                    // stays "".
                    if (BWApplication.selectUserHm.size() > 0) {
                        JSONArray array = new JSONArray();
                        Set es = BWApplication.selectUserHm.entrySet();
                        Iterator it = es.iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            array.put(Integer.valueOf((String) entry.getKey()));//获取key
                        }
                        strMids = array.toString();
                    }

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("recive_type", selectItem);
                    bundle.putString("label", strLabel);
                    bundle.putString("labelstr", strUsers.toString());
                    bundle.putString("mids", strMids);

                    // This check runs after the bundle is built but before setResult. In modes 1
                    // and 2 the screen stays open with a toast when both maps are empty; mode 0
                    // needs no recipients.
                    if (selectItem == 1 || selectItem == 2) {
                        if (BWApplication.selectUserHm.size() == 0 && BWApplication.selectLabelHm.size() == 0) {
                            ViewHub.showToast(XHThis, "请选择收件人");
                            return;
                        }
                    }

                    // Patient names are taken from the text already shown on screen, set by
                    // refreshUI or onActivityResult, not rebuilt from selectUserHm.
                    String users_name = "";
                    if (selectItem == 1) {
                        users_name = tv_title_2_bottom_user.getText().toString().trim();
                    } else if (selectItem == 2) {
                        users_name = tv_title_3_bottom_user.getText().toString().trim();
                    }

                    bundle.putString("usersname", users_name);
                    bundle.putBoolean("is_attention", isAttention);
                    intent.putExtras(bundle);
                    // The caller receives the keys recive_type, label, labelstr, mids, usersname
                    // and is_attention.
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
                // Both mode panels open the same patient picker, with showLabel set to true.
                case R.id.tv_title_2_bottom: //选择患者
                case R.id.tv_title_3_bottom:
                    Intent intentChoesPatient = new Intent(ChooseReceiverActivity.this, ChoosePatientActivity.class);
                    intentChoesPatient.putExtra("showLabel", true);
                    startActivityForResult(intentChoesPatient, PATIENT_RESULT);
                    break;
                case R.id.rl1:
                case R.id.iv_selected_1:
                    // Tapping mode 0 while it is already active does nothing and keeps the current
                    // state.
                    if (selectItem == 0) {
                        return;
                    }
                    // Clears the static maps and the flags in both lists, so picks made in an
                    // earlier mode cannot leak into the result.
                    selectItem = 0;
                    BWApplication.selectLabelHm.clear();
                    BWApplication.selectUserHm.clear();

                    for (int i = 0; i < mData4Show2.size(); i++) {
                        mData4Show2.get(i).setSelect(false);
                    }

                    for (int i = 0; i < mData4Show3.size(); i++) {
                        mData4Show3.get(i).setSelect(false);
                    }
                    refreshUI();
                    break;
                case R.id.rl2:
                case R.id.iv_selected_2:

                    // Tapping the mode that is already active only expands or collapses its panel
                    // and flips the arrow; selections are kept.
                    if (selectItem == 1) {
                        if (ll_child_2.getVisibility() == View.VISIBLE) {
                            ll_child_2.setVisibility(View.GONE);
                        } else {
                            ll_child_2.setVisibility(View.VISIBLE);
                        }

                        if (ll_child_2.getVisibility() == View.VISIBLE) {
                            iv_tri_2.setImageResource(R.drawable.iv_up);
                        } else {
                            iv_tri_2.setImageResource(R.drawable.iv_down);
                        }
                        return;
                    }
                    // Switching into mode 1 wipes all picks, as switching into mode 0 does.
                    selectItem = 1;
                    BWApplication.selectLabelHm.clear();
                    BWApplication.selectUserHm.clear();
                    for (int i = 0; i < mData4Show2.size(); i++) {
                        mData4Show2.get(i).setSelect(false);
                    }

                    for (int i = 0; i < mData4Show3.size(); i++) {
                        mData4Show3.get(i).setSelect(false);
                    }
                    refreshUI();
                    break;
                case R.id.rl3:
                case R.id.iv_selected_3:

                    // Same collapse-or-expand behaviour for the active mode 2.
                    if (selectItem == 2) {
                        if (ll_child_3.getVisibility() == View.VISIBLE) {
                            ll_child_3.setVisibility(View.GONE);
                        } else {
                            ll_child_3.setVisibility(View.VISIBLE);
                        }

                        if (ll_child_3.getVisibility() == View.VISIBLE) {
                            iv_tri_3.setImageResource(R.drawable.iv_up);
                        } else {
                            iv_tri_3.setImageResource(R.drawable.iv_down);
                        }
                        return;
                    }
                    // Switching into mode 2 also wipes the static maps and both lists' flags
                    // before redrawing.
                    selectItem = 2;
                    BWApplication.selectLabelHm.clear();
                    BWApplication.selectUserHm.clear();
                    for (int i = 0; i < mData4Show2.size(); i++) {
                        mData4Show2.get(i).setSelect(false);
                    }

                    for (int i = 0; i < mData4Show3.size(); i++) {
                        mData4Show3.get(i).setSelect(false);
                    }
                    refreshUI();
                    break;
            }
        }
    };

    /**
     * Order matters: the layout first, then the mode from the Intent (default 0), then the views,
     * then the adapters and the first refreshUI in setViews, and last the label fetch on the
     * application's executor. The lists stay empty until that fetch completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_choose_receiver);
        mData4Show2.clear();
        mData4Show3.clear();
        selectItem = getIntent().getIntExtra("selectItem", 0);
        findViews();
        setViews();
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * Looks up the views and wires the back and confirm buttons and the rows. It must run before
     * setViews, which dereferences these fields.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("收件人");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("确定");
        mRightTv.setOnClickListener(onClick);

        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        linesendsome = findViewById(R.id.linesendsome);
        linenosendsome = findViewById(R.id.linenosendsome);

        rl1.setOnClickListener(onClick);
        rl2.setOnClickListener(onClick);
        rl3.setOnClickListener(onClick);

        ll_child_2 = findViewById(R.id.ll_child_2);
        ll_child_3 = findViewById(R.id.ll_child_3);

        tv_title_2_bottom = findViewById(R.id.tv_title_2_bottom);
        tv_title_3_bottom = findViewById(R.id.tv_title_3_bottom);

        tv_title_2_bottom_user = findViewById(R.id.tv_title_2_bottom_user);
        tv_title_3_bottom_user = findViewById(R.id.tv_title_3_bottom_user);


        iv_selected_1 = findViewById(R.id.iv_selected_1);
        iv_selected_2 = findViewById(R.id.iv_selected_2);
        iv_selected_3 = findViewById(R.id.iv_selected_3);

        iv_tri_2 = findViewById(R.id.iv_tri_2);
        iv_tri_3 = findViewById(R.id.iv_tri_3);
        // Both arrows start pointing down, the collapsed state.
        iv_tri_2.setImageResource(R.drawable.iv_down);
        iv_tri_3.setImageResource(R.drawable.iv_down);

        lv_label_2 = findViewById(R.id.lv_label_2);
        lv_label_3 = findViewById(R.id.lv_label_3);
    }

    /**
     * Attaches the adapters and item handlers. The adapters must exist before refreshUI runs,
     * because it notifies both of them.
     */
    private void setViews() {

        iv_selected_1.setOnClickListener(onClick);
        iv_selected_2.setOnClickListener(onClick);
        iv_selected_3.setOnClickListener(onClick);

        tv_title_2_bottom.setOnClickListener(onClick);
        tv_title_3_bottom.setOnClickListener(onClick);

        //2
        dataAdapter2 = new ChooseReceiverGroupAdapter(this, mData4Show2);
        lv_label_2.setAdapter(dataAdapter2);
        // A tap toggles the label in selectLabelHm, keyed and valued by the label id, and flips
        // that row's flag so the map and the flag stay in step. Because the two lists share
        // LabelData objects, the flag also flips in mData4Show3, but the map holds only one entry
        // per id.
        lv_label_2.setOnItemClickListener((parent, view, position, id) -> {
            if (!BWApplication.selectLabelHm.containsKey(mData4Show2.get(position).getLabel())) {
                BWApplication.selectLabelHm.put(mData4Show2.get(position).getLabel(), mData4Show2.get(position).getLabel());
            } else {
                BWApplication.selectLabelHm.remove(mData4Show2.get(position).getLabel());
            }
            mData4Show2.get(position).setSelect(!mData4Show2.get(position).isSelect());
            dataAdapter2.notifyDataSetChanged();
        });

        //3
        dataAdapter3 = new ChooseReceiverGroupAdapter(this, mData4Show3);
        lv_label_3.setAdapter(dataAdapter3);
        // Mode 2 handler, same toggle logic on mData4Show3.
        lv_label_3.setOnItemClickListener((parent, view, position, id) -> {
            if (!BWApplication.selectLabelHm.containsKey(mData4Show3.get(position).getLabel())) {
                BWApplication.selectLabelHm.put(mData4Show3.get(position).getLabel(), mData4Show3.get(position).getLabel());
            } else {
                BWApplication.selectLabelHm.remove(mData4Show3.get(position).getLabel());
            }
            mData4Show3.get(position).setSelect(!mData4Show3.get(position).isSelect());
            dataAdapter3.notifyDataSetChanged();
        });

        // First render, for the mode taken from the Intent.
        refreshUI();
    }

    /**
     * Draws the current mode. changeUI sets the check marks first, then the active mode's panel is
     * forced open and its patient line is rebuilt from selectUserHm. For example, patients A and B
     * give "A,B," with a trailing comma.
     */
    private void refreshUI() {

        StringBuilder users_name = new StringBuilder();
        switch (selectItem) {
            case 0:
                changeUI(0);
                break;
            case 1:
                changeUI(1);

                // Forced visible after changeUI, so the panel ends up open whatever changeUI's
                // toggle did.
                ll_child_2.setVisibility(View.VISIBLE);
                tv_title_2_bottom_user.setVisibility(View.GONE);
                linesendsome.setVisibility(View.GONE);

                // The patient line is hidden first and shown again only when the map has entries.
                // Map values are cast to PatientData.
                if (BWApplication.selectUserHm.size() > 0) {
                    tv_title_2_bottom_user.setVisibility(View.VISIBLE);
                    Set es = BWApplication.selectUserHm.entrySet();
                    Iterator it = es.iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        users_name.append(((PatientData) entry.getValue()).getPatient_name());
                        users_name.append(",");
                    }

                    tv_title_2_bottom_user.setText(users_name.toString());
                    if (tv_title_2_bottom_user.getVisibility() != View.VISIBLE) {
                        tv_title_2_bottom_user.setVisibility(View.VISIBLE);
                    }

                    if (linesendsome.getVisibility() != View.VISIBLE) {
                        linesendsome.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                changeUI(2);

                ll_child_3.setVisibility(View.VISIBLE);
                tv_title_3_bottom_user.setVisibility(View.GONE);
                linenosendsome.setVisibility(View.GONE);

                // Mode 2 rebuilds its patient line the same way, using linenosendsome instead of
                // linesendsome.
                if (BWApplication.selectUserHm.size() > 0) {
                    tv_title_3_bottom_user.setVisibility(View.VISIBLE);
                    Set es = BWApplication.selectUserHm.entrySet();
                    Iterator it = es.iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        users_name.append(((PatientData) entry.getValue()).getPatient_name());
                        users_name.append(",");
                    }
                    tv_title_3_bottom_user.setText(users_name.toString());
                    if (tv_title_3_bottom_user.getVisibility() != View.VISIBLE) {
                        tv_title_3_bottom_user.setVisibility(View.VISIBLE);
                    }

                    if (linenosendsome.getVisibility() != View.VISIBLE) {
                        linenosendsome.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Both adapters are refreshed because clearing the flags can touch rows in both lists.
        dataAdapter2.notifyDataSetChanged();
        dataAdapter3.notifyDataSetChanged();
    }

    /**
     * Shows the check mark for mode i and collapses the other mode's panel. For modes 1 and 2 it
     * also toggles that mode's own panel and arrow. Values other than 0, 1 and 2 change nothing.
     */
    private void changeUI(int i) {
        switch (i) {
            // Mode 0 hides both panels and resets both arrows to down.
            case 0:
                if (iv_selected_1.getVisibility() != View.VISIBLE) {
                    iv_selected_1.setVisibility(View.VISIBLE);
                }

                if (iv_selected_2.getVisibility() != View.INVISIBLE) {
                    iv_selected_2.setVisibility(View.INVISIBLE);
                }
                if (iv_selected_3.getVisibility() != View.INVISIBLE) {
                    iv_selected_3.setVisibility(View.INVISIBLE);
                }
                if (ll_child_2.getVisibility() != View.GONE) {
                    ll_child_2.setVisibility(View.GONE);
                }
                if (ll_child_3.getVisibility() != View.GONE) {
                    ll_child_3.setVisibility(View.GONE);
                }

                iv_tri_2.setImageResource(R.drawable.iv_down);
                iv_tri_3.setImageResource(R.drawable.iv_down);

                break;
            case 1:
                if (iv_selected_1.getVisibility() != View.INVISIBLE) {
                    iv_selected_1.setVisibility(View.INVISIBLE);
                }
                if (iv_selected_2.getVisibility() != View.VISIBLE) {
                    iv_selected_2.setVisibility(View.VISIBLE);
                }
                if (iv_selected_3.getVisibility() != View.INVISIBLE) {
                    iv_selected_3.setVisibility(View.INVISIBLE);
                }
                // This is a toggle, not a set: a panel that is open gets collapsed.
                if (ll_child_2.getVisibility() == View.VISIBLE) {
                    ll_child_2.setVisibility(View.GONE);
                } else {
                    ll_child_2.setVisibility(View.VISIBLE);
                }

                if (ll_child_2.getVisibility() == View.VISIBLE) {
                    iv_tri_2.setImageResource(R.drawable.iv_up);
                } else {
                    iv_tri_2.setImageResource(R.drawable.iv_down);
                }

                // Once this panel is hidden, the check below always selects the down arrow.
                if (ll_child_3.getVisibility() != View.GONE) {
                    ll_child_3.setVisibility(View.GONE);
                }

                if (ll_child_3.getVisibility() == View.VISIBLE) {
                    iv_tri_3.setImageResource(R.drawable.iv_up);
                } else {
                    iv_tri_3.setImageResource(R.drawable.iv_down);
                }
                break;
            case 2:
                if (iv_selected_1.getVisibility() != View.INVISIBLE) {
                    iv_selected_1.setVisibility(View.INVISIBLE);
                }
                if (iv_selected_2.getVisibility() != View.INVISIBLE) {
                    iv_selected_2.setVisibility(View.INVISIBLE);
                }
                if (iv_selected_3.getVisibility() != View.VISIBLE) {
                    iv_selected_3.setVisibility(View.VISIBLE);
                }
                // Mode 2 mirrors mode 1: it toggles its own panel, then collapses panel 2.
                if (ll_child_3.getVisibility() == View.VISIBLE) {
                    ll_child_3.setVisibility(View.GONE);
                } else {
                    ll_child_3.setVisibility(View.VISIBLE);
                }
                if (ll_child_3.getVisibility() == View.VISIBLE) {
                    iv_tri_3.setImageResource(R.drawable.iv_up);
                } else {
                    iv_tri_3.setImageResource(R.drawable.iv_down);
                }

                if (ll_child_2.getVisibility() != View.GONE) {
                    ll_child_2.setVisibility(View.GONE);
                }
                if (ll_child_2.getVisibility() == View.VISIBLE) {
                    iv_tri_2.setImageResource(R.drawable.iv_up);
                } else {
                    iv_tri_2.setImageResource(R.drawable.iv_down);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only RESULT_OK from the PATIENT_RESULT request. It shows the "userIdName" extra in
     * the active mode's patient line and does nothing in mode 0 or when the text is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode == PATIENT_RESULT) {
                String userIdName = data.getStringExtra("userIdName");
                if (!StringUtil.isEmpty(userIdName)) {
                    if (selectItem == 1) {
                        tv_title_2_bottom_user.setText(userIdName);
                        if (linesendsome.getVisibility() != View.VISIBLE) {
                            linesendsome.setVisibility(View.VISIBLE);
                        }

                        if (tv_title_2_bottom_user.getVisibility() != View.VISIBLE) {
                            tv_title_2_bottom_user.setVisibility(View.VISIBLE);
                        }

                        // In mode 1, linesendsome is shown and linenosendsome is hidden; mode 2
                        // does the reverse.
                        if (linenosendsome.getVisibility() != View.GONE) {
                            linenosendsome.setVisibility(View.GONE);
                        }

                    } else if (selectItem == 2) {
                        tv_title_3_bottom_user.setText(userIdName);

                        if (linenosendsome.getVisibility() != View.VISIBLE) {
                            linenosendsome.setVisibility(View.VISIBLE);
                        }

                        if (tv_title_3_bottom_user.getVisibility() != View.VISIBLE) {
                            tv_title_3_bottom_user.setVisibility(View.VISIBLE);
                        }

                        if (linesendsome.getVisibility() != View.GONE) {
                            linesendsome.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // super is called only for OK results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取用户标签
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * The same instance makes the call and holds the parsed list, so getLabelList is read from
         * it after LabelListGet.
         */
        DoctorApi restApi = new DoctorApi();

        /**
         * Shows the loading dialog on the UI thread before the background call; onPostExecute
         * stops it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        /**
         * Runs the network call off the main thread and returns a status text.
         */
        @Override
        protected String doInBackground(String... params) {
            return restApi.LabelListGet();
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // "Request Success" marks success. Any other text is shown to the user as a toast, and
            // the lists are left unchanged.
            if (result.equals("Request Success")) {
                List<LabelData> data = restApi.getLabelList();
                mData4Show2.clear();
                mData4Show3.clear();
                // Both lists are rebuilt from the same fetched list. A null or empty result leaves
                // both empty and adds no -1 entry.
                if (data != null && data.size() > 0) {
                    mData4Show2.addAll(data);
                    mData4Show3.addAll(data);
                    // One extra entry with label -1 and the name "特别关注". The same instance is
                    // appended to both lists, so its flag is shared.
                    LabelData labelData = new LabelData();
                    labelData.setLabel(-1);
                    labelData.setName("特别关注");
                    mData4Show2.add(labelData);
                    mData4Show3.add(labelData);
                }
                // Guards against the adapters not yet existing before they are notified.
                if (dataAdapter2 != null)
                    dataAdapter2.notifyDataSetChanged();
                if (dataAdapter3 != null)
                    dataAdapter3.notifyDataSetChanged();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
