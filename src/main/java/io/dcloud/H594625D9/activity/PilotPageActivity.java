/*
 * Runs the three-image onboarding pager shown on first launch. A "go" button appears only on the
 * last page. goMain starts MainActivity if the user is not logged out and LoginActivity otherwise.
 * It then records that onboarding has been seen, finishes this screen, and sets
 * BWApplication.isGo. The image views are built once in onCreate and reused by MyAdapter.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class PilotPageActivity extends AppCompatActivity {
    //引导页
   ViewPager vp_guide;
    //更新数据的集合
    List<ImageView> mImgList;
    PilotPageActivity activity;
    View view_go;

    /**
     * The page count comes from this array, and onPageSelected treats index 2 as the last page, so
     * changing its length means changing that check too.
     */
    int[] imgArray = {R.drawable.bg_guide1, R.drawable.bg_guide2, R.drawable.bg_guide3};


    private void goMain() {

        // isLogout false means a session exists, so the guide goes straight to the main screen.
        if (!PreferenceUtils.getInstance().isLogout()) {
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        // Clears the first-run flag so this guide is not shown again.
        PreferenceUtils.getInstance().saveFirstGo(false);
        finish();
        BWApplication.isGo = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilot_page);
        activity = this;
        view_go = findViewById(R.id.view_go);
        view_go.setOnClickListener(v -> {
            //跳转主页面，并关闭此页面
            goMain();
        });
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        mImgList = new ArrayList<>();

        //遍历元素，并放入要更新视图的集合中
        for (int i = 0; i < imgArray.length; i++) {
            int item = imgArray[i];
           //实例化更新视图的对象
            ImageView mImageView = new ImageView(this);
           //为视图添加数据
            mImageView.setImageResource(item);
           //将视图放入集合中
            mImgList.add(mImageView);
        }

        //为更新设置适配器
       vp_guide.setAdapter(new MyAdapter(mImgList));
        vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                //判断当前页面是否是最后一张，如果是就显示按钮，否则就隐藏
                if (arg0 >= 2) {
                    view_go.setVisibility(View.VISIBLE);
                } else {
                    view_go.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //不用管
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                //不用管
            }
        });
    }


    /**
     * Pages are the prebuilt ImageViews themselves; the view acts as the page key, so
     * isViewFromObject is an identity check.
     */
    public class MyAdapter extends PagerAdapter {
       List<ImageView> mViewList;

        public MyAdapter(List<ImageView> list) {
            mViewList = list;
        }

        @NonNull
        @Override
        public ImageView instantiateItem(@NonNull ViewGroup container, int position) {
            // The same view is reused for its position; Glide reloads the matching drawable into
            // it, skipped once the activity is finishing.
            ImageView item = mViewList.get(position);

            if (!isFinishing()) {
                Glide.with(PilotPageActivity.this)
                        .load(imgArray[position])
                        .into(item);
            }

            // The view must be added to the container here and removed in destroyItem, or
            // ViewPager would show nothing or reject the view next time.
            container.addView(item);
            return item;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
