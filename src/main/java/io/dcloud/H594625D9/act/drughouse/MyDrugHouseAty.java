package io.dcloud.H594625D9.act.drughouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.MainArticleAty;
import io.dcloud.H594625D9.act.drughouse.adapter.FunctionAdapter;
import io.dcloud.H594625D9.act.drughouse.bean.FunctionBean;
import io.dcloud.H594625D9.act.drughouse.bean.MyGridDivider;
import io.dcloud.H594625D9.act.generaldrugs.GeneralDrugsAty;
import io.dcloud.H594625D9.act.goodson.GoodsOnHomeAty;
import io.dcloud.H594625D9.act.index.MineCollectActivity;
import io.dcloud.H594625D9.act.index.RoomChufangActivity;
import io.dcloud.H594625D9.act.index.RoomDiseaseActivity;
import io.dcloud.H594625D9.act.market.MarketAty;
import io.dcloud.H594625D9.act.question.QuestionListAty;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.act.traditionalrecipe.TraditionalRecipeAty;
import io.dcloud.H594625D9.activity.RecommendedPurchaseActivity;
import io.dcloud.H594625D9.activity.TeamMemberActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDrugHouseAty extends BaseActivity implements View.OnClickListener {
    List<FunctionBean> functionList = new ArrayList<>();
    FunctionAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_mydrughouse);
        initFunctionList();
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("我的药房");
        recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        adapter = new FunctionAdapter(XHThis);
        adapter.setDatas(functionList);
        adapter.setItemClickListener(this::goFunction);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 12), DisplayUtil.dip2px(XHThis, 12), false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getArticleRedTip();
    }

    private void goFunction(int type) {
        switch (type) {
            case 2:
                startActivity(new Intent(XHThis, RoomDiseaseActivity.class));
                break;
            case 3:
                startActivity(new Intent(XHThis, RoomChufangActivity.class).putExtra(Constants.Exta_MyRoomType_Type, 3));
                break;
            case 1:
                startActivity(new Intent(XHThis, MineCollectActivity.class));
                break;
            case 6:
                startActivity(new Intent(XHThis, TraditionalRecipeAty.class));
                break;
            case 8:
                startActivity(new Intent(XHThis, RecommendedPurchaseActivity.class));
                break;
            case 4:
                startActivity(new Intent(XHThis, GeneralDrugsAty.class));
                break;
            case 7:
                startActivity(new Intent(XHThis, TeamMemberActivity.class));
                break;
            case 5:
                startActivity(new Intent(XHThis, GoodsOnHomeAty.class));
                break;
            case 9:
                startActivity(new Intent(XHThis, MarketAty.class));
                break;
            case 10:
                startActivity(new Intent(XHThis, QuestionListAty.class));
                break;
            case 11:
                startActivity(new Intent(XHThis, MainArticleAty.class));
                break;
        }
    }


    private void initFunctionList() {
        functionList.clear();
        functionList.add(createFunction("常用药", 1));
        functionList.add(createFunction("常用疾病", 2));
        functionList.add(createFunction("常用处方", 3));
        functionList.add(createFunction("全科品种", 4));
        functionList.add(createFunction("商品需求", 5));
        functionList.add(createFunction("古方", 6));
        functionList.add(createFunction("团队成员", 7));
        functionList.add(createFunction("推荐购买", 8));
        functionList.add(createFunction("营销套餐", 9));
        functionList.add(createFunction("调查问卷", 10));
        functionList.add(createFunction("患教文章", 11));
    }

    private FunctionBean createFunction(String title, int id) {
        FunctionBean bean = new FunctionBean(title, false, false, id);
        if (SubUtils.isOpenFunction(title)) {
            bean.setIcon(getFunctionIcon(true, id));
            bean.setEnable(true);
        } else {
            bean.setIcon(getFunctionIcon(false, id));
            bean.setEnable(false);
        }
        return bean;
    }

    private int getFunctionIcon(boolean b, int id) {
        switch (id) {
            case 10:
                return b ? R.drawable.dh10 : R.drawable.un_dh10;
            case 7:
                return b ? R.drawable.dh7 : R.drawable.un_dh7;
            case 1:
                return b ? R.drawable.dh1 : R.drawable.un_dh1;
            case 4:
                return b ? R.drawable.dh4 : R.drawable.un_dh4;
            case 2:
                return b ? R.drawable.dh2 : R.drawable.un_dh2;
            case 3:
                return b ? R.drawable.dh3 : R.drawable.un_dh3;
            case 5:
                return b ? R.drawable.dh5 : R.drawable.un_dh5;
            case 6:
                return b ? R.drawable.dh6 : R.drawable.un_dh6;
            case 8:
                return b ? R.drawable.dh8 : R.drawable.un_dh8;
            case 9:
                return b ? R.drawable.dh9 : R.drawable.un_dh9;
            case 11:
                return b ? R.drawable.dh11 : R.drawable.un_dh11;
        }
        return R.drawable.nopic;
    }

    @Override
    public void onClick(View v) {

    }

    private void getArticleRedTip() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getArticleRedTip(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, false, "") {
                            @Override
                            public void onNext(Boolean data) {
                                super.onNext(data);
                                if (data != null) {
                                    functionList.get(10).setUnreadMsg(data);
                                    adapter.setDatas(functionList);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String msg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                );

                return null;
            }
        }, XHThis);

    }

}
