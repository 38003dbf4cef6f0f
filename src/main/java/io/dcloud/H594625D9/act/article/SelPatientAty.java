/*
 * Lets the user choose who to send to: all patients, one or more label groups, or specific
 * patients. It then returns the chosen mode to the caller. Tapping one of the three rows sets
 * curType and calls changeTypeUI, which clears the shared BWApplication.selectLabelHm and
 * selectUserHm maps on every switch. The confirm button checks the current mode, fills
 * selectLabelHm from the checked labels in label mode, and finishes through setResultWithType. The
 * result intent carries only the mode, and the chosen ids stay in the BWApplication maps.
 * getLabelList fills labelList asynchronously, and both the adapter and the confirm check use that
 * list.
 */
package io.dcloud.H594625D9.act.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.adapter.LabelAdapter;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.consultright.bean.LabelBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择用户 或者 从标签分组选
 */
public class SelPatientAty extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the patient picker; onActivityResult only acts on results carrying this
     * code.
     */
    final int PATIENT_RESULT=1987;
    LinearLayout all,label,some;
    RecyclerView recyclerView;
    TextView someTxt;
    ImageView ivAll;
    List<LabelBean> labelList= new ArrayList<>();
    LabelAdapter labelAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_patient_aty);
        findView();
        setView();
        getLabelList();
    }

    private void findView() {
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(e->finish());
        ((TextView) findViewById(R.id.title_tv)).setText("选择患者");
        ((TextView) findViewById(R.id.right_tv)).setText("确定");
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv).setOnClickListener(this);
    }

    private void setView(){
        all=findViewById(R.id.all);
        label=findViewById(R.id.label);
        some=findViewById(R.id.some);
        ivAll=findViewById(R.id.ivAll);
        someTxt=findViewById(R.id.someTxt);
        LinearLayoutManager linearLayoutManager1=new LinearLayoutManager(XHThis);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager1);
        labelAdapter=new LabelAdapter(XHThis);
        // Toggles the tapped label's selected flag and redraws that row; pos indexes labelList
        // directly.
        labelAdapter.setLister(pos->{
            labelList.get(pos).setSelect(!labelList.get(pos).isSelect());
            labelAdapter.notifyItemChanged(pos);
        });
        recyclerView.setAdapter(labelAdapter);
        all.setOnClickListener(this);
        label.setOnClickListener(this);
        some.setOnClickListener(this);
        // Starts in all-patients mode; changeTypeUI also clears both shared maps, so selections
        // left over in them are dropped on entry.
        curType=TYPE_ALL;
        changeTypeUI();
    }
    /**
     * Mode values, also returned as the "type" extra: 0 all, 1 label groups, 2 specific patients.
     */
    final int TYPE_ALL=0;
    final int TYPE_LABEL=1;
    final int TYPE_SOME=2;
    int curType=TYPE_ALL;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all) {
                // Tapping the current mode again returns early. Otherwise changeTypeUI would clear
                // the selection and, in the specific-patient case, open the picker again.
                if(curType==TYPE_ALL){
                    return;
                }
                curType=TYPE_ALL;
                changeTypeUI();
        } else if (id == R.id.label) {
                if(curType==TYPE_LABEL){
                    return;
                }
                curType=TYPE_LABEL;
                changeTypeUI();
        } else if (id == R.id.some) {
                if(curType==TYPE_SOME){
                    return;
                }
                curType=TYPE_SOME;
                changeTypeUI();
        } else if (id == R.id.right_tv) {
                if(curType==TYPE_LABEL){
                    //从分组选
                    BWApplication.selectLabelHm.clear();
                    if(ListUtils.isEmpty(labelList)){
                        ViewHub.showToast(XHThis,"请设置分组哦~");
                    }else{
                        for(LabelBean bean:labelList){
                            if(bean.isSelect()){
                                // Each checked label string is parsed to an Integer and used as
                                // both key and value; a non-numeric label would throw
                                // NumberFormatException here.
                                BWApplication.selectLabelHm.put(Integer.valueOf(bean.getLabel()),Integer.valueOf(bean.getLabel()));
                            }
                        }
                        // Example: three labels loaded and none checked leaves the map empty, so a
                        // toast is shown and the screen stays open.
                        if(ListUtils.isEmpty(BWApplication.selectLabelHm)){
                            ViewHub.showToast(XHThis,"请选择分组哦~");
                        }else{
                            setResultWithType();
                        }
                    }
                }else if(curType==TYPE_SOME){
                    //从患者选
                    if(ListUtils.isEmpty(BWApplication.selectUserHm)){
                        // Specific-patient mode needs at least one entry in
                        // BWApplication.selectUserHm; this class never adds to that map, it only
                        // clears it in changeTypeUI.
                        ViewHub.showToast(XHThis,"请选择患者哦~");
                    }else{
                        setResultWithType();
                    }
                }else{
                    // All-patients mode needs no selection and returns at once.
                    setResultWithType();
                }
        }
    }

    private void setResultWithType(){
        Intent intent=new Intent();
        intent.putExtra("type",curType);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Resets every mode's UI and empties both shared maps before applying the new mode, so any
     * switch discards the previous selection.
     */
    private void changeTypeUI(){
        ivAll.setBackgroundResource(R.drawable.unsel_fang);
        someTxt.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        BWApplication.selectLabelHm.clear();
        BWApplication.selectUserHm.clear();
        if (curType==TYPE_ALL) {
            ivAll.setBackgroundResource(R.drawable.sel_fang);
        } else if(curType==TYPE_LABEL) {
            // Unchecks every label so label mode always starts with nothing selected.
            if(!ListUtils.isEmpty(labelList)){
                for(LabelBean bean:labelList){
                    bean.setSelect(false);
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            labelAdapter.setNewData(labelList);

        }else if(curType==TYPE_SOME){
            //选择某几人
            startActivityForResult(new Intent(XHThis,ChoosePatientActivity.class).putExtra("showLabel",false),PATIENT_RESULT);

        }

    }

    /**
     * Requests labels with an empty parameter map; errors are passed to the superclass handler
     * only.
     */
    private void getLabelList(){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String,Object> map=new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getLabelList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new io.dcloud.H594625D9.di.http.CommonSubscriber<List<LabelBean>>(XHThis,false,"") {
                            @Override
                            public void onNext(List<LabelBean> dataList) {
                                super.onNext(dataList);

                                // Replaces the list contents but pushes them to the adapter only
                                // if label mode is showing; otherwise changeTypeUI binds labelList
                                // when that mode is entered.
                                labelList.clear();
                                if(!ListUtils.isEmpty(dataList)){
                                    labelList.addAll(dataList);
                                }
                                if(curType==TYPE_LABEL){
                                    labelAdapter.setNewData(labelList);
                                }


                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The chosen names appear only when a non-empty
        // "userIdName" extra comes back, and someTxt stays hidden otherwise.
        if (resultCode == RESULT_OK) {

            if (requestCode ==PATIENT_RESULT) {
                String userIdName = data.getStringExtra("userIdName");
                if(!StringUtil.isEmpty(userIdName)){
                    someTxt.setText(userIdName);
                    someTxt.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
