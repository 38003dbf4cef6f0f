/*
 * Shows one submitted questionnaire: its title, instructions, attached pictures, answered
 * categories and, when scoring is on, the total, score and conclusion. The data comes either as a
 * SendUserBean in the intent or, when "isFromIm" is set, from the server by member id and publish
 * id. In that second case nothing is filled in until the request returns. A failed or empty
 * response closes the screen. initData is the single place that moves the bean into the views, and
 * both paths end there.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.patient.PatientDetailActivity;
import io.dcloud.H594625D9.act.question.adapter.CompletePicAdapter;
import io.dcloud.H594625D9.act.question.adapter.CompleteQuestionAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.act.question.bean.SendUserBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.HorizontalListView;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已完成问卷详情
 *
 */
public class CompletedQuestionDetailAty extends BaseActivity implements View.OnClickListener{
	TextView	readme;
	TextView sum;
	TextView score;
	TextView result;
	HorizontalListView	piclistview;
	ListView listview;

	private TextView userDetail;

	CompletePicAdapter	picAdapter;
	/**
	 * Picture URLs from the bean's files; also the source of the array handed to the image viewer.
	 */
	List<String> picList = new ArrayList<>();

	CompleteQuestionAdapter questionAdapter;
	/**
	 * Answered categories shown by the question adapter.
	 */
	List<QuestionTypeBean> qesList = new ArrayList<>();

	SendUserBean sendUserBean;
	private ObserveScrollView sv_parent;
	private boolean isFromIm;
	private int memberId;//聊天对象的id
	/**
	 * Used with memberId only when loading from the server.
	 */
	private int questionnairePublishId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_completedquestion_detail);

		sendUserBean = (SendUserBean) getIntent().getSerializableExtra("obj");
		isFromIm = getIntent().getBooleanExtra("isFromIm",false);
		memberId = getIntent().getIntExtra("memberId",0);
		questionnairePublishId = getIntent().getIntExtra("questionnairePublishId", 0);

		findViews();
	}

	void findViews() {
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener((view)->finish());
		 
		readme = (TextView) findViewById(R.id.readme);
		sum = (TextView) findViewById(R.id.sum);
		score = (TextView) findViewById(R.id.score);
		result = (TextView) findViewById(R.id.result);
		userDetail = (TextView) findViewById(R.id.userdetail);
		piclistview = (HorizontalListView) findViewById(R.id.piclistview);
		picAdapter = new CompletePicAdapter(XHThis, picList);
		// Opens the image viewer with every picture and the tapped index, so the user can page
		// through the whole set from that picture.
		picAdapter.setSetDefaultLisitner((pos) -> {
			String[] imgs = picList.toArray(new String[picList.size()]);
			startActivity(new Intent(XHThis, ImageViewActivity.class).putExtra("imgs",imgs).putExtra("pos",pos));
		});
		piclistview.setAdapter(picAdapter);
		
		listview = (ListView) findViewById(R.id.listview);
		questionAdapter = new CompleteQuestionAdapter(XHThis, qesList);
		listview.setAdapter(questionAdapter);
		userDetail = (TextView) findViewById(R.id.userdetail);
		sv_parent = (ObserveScrollView) findViewById(R.id.sv_parent);
		
		userDetail.setOnClickListener(this);
		
		// Chooses the data source: the server request for the chat case, otherwise the bean
		// already passed in.
		if (isFromIm){
			getImQuestionDetail();
		}else{
			initData();
		}
	}
	
	/**
	 * Safe to call again: both lists are cleared before refilling, and a null bean leaves the
	 * texts as they are and the lists empty.
	 */
	private void initData(){
		picList.clear();
		if(sendUserBean!=null){
			// Without scoring, the heading reads just "得分结论" and the score and conclusion are
			// blanked. Example: full score 100 and score 85 give "得分结论(总分100分)" and "85分".
			if (sendUserBean.isUseScore()) {
				sum.setText(FunctionHelper.getNotNullString("得分结论(总分" + sendUserBean.getFullScore() + "分)"));
				score.setText(FunctionHelper.getNotNullString(sendUserBean.getScore() + "分"));
				result.setText(sendUserBean.getConclusion());
			}else{
				sum.setText("得分结论");
				score.setText("");
				result.setText("");
			}
			
			readme.setText(sendUserBean.getReadme());

			((TextView) findViewById(R.id.title_tv)).setText(sendUserBean.getQuestionnaireName());
			
			if (!ListUtils.isEmpty(sendUserBean.getFiles())) {
				picList.addAll(sendUserBean.getFiles());
			}
		}
		picAdapter.notifyDataSetChanged();
		
		qesList.clear();
		if (sendUserBean != null && !ListUtils.isEmpty(sendUserBean.getCategories())) {
			qesList.addAll(sendUserBean.getCategories());
		}
		questionAdapter.notifyDataSetChanged();
		// Returns the scroll view to the top after the lists change size.
		sv_parent.smoothScrollTo(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userdetail:
				if (sendUserBean != null) {
					// The patient screen takes the member id as a string.
					startActivity(new Intent(XHThis, PatientDetailActivity.class).putExtra("userId",String.valueOf(sendUserBean.getMemberId())));
				}
				break;
		}
	}

	private void getImQuestionDetail() {
		// The request runs inside goAuthorization's callback; onGo returns null.
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
			@Override
			public Object onGo() {
				Map<String, Object> params = new HashMap<>();
				params.put("memberId", memberId);
				params.put("questionnairePublishId", questionnairePublishId);

				addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getImQuestionDetail(params)
						.compose(RxUtil.rxSchedulerHelper())
						.compose(RxUtil.handleResult())
						.subscribeWith(new CommonSubscriber<SendUserBean>(XHThis, false, "") {
							@Override
							public void onNext(SendUserBean bean) {
								super.onNext(bean);
								if (bean != null) {
									sendUserBean = bean;
									// The server bean is given the chat partner's id, so the
									// patient-detail link works, and is marked as submitted before
									// display.
									sendUserBean.setMemberId(memberId);
									sendUserBean.setSubmit(true);
									initData();
								} else {
									// An empty body is treated like a failure: a toast is shown
									// and the screen closes, because there is nothing to display.
									ViewHub.showToast(XHThis, "获取答卷内容失败");
									finish();
								}

							}

							@Override
							public void onError(Throwable t) {
								super.onError(t);
								ViewHub.showToast(XHThis, "获取答卷内容失败");
								finish();
							}
						}));
				return null;
			}
		}, XHThis);
	}
}
