/*
 * Builds a question category: a name plus an ordered list of questions, either new or loaded from
 * an existing category when the intent's "isEdit" flag is set. The working set of questions is
 * kept in the shared BWApplication.problemMap, keyed by question id. Other screens are opened from
 * here to add to that working set. Every onResume rebuilds the on-screen list from that map, and
 * reordering and deletion write their changes back into the map. commit() stores the finished
 * category into BWApplication.typeMap, either replacing the entry at the passed position or
 * appending it. finish() clears the map so the next session starts empty.
 */
package io.dcloud.H594625D9.act.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.adapter.MyProblemAdapter;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddQuestionTypeAty extends BaseActivity implements View.OnClickListener{
	ListView	listview;
	EditText	input_title;	// 题目分类名称输入框
	TextView	right_tv;
	LinearLayout view_right;
	LinearLayout addproblem;
	TextView sure;

	MyProblemAdapter	myProblemAdapter;
	/**
	 * Backing list for the adapter; it is refilled from problemMap on each resume, so edits that
	 * live only here would be lost.
	 */
	List<QuestionBankBean> resList = new ArrayList<>();

	private boolean isEdit;
	/**
	 * Index of the edited category in BWApplication.typeMap; -1 (the default) makes commit append
	 * instead of replace.
	 */
	private int lastEditPos;
	/**
	 * Category passed in for editing; read for its name, questions and id.
	 */
	private QuestionTypeBean obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_addquestiontype);
		isEdit = getIntent().getBooleanExtra("isEdit",false);
		lastEditPos = getIntent().getIntExtra("pos",-1);
		obj = (QuestionTypeBean) getIntent().getSerializableExtra("obj");
		
		findViews();
		setViews();
	}

	LinearLayout line1,line2;
	void findViews() {
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener((view)->finish());
		((TextView) findViewById(R.id.title_tv)).setText("添加分类及题目");
		listview = (ListView) findViewById(R.id.listview);
		
		right_tv = (TextView) findViewById(R.id.right_tv);
		view_right = (LinearLayout) findViewById(R.id.view_right);
		right_tv.setText("添加问题");
		right_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
		
		input_title = (EditText) findViewById(R.id.input_title);
		addproblem = (LinearLayout) findViewById(R.id.addproblem);
		sure = (TextView) findViewById(R.id.sure);
		line1 = (LinearLayout) findViewById(R.id.line1);
		line2 = (LinearLayout) findViewById(R.id.line2);
		
		right_tv.setOnClickListener(this);
		view_right.setOnClickListener(this);
		line2.setOnClickListener(this);
		line1.setOnClickListener(this);
		sure.setOnClickListener(this);
		
		resList.clear();
		myProblemAdapter = new MyProblemAdapter(XHThis, resList);
		myProblemAdapter.setMoveLisitner(new MyProblemAdapter.MoveLisitner() {
			
			@Override
			public void moveUp(int pos) {
				// The first row cannot move up, so this only shows a toast.
				if (pos==0) {
					ViewHub.showToast(XHThis, "已经移到最前面了哦");
				}else{
					// After swapping, the map is cleared and refilled in list order, so the next
					// onResume, which rebuilds resList from the map's values, can keep the swapped
					// order.
					Collections.swap(resList, pos, pos - 1);
					BWApplication.problemMap.clear();
					for(QuestionBankBean obj:resList){
						BWApplication.problemMap.put(obj.getQuestionId(), obj);
					}
					myProblemAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void moveDown(int pos) {
				// Same rule at the other end: the last row cannot move down.
				if (pos==resList.size()-1) {
					ViewHub.showToast(XHThis, "已经移到最后了哦");
				}else{
					Collections.swap(resList, pos, pos + 1);
					BWApplication.problemMap.clear();
					for(QuestionBankBean obj:resList){
						BWApplication.problemMap.put(obj.getQuestionId(), obj);
					}
					myProblemAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void deleteProblem(int pos) {
				showDelPopWindow("确定删除该问题？", pos);
			}

			@Override
			public void editProblem(int pos) {
				// The question is handed to the editor as a serializable extra.
				startActivity(new Intent(XHThis,EditProblemAty.class).putExtra("isEdit",true).putExtra("obj", resList.get(pos)));
			}
		});
		
		listview.setAdapter(myProblemAdapter);
		
		// Editing also seeds problemMap with the category's questions; they appear when onResume
		// runs after onCreate.
		if (isEdit){
			((TextView) findViewById(R.id.title_tv)).setText("编辑分类及题目");
			initData();
		}else{
			((TextView) findViewById(R.id.title_tv)).setText("添加分类及题目");
		}

	}

	/**
	 * Does nothing when no category was passed. It only adds to problemMap, so it relies on the
	 * map being empty on entry.
	 */
	private void initData() {
		if (obj!=null){
			input_title.setText(obj.getCategoryName());
			// Puts the cursor after the pre-filled name.
			input_title.setSelection(input_title.getText().toString().length());

			for (QuestionBankBean bean:obj.getQuestions()){
				BWApplication.problemMap.put(bean.getQuestionId(),bean);
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// With questions present, the list and the top-right "add question" action are shown. With
		// none, only the empty-state block (addproblem) with its two add options stays visible.
		if (!ListUtils.isEmpty(BWApplication.problemMap)) {
			addproblem.setVisibility(View.GONE);
			view_right.setVisibility(View.VISIBLE);
			right_tv.setVisibility(View.VISIBLE);
			listview.setVisibility(View.VISIBLE);
			
			resList.clear();
			resList.addAll(BWApplication.problemMap.values());
			myProblemAdapter.notifyDataSetChanged();

			findViewById(R.id.view).setVisibility(View.INVISIBLE);
		}else{
			addproblem.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.GONE);
			right_tv.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			findViewById(R.id.view).setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void finish() {
		super.finish();
		// Clears the shared working set on every exit, whether by back or after commit, so a later
		// screen does not inherit these questions.
		BWApplication.problemMap.clear();
	}

	void setViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the top-right text and its container open the same bottom menu.
			case R.id.right_tv:
			case R.id.view_right:
				showAddProblemPopWindow();
				break;
			case R.id.line2:// 空白提问
				startActivity(new Intent(XHThis, EditProblemAty.class));
				break;
			case R.id.line1:// 从提问库选择
				startActivity(new Intent(XHThis, QuestionBankAty.class));
				break;
			case R.id.sure:
				commit();
				break;
		}
	}

	private void showDelPopWindow(String content, int pos) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View convertView = inflater.inflate(R.layout.pop_content_sureandcancel, null);
		// A full-screen, focusable popup confirms the deletion; the chosen row is deleted only if
		// OK is pressed.
		PopupWindow ppuwindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		TextView ok = (TextView) convertView.findViewById(R.id.tv_item_ok);
		TextView cancel = convertView.findViewById(R.id.tv_item_cancel);
		TextView contentView = convertView.findViewById(R.id.tv_content);
		contentView.setText(content);
		ok.setOnClickListener((view)->{
			ppuwindow.dismiss();
			delData(pos);
		});

		cancel.setOnClickListener((view)->{
			ppuwindow.dismiss();
		});

		ppuwindow.setOutsideTouchable(true);
		try {
			convertView.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dims the window behind the popup; the dismiss listener restores full opacity.
		backgroundAlpha(0.7f);
		ppuwindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
		ppuwindow.setOnDismissListener(()-> backgroundAlpha(1.0f));
	}

	/**
	 * Removes the question from both problemMap (by question id) and resList at the same index, so
	 * the two stay in step without waiting for onResume.
	 */
	private void delData(int pos) {
		BWApplication.problemMap.remove(resList.get(pos).getQuestionId());
		resList.remove(pos);
		myProblemAdapter.notifyDataSetChanged();
	}

	PopupWindow popupWindow;

	private void showAddProblemPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(XHThis);
		View convertView = inflater.inflate(R.layout.pop_addproblem_bottom, null);
		popupWindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		// In this bottom menu, "sure" opens the question bank and "cancel" opens a blank question
		// editor, the same two targets as line1 and line2.
		LinearLayout sure = (LinearLayout) convertView.findViewById(R.id.sure);
		LinearLayout cancel = convertView.findViewById(R.id.cancel);
		sure.setOnClickListener((view)->{
			popupWindow.dismiss();
			startActivity(new Intent(XHThis,QuestionBankAty.class));
		});

		cancel.setOnClickListener((view)->{
			popupWindow.dismiss();
			startActivity(new Intent(XHThis,EditProblemAty.class));
		});

		// Tapping the outer area of the popup layout closes it.
		convertView.findViewById(R.id.view).setOnClickListener((view)-> popupWindow.dismiss());
		popupWindow.setOutsideTouchable(true);
		try {
			convertView.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
		popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(()-> backgroundAlpha(1.0f));
	}

	/**
	 * An empty category name stops the save with a toast.
	 */
	private void commit(){
		String title = input_title.getText().toString();
		if (StringUtil.isEmpty(title)) {
			ViewHub.showToast(XHThis, "请输入题目分类名称");
			return;
		}

		QuestionTypeBean typeBean = new QuestionTypeBean();
		typeBean.setCategoryName(title);

		if (isEdit){
			// A new category gets id 0; an edited one keeps its original id.
			typeBean.setCategoryId(obj.getCategoryId());
		}else{
			typeBean.setCategoryId(0);
		}

		// A copy is taken so later changes to resList do not alter the saved category.
		typeBean.setQuestions(new ArrayList<>(resList));

		BWApplication.problemMap.clear();
		// Example: editing with pos 2 replaces typeMap's element 2. A new category, or an edit
		// with no position (-1), is appended.
		if (isEdit && lastEditPos != -1){
			BWApplication.typeMap.set(lastEditPos,typeBean);
		}else{
			BWApplication.typeMap.add(typeBean);
		}

		finish();
	}
}
