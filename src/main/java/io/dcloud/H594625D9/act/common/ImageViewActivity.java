/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent,
 * starting at a given index, and lets a long-pressed image be scanned for codes. The adapter's
 * long-press callback hands the page's rendered bitmap to showScanView, whose bottom popup leads
 * to goHuaWeiScanByBitmap. A single http(s) result opens the web activity, and several results go
 * to the list popup built by showMoreCodeView. Each popup dims the window through backgroundAlpha
 * and restores full opacity when dismissed, and tapping the close icon or the root layout finishes
 * with a zoom-out transition.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.adapter.QRCodeAdapter;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.hyphenate.easeui.widget.NoViewPage;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.widget.RotationPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends AppCompatActivity {
    private TextView tv_num;
    private LinearLayout parent_ll;
    ImageView tv_close;
    NoViewPage viewpager;
    ImageViewAdapter imgAdapter;
    /**
     * Image URLs from the "imgs" extra; the launching intent must supply it, since the adapter and
     * the page counter read its length directly.
     */
    String[] imgs;
    /**
     * Initial page index from the "pos" extra, 0 when absent.
     */
    int pos;
    /**
     * Holds only the scan-choice popup; showMoreCodeView keeps its own popup in a local variable,
     * so this field is left untouched there.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_imageview);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);

        tv_num = findViewById(R.id.tv_num);
        tv_close = findViewById(R.id.tv_close);

        parent_ll = findViewById(R.id.parent_ll);
        viewpager = findViewById(R.id.viewpager);

        imgs = getIntent().getStringArrayExtra("imgs");
        pos = getIntent().getIntExtra("pos", 0);
        imgAdapter = new ImageViewAdapter(this, imgs, viewpager);
        // A long press on any page passes that page's current bitmap to showScanView.
        imgAdapter.setLongClickListener(this::showScanView);
        viewpager.setAdapter(imgAdapter);// 设置适配器
        viewpager.setCurrentItem(pos);// 设置初始显示
        viewpager.setPageTransformer(true, new RotationPageTransformer());//动画
        // Keeps one page on each side of the current one; pages farther away are removed through
        // the adapter's destroyItem.
        viewpager.setOffscreenPageLimit(1);//预加载个数
        // 设置数字类型的，默认是从0开始计数的，所以如果下标从0开始，要+1显示
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so with 5 images, dragging from index 1
                // toward index 2 still reads "2 / 5", while dragging back toward index 0 reads "1
                // / 5" at once.
                tv_num.setText(FunctionHelper.getNotNullString((position + 1) + " / " + imgs.length));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_close.setOnClickListener(v -> {
            finish();
        });
        // A tap on the root layout outside the image also closes the viewer.
        parent_ll.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Builds a full-screen, focusable popup. Its scan item dismisses the popup before decoding,
     * and the cancel item and the backdrop view only dismiss it.
     */
    private void showScanView(Bitmap bitmap) {
        View scanView = LayoutInflater.from(this).inflate(R.layout.pop_scan_bottom, null);
        popupWindow = new PopupWindow(scanView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView scan = scanView.findViewById(R.id.scan);
        TextView cancel = scanView.findViewById(R.id.cancel);
        scan.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Decoding is skipped when no bitmap was captured, and any exception from the scan is
            // only logged.
            if (bitmap != null) {
                try {
                    goHuaWeiScanByBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        scanView.findViewById(R.id.view).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        try {
            scanView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity window to 70% while the popup is up; the dismiss listener below
        // restores it to 1.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        // Anchored at the bottom of the root layout, which is the same view as parent_ll.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Sets the whole window's alpha: 0.7f dims it behind a popup, and 1f restores it.
     */
    public void backgroundAlpha(float v) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = v;
        getWindow().setAttributes(params);
    }

    /**
     * Decodes on the calling thread, which is the click handler's thread, so the loading dialog is
     * started and stopped around the blocking decodeWithBitmap call.
     */
    private void goHuaWeiScanByBitmap(Bitmap bitmap) {
        LoadingDialog.getInstance(this).start("识别中");
        HmsScanAnalyzerOptions.Creator creator = new HmsScanAnalyzerOptions.Creator();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap,
                creator.setHmsScanTypes(0).setPhotoMode(false).create());
        LoadingDialog.getInstance(this).stop();
        // A null or empty result array means nothing was recognised, and only a toast is shown.
        if (hmsScans != null && hmsScans.length > 0) {
            // 识别成功
            if (hmsScans.length == 1) {
                if (hmsScans[0].getOriginalValue().startsWith("http://") || hmsScans[0].getOriginalValue().startsWith("https://")){
                    startActivity(new Intent(this, X5WebAty.class).putExtra("url", hmsScans[0].getOriginalValue()).putExtra("title", "识别结果"));
                }
            }else {
                // With two or more results, every raw value, URL or not, is listed so the user can
                // pick one.
                List<String> strings = new ArrayList<>();
                for (HmsScan scan : hmsScans) {
                    strings.add(scan.getOriginalValue());
                }
                showMoreCodeView(strings);
            }
        } else {
            // 识别失败
            Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists several decoded values in a bottom popup. Tapping an entry opens it in the web
     * activity only if it is an http(s) URL, and tapping the backdrop dismisses the popup.
     */
    private void showMoreCodeView(List<String> strings) {
        View scanView = LayoutInflater.from(this).inflate(R.layout.pop_moreqrcode_bottom, null);
        PopupWindow popupWindow = new PopupWindow(scanView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView listView = scanView.findViewById(R.id.listView);
        // Copies the values so the adapter and the click handler share one list that the caller
        // cannot change.
        List<String> testDatas = new ArrayList<>(strings);
        QRCodeAdapter qrCodeAdapter = new QRCodeAdapter(this, testDatas);
        qrCodeAdapter.setItemCliclListener(position -> {
            if (testDatas.get(position).startsWith("http://") || testDatas.get(position).startsWith("https://")){
                startActivity(new Intent(this, X5WebAty.class).putExtra("url", testDatas.get(position)).putExtra("title", "识别结果"));
            }
        });
        listView.setAdapter(qrCodeAdapter);
        scanView.findViewById(R.id.view).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        try {
            scanView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation(parent_ll, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });

    }

    /**
     * Applies no enter animation (0) and the zoom_out exit animation after every finish, whether
     * it comes from the close icon, the root tap or the back key.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }
}
