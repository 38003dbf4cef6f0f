/*
 * Gives plain activities shared plumbing: an RxJava CompositeDisposable that addSubscribe fills
 * and onDestroy clears, and an EventBus handler that forwards each BusEvent to ChatUtls. It also
 * runs authorized network calls whose results go to a CurrentMsgCall, and hides the keyboard when
 * a touch lands outside the focused EditText. Phone calls sit behind a runtime-permission check
 * that retries from onRequestPermissionsResult. A bottom popup starts a camera capture or a
 * gallery pick, whose results return through onActivityResult with Constants.SELECT_FROM_CAMERA or
 * SELECT_FROM_PHOTO, with the camera output in imageUri and outputImage.
 */
package io.dcloud.H594625D9.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.KeyBoardUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Base for plain activities. onCreate removes the title bar and locks portrait, except for two
 * classes. It also registers with BWApplication, EventBus, a "BROADCAST_CONFICT" receiver and
 * AppManager; onDestroy undoes the subscriptions, EventBus, receiver and AppManager entry.
 */
public class BaseActivity extends Activity {
    public final static String TAG = "BaseActivity";
    /**
     * Set to this in onCreate; the toast, popup and network helpers use it as their Context, so
     * they depend on super.onCreate having run.
     */
    protected Activity XHThis;
    /**
     * Created lazily by addSubscribe, so it stays null until the first subscription.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * getRunningTasks lists tasks most recent first, so index 0 is the current one. Removing it
     * leaves the first other task, among at most 30, whose top activity belongs to this package to
     * be brought forward. An empty list returns at once, and any exception is only logged.
     */
    public void moveAppToFront() {
        try {

            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(30);
            if (ListUtils.isEmpty(list)) {
                return;
            }
            list.remove(0);

            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(getPackageName())) {
                    am.moveTaskToFront(info.id, 0);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear() disposes every held subscription but keeps the composite usable, so addSubscribe can
     * still add to it afterwards.
     */
    protected void unSubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }


    public void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(disposable);
    }

    public void showUploadFailTosat() {
        // runOnUiThread lets upload callbacks on worker threads call this directly.
        runOnUiThread(() -> Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show());
    }

