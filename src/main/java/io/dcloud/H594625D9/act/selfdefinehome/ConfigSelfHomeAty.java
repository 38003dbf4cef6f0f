/*
 * Lets the user pick a default or custom home layout, choose up to eight functions for the home
 * grid and toggle two recommendation switches, then saves the choice to the server. onCreate binds
 * views and listeners first, then loads the saved settings; init turns them into flags and
 * initMenuData fills the selected list and a sectioned menu. mainList, functionMenuList and
 * functionIds are shared by both grids' click handlers, and functionIds tracks the group ids in
 * mainList to drive each menu item's added flag. A successful save posts an EventBus event
 * carrying isDefault and closes the screen.
 */
package io.dcloud.H594625D9.act.selfdefinehome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.selfdefinehome.adapter.FunctionMenuAdapter;
import io.dcloud.H594625D9.act.selfdefinehome.adapter.SelfAdapter;
import io.dcloud.H594625D9.act.selfdefinehome.bean.ConfigFunctionBean;
import io.dcloud.H594625D9.act.selfdefinehome.bean.FunctionBean;
import io.dcloud.H594625D9.act.selfdefinehome.callback.IHCallback;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：个性化设置
 */
public class ConfigSelfHomeAty extends BaseActivity implements View.OnClickListener {
    private TextView right_tv;//右边的文字
    private RelativeLayout rl_default;//默认模式
    private RelativeLayout rl_self;//自定义模式
    private ImageView iv_default;//默认模式选择
    private ImageView iv_self;//自定义模式选择
    private LinearLayout selfmode;//自定义模式
    private LinearLayout defaultMode;//默认模式
    private ImageView sw_health;//推荐健康圈开关
    /**
     * Toggled by sw_health, loaded from showArticle == 1 and sent back as showArticle.
     */
    private boolean showHealth;
    private ImageView sw_video;//推荐视频课堂开关
    /**
     * Toggled by sw_video, loaded from showLive == 1 and sent back as showLive.
     */
    private boolean showVideo;
    /**
     * Shows the selected count as "n/8", refreshed after every add, remove or reload.
     */
    private TextView count;
    private SelfAdapter adapter;
    /**
     * Shared with SelfAdapter through setDatas, so this class changes it in place and then sends
     * the matching notify call.
     */
    List<FunctionBean> mainList=new ArrayList<>();//主界面显示列表
    List<ConfigFunctionBean.GroupsBean> menuList=new ArrayList<>();
    /**
     * Flat menu list mixing type 0 section titles, type 1 function items and type 2 spacers; the
     * span lookup and click handler index it by adapter position, so it must stay the same list
     * handed to functionMenuAdapter.
     */
    List<FunctionBean> functionMenuList=new ArrayList<>();//功能集合
    /**
     * Used as a set of the group ids in mainList, with each key mapped to itself; menu items read
     * it to set their added flag.
     */
    Map<Integer, Integer > functionIds=new HashMap<>();//对应功能id
    /**
     * First group from the server, whose items form the current home selection.
     */
    ConfigFunctionBean.GroupsBean groupsBean;
    /**
     * True when the server's personalization value is 0.
     */
    boolean isDefault;//是否是默认模式
    RecyclerView selfunrv;//主界面已选功能列表

