/*
 * Pages through the image messages of a chat, opening at the one the user tapped. onCreate keeps
 * only the IMAGE messages from the data extra and builds one ImageFragment per message in that
 * order. It finds the start page by comparing message ids with the curent_message extra. The pager
 * shows those prebuilt fragments, with a counter of the form position / total. The activity also
 * receives the result of the storage permission request made by a page's save button.
 */
package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseFragmentActivity;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.widget.fixphoneview.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends BaseFragmentActivity {

    public String TAG = ImageListActivity.class.getName();
    private TextView tv_num;
    /**
     * Holds only the image messages; its indexes match mList and the pager positions.
     */
    private ArrayList<EMMessage> data = new ArrayList();
    private ArrayList<EMMessage> messages;
    PhotoViewPager viewPager;
    CollectAdapter adapter;
    List<ImageFragment> mList = new ArrayList<>();
    /**
     * Start page index. It stays 0 when no id matches, and the last match wins if ids repeat.
     */
    int pos;
    private EMMessage curentMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pis_list);
        tv_num = findViewById(R.id.tv_num);
        messages = getIntent().getParcelableArrayListExtra("data");
        curentMessage = getIntent().getParcelableExtra("curent_message");
        //只展示图片消息
        for (EMMessage message : messages) {
            if (message != null && message.getType() != null) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    data.add(message);
                }
            }
        }
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.public_title_white);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        viewPager = findViewById(R.id.page);

        viewPager.setOffscreenPageLimit(0);
        // Example: with five images and the tapped one at index 2, pos becomes 2 and the counter
        // reads 3 / 5.
        for (int i = 0; i < data.size(); i++) {
            EMMessage message = data.get(i);
            if (message.getMsgId().equals(curentMessage.getMsgId())) {
                pos = i;
            }
            mList.add(ImageFragment.newInstance(i, message));
        }
        tv_num.setText((pos + 1) + " / " + mList.size());
        adapter = new CollectAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refreshed while scrolling, from the page whose left edge is showing; dragging
                // back from the third page to the second already shows 2 before the swipe settles.
                tv_num.setText((position + 1) + " / " + mList.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the runtime permissions manager before showing the toast for this
        // screen.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // REQ_PIC_WRITE comes from the save button in ImageFragment. A grant only asks the user to
        // retry, and any denial shows the storage toast whatever the request code.
        if (FunctionHelper.isGrant(grantResults)) {
            if (requestCode == ConstData.REQ_PIC_WRITE) {
                Toast.makeText(XHThis, "授予权限成功，请重新操作", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(XHThis, "请授予存储权限后重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Serves the fragments built in onCreate by position. FragmentPagerAdapter calls getItem only
     * for pages the fragment manager does not already hold, and the count stays fixed because
     * mList is only filled in onCreate.
     */
    private class CollectAdapter extends FragmentPagerAdapter {

        public CollectAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);

        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
