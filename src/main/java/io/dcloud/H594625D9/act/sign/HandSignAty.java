/*
 * Provides a landscape signature pad where the user draws a signature by hand. Confirm saves the
 * drawing as a PNG in the image cache directory and returns its path to the caller as the
 * "filePath" extra with RESULT_OK. Clear wipes the pad, and back finishes without setting a
 * result.
 */
package io.dcloud.H594625D9.act.sign;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.f1reking.signatureview.SignatureView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.io.IOException;

public class HandSignAty extends BaseActivity implements
        View.OnClickListener {
	TextView back;
	TextView sure;
	TextView clear;
	private SignatureView view_signature;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_handsign);
		// Forces landscape orientation so the pad uses the full width of the screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		findViews();
	}

	private void findViews() {
		back = findViewById(R.id.back);
		sure = findViewById(R.id.sure);
		clear = findViewById(R.id.clear);
		view_signature = findViewById(R.id.view_signature);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		clear.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.sure:
				saveSign();
				break;
			case R.id.clear:
				view_signature.clear();
				break;
		}
	}
	
	private void saveSign() {
		// Taps that FunctionHelper.isFastClick(800) reports as too fast are dropped, so a double
		// tap does not save twice.
		if(FunctionHelper.isFastClick(800)){
			return;
		}
		// getTouched() is false while nothing has been drawn, and then only the "请先签名" toast is
		// shown.
		if (view_signature.getTouched()) {
			try {
				// The millisecond timestamp makes each file name unique, so a new save never
				// overwrites an earlier signature.
				String path= SDCardPath.IMAGE_PATH_CACHE +"sign_"+System.currentTimeMillis()+".png";
				view_signature.save(path, true, 10);
				// The returned path is read back from the view with getSavePath() rather than
				// taken from the local variable.
				setResult(RESULT_OK,new Intent().putExtra("filePath",view_signature.getSavePath()));
				finish();
			} catch (IOException e) {
				// On a write failure the screen stays open, no result is set and a toast tells the user.
				e.printStackTrace();
				Toast.makeText(XHThis, "签名保存失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(XHThis, "请先签名", Toast.LENGTH_SHORT).show();
		}
	}
}
