/*
 * Covers patient-education articles through both the screens and NewsApi. One test only counts the
 * list of the default category. The other creates an article straight through NewsApi, opens it in
 * the editor, sends it and checks the send history. It then deletes the article from the editor
 * and checks the news table at the end.
 */
package io.dcloud.H594625D9.act.article;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.article.NewArticle2Activity;
import io.dcloud.H594625D9.presenter.api.NewsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Patient-education articles: browse the published ones, write one, send it, see the send record. */
@RunWith(RobolectricTestRunner.class)
public class MainArticleAtyTest {

    @Test
    public void publishedArticlesOfTheFirstCategoryAreListed() {
        AppTestSupport.login();
        MainArticleAty a = Robolectric.buildActivity(MainArticleAty.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // the first category's first sub-category (高血压) is selected: one of the two published articles
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1));
    }

    @Test
    public void aWrittenArticleOpensForEditingAndIsSentToPatients() {
        AppTestSupport.login();
        // Robolectric creates manifest providers only when asked: Picasso.get() needs its own
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        NewsApi api = new NewsApi();
        String article = "{\"pkid\":0,\"NewsTitle\":\"冬季血压管理\",\"Tags\":\"高血压\",\"original\":true,\"categoryId\":\"11\","
                + "\"visibleScope\":\"ALL\",\"thumbnailPath\":\"http://x/1.png\",\"summary\":\"注意保暖\",\"Content\":\"\","
                + "\"DrNewsPageInfos\":[{\"drnews_id\":\"0\",\"number\":0,\"content\":\"早晚各测一次血压\",\"file_path\":\"\"}]}";
        // The article goes in with pkid 0; getDataContent afterwards holds the pkid it was stored
        // under, which the editor, the send and the deletion all share.
        assertEquals("Request Success", api.newsMaxPost(article));
        String pkid = api.getDataContent();
        NewArticle2Activity edit = Robolectric.buildActivity(NewArticle2Activity.class, new Intent().putExtra("itemId", pkid)).setup().get();
        EditText title = edit.findViewById(R.id.et_title);
        // The title field fills only after the editor has loaded the article by itemId, hence the
        // wait.
        assertTrue(AppTestSupport.waitFor(() -> "冬季血压管理".equals(title.getText().toString())));

        // Sent through the API rather than through the screen; the send history then has exactly
        // one entry.
        assertEquals("Request Success", api.publishNewsGroupPost("{\"news_id\":" + pkid + ",\"is_attention\":false,\"recive_type\":1,\"label\":[1],\"mids\":[]}"));
        ArticleSendHisActivity his = Robolectric.buildActivity(ArticleSendHisActivity.class).setup().get();
        RecyclerView rv = his.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1));

        // The editor built above is still alive, so its delete button removes the same article.
        tap(edit.findViewById(R.id.tv_del));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("news", "pkid", pkid) == null));
        assertNull(AppTestSupport.server().store().find("news", "pkid", pkid));
    }
}
