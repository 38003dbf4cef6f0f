/*
 * Both tests log in and fill the static BWApplication.videoList with NewsData entries whose URLs
 * point at the test server. Each URL is registered with ShadowMediaPlayer so the player can
 * prepare it. The tests open VideoPlayListActivity at position 0 and empty the list afterwards.
 * The first passes a chat status for patient 1001 and checks that tapping send adds one row to
 * news_sends. The second checks that the second page's thumbnail stays visible while that page is
 * only partly scrolled in.
 */
package io.dcloud.H594625D9.act.video;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.video.adapter.VideoPlayAdapter;
import io.dcloud.H594625D9.act.video.widget.MyVideoPlayer;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Swipe videos: sending the shown video to the chat's patient is recorded by the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayListActivityTest {

    @Test
    public void theShownVideoIsSentToThePatient() {
        AppTestSupport.login();
        NewsData video = new NewsData(); // as the articles screen lists it
        video.setPkid(3001);
        String url = AppTestSupport.server().hostUrl() + "files/video.mp4";
        video.setVideoUrl(url);
        // MediaInfo takes a duration and a preparation delay: here 1000 ms long and prepared with
        // no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        BWApplication.videoList.clear();
        BWApplication.videoList.add(video);
        XhMessageStatus chat = new XhMessageStatus(); // opened from a chat with patient 1001
        chat.setMid(1001);
        // Counting before the tap lets the check work whatever rows the table already holds.
        int before = AppTestSupport.server().store().table("news_sends").size();
        VideoPlayListActivity a = Robolectric.buildActivity(VideoPlayListActivity.class,
                new Intent().putExtra("obj", chat).putExtra("pos", 0)).setup().get();
        tap(a.findViewById(R.id.send));
        assertTrue(waitFor(() -> AppTestSupport.server().store().table("news_sends").size() == before + 1));
        // The list is static and shared by the process, so it is emptied after use.
        BWApplication.videoList.clear();
    }

    @Test
    public void theNextVideoDoesNotStartWhileDraggedInto() {
        AppTestSupport.login();
        BWApplication.videoList.clear();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            NewsData video = new NewsData();
            video.setVideoUrl(AppTestSupport.server().hostUrl() + "files/" + name);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            BWApplication.videoList.add(video);
        }
        VideoPlayListActivity a = Robolectric.buildActivity(VideoPlayListActivity.class, new Intent().putExtra("pos", 0)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The video on page 0 is playing, so its thumbnail is hidden.
        assertEquals(View.GONE, player(rv, 0).thumbImageView.getVisibility());
        // A 100 px scroll binds the next holder without making it the current page. Its visible
        // thumbnail shows that playback has not started.
        rv.scrollBy(0, 100); // dragged partway, so the next page is bound
        assertEquals(View.VISIBLE, player(rv, 1).thumbImageView.getVisibility());
        BWApplication.videoList.clear();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound, and this
     * then throws NullPointerException.
     */
    private static MyVideoPlayer player(RecyclerView rv, int position) {
        return ((VideoPlayAdapter.VideoTabViewHolder) rv.findViewHolderForAdapterPosition(position)).videoView;
    }
}
