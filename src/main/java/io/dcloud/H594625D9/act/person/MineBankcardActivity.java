/*
 * Shows the user's bank cards in a list where they can pick one for a caller, delete the selected
 * cards, or mark one card as the default. The isSelectMode and isEditFlag flags decide the labels
 * refreshEditUI puts on the buttons, and the click handler acts on those labels. mData4Show is the
 * one list shared with the adapter, so every reload clears and refills it in place. Each network
 * call runs as an AsyncTask on the application's executor and updates the list and buttons in
 * onPostExecute. A broadcast receiver registered in onCreate and unregistered in onDestroy reloads
 * the list when its action arrives.
 */
package io.dcloud.H594625D9.act.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.adapter.MineBankcardAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.BankData;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MineBankcardActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Backing list handed to MineBankcardAdapter; it is never replaced, only cleared and refilled,
     * so the adapter always sees the current cards.
     */
    List<BankData> mData4Show = new ArrayList<>();

    TextView mRightTv;
    TextView tv_del, tv_confirm;
    ImageView mTopLeftIv;

    RelativeLayout rl_empty_tip, rl_empty_none;
    TextView tv_empty_tip;
    XListView dataLv;
    MineBankcardAdapter dataAdapter;
    /**
     * isEditFlag switches the bottom bar to edit actions; isSelectMode comes from the
     * "select_mode" extra and turns the screen into a picker that returns a card to its caller.
     */
    private boolean isEditFlag = false;
    private boolean isSelectMode = false;
    private String selectBankId = "";
    /**
     * Index of the first selected card, or -1 when no card is selected. In the shown code it is
     * assigned only by refreshBottomUI, and both delete and set-default refuse to run while it is
     * -1.
     */
    private int pos = -1;

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.right_tv:
                    // In select mode the right button saves the pick. It scans for the first
                    // selected card and sends back its pkid plus a label such as "****
                    // 1234,<bank>" for a card number ending in 1234.
                    if (isSelectMode) {
                        String showInfo = "";
                        String bankId = "";
                        for (int i = 0; i < mData4Show.size(); i++) {
                            if (mData4Show.get(i).isSelected()) {
                                bankId = mData4Show.get(i).getPkid();
                                String bankName = mData4Show.get(i).getBank();
                                String cardNo = mData4Show.get(i).getCard_no();
                                showInfo = "****  " + cardNo.substring(cardNo.length() - 4) + "," + bankName;
                                break;
                            }
                        }

                        // With no selected card bankId stays empty, so the screen stays open and a
                        // toast asks the user to choose a card.
                        if (!StringUtil.isEmpty(bankId)) {
                            Intent i = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("bankId", bankId);
                            bundle.putString("showInfo", showInfo);
                            i.putExtras(bundle);
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            Toast.makeText(BWApplication.getInstance(), "请选择银行卡", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Outside select mode the right button only toggles edit mode, and
                        // refreshEditUI relabels the buttons to match.
                        isEditFlag = !isEditFlag;
                        refreshEditUI();
                    }
                    break;
                case R.id.tv_del://删除银行卡
                    // With no card selected this is "[]", a non-empty string, so the pos check is
                    // what catches the no-selection case.
                    String plids = getSelectedBankIds();
                    if (!StringUtil.isEmpty(plids) && pos != -1) {
                        showTipPopWindow(plids);
                    } else {
                        Toast.makeText(BWApplication.getInstance(), "请选择银行卡", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_confirm:
                    // The same button has two jobs, chosen by the label that refreshEditUI last
                    // set. "设为默认卡" (set as default) appears only in edit mode outside select mode;
                    // any other label opens the add-card screen.
                    String btnTxt = tv_confirm.getText().toString().trim();
                    if (!StringUtil.isEmpty(btnTxt) && btnTxt.equals("设为默认卡")) {
                        if (pos == -1) {
                            Toast.makeText(BWApplication.getInstance(), "请选择银行卡", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sends the selected card's pkid and its position, the position passed
                            // as a string because the task takes String parameters.
                            new DelDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), mData4Show.get(pos).getPkid(), pos + "");
                        }
                    } else {
                        Intent i = new Intent(MineBankcardActivity.this, BankcardAddActivity.class);
                        startActivity(i);
                    }
                    break;
            }
        }
    };
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the whole list from the server, so cards
            // added elsewhere appear without leaving this screen.
            if (intent.getAction().equals("BROADCAST_REFRESH_BANKLIST")) {
                //刷新列表
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_bankcard);
        // The preselected card id comes from the caller and is matched against each loaded card's
        // pkid after the first load.
        selectBankId = getIntent().getStringExtra("bankId");
        isSelectMode = getIntent().getBooleanExtra("select_mode", false);
        if (isSelectMode) {
            // Select mode forces edit mode on, so the adapter receives editFlag true together with
            // selectMode.
            isEditFlag = true;
        }
        findViews();
        // The receiver is registered before the first load so a refresh broadcast sent during
        // loading is not missed.
        registerBoradcast();
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * 注册广播
     */
    private void registerBoradcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_BANKLIST");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void findViews() {
        TextView mTitleTV = (TextView) findViewById(R.id.title_tv);
        mTitleTV.setText("银行卡列表");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        tv_del = (TextView) findViewById(R.id.tv_del);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("编辑");


        mRightTv.setOnClickListener(onClick);
        tv_del.setOnClickListener(onClick);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您暂时还没有添加银行卡哦～");

        dataLv = (XListView) findViewById(R.id.data_xlv);


        tv_confirm.setOnClickListener(onClick);

        dataAdapter = new MineBankcardAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Pull-to-load and pull-to-refresh are both disabled, so the empty onRefresh and
        // onLoadMore callbacks are never triggered by gestures.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);
        dataLv.setXListViewListener(this);

        // Must run after the adapter is created, because refreshEditUI passes the flags on to
        // dataAdapter.
        refreshEditUI();
    }

    /**
     * Maps the two flags to three bottom-bar states. Select mode gives "保存" (save) plus add-card
     * with delete hidden. Edit mode gives "取消" (cancel), delete and set-default. Normal mode gives
     * "编辑" (edit) plus add-card.
     */
    private void refreshEditUI() {

        if (isSelectMode) {
            mRightTv.setText("保存");
            tv_confirm.setVisibility(View.VISIBLE);
            tv_confirm.setText("添加银行卡");
            tv_del.setVisibility(View.GONE);
        } else {

            tv_confirm.setVisibility(View.VISIBLE);
            if (isEditFlag) {
                mRightTv.setText("取消");
                tv_del.setVisibility(View.VISIBLE);
                tv_confirm.setText("设为默认卡");
            } else {
                mRightTv.setText("编辑");
                tv_del.setVisibility(View.GONE);
                tv_confirm.setText("添加银行卡");
            }
        }
        dataAdapter.setEditFlag(isEditFlag, isSelectMode);
    }

    /**
     * Recomputes pos from the selection flags. For selections [false, true, true] it stops at
     * index 1. If nothing is selected the else branch leaves it at -1. On an empty list the loop
     * does not run and pos keeps its previous value.
     */
    public void refreshBottomUI() {
        for (int i = 0; i < mData4Show.size(); i++) {
            if (mData4Show.get(i).isSelected()) {
                pos = i;
                break;
            } else {
                pos = -1;
                continue;
            }
        }
    }

    /**
     * Collects every selected pkid, not just the one at pos, into a JSON array string such as
     * ["a","b"], which is passed unchanged to the delete request.
     */
    public String getSelectedBankIds() {
        JSONArray sarray = new JSONArray();
        for (int i = 0; i < mData4Show.size(); i++) {
            if (mData4Show.get(i).isSelected()) {
                sarray.put(mData4Show.get(i).getPkid());
            }
        }
        return sarray.toString();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the request status only; the parsed card list is read from the same restApi
            // instance in onPostExecute.
            return restApi.BanklistGet();
        }

        @Override
        protected void onPostExecute(String result) {
            // "Request Success" is the status string DoctorApi returns on success; any other
            // result is shown to the user as the error text.
            if (result.equals("Request Success")) {
                List<BankData> bankData = restApi.getBankList();
                mData4Show.clear();
                if (bankData != null && bankData.size() > 0) {
                    mData4Show.addAll(bankData);
                }
                if (isSelectMode) {
                    if (mData4Show.size() > 0 && !StringUtil.isEmpty(selectBankId)) {
                        // Indexes in bankData and mData4Show line up because addAll copied the
                        // cards in order, so the card whose pkid matches selectBankId is marked
                        // selected in the shown list.
                        for (int i = 0; i < bankData.size(); i++) {
                            if (bankData.get(i).getPkid().equals(selectBankId)) {
                                mData4Show.get(i).setSelected(true);
                            }
                        }
                    }
                }
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }

                // An empty result shows the empty-state tip; otherwise the tip is hidden and
                // rl_empty_none is made visible.
                if (mData4Show.size() == 0) {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_empty_tip.setText("您暂时还没有银行卡哦～");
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

    private class DataDelPostAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog covers the delete request and is stopped first in onPostExecute,
            // whether the request succeeds or fails.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DelBankPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                // After a successful delete the screen leaves edit mode and reloads from the
                // server instead of removing the rows itself.
                isEditFlag = false;
                refreshEditUI();
                ViewHub.showivToast("删除成功");
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    private class DelDataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        int itemPos = 0;
        String itemPkid = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The pkid is kept in a field so onPostExecute, which only receives the result string,
            // can tell which card became the default.
            itemPos = Integer.parseInt(params[1]);
            itemPkid = params[0];
            return restApi.SetDefaultPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                // Updates the default flag locally without a reload, leaving only the card sent
                // to the server marked as default.
                for (int i = 0; i < mData4Show.size(); i++) {
                    mData4Show.get(i).setIs_default(itemPkid.equals(mData4Show.get(i).getPkid()));
                }
                dataAdapter.notifyDataSetChanged();
                // A successful set-default also leaves edit mode, so the bottom bar returns to the
                // add-card label.
                isEditFlag = false;
                refreshEditUI();
                ViewHub.showivToast("设置成功");
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 提交确认pop
     */
    private void showTipPopWindow(String selectPlIds) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // The popup fills the screen and takes focus, so touches cannot reach the list behind it
        // while it is open.
        final PopupWindow mPopWin = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView btn_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView btn_cancle = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText("是否确认删除此银行卡？");
        btn_ok.setOnClickListener(v -> {
            mPopWin.dismiss();
            // Deletion starts only after the user confirms, using the ids captured when the popup
            // was opened.
            new DataDelPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), selectPlIds);
        });
        btn_cancle.setOnClickListener(v -> mPopWin.dismiss());
        mPopWin.setOutsideTouchable(true);
        try {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is dimmed to 70% alpha while the popup is shown, and the dismiss listener
        // restores full opacity whether the user confirms, cancels or touches outside.
        backgroundAlpha(0.7f);
        mPopWin.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        mPopWin.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is wrapped
            // so destruction always completes.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