    private void registerEventBus() {
        // The isRegistered check keeps repeated calls from registering this subscriber twice.
        if (EventBus.getDefault() != null && (!EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }


    private void unRegisterEventBus() {
        if (EventBus.getDefault() != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * EventBus 2 delivers events on the main thread to a method with this name; each BusEvent goes
     * first to setHXNotify with -1 as the last argument, then to setNetChang.
     */
    public void onEventMainThread(BusEvent msg) {
        ChatUtls.setHXNotify(msg, this, -1);
        ChatUtls.setNetChang(msg, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content is set, so subclasses set their
        // layout only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        // Compared by simple name, so a class with either name in any package keeps its own
        // orientation.
        if (!getClass().getSimpleName().equals("ChooseTimeActivity")
                && !getClass().getSimpleName().equals("HandSignAty")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }


        XHThis = this;
        BWApplication.getInstance().addActivity(this);
        Log.i("ActivityName", getClass().getName());
        registerEventBus();
        // The null check keeps one receiver per instance; onDestroy unregisters it.
        if (mConfictRecevier == null) {
            IntentFilter filter = new IntentFilter("BROADCAST_CONFICT");
            mConfictRecevier = new ConfictRecevier();
            registerReceiver(mConfictRecevier, filter);
        }
        try {
            String className = getClass().getName();
            // LoginActivity is left out of AppManager by its full class name; if reading the name
            // throws, the catch still adds the activity.
            if (!StringUtil.isEmpty(className) && !className.equals("io.dcloud.H594625D9.act.LoginActivity")) {
                AppManager.getInstance().addActivity(this);
            }
        } catch (Exception e) {
            AppManager.getInstance().addActivity(this);
        }
    }


    /**
     * Asks the server whether message id is closed. The request is built inside goAuthorization's
     * onGo and added to mCompositeDisposable, so onDestroy cancels it if still pending. On success
     * the XhMessageStatus goes to currentMsgCall when that is non-null. On error the callback is
     * not called; the error goes to InvalidChat.judeInvalidCode with hz_name and id, and the
     * message is marked read through ChatUtls.
     */
    public void getCurrentMsgIsClosed(String hz_name, String id, final CurrentMsgCall currentMsgCall) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .currentMsgIsClosed(id)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<XhMessageStatus>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(XhMessageStatus bean) {
                                super.onNext(bean);
                                if (currentMsgCall != null) {
                                    currentMsgCall.call(bean);
                                }
                            }


                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                InvalidChat.judeInvalidCode(XHThis, hz_name, id, 1, e);
                                ChatUtls.setMsgReaded(id);
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    protected void closeInputMethod(View view) {
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
        if (m.isActive()) {
            m.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    public String resourceString(int r) {
        return BWApplication.getInstance().resourceString(r);
    }

    @Override
    protected void onDestroy() {
        // The AppManager entry is removed outside the try block, so the removal does not depend on
        // the cleanup steps. unregisterReceiver throws when the receiver is not registered, and
        // the catch only logs that.
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        try {

            unSubscribe();
            unRegisterEventBus();
            unregisterReceiver(mConfictRecevier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * 检查权限
     *
     * @param permissionStr
     */
    public boolean checkReadPermission(String permissionStr, int requestPer) {
        // Returns true only when the permission is already held. Otherwise it starts the
        // asynchronous system request and returns false; the answer arrives in
        // onRequestPermissionsResult with requestPer as its request code.
        if (ContextCompat.checkSelfPermission(this, permissionStr) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissionStr}, requestPer);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_CALL_PERMISSION is handled here. Other codes, such as Constants.REQ_CAMERA
        // and REQ_PHOTO from showPicPopWindow, fall through, so a subclass that needs them has to
        // override this method.
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // A refusal gives a toast. A grant, or an empty permissions array from an
                // interrupted request, goes to the retry.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // Retries with the telPhone field, which call(String) sets.
                    call(telPhone);
                }
                break;
        }
    }

    /**
     * Must differ from REQ_CAMERA, REQ_PHOTO, SELECT_FROM_CAMERA and SELECT_FROM_PHOTO, also used
     * in this class.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    /**
     * telPhone is stored before the check so the permission callback can dial the same number.
     * With the permission held, ACTION_CALL for tel:phoneNO starts at once; otherwise dialing
     * waits for onRequestPermissionsResult.
     */
    public void call(String phoneNO) {
        telPhone = phoneNO;
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNO));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);

        }
    }

    String telPhone;


    //点击返回空白处隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected. A touch outside the focused EditText closes the keyboard
        // and clears that field's focus, then the event is still dispatched normally, so the
        // touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    KeyBoardUtil.closeKeyboard(v);
                    if (editText != null)
                        editText.clearFocus();

                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Remembers the last focused EditText that isShouldHideInput saw, so dispatchTouchEvent can
     * clear its focus; it keeps that view until another EditText replaces it.
     */
    EditText editText = null;

    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle from
     * getLocationInWindow; the tests are strict, so edges count as outside. Example: a field at
     * left 100, top 200, 300 wide and 50 high spans x 100 to 400 and y 200 to 250, so a touch at
     * (150, 220) gives false and one at (50, 220) gives true. Any other focused view, or none,
     * gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Sets the whole window's opacity on a 0 to 1 scale; the popups dim it to 0.7 while shown and
     * restore 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgAlpha;
        getWindow().setAttributes(params);
    }

    /**
     * Shows s in a full-screen pop_tip popup whose confirm button dismisses it. It relies on the
     * current layout having a view with id parent_ll as its anchor. The window is dimmed before
     * showing, and the dismiss listener restores full opacity however the popup closes.
     */
    public void showTips(String s) {
        View view1 = LayoutInflater.from(this).inflate(R.layout.pop_tip, null);
        PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView confirmTextView = view1.findViewById(R.id.tv_item_ok);
        TextView contentTextView = view1.findViewById(R.id.tv_content);
        contentTextView.setText(s);
        confirmTextView.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        confirmTextView.setText("确定");
        confirmTextView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        try {
            view1.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1));    //popView即popupWindow
    }

    // 将uri指向的内容复制到应用目录下的jpg文件，返回其路径
    public String getCopyFilePath(Uri uri) {
        // An empty string means the copy could not be made.
        File imageDir = getExternalFilesDir("image");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        File file = null;
        try {
            // The copy is named by System.currentTimeMillis() with a .jpg suffix whatever the
            // source type, inside the app's external image directory.
            file = new File(imageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
            // Both streams close when the block ends, even on failure. Any exception, including a
            // source that cannot be opened, makes the method return an empty string.
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                // Copies 1024 bytes at a time until read returns -1 at end of stream, writing only
                // len bytes of each read; a 2500-byte image takes reads of 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return file != null ? file.getAbsolutePath() : "";
    }

    public void showShort(String msg) {
        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set by selectPicFromCamera to the Uri handed to the camera, for the result handler to read;
     * outputImage is the file behind it.
     */
    public Uri imageUri;

    public File outputImage;

    /**
     * The photo is written to imageUri/outputImage, not returned in extras; the result comes back
     * with request code SELECT_FROM_CAMERA.
     */
    public void selectPicFromCamera() {

        // 创建File对象用于存储拍照的图片
        outputImage = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        // Any existing file of that name is deleted first, and createNewFile then leaves an empty
        // file for the camera to fill.
        if (outputImage.exists()) {
            outputImage.delete();
        }
        try {
            outputImage.createNewFile();
            // From Android N a file Uri passed to another app raises FileUriExposedException, so a
            // FileProvider content Uri is used. Its authority, the package name plus
            // .fileProvider, has to match a provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, XHThis.getPackageName() + ".fileProvider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            // 启动相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, Constants.SELECT_FROM_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked image's content URI returns with request code SELECT_FROM_PHOTO; getCopyFilePath
     * can copy it into app storage.
     */
    public void selectPicFromPhoto() {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
//用来向该activity返回数据的(图片url)
        BaseActivity.this.startActivityForResult(intent, Constants.SELECT_FROM_PHOTO);
    }

    //PopupWindow工具类
    public void showPicPopWindow() {

        // Each entry dismisses the popup first, and the dismiss listener then restores full
        // opacity.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_pic, null);//加载布局
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//实例化指定宽高

        TextView takePhoto = view.findViewById(R.id.takePhoto);
        TextView selPic = view.findViewById(R.id.selPic);
        TextView cancel = view.findViewById(R.id.cancel);

        takePhoto.setOnClickListener(v -> {
            popupWindow.dismiss();
            // On Android M and later the camera opens only if CAMERA is already granted. Otherwise
            // the permissions from FunctionHelper.getNeedPermission(1) are requested under
            // Constants.REQ_CAMERA, and nothing more happens until the permission result arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] pems = FunctionHelper.getNeedPermission(1);
                    ActivityCompat.requestPermissions(XHThis, pems, Constants.REQ_CAMERA);
                } else {
                    //有权限
                    selectPicFromCamera();
                }
            } else {
                //无需获取权限
                selectPicFromCamera();

            }
        });
        selPic.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Same pattern as the camera entry, checking READ_EXTERNAL_STORAGE and requesting
            // getNeedPermission(5) under Constants.REQ_PHOTO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] pems = FunctionHelper.getNeedPermission(5);
                    ActivityCompat.requestPermissions(XHThis, pems, Constants.REQ_PHOTO);
                } else {
                    //有权限

                    selectPicFromPhoto();
                }
            } else {
                //无需获取权限
                selectPicFromPhoto();

            }

        });
        cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });


        View viewEmpty = view.findViewById(R.id.view_empty);
        viewEmpty.setOnClickListener(v -> popupWindow.dismiss());

        backgroundAlpha(0.7f);  //透明度
        popupWindow.setOutsideTouchable(true);  //触摸POPwindow外部，POPwindow消失
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style_bottom);
        //popView即popupWindow
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);   //设置layout在PopupWindow中显示的位置

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1));    //popView即popupWindow

    }

    public String picPath = "";


    /**
     * Registered by onCreate for the BROADCAST_CONFICT action; being static, it keeps no reference
     * to the registering activity.
     */
    public static class ConfictRecevier extends BroadcastReceiver {
        public ConfictRecevier() {
        }

        @Override

        public void onReceive(Context context, Intent intent) {

        }

    }

    private ConfictRecevier mConfictRecevier = null;
}