    RecyclerView menurv;//菜单列表
    FunctionMenuAdapter functionMenuAdapter;
    ImageView defaultPre;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.aty_confighome);
        findViews();
        setViews();
        // Runs after findViews and setViews because the response handler needs the adapters and
        // views created there.
        getPersonalization();
    }

    private void findViews() {

        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("个性化设置");
        right_tv = (TextView) findViewById(R.id.right_tv);
         rl_default=(RelativeLayout)findViewById(R.id.rl_default);
         rl_self=(RelativeLayout)findViewById(R.id.rl_self);
         iv_default=(ImageView)findViewById(R.id.iv_default);
         iv_self=(ImageView)findViewById(R.id.iv_self);
         selfmode=(LinearLayout)findViewById(R.id.selfmode);
         defaultMode=(LinearLayout)findViewById(R.id.defaultMode);


        sw_health=(ImageView)findViewById(R.id.sw_health);
         sw_video=(ImageView)findViewById(R.id.sw_video);
         count=(TextView)findViewById(R.id.count);
         selfunrv=(RecyclerView)findViewById(R.id.selfunrv);
         menurv=(RecyclerView)findViewById(R.id.menurv);

         defaultPre = (ImageView)findViewById(R.id.defaultPre);


        // Three-column grid for the selected functions; vertical scrolling is turned off so the
        // list does not scroll by itself.
        GridLayoutManager mManager=new GridLayoutManager(this,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        selfunrv.setLayoutManager(mManager);
        adapter=new SelfAdapter(XHThis);
        adapter.setDatas(mainList);
        // Removes a selected item: the group id is dropped from functionIds before changeMenuUI so
        // the matching menu entries clear their added flag, and it is read before mainList.remove
        // so the position still points at the right item.
        adapter.setItemCliclListener(position -> {
            functionIds.remove(mainList.get(position).getGroupId());
            changeMenuUI(mainList.get(position).getGroupId());
            mainList.remove(position);
            adapter.notifyItemRemoved(position);
            count.setText(FunctionHelper.getNotNullString(mainList.size()+"/8"));
        });
        selfunrv.setAdapter(adapter);
        // IHCallback is built over the same adapter, and ItemTouchHelper attaches its touch
        // handling to the selected grid.
        IHCallback callback=new IHCallback(adapter);
        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(selfunrv);

        functionMenuAdapter=new FunctionMenuAdapter(XHThis);
        // Five-column menu grid, likewise kept from scrolling by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(XHThis, 5){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // 标题和间隔占满一行，功能项各占一格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any entry that is not type 1 spans all five columns, so a title or spacer takes
                // a whole row, while function items take one cell each, giving five per row.
                return functionMenuList.get(position).getType()!=1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        menurv.setLayoutManager(gridLayoutManager);
        functionMenuAdapter.setItemClickListener(position -> {
            // Only function items react to taps; titles and spacers are ignored.
            if(functionMenuList.get(position).getType()==1){
                addFunctionToMainList(position);

            }
        });
        menurv.setAdapter(functionMenuAdapter);

    }

    /**
     * Checks the cap of eight first, then appends the tapped menu item, rebuilds functionIds from
     * the whole mainList, updates the counter and refreshes the menu entries sharing that group
     * id.
     */
    private void addFunctionToMainList(int position) {
        if (mainList.size()>=8){
            Toast.makeText(XHThis, "最多只能添加8个应用", Toast.LENGTH_SHORT).show();
            return;
        }
        mainList.add(functionMenuList.get(position));
        adapter.notifyItemInserted(mainList.size()-1);
        functionIds.clear();
        for (FunctionBean fb :
                mainList) {
            functionIds.put(fb.getGroupId(),fb.getGroupId());
        }
        count.setText(FunctionHelper.getNotNullString(mainList.size()+"/8"));
        changeMenuUI(functionMenuList.get(position).getGroupId());
    }

    /**
     * Scans the full menu list because several entries can share a group id; each match gets its
     * added flag set from functionIds and is redrawn on its own.
     */
    private void changeMenuUI(int groupid){

        for(int i=0;i<functionMenuList.size();i++){

            if (functionMenuList.get(i).getGroupId()==groupid){
                functionMenuList.get(i).setAdd(functionIds.containsKey(functionMenuList.get(i).getGroupId()));
                functionMenuAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Starts in custom mode and hides the default-mode row; the loaded settings may change
     * isDefault afterwards.
     */
    private void setViews() {
        right_tv.setText("保存");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        rl_default.setOnClickListener(this);
        rl_self.setOnClickListener(this);
        sw_health.setOnClickListener(this);
        sw_video.setOnClickListener(this);
        isDefault=false;
        rl_default.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id across save, the two mode rows and the two switches.
        int i = v.getId();
        if (i == R.id.right_tv) {
            savePersonalization();

        } else if (i == R.id.rl_default) {
            //点击默认模式
            if(isDefault){
                return;
            }else {
                isDefault = true;
                changeDefaultUI();
            }

        } else if (i == R.id.rl_self) {
            if(isDefault){
                isDefault=false;
                changeDefaultUI();
            }else {
                return;
            }

        } else if (i == R.id.sw_health) {
            // Only the local flag and icon change here; the value reaches the server on save.
            showHealth=!showHealth;
            changeHealthUI();

        } else if (i == R.id.sw_video) {
            showVideo=!showVideo;
            changeVideoUI();

        }

    }

    /**
     * Swaps the two check icons and shows exactly one of the custom or default panels, all based
     * on isDefault.
     */
    private void changeDefaultUI(){
        iv_default.setBackgroundResource(isDefault?R.drawable.set_iv_check:R.drawable.set_iv_check_un);
        iv_self.setBackgroundResource(isDefault?R.drawable.set_iv_check_un:R.drawable.set_iv_check);
        selfmode.setVisibility(isDefault?View.GONE:View.VISIBLE);
        defaultMode.setVisibility(isDefault?View.VISIBLE:View.GONE);
    }

    private void changeHealthUI(){
        // sw_right marks the switch as on and sw_left as off.
        sw_health.setBackgroundResource(showHealth?R.drawable.sw_right:R.drawable.sw_left);
    }

    private void changeVideoUI(){
        sw_video.setBackgroundResource(showVideo?R.drawable.sw_right:R.drawable.sw_left);
    }

    /**
     * 获取个性化信息
     */
    private void getPersonalization() {
        // The request is built and subscribed inside onGo, handed to
        // BaseHttpUtils.goAuthorization; onGo returns null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map< String, Object > map = new HashMap<>();
                // Sends type 1 as a request parameter.
                map.put("type",1);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getPersonalization(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber< ConfigFunctionBean >(XHThis,false,"加载中") {

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Only ApiException shows the server's message; other errors go
                                // only through CommonSubscriber's onError.
                                if(t instanceof ApiException){
                                    String errorMessage = ((ApiException)t).getErrorMessage();
                                    Toast.makeText(XHThis,errorMessage,Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNext(ConfigFunctionBean bean) {
                                super.onNext(bean);
                                // A null result leaves the screen in the state set by setViews.
                                if(bean!=null){
                                    init(bean);
                                }

                            }


                        }));
                return null;
            }
        },XHThis);
    }

    private void init(ConfigFunctionBean bean) {
        // Maps the numeric server fields: personalization 0 means default mode, and showArticle or
        // showLive equal to 1 means the switch is on; the three redraws then show those values.
        isDefault=bean.getPersonalization()==0;
        showHealth=bean.getShowArticle()==1;
        showVideo=bean.getShowLive()==1;
        changeDefaultUI();
        changeHealthUI();
        changeVideoUI();
        // Both lists are only built when at least one group came back.
        if(!ListUtils.isEmpty(bean.getGroups())){
            initMenuData(bean.getGroups());
        }
    }

    /**
     * Group 0 becomes the selection and the rest become menu sections; for groups [selection of 3,
     * A with 4, B with 2], mainList gets 3, the counter reads "3/8" and functionMenuList gets
     * title A, 4 items, spacer, title B, 2 items, spacer, ten entries in all.
     */
    private void initMenuData(List<ConfigFunctionBean.GroupsBean> groups) {

        menuList.clear();
        mainList.clear();
        groupsBean = groups.get(0);
        if(groupsBean!=null){

            mainList.addAll(groupsBean.getList());
        }
        adapter.setDatas(mainList);
        // Filled before the menu is built so each menu item's added flag matches the loaded
        // selection.
        functionIds.clear();
        for(FunctionBean fb:mainList){
            functionIds.put(fb.getGroupId(),fb.getGroupId());
        }
        count.setText(FunctionHelper.getNotNullString(mainList.size()+"/8"));
        if(groups.size()>1){
            for (ConfigFunctionBean.GroupsBean gb :
                    groups.subList(1,groups.size())) {

                FunctionBean title=new FunctionBean();
                title.setType(0);
                title.setName(gb.getContent());
                functionMenuList.add(title);
                for (FunctionBean fb :
                        gb.getList()) {
                    // Forces type 1 on server items so the span lookup and click handler treat
                    // them as functions.
                    fb.setType(1);
                    fb.setAdd(functionIds.containsKey(fb.getGroupId()));

                    functionMenuList.add(fb);
                }
            // A full-row spacer closes every section.
            FunctionBean space=new FunctionBean();
            space.setType(2);
            functionMenuList.add(space);
            }
        }
        functionMenuAdapter.setDataList(functionMenuList);
    }

    /**
     * 保存个性化设置
     */
    private void savePersonalization() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {
                JSONObject json=new JSONObject();
                try {
                    // In default mode only personalization is sent; group ids and switch values
                    // are left out. A custom save with group ids 5 and 9, health on and video off
                    // sends groupIds [5,9], showArticle 1, showLive 0 and personalization 1.
                    if(!isDefault){
                        JSONArray groupIds=new JSONArray();
                        for (FunctionBean fb :
                                mainList) {
                            // Ids go in mainList's current order.
                            groupIds.put(fb.getGroupId());
                        }
                        json.put("groupIds",groupIds);
                        json.put("showArticle",showHealth?1:0);
                        json.put("showLive",showVideo?1:0);
                    }
                    json.put("personalization",isDefault?0:1);
                    // The JSON is sent as a UTF-8 application/json body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                            .savePersonalization(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber< Object >(XHThis,false,"加载中") {

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if(t instanceof ApiException){
                                        String errorMessage = ((ApiException)t).getErrorMessage();
                                        Toast.makeText(XHThis,errorMessage,Toast.LENGTH_SHORT).show();
                                    }else if(t instanceof NullPointerException){
                                        // 空响应体也视为保存成功
                                        EventBus.getDefault().post( BusEvent.getEvent(EventBusId.ACTION_CHANGE_SELFHOMEUI,isDefault));
                                        ViewHub.showivToast("保存成功");
                                        finish();
                                    }
                                }

                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    // The event carries isDefault so subscribers can switch the
                                    // home layout before this screen closes.
                                    EventBus.getDefault().post( BusEvent.getEvent(EventBusId.ACTION_CHANGE_SELFHOMEUI,isDefault));
                                    ViewHub.showivToast("保存成功");
                                    finish();
                                }


                            }));
                } catch (JSONException e) {
                    // A JSONException is only printed, and no request is sent.
                    e.printStackTrace();
                }

                return null;
            }
        },XHThis);
    }



}
