/*
 * Shows the doctor's circle summary: four totals and a tree list that are fetched in the
 * background when the screen is created. DataGetAsyncTask runs DoctorApi.treeNodesGet on the
 * application's executor. On success, onPostExecute stores the CircleData, writes the totals into
 * the tv_num_* views and refills the list backing TreeAdapter. The shared click listener closes
 * the screen or opens one of three detail activities, passing the matching total as the "numStr"
 * extra.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.circle.TreeAdapter;
import io.dcloud.H594625D9.act.index.circle.TreeNode;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.CircleData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomCircleActivity extends BaseActivity {

    ListView mListView;

    //toolbar上
    ImageView mTopLeftIv;
    /**
     * TreeAdapter is built over this same list, so onPostExecute refills it in place and then
     * calls notifyDataSetChanged.
     */
    List<TreeNode> mDataList = new ArrayList<>();
    private TreeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_circle_main);
        findViews();

        // Runs after findViews because onPostExecute writes into the tv_num_* views and the
        // adapter, which must already exist.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    TextView tv_num_1, tv_num_2, tv_num_3, tv_num_1_left, tv_num_2_left, tv_num_3_left,tv_num_4;
    LinearLayout line1, line2, line3;

    /**
     * Stays null until a load succeeds, and each navigation branch returns early while it is null,
     * so taps before the data arrives do nothing.
     */
    private CircleData circleData;

    private void findViews() {

        TextView tvTopTitle = (TextView) findViewById(R.id.title_tv);
        tvTopTitle.setText("医生圈");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);

        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);

        mTopLeftIv.setOnClickListener(onClick);

        tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
        tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
        tv_num_3 = (TextView) findViewById(R.id.tv_num_3);
        tv_num_4 = (TextView) findViewById(R.id.tv_num_4);
        tv_num_1_left = (TextView) findViewById(R.id.tv_num_1_left);
        tv_num_2_left = (TextView) findViewById(R.id.tv_num_2_left);
        tv_num_3_left = (TextView) findViewById(R.id.tv_num_3_left);
        line1 = (LinearLayout) findViewById(R.id.line1);
        line2 = (LinearLayout) findViewById(R.id.line2);
        line3 = (LinearLayout) findViewById(R.id.line3);


        mListView = findViewById(R.id.listview);
        adapter = new TreeAdapter(this, mDataList);
        mListView.setAdapter(adapter);

        tv_num_2.setOnClickListener(onClick);
        tv_num_3.setOnClickListener(onClick);
        tv_num_1.setOnClickListener(onClick);

        tv_num_2_left.setOnClickListener(onClick);
        tv_num_3_left.setOnClickListener(onClick);
        tv_num_1_left.setOnClickListener(onClick);
        line1.setOnClickListener(onClick);
        line2.setOnClickListener(onClick);
        line3.setOnClickListener(onClick);


    }

    // 点击事件
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of the three summary rows has three click targets (the row layout, its number
            // and its left label), and all three open the same screen.
            int id = v.getId();
            if (id == R.id.left_iv) {// 关闭
                finish();
            } else if (id == R.id.line1 || id==R.id.tv_num_1||id==R.id.tv_num_1_left) {
                if (circleData == null) {
                    return;
                }
                Intent intentAmount = new Intent(XHThis, CircleDoctorActivity.class);
                // The total is turned into a string by concatenation, so a sum of 12 is passed as
                // "12".
                intentAmount.putExtra("numStr", "" + circleData.getSumDoctor());
                startActivity(intentAmount);

            } else if (id == R.id.line2 || id==R.id.tv_num_2||id==R.id.tv_num_2_left) {
                if (circleData == null) {
                    return;
                }
                Intent intentOrder = new Intent(XHThis, CircleOrderListActivity.class);
                intentOrder.putExtra("numStr", "" + circleData.getSumOrder());
                startActivity(intentOrder);
            } else if (id == R.id.line3 || id==R.id.tv_num_3||id==R.id.tv_num_3_left) {
                if (circleData == null) {
                    return;
                }
                Intent intentDoctor = new Intent(XHThis, CircleOrderMoneyActivity.class);
                intentDoctor.putExtra("numStr", "" + circleData.getSumAmount());
                startActivity(intentDoctor);
            }
        }
    };

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            // Returns a status string; only "Request Success" means getCircleData can be read
            // afterwards.
            return restApi.treeNodesGet();
        }

        @Override
        protected void onPostExecute(String result) {

            // Any other status string is shown to the user as a toast.
            if (result.equals("Request Success") ) {
                circleData=restApi.getCircleData();
                if (circleData != null) {
                    // The unit is appended before getNotNullString, so the argument is never null;
                    // a doctor total of 12 shows as "12人". tv_num_4 shows getSumPass with no unit.
                    tv_num_1.setText(FunctionHelper.getNotNullString(circleData.getSumDoctor() + "人"));
                    tv_num_2.setText(FunctionHelper.getNotNullString(circleData.getSumOrder() +"张"));
                    tv_num_3.setText(FunctionHelper.getNotNullString(circleData.getSumAmount() +"元"));
                    tv_num_4.setText(FunctionHelper.getNotNullString(circleData.getSumPass()));

                    List<TreeNode> treeList= circleData.getTreeList();
                    // Clearing before the add means a reload replaces the old rows. A null or
                    // empty tree list leaves the list empty.
                    mDataList.clear();
                    if (treeList != null && treeList.size() > 0) {
                        mDataList.addAll(treeList);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);

        }
    }
}
