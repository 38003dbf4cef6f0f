/*
 * Shows a form with three text fields, a tappable text field and an image slot for a picture.
 * Tapping the image or input4 opens the picture chooser. onRequestPermissionsResult resumes the
 * camera or gallery pick once access is granted. onActivityResult then stores the image path in
 * picPath and shows the image in iv_business.
 */
package io.dcloud.H594625D9.act.goodson;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

public class DistruDrugHouseAty extends BaseActivity implements View.OnClickListener{
    TextView right_tv;
    EditText input1, input2, input3;
    TextView input4;
    private ImageView iv_business;
    /**
     * Empty until a pick succeeds; both result branches check it with StringUtil.isEmpty before
     * showing a preview, and an empty value shows a failure toast instead.
     */
    String  picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, because findViewById searches the content
        // view and would return null otherwise.
        super.setContentView(R.layout.aty_distru_drughouse);
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.title_tv)).setText("配送药房资料");
        right_tv = findViewById(R.id.right_tv);
        input1 = findViewById(R.id.input1);
        input2 =  findViewById(R.id.input2);
        input3 =  findViewById(R.id.input3);
        input4 =  findViewById(R.id.input4);
        iv_business = findViewById(R.id.iv_business);

        right_tv.setText("确认");
        right_tv.setVisibility(View.VISIBLE);
        iv_business.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        input4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iv:
                break;
            // input4 falls through to the image case, so both open the same picture chooser.
            case R.id.input4:
            case R.id.iv_business:
                showPicPopWindow();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once permission is granted, REQ_CAMERA resumes the camera capture and REQ_PHOTO the
        // gallery pick. Any denial shows a retry prompt instead.
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    selectPicFromCamera();
                    break;
                case Constants.REQ_PHOTO:
                    selectPicFromPhoto();
                    break;
            }
        } else {
            showShort("请授予权限后重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here, leaving picPath and the preview as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.SELECT_FROM_CAMERA:
                // outputImage is not declared in this class; it is checked for null and for
                // existence on disk, and either failure only shows a toast.
                if (outputImage == null || !outputImage.exists()) {
                    showShort("图片获取失败");
                } else {
                    picPath = outputImage.getAbsolutePath();
                    if (!StringUtil.isEmpty(picPath)) {
                        // The camera result is loaded by Picasso straight from the File, with a
                        // placeholder shown until it decodes.
                        Picasso.get().load(outputImage).placeholder(R.drawable.album_default_image).into(iv_business);
                    } else {
                        showShort("图片获取失败");
                    }
                }
                break;
            case Constants.SELECT_FROM_PHOTO:
                try {
                    // Any exception while reading the URI, copying or loading is caught and only
                    // printed, so the user sees no message in that case.
                    Uri uri = data.getData();
                    picPath = getCopyFilePath(uri);
                    if (!StringUtil.isEmpty(picPath)) {
                        // Gallery picks are shown through GlideUtls from the returned path, unlike
                        // the camera branch, which uses Picasso.
                        GlideUtls.glidePic(XHThis, picPath, iv_business);
                    } else {
                        showShort("图片获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
