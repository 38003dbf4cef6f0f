// Stand-in for PicturePicker's PictureCropActivity (devin.com.picturepicker, not served): a crop screen (see
// CropImageView) over the picture at the given path; "确定" writes the cropped picture to the app's cache and
// hands its path back under "cropImgPath".
package devin.com.picturepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import devin.com.picturepicker.options.CropOptions;
import devin.com.picturepicker.pick.PicturePicker;
import devin.com.picturepicker.view.CropImageView;

public class PictureCropActivity extends Activity {
    private CropImageView cropView;

    public static void startPictureCropActivity(Activity activity, String picturePath, CropOptions options, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureCropActivity.class)
                .putExtra("picturePath", picturePath).putExtra("cropOptions", options), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("picturePath");
        CropOptions options = (CropOptions) getIntent().getSerializableExtra("cropOptions");
        Bitmap bitmap = decode(path);
        if (bitmap == null || options == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        boolean chinese = PicturePicker.getInstance().isChinese();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropImageView(this, bitmap, options);
        root.addView(cropView);
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button(chinese ? "取消" : "Cancel", () -> {
            setResult(RESULT_CANCELED);
            finish();
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(button(chinese ? "确定" : "OK", this::save), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView button(String text, Runnable action) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /** Loads the picture, halved until its longer side is at most 2048 pixels. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > 2048) opts.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, opts);
    }

    private void save() {
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropView.crop().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("cropImgPath", file.getAbsolutePath()));
        finish();
    }
}
