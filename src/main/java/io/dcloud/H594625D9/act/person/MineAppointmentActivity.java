/*
 * Shows the user's appointments in three tabs (phone, offline, video), each with its own list,
 * adapter, page counters, status counts and status filter, all held in fields of the activity. Tab
 * and status clicks, pull-to-refresh, load-more and onResume each start a DataGetAsyncTask on the
 * application's executor. That task captures the tab and page when it is constructed, fetches one
 * page in the background and merges it into that tab's list. DataNumGetAsyncTask fetches the
 * success, pending and failed counts for one tab. refreshRadioUI, refreshNumUI and
 * refreshDataAdapter repaint the tab bar, the count row and the list from this shared state,
 * always for the tab in currentFlag.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.ScheduleDetailActivity;
import io.dcloud.H594625D9.act.person.adapter.MineAppointmentAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.PatientOrderApi;
import io.dcloud.H594625D9.presenter.data.PreOrderData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的预约
 */
public class MineAppointmentActivity extends BaseActivity {
    /**
     * Caption views paired with the success, pending and failed count numbers; refreshNumUI
     * colours each caption together with its number.
     */
    private TextView t1;
    private TextView t2;
    private TextView t3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those in findViews.
        super.setContentView(R.layout.act_mine_appoint);

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("我的预约");
        t1 = (TextView) findViewById(R.id.success_top_tv);
        t2 = (TextView) findViewById(R.id.doing_top_tv);
        t3 = (TextView) findViewById(R.id.failed_top_tv);
        // findViews must run before setViews and refreshRadioUI, because both use the views it
        // looks up. No data is requested here: onResume, which follows onCreate, starts the first
        // page and count requests.
        findViews();
        setViews();
        refreshRadioUI();
    }

    ImageView mTopLeftIv;
    TextView mRadioLeftTv;
    TextView mRadioRightTv;
    TextView appoint_video_tv;
    ListView dataLv;

    /**
     * Tappable status cells for success, pending and failed; their number views below are
     * highlighted according to the current tab's status position.
     */
    RelativeLayout mSuccessRL;
    RelativeLayout mDoingRL;
    RelativeLayout mFailedRL;
    TextView mSuccessTv;
    TextView mDoingTv;
    TextView mFailedTv;
    //空提示
    RelativeLayout mEmptyRL;
    TextView mEmptyTipTv;

    /**
     * mEmptyRL and mDataRL are toggled as a pair, so after each list update exactly one of them is
     * visible, depending on whether the current tab's list is empty.
     */
    RelativeLayout mDataRL;

    private View line1;
    private View line2;
    private View line3;

    private SmartRefreshLayout refreshLayout;

    /**
     * 找到各控件
     */
    private void findViews() {
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        // The three tab views: phone (flag 0), offline (flag 1) and video (flag 2), matching the
        // branches in onClick.
        mRadioLeftTv = (TextView) findViewById(R.id.appoint_phone_tv);
        mRadioRightTv = (TextView) findViewById(R.id.appoint_offline_tv);
        appoint_video_tv = (TextView) findViewById(R.id.appoint_video_tv);

        mSuccessRL = (RelativeLayout) findViewById(R.id.appoint_success_rl);
        mDoingRL = (RelativeLayout) findViewById(R.id.appoint_doing_rl);
        mFailedRL = (RelativeLayout) findViewById(R.id.appoint_failed_rl);

        mSuccessTv = (TextView) findViewById(R.id.success_num_tv);
        mDoingTv = (TextView) findViewById(R.id.doing_num_tv);
        mFailedTv = (TextView) findViewById(R.id.failed_num_tv);

        mEmptyRL = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        mDataRL = (RelativeLayout) findViewById(R.id.rl_empty_none);
        mEmptyTipTv = (TextView) findViewById(R.id.tv_empty_tip);

        dataLv = (ListView) findViewById(R.id.data_xlv);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh restarts the current tab at page 1 with type "0", so on success the task
        // replaces that tab's list. Only the rows are reloaded here; the status counts are not
        // refetched.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            if (currentFlag == 0) {
                pageTmpNumLeft = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            } else if (currentFlag == 1) {
                pageTmpNumRight = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            } else {
                pageTmpNumVideo = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            }

        });
        // Load-more asks for the page after the last one that loaded: pageNumLeft 3 gives
        // pageTmpNumLeft 4. Type "2" makes the task append instead of clear. The committed page
        // only moves when the request succeeds, so after a failed load-more the next one asks for
        // the same page again.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            if (currentFlag == 0) {
                pageTmpNumLeft = pageNumLeft + 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
            } else if (currentFlag == 1) {
                pageTmpNumRight = pageNumRight + 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
            } else {
                pageTmpNumVideo = pageNumVideo + 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
            }
        });
    }

    /**
     * 点击事件
     */
    private void setViews() {
        // Every tab and status view shares the single onClick handler, which tells them apart by
        // view id.
        mRadioLeftTv.setOnClickListener(onClick);
        mRadioRightTv.setOnClickListener(onClick);
        appoint_video_tv.setOnClickListener(onClick);

        mSuccessRL.setOnClickListener(onClick);
        mDoingRL.setOnClickListener(onClick);
        mFailedRL.setOnClickListener(onClick);

    }

    //电话预约数据list
    List<PreOrderData> mData4ShowLeft = new ArrayList<PreOrderData>();
    //线下预约数据list
    List<PreOrderData> mData4ShowRight = new ArrayList<PreOrderData>();
    //视频预约数据list
    List<PreOrderData> mData4ShowVideo = new ArrayList<PreOrderData>();
    /**
     * Created lazily in refreshDataAdapter, one per tab, each bound to that tab's list object. The
     * lists are only cleared and refilled, never reassigned, so each adapter keeps seeing its
     * tab's current rows.
     */
    MineAppointmentAdapter dataLeftAdapter;
    MineAppointmentAdapter dataRightAdapter;
    MineAppointmentAdapter dataVideoAdapter;

    /**
     * pageNum* is the last page that loaded successfully for a tab; pageTmpNum* is the page the
     * next task will request. A task copies pageTmpNum* when it is constructed and writes it back
     * into pageNum* only on success.
     */
    private int pageNumLeft = 1;
    private int pageTmpNumLeft = 1;

    private int pageNumRight = 1;
    private int pageTmpNumRight = 1;

    private int pageNumVideo = 1;
    private int pageTmpNumVideo = 1;

    /**
     * 各状态的预约数量
     */
    private int leftSuccessNum = 0;
    /**
     * Filled by DataNumGetAsyncTask for the tab it was created for. The counts start at 0 and keep
     * their last values while other tabs are shown, so switching tabs repaints cached counts at
     * once.
     */
    private int leftDoingNum = 0;
    private int leftFailedNum = 0;

    private int rightSuccessNum = 0;
    private int rightDoingNum = 0;
    private int rightFailedNum = 0;

    private int videoSuccessNum = 0;
    private int videoDoingNum = 0;
    private int videoFailedNum = 0;

    /**
     * 0，电话预约；1，线下预约；2.视频预约；
     */
    private int currentFlag = 0;

    /**
     * 电话预约当前状态点击位置
     * 0：默认状态；1：成功预约；2：待完成；3：失败
     */
    private int currentLeftPos = 0;

    /**
     * 线下预约当前状态点击位置
     * 0：默认状态；1：成功预约；2：待完成；3：失败
     */
    private int currentRightPos = 0;

    /**
     * 视频预约当前状态点击位置
     * 0：默认状态；1：成功预约；2：待完成；3：失败
     */
    private int currentVideoPos = 0;

    /**
     * Shared click handler for back, the three tabs and the three status cells. Each branch
     * returns early when the tapped tab or status is already selected, so repeated taps start no
     * request.
     */
    View.OnClickListener onClick = view -> {
        int id = view.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.appoint_phone_tv) {
            if (currentFlag == 0) {
                return;
            }
            // The tab bar and count row are repainted before any request so that the switch shows
            // at once, using counts cached from an earlier fetch (0 if there has been none).
            currentFlag = 0;
            refreshRadioUI();
            refreshNumUI();

            // A tab's rows and counts are fetched only while its list is empty. Otherwise the
            // cached rows are rebound without a request, so they are as fresh as the last load of
            // that tab.
            if (mData4ShowLeft.size() == 0) {
                pageTmpNumLeft = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                new DataNumGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            } else {
                refreshDataAdapter();
            }

        } else if (id == R.id.appoint_offline_tv) {
            if (currentFlag == 1) {
                return;
            }
            currentFlag = 1;
            refreshRadioUI();
            refreshNumUI();

            // Same rule as the phone tab: fetch page 1 and the counts only when the offline list
            // is empty.
            if (mData4ShowRight.size() == 0) {
                pageTmpNumRight = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                new DataNumGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            } else {
                refreshDataAdapter();
            }

        } else if (id == R.id.appoint_video_tv) {
            if (currentFlag == 2) {
                return;
            }
            currentFlag = 2;
            refreshRadioUI();
            refreshNumUI();

            // Same rule for the video tab.
            if (mData4ShowVideo.size() == 0) {
                pageTmpNumVideo = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                new DataNumGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            } else {
                refreshDataAdapter();
            }

        } else if (id == R.id.appoint_success_rl) {
            // Status cells set the current tab's filter (1 success, 2 pending, 3 failed) and
            // restart paging at 1; the fetch then reads that filter in doInBackground. No branch
            // sets a position back to 0, so once a status is chosen the tab stays filtered.
            if (currentFlag == 0) {
                if (currentLeftPos == 1) {
                    return;
                }
                currentLeftPos = 1;
                pageTmpNumLeft = 1;
            } else if (currentFlag == 1) {
                if (currentRightPos == 1) {
                    return;
                }
                currentRightPos = 1;
                pageTmpNumRight = 1;
            } else if (currentFlag == 2) {
                if (currentVideoPos == 1) {
                    return;
                }
                currentVideoPos = 1;
                pageTmpNumVideo = 1;
            }

            // refreshNumUI moves the blue highlight to the new cell before the rows arrive; the
            // counts themselves are not refetched.
            refreshNumUI();
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");

        } else if (id == R.id.appoint_doing_rl) {
            if (currentFlag == 0) {
                if (currentLeftPos == 2) {
                    return;
                }
                currentLeftPos = 2;
                pageTmpNumLeft = 1;
            } else if (currentFlag == 1) {
                if (currentRightPos == 2) {
                    return;
                }
                currentRightPos = 2;
                pageTmpNumRight = 1;
            } else {
                // Any flag other than 0 and 1 is treated as video here, while the success branch
                // above tests for 2 explicitly. currentFlag only ever takes 0, 1 or 2, so both
                // branches behave alike.
                if (currentVideoPos == 2) {
                    return;
                }
                currentVideoPos = 2;
                pageTmpNumVideo = 1;
            }
            refreshNumUI();
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");

        } else if (id == R.id.appoint_failed_rl) {
            if (currentFlag == 0) {
                if (currentLeftPos == 3) {
                    return;
                }
                currentLeftPos = 3;
                pageTmpNumLeft = 1;
            } else if (currentFlag == 1) {
                if (currentRightPos == 3) {
                    return;
                }
                currentRightPos = 3;
                pageTmpNumRight = 1;
            } else {
                if (currentVideoPos == 3) {
                    return;
                }
                currentVideoPos = 3;
                pageTmpNumVideo = 1;
            }
            refreshNumUI();
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");

        }
    };

    /**
     * 根据数据加载对应的adapter
     */
    private void refreshDataAdapter() {
        // The adapter's last constructor argument is the same type code (2 phone, 3 offline, 4
        // video) that the API calls use for that tab. setAdapter is skipped when the list already
        // shows this adapter, which avoids resetting the ListView. notifyDataSetChanged then picks
        // up rows added to the shared list.
        if (currentFlag == 0) {
            int count1 = mData4ShowLeft.size();
            if (dataLeftAdapter == null) {
                dataLeftAdapter = new MineAppointmentAdapter(XHThis, mData4ShowLeft, 2);
            }
            if (dataLv.getAdapter() != dataLeftAdapter) {
                dataLv.setAdapter(dataLeftAdapter);
            }
            dataLeftAdapter.notifyDataSetChanged();
        } else if (currentFlag == 1) {
            int count1 = mData4ShowRight.size();
            if (dataRightAdapter == null) {
                dataRightAdapter = new MineAppointmentAdapter(XHThis, mData4ShowRight, 3);
            }
            if (dataLv.getAdapter() != dataRightAdapter) {
                dataLv.setAdapter(dataRightAdapter);
            }
            dataRightAdapter.notifyDataSetChanged();
        } else {
            int count1 = mData4ShowVideo.size();
            if (dataVideoAdapter == null) {
                dataVideoAdapter = new MineAppointmentAdapter(XHThis, mData4ShowVideo, 4);
            }
            if (dataLv.getAdapter() != dataVideoAdapter) {
                dataLv.setAdapter(dataVideoAdapter);
            }
            dataVideoAdapter.notifyDataSetChanged();
        }

        // Repeats the empty/data switch so that the tab-switch path, which calls this method
        // directly, also gets the right view and the tab-specific empty text.
        if (currentFlag == 0) {
            if (mData4ShowLeft.size() == 0) {
                mEmptyRL.setVisibility(View.VISIBLE);
                mDataRL.setVisibility(View.GONE);
                mEmptyTipTv.setText("暂无电话预约");
            } else {
                mEmptyRL.setVisibility(View.GONE);
                mDataRL.setVisibility(View.VISIBLE);
            }
        } else if (currentFlag == 1) {
            if (mData4ShowRight.size() == 0) {
                mEmptyRL.setVisibility(View.VISIBLE);
                mDataRL.setVisibility(View.GONE);
                mEmptyTipTv.setText("暂无线下预约");
            } else {
                mEmptyRL.setVisibility(View.GONE);
                mDataRL.setVisibility(View.VISIBLE);
            }
        } else if (currentFlag == 2) {
            if (mData4ShowVideo.size() == 0) {
                mEmptyRL.setVisibility(View.VISIBLE);
                mDataRL.setVisibility(View.GONE);
                mEmptyTipTv.setText("暂无视频预约");
            } else {
                mEmptyRL.setVisibility(View.GONE);
                mDataRL.setVisibility(View.VISIBLE);
            }
        }

        // The listener is replaced on every call but reads currentFlag at tap time, so the
        // position indexes the list of the tab on screen. The detail screen receives the row's
        // pkid as a string extra named itemId.
        dataLv.setOnItemClickListener((adapterView, view, position, l) -> {
            PreOrderData tmp = null;
            if (currentFlag == 0) {
                tmp = mData4ShowLeft.get(position);
            } else if (currentFlag == 1) {
                tmp = mData4ShowRight.get(position);
            } else {
                tmp = mData4ShowVideo.get(position);
            }
            if (tmp != null) {
                Intent intent = new Intent(XHThis, ScheduleDetailActivity.class);
                intent.putExtra("itemId", "" + tmp.getPkid());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取3个状态的预约数量
     */
    private class DataNumGetAsyncTask extends AsyncTask<String, String, String> {
        PatientOrderApi restApi = new PatientOrderApi();
        /**
         * Copied from currentFlag when the task object is created on the UI thread, so a later tab
         * switch does not change which tab's counts are requested and stored.
         */
        int flag = currentFlag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String errInfo = "";

            // Counts are requested for the tab selected when the task was created, and
            // onPostExecute stores them in the fields of that same tab.
            if (flag == 0) {
                errInfo = restApi.appCountGet(2);
            } else if (flag == 1) {
                errInfo = restApi.appCountGet(3);
            } else {
                errInfo = restApi.appCountGet(4);
            }

            return errInfo;
        }

        @Override
        protected void onPostExecute(String errInfo) {
            // Counts are parsed only when the API returns exactly "Request Success"; any other
            // text is shown to the user as a toast. optInt yields 0 for a missing or non-numeric
            // key, so a partial response zeroes the absent counts.
            if (errInfo.equals("Request Success")) {
                try {
                    String dataContent = restApi.getDataContent();
                    JSONObject jsonData = new JSONObject(dataContent);
                    if (flag == 0) {
                        leftSuccessNum = jsonData.optInt("success_num");
                        leftDoingNum = jsonData.optInt("pend_num");
                        leftFailedNum = jsonData.optInt("fail_num");
                    } else if (flag == 1) {
                        rightSuccessNum = jsonData.optInt("success_num");
                        rightDoingNum = jsonData.optInt("pend_num");
                        rightFailedNum = jsonData.optInt("fail_num");
                    } else {
                        videoSuccessNum = jsonData.optInt("success_num");
                        videoDoingNum = jsonData.optInt("pend_num");
                        videoFailedNum = jsonData.optInt("fail_num");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs even if parsing failed, repainting the last stored counts. It paints
                // the tab in currentFlag, which after a quick tab switch may not be the tab these
                // counts belong to.
                refreshNumUI();
            } else {

                Toast.makeText(XHThis, errInfo, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(errInfo);
        }
    }

    /**
     * 根据不同状态的预约数量及选中位置，刷新相应的ui
     */
    private void refreshNumUI() {
        // Puts the current tab's three counts into the number views and colours the selected
        // status. Position 1, 2 or 3 turns that number and its caption blue_36f and leaves the
        // others black_33 and txt_999; position 0 leaves all three unselected. For example, on the
        // offline tab with currentRightPos 2, mDoingTv and t2 turn blue.
        if (currentFlag == 0) {
            mSuccessTv.setText(FunctionHelper.getNotNullString("" + leftSuccessNum));
            mDoingTv.setText(FunctionHelper.getNotNullString("" + leftDoingNum));
            mFailedTv.setText(FunctionHelper.getNotNullString("" + leftFailedNum));

            switch (currentLeftPos) {
                case 0:
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 1:
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 2:
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 3:
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
            }

        } else if (currentFlag == 1) {
            mSuccessTv.setText(FunctionHelper.getNotNullString("" + rightSuccessNum));
            mDoingTv.setText(FunctionHelper.getNotNullString("" + rightDoingNum));
            mFailedTv.setText(FunctionHelper.getNotNullString("" + rightFailedNum));


            switch (currentRightPos) {
                case 0:
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 1:
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 2:
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 3:
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
            }
        } else {
            // Any flag other than 0 and 1 lands here and shows the video counts and the video
            // filter.
            mSuccessTv.setText(FunctionHelper.getNotNullString("" + videoSuccessNum));
            mDoingTv.setText(FunctionHelper.getNotNullString("" + videoDoingNum));
            mFailedTv.setText(FunctionHelper.getNotNullString("" + videoFailedNum));

            switch (currentVideoPos) {
                case 0:
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 1:
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 2:
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
                case 3:
                    mFailedTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    mSuccessTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
                    mDoingTv.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));

                    t3.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    t1.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    t2.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
                    break;
            }
        }

    }


    /**
     * Set only by the pull-to-refresh listener (true) and the load-more listener (false). It is
     * read when any DataGetAsyncTask finishes, to choose between finishRefresh and finishLoadMore.
     * Tab, status and onResume loads leave it at its last value.
     */
    private boolean isRefresh = true;

    /**
     * get预约数据
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        PatientOrderApi restApi = new PatientOrderApi();

        /**
         * Taken from the execute argument in doInBackground; flag and page below are fixed when
         * the task is constructed. Callers must therefore set the tab's pageTmpNum* before new
         * DataGetAsyncTask(), and each caller here does so.
         */
        int refreshType = 0;
        int flag = currentFlag;
        int page = flag == 0 ? pageTmpNumLeft : flag == 1 ? pageTmpNumRight : pageTmpNumVideo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Started on the UI thread before the request, and stopped first thing in
            // onPostExecute on success and failure alike.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... strings) {
            String errInfo = null;
            // Callers here pass only "0" (replace) and "2" (append); a value of "1" would also
            // replace.
            refreshType = Integer.parseInt(strings[0]);
            // The tab and page are those of the task's creation, and onPostExecute puts the rows
            // into that same tab's list. The status is read here on the worker thread.
            if (flag == 0) {
                errInfo = restApi.orderAppsGet(2, currentLeftPos, page);
            } else if (flag == 1) {
                errInfo = restApi.orderAppsGet(3, currentRightPos, page);
            } else if (flag == 2) {
                errInfo = restApi.orderAppsGet(4, currentVideoPos, page);
            }

            return errInfo;
        }

        @Override
        protected void onPostExecute(String errInfo) {
            LoadingDialog.getInstance(XHThis).stop();
            // The refresh header or load-more footer is closed whether the request succeeded or
            // not, so the gesture never stays spinning.
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            if (errInfo.equals("Request Success")) {
                List<PreOrderData> tmpList = restApi.getPreOrderList();

                // The requested page becomes the committed page only here, on success. For
                // example, load-more from page 3 sets pageNumLeft to 4, and the next load-more
                // asks for page 5.
                if (flag == 0) {
                    pageNumLeft = page;
                } else if (flag == 1) {
                    pageNumRight = page;
                } else {
                    pageNumVideo = page;
                }

                //非加载更多时清空原有数据
                if (refreshType == 0 || refreshType == 1) {
                    // The rows go into the list of the tab the task was created for, which may no
                    // longer be the one on screen.
                    if (flag == 0) {
                        mData4ShowLeft.clear();
                    } else if (flag == 1) {
                        mData4ShowRight.clear();
                    } else {
                        mData4ShowVideo.clear();
                    }
                }
                // A null or empty page adds nothing: after a replace this leaves the tab empty,
                // and after an append the list is unchanged.
                if (tmpList != null && tmpList.size() > 0) {
                    if (flag == 0) {
                        mData4ShowLeft.addAll(tmpList);
                    } else if (flag == 1) {
                        mData4ShowRight.addAll(tmpList);
                    } else {
                        mData4ShowVideo.addAll(tmpList);
                    }
                }

                // The visible views follow currentFlag, not flag, so a result for a tab the user
                // has left still redraws the shown tab from that tab's own list.
                // refreshDataAdapter is called only when there are rows to show.
                if (currentFlag == 0) {
                    if (mData4ShowLeft.size() == 0) {
                        mEmptyRL.setVisibility(View.VISIBLE);
                        mDataRL.setVisibility(View.GONE);
                        mEmptyTipTv.setText("暂无电话预约");
                    } else {
                        mEmptyRL.setVisibility(View.GONE);
                        mDataRL.setVisibility(View.VISIBLE);
                        refreshDataAdapter();
                    }
                } else if (currentFlag == 1) {
                    if (mData4ShowRight.size() == 0) {
                        mEmptyRL.setVisibility(View.VISIBLE);
                        mDataRL.setVisibility(View.GONE);
                        mEmptyTipTv.setText("暂无线下预约");
                    } else {
                        mEmptyRL.setVisibility(View.GONE);
                        mDataRL.setVisibility(View.VISIBLE);
                        refreshDataAdapter();
                    }
                } else if (currentFlag == 2) {
                    if (mData4ShowVideo.size() == 0) {
                        mEmptyRL.setVisibility(View.VISIBLE);
                        mDataRL.setVisibility(View.GONE);
                        mEmptyTipTv.setText("暂无视频预约");
                    } else {
                        mEmptyRL.setVisibility(View.GONE);
                        mDataRL.setVisibility(View.VISIBLE);
                        refreshDataAdapter();
                    }
                }

                // Both gestures are re-enabled after every successful load.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);

            } else {
                // On failure the lists and committed pages are left untouched and the returned
                // text is shown to the user.
                Toast.makeText(XHThis, errInfo, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(errInfo);
        }
    }

    /**
     * Marks the selected tab with its underline and blue_36f text and turns the other two
     * text_666. The other underlines are set INVISIBLE rather than GONE, so the tab row keeps its
     * layout.
     */
    private void refreshRadioUI() {
        if (currentFlag == 0) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            mRadioLeftTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            mRadioRightTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
            appoint_video_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));

        } else if (currentFlag == 1) {
            line2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            mRadioRightTv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            mRadioLeftTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
            appoint_video_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));

        } else if (currentFlag == 2) {
            line3.setVisibility(View.VISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            appoint_video_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            mRadioLeftTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
            mRadioRightTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, for example back from
        // ScheduleDetailActivity. It reloads page 1 of the current tab with its kept status
        // filter. Other tabs keep their cached rows until they are shown while empty or are pulled
        // to refresh.
        if (currentFlag == 0) {
            pageTmpNumLeft = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
        } else if (currentFlag == 1) {
            pageTmpNumRight = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
        } else {
            pageTmpNumVideo = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
        }
        // Refetches the counts for the same tab; like the data task above, it reads currentFlag
        // when it is constructed.
        new DataNumGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }

}
