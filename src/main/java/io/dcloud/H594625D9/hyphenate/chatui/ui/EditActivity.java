/*
 * Shows a text field prefilled from the data extra under an optional title. Tapping save returns
 * the edited text as the data extra with RESULT_OK. The editable extra, false by default, enables
 * both the field and the save button, so a caller that omits it gets a read-only view. Its only
 * exit is back, which sets no result.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.R;

public class EditActivity extends BaseActivity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_edit);
		editText = (EditText) findViewById(R.id.edittext);
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		Boolean editable = getIntent().getBooleanExtra("editable", false);
		if (title != null) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		if (data != null) {
			editText.setText(data);
		}
		editText.setEnabled(editable);
		// Puts the cursor at the end of the prefilled text.
		editText.setSelection(editText.length());
		findViewById(R.id.btn_save).setEnabled(editable);
	}

	public void save(View view) {
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
		finish();
	}

	public void back(View view) {
		finish();
	}

}
