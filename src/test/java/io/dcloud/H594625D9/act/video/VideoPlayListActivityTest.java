package io.dcloud.H594625D9.act.video;

import android.content.Intent;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        BWApplication.videoList.clear();
        BWApplication.videoList.add(video);
        XhMessageStatus chat = new XhMessageStatus(); // opened from a chat with patient 1001
        chat.setMid(1001);
        int before = AppTestSupport.server().store().table("news_sends").size();
        VideoPlayListActivity a = Robolectric.buildActivity(VideoPlayListActivity.class,
                new Intent().putExtra("obj", chat).putExtra("pos", 0)).setup().get();
        tap(a.findViewById(R.id.send));
        assertTrue(waitFor(() -> AppTestSupport.server().store().table("news_sends").size() == before + 1));
        BWApplication.videoList.clear();
    }
}
