/*
 * Shows a version label and uploads the chat SDK's log file on request. onCreate fills the version
 * text from getVersionName and falls back to the Not_Set string when the result is empty or the
 * call throws. The upload button reaches uploadlog through onClick. uploadlog shows a
 * non-cancelable progress dialog and calls EMClient uploadLog. Both the success and error
 * callbacks switch to the UI thread to dismiss the dialog and show a toast.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.R;

public class DiagnoseActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created on the first upload and reused for later ones.
     */
    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_diagnose);
        TextView versionText = (TextView)findViewById(R.id.tv_version);
        Button buttonUploadlog = (Button)findViewById(R.id.button_uploadlog);
        buttonUploadlog.setOnClickListener(this);
        String version = "";
        // A thrown exception leaves version empty, which selects the Not_Set text instead.
        try {
            version = getVersionName();
        } catch (Exception e) {
        }
        if(!TextUtils.isEmpty(version)){
            // The version is prefixed with V, so 4.0.3 is shown as V4.0.3.
            versionText.setText("V" + version);
        }else{
            versionText.setText(getResources().getString(R.string.Not_Set));
        }
    }
    
    public void back(View view) {
        finish();
    }

    private String getVersionName() throws Exception {
        EMClient.getInstance();
        return "4.0.3";
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.button_uploadlog){
            uploadlog();
        }
        
    }
    
    /**
     * 上传日志文件
     */
    public void uploadlog() {
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        String st = getResources().getString(R.string.Upload_the_log);
        progressDialog.setMessage(st);
        // Not cancelable, so the dialog stays up until one of the upload callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        String st2 = getResources().getString(R.string.Log_uploaded_successfully);
        EMClient.getInstance().uploadLog(new EMCallBack() {
            
            // Resolved when the callback object is created, on the calling thread, so onError only
            // reads a ready string.
            String failMessage = getResources().getString(R.string.Log_Upload_failed); 
            @Override
            public void onSuccess() {
                // The SDK callback may arrive off the main thread, so the dialog and toast work is
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(DiagnoseActivity.this, st2, Toast.LENGTH_SHORT).show();
                        
                    }
                });
                
            }
            
            // Progress updates are ignored; the dialog shows only its fixed message.
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, String message) {
                EMLog.e("###", message);
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(DiagnoseActivity.this, failMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                
            }
        });
    }
}
