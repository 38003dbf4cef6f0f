/*
 * Hosts a one-to-one chat with a patient as two fragments, a chat view and a patient archive view,
 * which share one container and are swapped by hiding one and showing the other. onCreate reads
 * the patient and chat ids from the launch extras. A passed or fetched XhMessageStatus can
 * override them. It then calls setSelect to attach the chat fragment, whose arguments are this
 * activity's intent extras, so any extra the fragment needs must be in the intent before it is
 * first created. The tab views call setSelect and setCheck; setCheck only recolors the tab labels
 * and underlines. Permission results are routed back to the chat fragment.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.util.EasyUtils;

import io.dcloud.H594625D9.base.BaseFragmentActivity;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.consultright.ReportActivity;
import io.dcloud.H594625D9.act.genetest.TestSheetListAty;
import io.dcloud.H594625D9.act.patient.PatientGroupActivity;
import io.dcloud.H594625D9.act.question.UseExistQuestionAty;
import io.dcloud.H594625D9.activity.CommunicateSetActivity;
import io.dcloud.H594625D9.base.CurrentMsgCall;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.dialog.CTDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.hyphenate.easeui.ui.EaseChatFragment;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseFragmentActivity {
    /**
     * Static handle to the running chat screen; ForwardMessageActivity uses it to finish the
     * current chat before opening another.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    public String toChatUsername = "";//环信配置的聊天人id  mid
    private String Nick_Name = "";//显示所用 名称

    private String hz_head = "";//头像
    /**
     * Patient id from the hz_mid extra, 0 when absent. Each menu entry passes it on, and so do the
     * archive fragment and the event handler. onNewIntent compares it to decide whether a new
     * intent is for the same patient.
     */
    private int mid = 0;

    private boolean is_closed;
    private boolean isGetChatApi = false;//是否调用聊天状态请求
    /**
     * Chat status for this patient. When it is present, its fields override the matching intent
     * extras. setSelect(0, true) reads it without a null check, so it must be set before that
     * call.
     */
    private XhMessageStatus bean;
    private TextView tv_title;


    View rb_1;
    View rb_2;
    ViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();


    private ChatFragmentPagerAdapter adapter;//适配器
    /**
     * Index of the highlighted tab: 0 is the archive tab (rb_1) and 1 is the chat tab (rb_2). It
     * starts at 1 so the chat tab is highlighted on open.
     */
    private int currentPos = 1;//当前显示的页面
    private int bu_chat_id;//聊天关系id

    FragmentManager fm;
    ArchivesFragment archivesFragment;
    private TextView tv_01;
    private TextView tv_02;
    View line1;
    View line2;
    /**
     * Patient group label. It is sent to PatientGroupActivity and replaced by the labelName that
     * screen returns for request code 10.
     */
    private String labelName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Marks the chat screen as open; onDestroy resets it only while this instance is still the
        // registered one.
        BWApplication.isInChatActivity = true;

        tv_title = findViewById(R.id.title_tv);
        View rightTv = findViewById(R.id.view_right);
        View view_left = findViewById(R.id.view_left);
        view_left.setOnClickListener(v1 -> {
            finish();
        });
        rightTv.setOnClickListener(v1 -> {
            // The double-click guard stops a fast second tap from opening a second menu dialog.
            if (FunctionHelper.isDoubleClick())
                return;

            CTDialog ctDialog = new CTDialog(XHThis);
            ctDialog.setClickedView(rightTv);
            ctDialog.setOffsetY((int) XHThis.getResources().getDimension(R.dimen._sw_10dp));

            ctDialog.setClickListener(which -> {
                // An empty nickname is normalized to an empty string so the extra handed to the
                // settings screen is never null.
                if (StringUtil.isEmpty(this.Nick_Name))
                    this.Nick_Name = "";
                switch (which) {
                    case 0://沟通设置
                        Intent intent = null;
                        intent = new Intent(XHThis, CommunicateSetActivity.class);
                        intent.putExtra("userName", this.Nick_Name);
                        intent.putExtra("hz_mid", this.mid);
                        intent.putExtra("userId", this.toChatUsername);
                        startActivity(intent);

                        break;
                    // Patient grouping opens for a result with request code 10, and
                    // onActivityResult reads the new labelName from it.
                    case 1:
                        Intent intent2 = null;
                        intent2 = new Intent(XHThis, PatientGroupActivity.class);
                        intent2.putExtra("userId",""+mid);
                        intent2.putExtra("labelName",labelName);
                        startActivityForResult(intent2,10);
                        break;
                    case 2://患者报告
                        startActivity(new Intent(XHThis, ReportActivity.class).putExtra("mid", String.valueOf(mid)));
                        break;
                    case 3:
                        startActivity(new Intent(XHThis, UseExistQuestionAty.class)
                                .putExtra("mid", mid).putExtra("isSend", true));
                        break;
                    case 4://创建检测表
                        startActivity(new Intent(XHThis, TestSheetListAty.class).putExtra("mid", String.valueOf(mid)));
                        break;
                }

            });
            ctDialog.show();
        });

        viewPager = (ViewPager) findViewById(R.id.vp_content);
        tv_01 = this.findViewById(R.id.tv_01);
        tv_02 = this.findViewById(R.id.tv_02);
        line1 = this.findViewById(R.id.line1);
        line2 = this.findViewById(R.id.line2);
        rb_1 = this.findViewById(R.id.rb_1);
        // Archive tab: it highlights tab 0 but calls setSelect(1), because the tab numbering and
        // the fragment numbering are inverted. It also asks an existing archive fragment to
        // reload.
        rb_1.setOnClickListener(v -> {
            this.currentPos = 0;
            setCheck(currentPos);
            setSelect(1, false);
            if (null != archivesFragment) {
                archivesFragment.onReresh();
            }
        });
        rb_2 = this.findViewById(R.id.rb_2);
        // Chat tab: highlight index 1 maps to setSelect(0), the chat fragment.
        rb_2.setOnClickListener(v -> {
            this.currentPos = 1;
            setCheck(currentPos);
            setSelect(0, false);
        });

        // Published before the extras are read, so other screens can reach this instance as soon
        // as it exists.
        activityInstance = this;
        //get user id or group id  联系人id
        toChatUsername = getIntent().getExtras().getString("userId");
        Nick_Name = getIntent().getExtras().getString("userName");
        bu_chat_id = getIntent().getExtras().getInt("bu_chat_id", 0);

        hz_head = getIntent().getExtras().getString("hz_head");
        mid = getIntent().getExtras().getInt("hz_mid", 0);
        is_closed = getIntent().getExtras().getBoolean("is_closed", false);
        bean = (XhMessageStatus) getIntent().getExtras().getSerializable("EXTRA_Chat_Bean");
        // A passed XhMessageStatus wins over the loose extras. Its values are written back into
        // the intent so the chat fragment, which receives these extras as arguments, sees the same
        // state.
        if (null != bean) {
            bu_chat_id = bean.getBu_chat_id();
            is_closed = bean.isIsClosed();
            labelName = bean.getLabelName();
            getIntent().putExtra("is_closed", bean.isIsClosed());
            getIntent().putExtra("bu_chat_id", bean.getBu_chat_id());
            getIntent().putExtra("is_charge", bean.isIs_charge());
        }
        // When EXTRA_Chat_Get is true, the chat fragment is created only once the status request
        // answers; otherwise it is created at once.
        isGetChatApi = getIntent().getExtras().getBoolean("EXTRA_Chat_Get", false);
        fm = getSupportFragmentManager();
        adapter = new ChatFragmentPagerAdapter(fm);
        // Selecting a page on the pager only updates the tab highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setCheck(currentPos);


        tv_title.setText(Nick_Name);
        Log.e("thmos", "Chataty-isGetChatApi：" + (isGetChatApi ? "true" : "false"));
        if (isGetChatApi) {
            // The callback replaces bean, label and title with the returned values. It then calls
            // setSelect(0, true), which copies the fresh bean into the intent before the chat
            // fragment is built. A null result shows a toast and creates no chat fragment.
            getCurrentMsgIsClosed(Nick_Name, "" + mid, new CurrentMsgCall() {
                @Override
                public void call(XhMessageStatus bean) {
                    ChatActivity.this.bean = bean;
                    if (null != ChatActivity.this.bean) {
                        ChatActivity.this.labelName=ChatActivity.this.bean.getLabelName();
                        ChatActivity.this.Nick_Name = ChatActivity.this.bean.getHz_name();
                        tv_title.setText(Nick_Name + "");
                        setSelect(0, true);
                    } else {
                        ViewHub.showShortToast(ChatActivity.this, "聊天信息为空");
                    }
                }
            });
        } else {
            try {
                fragments.add(archivesFragment);
                // Without the status request, the chat fragment is built straight from the launch
                // extras.
                setSelect(0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows fragment i (0 chat, 1 archive) in R.id.id_content within one transaction. Both
     * fragments are hidden first; the chosen one is then added on first use or shown again. Each
     * fragment is therefore created once and keeps its state while hidden. isFresh matters only
     * for index 0.
     */
    public void setSelect(int i, boolean isFresh) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (isFresh) {
                    getIntent().putExtra("hz_head", bean.getHz_head());
                    getIntent().putExtra("userName", bean.getHz_name());
                    getIntent().putExtra("is_closed", bean.isIsClosed());
                    getIntent().putExtra("EXTRA_Chat_Bean", bean);
                    getIntent().putExtra("bu_chat_id", bean.getBu_chat_id());
                    getIntent().putExtra("userId", bean.getHzHxUserid());
                    getIntent().putExtra("is_charge", bean.isIs_charge());
                }
                if (chatFragment == null) {
                    chatFragment = new ChatFragment();
                    // The chat fragment is created once, so only intent changes made before this
                    // point reach its arguments; a later setSelect(0, true) has no effect on them.
                    chatFragment.setArguments(getIntent().getExtras());
                    transaction.add(R.id.id_content, chatFragment);
                } else {
                    transaction.show(chatFragment);
                }
                break;
            case 1:
                if (archivesFragment == null) {
                    archivesFragment = new ArchivesFragment();
                    Bundle bundle = new Bundle();
                    // The archive fragment gets only the patient id, as a string under userId. For
                    // the chat fragment, userId holds the chat account id instead.
                    bundle.putString("userId", "" + mid);
                    archivesFragment.setArguments(bundle);
                    transaction.add(R.id.id_content, archivesFragment);
                } else {
                    transaction.show(archivesFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * The null checks skip fragments that were never added. The fragment about to be shown is also
     * hidden here, but the show later in the same transaction reverses that.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (null != archivesFragment) {
            transaction.hide(archivesFragment);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("thmos", "Chataty-onResume");
        // Asks the pager adapter to rebuild its pages from the fragments list on every return to
        // this screen.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10 that carries data updates labelName. Cancelling
        // the grouping screen keeps the old label. A returned intent without the extra sets it to
        // null.
        if (RESULT_OK == resultCode) {
            if (10 == requestCode) {
                if (null != data) {
                    labelName = data.getStringExtra("labelName");
                }
            }
        }
    }

    /**
     * ViewPager的适配器
     */
    private class ChatFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public ChatFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages come straight from the fragments list by index, and getCount returns the same
         * list's size, so positions stay within the list.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Highlights tab 0 or tab 1 with the blue color and its underline, and greys the other. Any
     * other pos changes nothing.
     */
    private void setCheck(int pos) {
        if (pos == 0) {
            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            line1.setVisibility(View.VISIBLE);
            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
            line2.setVisibility(View.INVISIBLE);
        } else if (pos == 1) {
            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
            line2.setVisibility(View.VISIBLE);
            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.black_33));
            line1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Each event bus event is handed to ChatUtls together with this patient's mid.
        ChatUtls.setHXNotify(event, this, mid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference and the in-chat flag only if no newer ChatActivity has taken
        // over the static slot.
        if (activityInstance == this) {
            activityInstance = null;
            BWApplication.isInChatActivity = false;
        }
    }

    /**
     * 同一患者沿用当前页面，否则关闭后重新打开。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent gives id 0. Example: with current mid 42, a new intent with hz_mid 42
        // stays here through super.onNewIntent. With hz_mid 57, this screen finishes and
        // relaunches with the new intent, since its fields and fragments were built from the first
        // intent only.
        int id = (null != intent) ? intent.getExtras().getInt("hz_mid", 0) : 0;
        if (mid == id)
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is handed to the chat fragment, and super.onBackPressed is not called here.
            if (null != chatFragment)
                chatFragment.onBackPressed();
            // When this is the only activity in the task, MainActivity is started as well, so the
            // user lands on the main screen.
            if (EasyUtils.isSingleActivity(this)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsManager is told about every result first, before the per-code handling below.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // 1111 is the microphone request. EaseChatFragment.REQ_CAMERA, Constants.REQ_CAMERA and
        // Constants.REQ_PHOTO resume the matching chat action only when the grant succeeds. Any
        // other non-1111 code that is denied gets the storage/camera message.
        if (requestCode == 1111) {//语音
            if (!FunctionHelper.isGrant(grantResults)) {
                Toast.makeText(XHThis, "请授予麦克风权限后重试", Toast.LENGTH_LONG).show();
            }
        } else {
            if (FunctionHelper.isGrant(grantResults)) {
                switch (requestCode) {
                    case EaseChatFragment.REQ_CAMERA:
                        if (null != chatFragment)
                            chatFragment.getDrVisitSetInfo();
                        break;
                    case Constants.REQ_CAMERA:
                        if (null != chatFragment)
                            chatFragment.selectPicFromCamera();
                        break;
                    case Constants.REQ_PHOTO:
                        if (null != chatFragment)
                            chatFragment.selectPicFromLocal();
                        break;
                }
            } else {
                Toast.makeText(XHThis, "请授予存储和相机权限后重试", Toast.LENGTH_LONG).show();
            }
        }
    }
}
