/*
 * Lists the user's delivery addresses and routes to EditaddressAty for adding or editing them. The
 * list is fetched in onResume, so it loads on first show and again whenever the edit screen
 * finishes and this one returns. Each response refills mList, which backs both MyaddressAdapter
 * and the item click handler, then toggles between two containers for the filled and empty states.
 * Both add entry points open the edit screen without a pkid, which it treats as a new address.
 */
package io.dcloud.H594625D9.act.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.address.adapter.MyaddressAdapter;
import io.dcloud.H594625D9.act.address.model.AddressBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class MyaddressAty extends BaseActivity implements View.OnClickListener {

    TextView tv_addlables;
    TextView add;
    LinearLayout rl_empty_none;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    ListView listView;
    /**
     * Shared by the adapter and the item click handler, so row position i maps to mList.get(i); it
     * is only refilled in place, never reassigned.
     */
    List<AddressBean> mList;
    MyaddressAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.aty_myaddress);

        // Created before findViews because findViews hands this list to the adapter.
        this.mList = new ArrayList<>();
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());

        ((TextView) findViewById(R.id.title_tv)).setText("我的地址");
        listView = (ListView) findViewById(R.id.listview);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (LinearLayout) findViewById(R.id.rl_empty_none);

        tv_addlables = (TextView) findViewById(R.id.tv_addlables);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您暂时还没有收货地址哦～");


        tv_addlables.setText("新增地址");
        tv_addlables.setVisibility(View.VISIBLE);

        // Opens the edit screen with no pkid extra, so it starts as a new address, the same as the
        // add button in onClick.
        tv_addlables.setOnClickListener(view -> {

            startActivity(new Intent(XHThis, EditaddressAty.class));

        });


        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(this);

        adapter = new MyaddressAdapter(XHThis, mList);
        listView.setAdapter(adapter);
        //在这里点击整个item都可以跳转到详情页面
        listView.setOnItemClickListener((adapterView, view, i, l) ->

                startActivity(new Intent(XHThis, EditaddressAty.class).putExtra("pkid", String.valueOf(mList.get(i).getPkid()))));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate picks up saves and deletes made in EditaddressAty
        // once it finishes.
        DeliveryAddrRecords();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                startActivity(new Intent(XHThis, EditaddressAty.class));
                break;

        }
    }


    //获取收货地址列表
    public void DeliveryAddrRecords() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                            .DeliveryAddrRecords().compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<AddressBean>>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(List<AddressBean> mBean) {
                                    super.onNext(mBean);

                                    // Cleared before refilling so a reload replaces rows instead
                                    // of appending; a null or empty response leaves the list
                                    // empty.
                                    mList.clear();

                                    if (mBean != null && mBean.size() > 0) {
                                        mList.addAll(mBean);
                                    }

                                    // rl_empty_none is shown when there are addresses and
                                    // rl_empty_tip when there are none; each visibility is changed
                                    // only when it differs from the target.
                                    if (mList.size() == 0) {
                                        if (rl_empty_none.getVisibility() != View.GONE) {
                                            rl_empty_none.setVisibility(View.GONE);

                                        }

                                        if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                        }

                                    } else {

                                        if (rl_empty_none.getVisibility() != View.VISIBLE) {
                                            rl_empty_none.setVisibility(View.VISIBLE);
                                        }

                                        if (rl_empty_tip.getVisibility() != View.GONE) {
                                            rl_empty_tip.setVisibility(View.GONE);
                                        }


                                    }


                                    // Runs in both branches, so rows vanish from the view when a
                                    // reload comes back empty.
                                    adapter.notifyDataSetChanged();

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException is shown as the empty state; mList
                                    // and the adapter are not touched here.
                                    if (t instanceof NullPointerException) {
                                        if (rl_empty_none.getVisibility() != View.GONE) {
                                            rl_empty_none.setVisibility(View.GONE);
                                        }
                                        if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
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
