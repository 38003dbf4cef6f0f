/*
 * Shows a paged, searchable list of temporary prescriptions. The user can delete one after a
 * confirmation popup, or open a detail popup whose rendered view can be sent as an image to a
 * WeChat chat or saved to the gallery. Every list load goes through getTmpList, which reads the
 * search box and the shared page and isRefresh fields. Pull-to-refresh, the search button and a
 * successful delete reset these to page 1 with isRefresh true, while load-more advances page with
 * isRefresh false. Responses are merged into mList, which the adapter also holds, and the adapter
 * is notified after each change.
 */
package io.dcloud.H594625D9.act.tmprecipel;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.tmprecipel.adapter.TmpRecipelAdapter;
import io.dcloud.H594625D9.act.tmprecipel.bean.TmpRecipelBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ImageUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmpRecipelListAty extends BaseActivity implements View.OnClickListener{
    ListView listview;
    SmartRefreshLayout refreshLayout;
    TmpRecipelAdapter   tmpAdapter;
    /**
     * One-based index of the page most recently requested; sent as pageIndex.
     */
    int page = 1;
    /**
     * Number of rows asked for per page, sent as pageSize.
     */
    int size = 20;
    /**
     * Chooses whether the next response replaces mList (true) or is appended to it (false).
     */
    boolean isRefresh;
    /**
     * Handed to the adapter in onCreate and afterwards only cleared and appended, never
     * reassigned, so the adapter keeps working on the same instance.
     */
    List<TmpRecipelBean> mList = new ArrayList<>();
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip, tvsearch;
    EditText input ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_tmp_recipellist);
        // The WeChat API object must exist before sharePicToWeChat runs, since that method uses
        // wxApi without a null check.
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        wxApi.registerApp(APP_ID);
        isRefresh = true;
        findViews();
        // Found here rather than in findViews; getTmpList's callbacks end its header or footer
        // animation, so it must be set before the first load.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            this.isRefresh = true;
            this.page = 1;
            getTmpList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            this.isRefresh = false;
            this.page += 1;
            getTmpList();
        });
        // The adapter is set on the list before the first getTmpList call, so notifyDataSetChanged
        // in the response has a target.
        tmpAdapter = new TmpRecipelAdapter(XHThis, mList);
        tmpAdapter.setDelistener(new TmpRecipelAdapter.Delistener() {
            @Override
            public void del(int position) {
                // position indexes mList directly. The id is passed as text, and zx is carried
                // through the confirmation popup to deleteTmpRecipe.
                showTipPopWindow("确定删除此处方？", String.valueOf(mList.get(position).getRecipeTempId()),mList.get(position).getZx());
            }

            @Override
            public void click(int position) {
                // Drops a tap that FunctionHelper.isFastClick(450) reports as too soon after the
                // previous one, so a double tap does not open two detail popups.
                if (FunctionHelper.isFastClick(450)){
                    return;
                }
                showTmpRecipelDetailPop(mList.get(position));
            }
        });
        listview.setAdapter(tmpAdapter);

        // First load: isRefresh was set true above and page starts at 1.
        getTmpList();
    }

    private void findViews() {
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("临时处方");
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您还没有临时处方哦～");
        input= findViewById(R.id.input);
        input.setHint("输入患者姓名搜索");
        listview = findViewById(R.id.listview);
        tvsearch= findViewById(R.id.tvsearch);
        tvsearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Search restarts from page 1 in replace mode; getTmpList reads the filter text itself.
        if (v.getId()==R.id.tvsearch){
            isRefresh = true;
            page = 1;
            getTmpList();
        }
    }

    private void   getTmpList(){
        // Read when the request is built. Empty text leaves memberName out of the query, which
        // gives the unfiltered list.
        String  memberName=input.getText().toString();
        // Snapshots of the shared fields, so this request's callbacks act on its own mode and page
        // even if a later refresh or load-more changes the fields first.
        final boolean refresh = isRefresh;
        final int reqPage = page;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                // Reads the field page when onGo runs, not the reqPage snapshot.
                map.put("pageIndex", page);
                map.put("pageSize", size);
                if (!StringUtil.isEmpty(memberName)) {
                    map.put("memberName", memberName);
                }
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                        .getTmpList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<TmpRecipelBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<TmpRecipelBean> tmpRecipelBeans) {
                                super.onNext(tmpRecipelBeans);
                                // A refresh replaces the list and ends the header animation. A
                                // load-more appends and ends the footer animation. The flag must
                                // be set before getTmpList is called; its value then is kept.
                                if (refresh) {
                                    mList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(tmpRecipelBeans)) {
                                    mList.addAll(tmpRecipelBeans);
                                }
                                // Checks mList after the merge. An empty load-more page therefore
                                // keeps the tip hidden when earlier rows exist, and an empty
                                // refresh shows it.
                                rl_empty_tip.setVisibility(ListUtils.isEmpty(mList) ? View.VISIBLE : View.GONE);
                                tmpAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (refresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    // Example: on page 2, load-more sets page to 3 and the request
                                    // fails, so page goes back to 2 and the next load-more asks
                                    // for 3 again. If a refresh reset page to 1 in the meantime,
                                    // page no longer equals reqPage and is left alone.
                                    if (page == reqPage) page -= 1;
                                    refreshLayout.finishLoadMore();
                                }
                                // Only ApiException messages are toasted here. Other errors get
                                // only what CommonSubscriber.onError does.
                                if (e instanceof ApiException) {
                                    String errorMessage = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        },XHThis);
    }

    private void showTipPopWindow(String content,String  tmpid,String zx) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // MATCH_PARENT makes the popup cover the screen. true makes it focusable so that
        // outside taps and back dismiss it.
        final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The layout must contain these three ids. ok closes the popup before the delete request
        // starts, and cancel only closes it.
        final TextView tv_ok = popView.findViewById(R.id.tv_item_ok);
        final TextView tv_cancel = popView.findViewById(R.id.tv_item_cancel);
        final TextView tv_content = popView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_ok.setOnClickListener(v -> {
            window.dismiss();
            deleteTmpRecipe(tmpid,zx);
        });
        tv_cancel.setOnClickListener(v -> window.dismiss());
        window.setOutsideTouchable(true);
        try {
            // Measures with unspecified specs, and the result is not read here. A failure is
            // printed and the popup is still shown.
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity while the popup is up. The dismiss listener restores full alpha for
        // every way of closing: ok, cancel, outside tap or back.
        backgroundAlpha(0.7f);
        // Anchored to parent_ll, so the activity layout must contain that id.
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        window.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * The API receives zx first and then the prescription id, the reverse of this method's
     * parameter order.
     */
    public void  deleteTmpRecipe(String recipel,String zx){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                            .deleteTmpRecipe(zx,recipel)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    // Reloads from page 1 in replace mode so the deleted row
                                    // disappears from mList.
                                    ViewHub.showivToast("删除成功");
                                    isRefresh = true;
                                    page = 1;
                                    getTmpList();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException reaching onError gets the same toast
                                    // and reload as onNext. Errors that are neither this nor
                                    // ApiException show nothing more here.
                                    if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        isRefresh = true;
                                        page = 1;
                                        getTmpList();
                                    } else if (t instanceof ApiException) {
                                        String mesg = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, mesg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    // Catches only exceptions thrown while building the request; errors from the
                    // request itself arrive in onError above.
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }

    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    IWXAPI wxApi=null;
    /**
     * Edge length in pixels of the square thumbnail attached to a share.
     */
    int THUMB_SIZE=96;//缩略图尺寸
    /**
     * A wxSceneType of 0 sends to a chat session and any other value posts to the timeline. The
     * only caller here passes 0.
     */
    private void sharePicToWeChat(int wxSceneType, final Bitmap bitmap) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        //设置缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtil.BitmapToByteArray(thumbBitmap);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request so a response can be matched to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxSceneType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }
    /**
     * Fills the popup from one bean and wires close, share and save. Both share and save capture
     * ll_popup as it is drawn, so the image shows the filled fields and the QR code.
     */
    private   void   showTmpRecipelDetailPop(TmpRecipelBean  mTemporaryList){
        View        popView = LayoutInflater.from(this).inflate(R.layout.pop_tmp_recipeldetail1, null);
        final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout ll_popup = (RelativeLayout) popView.findViewById(R.id.ll_popup);
        LinearLayout  sendtowx = (LinearLayout) popView.findViewById(R.id.sendtowx);
        LinearLayout  saveLocal = (LinearLayout) popView.findViewById(R.id.saveLocal);
        ImageView  close = (ImageView) popView.findViewById(R.id.close);
        ImageView  code = (ImageView) popView.findViewById(R.id.code);
        TextView tv1 = (TextView) popView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) popView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) popView.findViewById(R.id.tv3);
        TextView tv4 = (TextView) popView.findViewById(R.id.tv4);
        TextView tv5 = (TextView) popView.findViewById(R.id.tv5);
        TextView tv6 = (TextView) popView.findViewById(R.id.tv6);
        tv1.setText(mTemporaryList.getMemberName());
        // Age goes through getNotNullString, and the other fields are set as returned.
        tv2.setText(FunctionHelper.getNotNullString(mTemporaryList.getAge()));
        tv3.setText(mTemporaryList.getGender());
        tv4.setText(mTemporaryList.getCheckResults());
        tv5.setText(mTemporaryList.getDoctorName());
        tv6.setText(mTemporaryList.getCreateTime());
        // Loads the QR code image from the URL in the bean into the code view.
        GlideUtls.glideCommonPhotos(XHThis, mTemporaryList.getQrcode(), code);
        close.setOnClickListener(view -> window.dismiss());
        sendtowx.setOnClickListener(v -> {
            if (FunctionHelper.isFastClick()){
                return;
            }
            // Share uses getBitmapByView while save below uses getViewBitmap. A null capture makes
            // either tap do nothing.
            Bitmap viewBitmap = ImageUtil.getBitmapByView(ll_popup);
            if (viewBitmap!=null){
                sharePicToWeChat(0,viewBitmap);
            }
        });
        saveLocal.setOnClickListener(v -> {
            Bitmap viewBitmap = ImageUtil.getViewBitmap(ll_popup);
            if (viewBitmap!=null){
                // The runtime check runs only on API 23 and up; older versions save straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(XHThis,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // FunctionHelper.getNeedPermission(5) supplies the permission list
                        // requested for this save.
                        String permissions[] = FunctionHelper.getNeedPermission(5);
                        // REQ_PIC_WRITE is matched in onRequestPermissionsResult. The bitmap is
                        // not saved after the grant, so the user has to tap save again.
                        ActivityCompat.requestPermissions(XHThis, permissions, ConstData.REQ_PIC_WRITE);
                    } else {
                        ImageUtil.saveImageToGallery(XHThis, viewBitmap);
                    }
                } else {
                    ImageUtil.saveImageToGallery(XHThis, viewBitmap);
                }
            }
        });
        // Together with the focusable flag in the constructor, lets a tap outside the popup
        // dismiss it.
        window.setOutsideTouchable(true);
        try {
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        window.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result to PermissionsManager so that its listeners learn of the change as
        // well.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // A grant shows a toast only for REQ_PIC_WRITE. A denial shows the storage message
        // whatever the request code.
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {

                case ConstData.REQ_PIC_WRITE:
                    Toast.makeText(XHThis, "授予权限成功，请重新操作", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(XHThis, "请授予存储权限后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
