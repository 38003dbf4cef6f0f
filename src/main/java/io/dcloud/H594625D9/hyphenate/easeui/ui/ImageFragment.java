/*
 * Shows one chat image message as a zoomable page inside ImageListActivity's pager. newInstance
 * packs the message and its image source details into the arguments. onCreateView reads them back,
 * wires the buttons and loads the image: straight from the body's remote URL when it has one,
 * otherwise after asking the host activity for the attachment address by message id. A long press
 * captures what the photo view draws and offers to scan it for codes, and results holding an http
 * or https address open in the web screen. The host must be an ImageListActivity, because it is
 * cast to one and it answers the save permission request.
 */
package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.PatientRecordAddActivity;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.adapter.QRCodeAdapter;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.hyphenate.easeui.widget.photoview.EasePhotoView;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ImageUtil;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageFragment extends Fragment {

    private static final String TAG = "ShowBigImage";
    private static final String ARG_PAGE = "ARG_PAGE";
    private EasePhotoView photoViews;
    private ProgressDialog pd;
    private int default_res = R.drawable.nopic;
    private Bitmap bitmap;
    private boolean isDownloaded;
    private String localFilePath;
    /**
     * Reassigned in onCreateView from the arguments, where it is null if newInstance stored no
     * my_url. The scan popup downloads this address only when no bitmap could be taken from the
     * view.
     */
    private String my_url = "";
    /**
     * Rotation in degrees, kept inside (-360, 360) by the remainder in the rotate handlers. Both
     * handlers share it, so one left tap followed by one right tap returns to 0.
     */
    private int angle = 0;
    private TextView tv_look, tv_xz_left, tv_xz_right;
    private View parent_ll;
    /**
     * Host activity, cast in onCreateView. It provides the attachment lookup by message id and
     * receives the save permission result.
     */
    private ImageListActivity activity;

    public ImageFragment() {
    }

    /**
     * Stores the trimmed my_url extension value when present. Then it stores either the body's
     * local Uri or, when there is none, the message id plus the body's remote URL (empty string if
     * none) under the localUrl key. The message itself and the page index are always stored.
     */
    static ImageFragment newInstance(int page, EMMessage message) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        Map<String, Object> map = message.ext();
        if (!map.isEmpty() && map.containsKey("my_url")) {
            bundle.putString("my_url", FunctionHelper.getValueByKeyFromMap(map, "my_url").trim());
        }
        EMImageMessageBody emImageMessageBody = (EMImageMessageBody) message.getBody();
        if (emImageMessageBody != null && emImageMessageBody.getLocalUri() != null) {
            Uri uri = emImageMessageBody.getLocalUri();
            bundle.putParcelable("uri", uri);
        } else {
            bundle.putString("messageId", message.getMsgId());
            bundle.putString("localUrl", (emImageMessageBody != null && !StringUtil.isEmpty(emImageMessageBody.getRemoteUrl())) ? emImageMessageBody.getRemoteUrl() : "");
        }
        // The whole message is parcelled so the page can read its body and extensions again in
        // onCreateView.
        bundle.putParcelable("message", message);
        bundle.putInt("ARG_PAGE", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    TextView save;
    EMMessage message;
    TextView zljl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_activity_show_big_image, container, false);
        super.onCreate(savedInstanceState);
        activity = (ImageListActivity) getActivity();
        // message stays null when none was parcelled; the handlers below that need it then either
        // do nothing or show a toast.
        if (getArguments().getParcelable("message") != null) {
            message = getArguments().getParcelable("message");
        }
        // Receives the remote URL stored by newInstance, or null when the local Uri branch was
        // taken, since Bundle.getString returns null for an absent key.
        localFilePath = getArguments().getString("localUrl");
        EMLog.d(TAG, "show big msgId:" + getArguments().getString("messageId"));
        my_url = getArguments().getString("my_url");
        tv_look = view.findViewById(R.id.tv_look);
        zljl = view.findViewById(R.id.zljl);
        save = view.findViewById(R.id.save);
        parent_ll = view.findViewById(R.id.parent_ll);
        tv_xz_left = view.findViewById(R.id.tv_xz_left);
        tv_xz_right = view.findViewById(R.id.tv_xz_right);
        // Fetches the full attachment address through the host activity, hides this button and
        // shows the image, without writing anything back to the message.
        tv_look.setOnClickListener(v -> {
            getMsgAttachmentById(message, true);
        });
        // These handlers use photoViews, which is assigned below; that works because they only run
        // on a click after the view is built. Turning right from 270 gives 360 % 360 = 0. Java's
        // remainder keeps the sign, so four left taps from 0 give -90, -180, -270, then 0.
        tv_xz_right.setOnClickListener(v -> {
            angle += 90;
            angle = angle % 360;
            photoViews.setRotationTo(angle);
        });
        tv_xz_left.setOnClickListener(v -> {
            angle -= 90;
            angle = angle % 360;
            photoViews.setRotationTo(angle);
        });
        photoViews = view.findViewById(R.id.image);
        // Captures the bitmap the photo view currently draws and opens the scan popup with it;
        // returning true consumes the long press so no click follows.
        photoViews.setOnLongClickListener(v -> {
            showScanView(ImageUtil.getViewBitmap(photoViews));
            return true;
        });
        // Opens the patient record screen only when both the body's remote URL and a non-empty mid
        // extension exist; otherwise the tap is silently ignored.
        zljl.setOnClickListener(v -> {
            if (message != null) {
                String path = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
                String mid = "";
                Map<String, Object> map = message.ext();
                if (!map.isEmpty() && !StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(map, "mid"))) {
                    mid = FunctionHelper.getValueByKeyFromMap(map, "mid");
                }
                if (!StringUtil.isEmpty(path) && !StringUtil.isEmpty(mid))
                    startActivity(new Intent(activity, PatientRecordAddActivity.class).putExtra("path", path).putExtra("mid", mid));
            }
        });
        // Saves the bitmap taken from the photo view rather than the source file, and nothing is
        // saved if that bitmap is null.
        save.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // REQ_PIC_WRITE is answered in ImageListActivity.onRequestPermissionsResult,
                // which only shows a toast. The user must tap save again after granting.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//没有权限,申请权限
                    String[] perms = FunctionHelper.getNeedPermission(5);
                    ActivityCompat.requestPermissions(activity, perms, ConstData.REQ_PIC_WRITE);
                } else {
                    Bitmap bitmap = ImageUtil.getViewBitmap(photoViews);
                    if (bitmap != null)
                        ImageUtil.saveImageToGallery(activity, bitmap);
                }
            } else {
                // Below Android 6.0 the storage permission is granted at install time, so the save
                // proceeds without a runtime check.
                Bitmap bitmap = ImageUtil.getViewBitmap(photoViews);
                if (bitmap != null)
                    ImageUtil.saveImageToGallery(activity, bitmap);
            }
        });

        // A non-empty remote URL is loaded directly. Otherwise the address is fetched by message
        // id and written back into the message before loading, since isLookBigImage is false.
        if (message != null) {
            EMImageMessageBody messageBody = (EMImageMessageBody) message.getBody();
            if (messageBody != null && !StringUtil.isEmpty(messageBody.getRemoteUrl())) {
                GlideUtls.loadIntoUseFitWidth(activity, ((EMImageMessageBody) message.getBody()).getRemoteUrl(), photoViews, R.drawable.nopic);
            } else {
                getMsgAttachmentById(message, false);
            }
        }
        return view;
    }

    /**
     * 根据消息ID获取到云图的地址
     */
    private void getMsgAttachmentById(EMMessage emMessage, boolean isLookBigImage) {
        if (emMessage == null) {
            ViewHub.showShortToast(activity, "数据为空");
            return;
        }
        String msgid = emMessage.getMsgId();
        // The callback gets a result carrying url, filename and thumbnail url, plus the message to
        // update. With isLookBigImage true the result is only displayed; with false it is also
        // stored on the message.
        activity.getMsgAttachmentById(msgid, emMessage, (boo, msg) -> {
            String url = boo.getUrl();
            String filename = boo.getFilename();
            String thumbUrl = boo.getThumbnailUrl();
            if (isLookBigImage) {
                if (tv_look != null) {
                    tv_look.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(url))
                    GlideUtls.loadIntoUseFitWidth(activity, url, photoViews, R.drawable.nopic);
                else {
                    ViewHub.showShortToast(activity, "图片为空");
                }
            } else {
                // Stores the three addresses as extension attributes, together with the current
                // doctor's id, nickname and photo. It then marks the body downloaded and saves the
                // message through the chat manager, so a page later built from a message carrying
                // these attributes finds my_url in its extensions.
                if (!TextUtils.isEmpty(url)) {
                    msg.setAttribute("my_thumbnailUrl", thumbUrl);
                    msg.setAttribute("my_url", url);
                    msg.setAttribute("my_filename", filename);
                    //医生id，医生姓名，医生头像
                    msg.setAttribute("drid", BWApplication.getCurrentUserId());
                    msg.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
                    msg.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
                    ((EMImageMessageBody) msg.getBody()).setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
                    EMClient.getInstance().chatManager().updateMessage(msg);
                    GlideUtls.loadIntoUseFitWidth(activity, url, photoViews, R.drawable.em_empty_photo);
                } else {
                    ViewHub.showShortToast(activity, "图片为空");
                }
            }
        });
    }

    /**
     * A one-element array lets the anonymous Glide target write its result back, because captured
     * locals must be effectively final. The method returns whatever the array holds at the moment
     * into() returns; the array is filled only once onResourceReady has run.
     */
    private Bitmap getBitmap(Context context, String url, int id) {
        Bitmap[] mBitmap = {null};
        RequestOptions options = new RequestOptions()
                .placeholder(id)
                .error(id)
                .fallback(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mBitmap[0] = resource;
            }
        });
        return mBitmap[0];
    }

    /**
     * Shows a full-screen, focusable bottom popup with scan and cancel actions. The captured
     * bitmap is scanned directly. Only when it is null is my_url downloaded, and the image is
     * scanned when that task finishes. If both are missing, the scan tap just closes the popup.
     */
    private void showScanView(Bitmap bitmap) {
        // 利用layoutInflater获得View
        View contentView = LayoutInflater.from(getActivity()).
                inflate(R.layout.pop_scan_bottom, null);
        PopupWindow popupwindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView scab, cancel;
        scab = contentView.findViewById(R.id.scan);
        cancel = contentView.findViewById(R.id.cancel);
        scab.setOnClickListener(v -> {
            popupwindow.dismiss();
            // The popup is dismissed first, so an exception thrown while decoding is only printed
            // and leaves nothing on screen.
            try {
                if (bitmap != null)
                    goHuaWeiScanByBitmap(bitmap);
                else {
                    if (!StringUtil.isEmpty(my_url)) {
                        // executeOnExecutor runs the download on the application's executor
                        // instead of AsyncTask's default serial one.
                        new DownLoadBitmapFromUrlTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), my_url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        cancel.setOnClickListener(v -> {
            popupwindow.dismiss();
        });
        contentView.findViewById(R.id.view).setOnClickListener(v -> popupwindow
                .dismiss());

        popupwindow.setOutsideTouchable(true);
        try {
            // measure(0, 0) passes a size of 0 with the UNSPECIFIED mode, letting the content
            // report its natural size.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the whole activity window to 70% while the popup is up. The dismiss listener
        // restores full opacity whichever control closed it.
        backgroundAlpha(0.7f);
        // 设置弹窗出现的动画
        popupwindow
                .setAnimationStyle(R.style.mypopwindow_anim_style1);

        popupwindow.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);
        popupwindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    private void goHuaWeiScanByBitmap(Bitmap bitmap) {
        LoadingDialog.getInstance(getActivity()).start("识别中");
        //调用识别接口
        HmsScan[] scans = ScanUtil.decodeWithBitmap(
                getActivity(),
                bitmap,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0)
                        .setPhotoMode(false)
                        .create());
        LoadingDialog.getInstance(getActivity()).stop();
        if (scans != null && scans.length > 0) {
            if (scans.length == 1) {
                if (scans[0].getOriginalValue().startsWith("http://") || scans[0].getOriginalValue().startsWith("https://")) {
                    startActivity(new Intent(getActivity(), X5WebAty.class).putExtra("url", scans[0].getOriginalValue()).putExtra("title", "识别结果"));
                }
            } else {
                List<String> mlist = new ArrayList<>();
                for (HmsScan scan : scans) {
                    mlist.add(scan.getOriginalValue());
                }
                showMoreCodeView(mlist);
            }
        } else {
            Toast.makeText(getActivity(), "识别失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changes the alpha in the host activity's window attributes, so the whole screen behind a
     * popup fades; passing 1f makes it fully opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Downloads on the background executor and scans on the main thread in onPostExecute. A null
     * bitmap, or a page no longer attached because the pager was closed, just closes the dialog,
     * with no toast.
     */
    class DownLoadBitmapFromUrlTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is used, and showScanView passes my_url there.
            return ImageUtil.getBitMapFromUrl(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the loading dialog on the main thread before the download begins.
            LoadingDialog.getInstance(getActivity()).start("下载中");
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            LoadingDialog.getInstance(getActivity()).stop();
            if (bitmap != null && isAdded()) {
                goHuaWeiScanByBitmap(bitmap);
            }
        }
    }

    private void showMoreCodeView(List<String> list) {
        // 利用layoutInflater获得View
        View contentView = LayoutInflater.from(getActivity()).
                inflate(R.layout.pop_moreqrcode_bottom, null);
        PopupWindow popupwindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        ListView listView = contentView.findViewById(R.id.listView);
        // The copy is the single list read by both the adapter and the click handler.
        List<String> listData = new ArrayList();
        listData.addAll(list);
        QRCodeAdapter adapter = new QRCodeAdapter(getActivity(), listData);
        adapter.setItemCliclListener(position -> {
            if (listData.get(position).startsWith("http://") || listData.get(position).startsWith("https://")) {
                startActivity(new Intent(getActivity(), X5WebAty.class).putExtra("url", listData.get(position)).putExtra("title", "识别结果"));
            }
        });
        listView.setAdapter(adapter);

        contentView.findViewById(R.id.view).setOnClickListener(v -> popupwindow
                .dismiss());

        popupwindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // 设置弹窗出现的动画
        popupwindow
                .setAnimationStyle(R.style.mypopwindow_anim_style1);

        popupwindow.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);
        popupwindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }
}
