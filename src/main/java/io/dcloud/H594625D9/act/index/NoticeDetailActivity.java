/*
 * Shows a single notice. onCreate reads the "itemId" extra and starts DataGetAsyncTask, which
 * fetches the notice through MessageApi.NoticeDetailGet. onPostExecute then fills the title, time
 * and content views. A failed request shows the returned message as a toast, and a successful one
 * with no NoticeData leaves the views blank.
 */
package io.dcloud.H594625D9.act.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.MessageApi;
import io.dcloud.H594625D9.presenter.data.NoticeData;
import io.dcloud.H594625D9.utils.FunctionHelper;

public class NoticeDetailActivity extends BaseActivity {
    private String itemId = "";
    private TextView tv_title, tv_time, tv_content;
    TextView right_tv;
    ImageView mTopLeftIv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_notice_detail);
        // getStringExtra returns null when the extra is absent, replacing the empty default, and
        // that value is passed unchanged to NoticeDetailGet.
        itemId = getIntent().getStringExtra("itemId");
        findViews();
        // Runs with no arguments; doInBackground reads itemId from the activity instead.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("公告详情");
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);


        tv_title = (TextView) findViewById(R.id.tv_title);
        right_tv = (TextView) findViewById(R.id.right_tv);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);

    }

    /**
     * Only the back arrow is wired to this listener, and it closes the screen.
     */
    View.OnClickListener onClick = view -> {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    };


    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        MessageApi restApi = new MessageApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.NoticeDetailGet(itemId);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any result other than the success marker is treated as an error message and shown as
            // it is.
            if (result.equals("Request Success")) {
                NoticeData data = restApi.getNoticeData();
                if (data != null) {
                    tv_title.setText(FunctionHelper.getNotNullString(data.getTitle()));
                    // A null createtime is shown as empty text after the prefix.
                    tv_time.setText("发布于" + FunctionHelper.getNotNullString(data.getCreatetime()));
                    tv_content.setText(FunctionHelper.getNotNullString(data.getContent()));
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }



}
