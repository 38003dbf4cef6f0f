/*
 * Lists the device's contacts so the user can pick some and text them an invitation link, with
 * name search, a letter side bar and a way to enter numbers by hand. onCreate reads the intent
 * flags, wires the views, then loads contacts at once or after the permission request returns.
 * Contacts are kept in a full list and a displayed list that the adapter shares, and searching
 * rebuilds the displayed list from the full one. Picks are stored in a name-to-phone map that sets
 * the confirm button's look and supplies the recipients.
 */
package io.dcloud.H594625D9.act.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.InviteContactsAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.data.ContactInfo;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.ContactUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InviteContactsActivity extends BaseActivity {

    ImageView mTopLeftIv;
    private EditText search_et;
    private TextView search_tv,tv_input_phone,tv_confirm;
    private SideBar side_bar;
    private ListView list_view;
    InviteContactsAdapter dataAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; giving it
     * a new list would leave the adapter showing stale rows.
     */
    List<ContactInfo> mData4Show = new ArrayList<ContactInfo>();
    /**
     * Every loaded contact, kept as the source that filterContacts copies matches from.
     */
    List<ContactInfo> mData4ShowAll = new ArrayList<ContactInfo>();
    /**
     * Keyed by contact name, so two contacts with the same name share one entry: picking both
     * keeps only the later phone, and deselecting either removes it.
     */
    HashMap<String, String> selectedHm = new HashMap<>();

    /**
     * Changes with every keystroke but only takes effect when the search button is clicked.
     */
    private String keywordStr = "";
    private String studioId;
    /**
     * Picks which invitation link is sent and whether studioId is read from the intent.
     */
    private boolean isindividual;
    private InviteContactsActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_invite_contacts);
        activity = this;
        // Defaults to true when the caller passes no flag, so studioId stays null.
        isindividual= getIntent().getBooleanExtra("isindividual",true);
        if (!isindividual) {
            studioId = getIntent().getStringExtra("studioId");
        }
        // 获取控件
        findViews();
        // 设置事件监听
        setViews();

        // Runtime permission checks apply only from API 23; on older versions the manifest grants
        // are enough, so contacts load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测当前权限状态
            List<String> permissionList = new ArrayList<>();
            for (String permission : PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) {// 未授予某些权限,发动系统请求用户授权
                // Request code 1 is the one onRequestPermissionsResult looks for; contacts are not
                // loaded until that callback runs.
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
            }else{
                initDatas();
            }

        }else{
            initDatas();
        }



    }

    /**
     * Field initializers run during construction, so this array is filled before onCreate's
     * permission loop reads it.
     */
    String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_CONTACTS,Manifest.permission.SEND_SMS
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The SEND_SMS result is not checked here, only READ_CONTACTS.
            case 1://检测读取授权
                // Contacts load whenever READ_CONTACTS is granted, whatever happened to SEND_SMS.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    initDatas();
                }else{
                    Toast.makeText(activity,"授予通讯录权限后才可以获取联系人哦",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void initDatas(){
        // Any exception from the contact query is printed and swallowed, leaving the list empty.
        try {
            //获取联系人信息
            List<ContactInfo> mContactInfos = ContactUtils.getAllContacts(XHThis);
            mData4Show.clear();
            if (!ListUtils.isEmpty(mContactInfos)) {
                mData4Show.addAll(mContactInfos);
                mData4ShowAll.addAll(mContactInfos);
                // Both lists already hold the contact objects, so clearing the returned list does
                // not empty them.
                mContactInfos.clear();
            }
            // setViews runs before initDatas in onCreate, so the adapter normally exists here and
            // the list redraws with the loaded contacts.
            if (dataAdapter != null) {
                dataAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_iv:// TopBar左图标
                    finish();
                    break;
                case R.id.search_tv:
                    filterContacts();
                    break;
                case R.id.tv_confirm:
                    // Confirm does nothing beyond a hint until at least one contact is picked.
                    if (selectedHm.size() == 0){
                        Toast.makeText(getApplicationContext(), "请选择联系人",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Iterator iter = selectedHm.entrySet().iterator();
                    StringBuilder phones = new StringBuilder();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        // Contacts with an empty phone are skipped, so every number is followed by
                        // one ";".
                        if(!StringUtil.isEmpty((String) entry.getValue())) {
                            phones.append((String) entry.getValue());
                            phones.append(";");
                        }
                    }

                // Drops the final separator, e.g. "111;222;" becomes "111;222"; if every phone was
                // empty the string stays empty.
                if(phones.length()>0){
                    phones = new StringBuilder(phones.substring(0, phones.length() - 1));
                }

                // Without user data the doctor's name in the message is an empty string.
                UserData userData = BWApplication.getInstance().getUserData();
                String name = "";
                if(userData!=null){
                    name = userData.getName();
                }
                String content="";
                // The personal link carries the current user's id with type=0; the studio link
                // carries studioId instead.
                if(isindividual){
                    content = "我是" + PreferenceUtils.getInstance().getHospitalName() + "的" + name + "医生，我在六医卫上开通了云端诊所，让我成为您的私人医生可好？关注请点击链接：" + ConstData.Host_URL + "/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId() + "&type=0。";
                }else{
                    content = "我是" + PreferenceUtils.getInstance().getHospitalName() + "的" + name + "医生，我在六医卫上开通了工作室，让我成为您的私人医生可好？关注请点击链接：" + ConstData.Host_URL + "/yy/views/studio.html?id=" + studioId + "。";
                }
                // The screen closes right after handing the numbers and text to the SMS helper.
                CommonUtils.SendSMS(XHThis, phones.toString(), content);
                finish();
                    break;
                case R.id.tv_input_phone:
                    // The same mode flag and studio id are passed on, so typed numbers get the
                    // same invitation as picked contacts.
                    Intent intent =new Intent(XHThis,InviteContactMobieActivity.class);
                    intent.putExtra("isindividual",isindividual);
                    intent.putExtra("studioId",studioId);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 获取控件
     */
    private void findViews() {
        ((TextView)findViewById(R.id.title_tv)).setText("邀请联系人");

        mTopLeftIv = (ImageView)findViewById(R.id.left_iv);// 左边图标
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        side_bar = (SideBar)findViewById(R.id.side_bar);
        list_view = (ListView)findViewById(R.id.list_view);
        search_et = (EditText)findViewById(R.id.search_et);
        search_tv = (TextView)findViewById(R.id.search_tv);
        tv_input_phone = (TextView)findViewById(R.id.tv_input_phone);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
    }

    private void setViews() {
        search_tv.setOnClickListener(onClick);
        tv_input_phone.setOnClickListener(onClick);
        tv_confirm.setOnClickListener(onClick);
        // 通讯录列表点击事件
        dataAdapter = new InviteContactsAdapter(XHThis, mData4Show);
        list_view.setAdapter(dataAdapter);
        // position indexes the currently shown list, and the toggled object is also in the full
        // list, so a pick survives later searches.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            mData4Show.get(position).isSelected = !mData4Show.get(position).isSelected;
            dataAdapter.notifyDataSetChanged();
            if (mData4Show.get(position).isSelected) {
                selectedHm.put(mData4Show.get(position).name, mData4Show.get(position).phone);
            } else {
                selectedHm.remove(mData4Show.get(position).name);
            }

            // The confirm button looks active only while at least one pick is stored.
            if(selectedHm.size()>0) {
                tv_confirm.setBackgroundResource(R.drawable.bg_rect_addlabel);
                tv_confirm.setTextColor(ContextCompat.getColor(XHThis,R.color.white));
            }else{
                tv_confirm.setBackgroundResource(R.drawable.bg_rect_gray);
                tv_confirm.setTextColor(ContextCompat.getColor(XHThis,R.color.text_666));
            }
        });

        // Scrolls to the first shown contact whose first letter matches, ignoring case; with no
        // match the list stays where it is.
        side_bar.setOnStrSelectCallBack((index, selectStr) -> {
            if (mData4Show != null) {
                for (int i = 0; i < mData4Show.size(); i++) {
                    // Only the displayed list is searched, so after a filter the jump targets
                    // filtered rows only.
                    if (selectStr.equalsIgnoreCase(mData4Show.get(i).firstLetter)) {
                        list_view.setSelection(i);
                        return;
                    }
                }
            }

        });

        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                keywordStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * 过滤联系人数据
     */
    private void filterContacts() {
        mData4Show.clear();
        // The match is a case-sensitive substring test, e.g. keyword "张" keeps both "张三" and "小张".
        for (int i = 0; i < mData4ShowAll.size(); i++) {
            String name = mData4ShowAll.get(i).name;
            // An empty keyword matches every name, yet contacts with an empty name are still
            // dropped whenever a search runs.
            if (!StringUtil.isEmpty(name) && name.contains(keywordStr)) {
                mData4Show.add(mData4ShowAll.get(i));
            }
        }
        // Redraw so the adapter shows the rebuilt list.
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }
}
