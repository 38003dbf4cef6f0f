/*
 * Lets the user pick a local video and plays it on a loop in a VideoView. The choose button opens
 * the system picker. onActivityResult resolves the returned content URI to a file path through the
 * content resolver and passes it to initVideoPlayer. The lifecycle callbacks pass pause, resume,
 * release and back presses on to the VideoView, so playback follows the activity.
 */
package io.dcloud.H594625D9.act.article;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.ViewHub;

import java.io.File;
import java.io.IOException;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class TestVideoActivity extends BaseActivity implements View.OnClickListener{
    VideoView videoView;
    TextView choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_video);
        findView();
        setView();
    }

    private void findView() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(e->finish());
        ((TextView) findViewById(R.id.title_tv)).setText("测试视频");
        choose=findViewById(R.id.choose);
        videoView=findViewById(R.id.videoView);

    }

    private void setView(){
        choose.setOnClickListener(this);
    }

    /**
     * The URL, a new StandardVideoController and looping are all set before start is called; each
     * pick builds a fresh controller.
     */
    private void initVideoPlayer(String videoUrl) {
        videoView.setUrl(videoUrl);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);
        videoView.setVideoController(controller);
        videoView.setLooping(true);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // Back reaches the activity only when videoView.onBackPressed returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Request codes for the two pickers; onActivityResult handles only REQ_VIDEO.
     */
    public final int REQ_VIDEO=1983;
    public final int REQ_AUDIO=1984;

    /**
     * 选择本地视频
     */
    public void selectVideoFromLocal() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent,REQ_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择本地音频
     */
    public void selectAudioFromLocal() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent,REQ_AUDIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String videoUrl="";
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose) {
                //选视频
                selectVideoFromLocal();
        }
    }

    private void setFirstPic(String path) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        File file=new File(path);
        // A missing file shows a toast and returns before the retriever is given a data source.
        if(!file.exists()){
            ViewHub.showToast(XHThis,"视频文件不存在");
            return;
        }
        mmr.setDataSource(path);
        mmr.getFrameAtTime(0);

        mmr.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String picPath = "";
            if (data != null) {
                Uri data1 = data.getData();
                switch (requestCode) {
                    case REQ_VIDEO:
                        // 从视频选择页获得数据
                        if (data1 != null) {
                            // The returned URI is queried for its DATA column to get a file path
                            // that the player can take as a URL.
                            String[] filePathColumns = {MediaStore.Images.Media.DATA};
                            Cursor c = getContentResolver().query(data1, filePathColumns, null, null, null);
                            if (c != null) {
                                boolean hasRow = c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                                picPath = hasRow && columnIndex >= 0 ? c.getString(columnIndex) : null;
                                c.close();
                                // A missing row or a missing column returns without playing; the
                                // cursor is already closed by then.
                                if (!hasRow || columnIndex < 0) {
                                    return;
                                }
                                videoUrl =picPath;
                                initVideoPlayer(videoUrl);

                            }
                        }
                        return;

                }
            }


        } else {
            // Any result other than RESULT_OK, including a cancelled pick, shows a toast asking
            // the user to choose a video.
            ViewHub.showToast(XHThis,"请选择视频");
        }
    }

}
