/*
 * Shows a titled screen with a back arrow and one new-article image, and sends both taps to one
 * listener. The back arrow closes the screen. The image opens NewArticle2Activity and then closes
 * this screen.
 */
package io.dcloud.H594625D9.act.index.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

/**
 * 新建文章入口页，点击后进入 NewArticle2Activity
 */
public class NewArticleActivity extends BaseActivity {
    ImageView mTopLeftIv;
    ImageView iv_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_article_new);
        findViews();
    }

    private void findViews() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("新建文章");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        iv_new = (ImageView) findViewById(R.id.iv_new);
        iv_new.setOnClickListener(onClick);
    }



    /**
     * The listener tells the two views apart by view id, so taps from any other view do nothing.
     */
    View.OnClickListener onClick = v -> {
        int id = v.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.iv_new) {
            startActivity(new Intent(XHThis,NewArticle2Activity.class));
            // Finishing right after startActivity removes this entry page from the back stack, so
            // pressing back from the next screen does not return here.
            finish();
        }
    };


}
