/*
 * Shows one article fetched by pid and type, and lets the doctor send it to patients. onCreate
 * reads the intent extras, builds the views, starts the detail request and then creates a
 * main-thread Handler. When the response arrives, initUI fills the text, tag chips and, by news
 * type, either prepares a MediaPlayer for audio or starts the VideoView for video. During audio
 * play a Timer posts a message each second, and the Handler moves the seek bar and time label.
 * Sending goes straight to the chat target passed as "obj", or to the labels or patients chosen in
 * SelPatientAty, which are read back in onActivityResult.
 */
package io.dcloud.H594625D9.act.article;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.mode.ArticleDetailBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.HtmlFromUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class ArticleDetailAty extends BaseActivity implements View.OnClickListener {
    private String pid;
    private String type;
    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, public_bottom_tv;
    WebView webView;
    private SeekBar seekbar;
    RelativeLayout seekbarparent;
    private TextView tv_progress;
    private TextView tv_duration;
    /**
     * The message code the timer posts every second; the handler below reacts to any message and
     * does not check this value.
     */
    public static int refresh_progress = 10086;
    MediaPlayer mediaPlayer;
    Timer timer;
    TimerTask task;
    private ImageView iv_playvoice;
    private AnimationDrawable voiceAnimation;
    Handler handler;
    RelativeLayout voicemode;
    VideoView videoView;
    private LinearLayout keyword;
    ArticleDetailBean detailBean;
    /**
     * The chat partner passed in the intent; when it is non-null, the send button targets this
     * single patient and also drops an article message into the chat.
     */
    XhMessageStatus obj;
    boolean showSend; //是否展示发送按钮
    /**
     * Set from the picker result: 1 means send by label, 2 means send to the selected patients,
     * and any other value sends with recive_type 0.
     */
    int patientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_articledetail);
        // The extras must be read before findViews, because it uses showSend to decide whether the
        // bottom send bar is shown.
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");
        obj = (XhMessageStatus) getIntent().getSerializableExtra("obj");
        showSend = getIntent().getBooleanExtra("showSend", true);
        findViews();
        getNewsDetail();
        // Bound to the looper of the thread running onCreate (the UI thread), so the Timer thread
        // can post to it and the seek bar is still changed only on the UI thread.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After onStop or onDestroy release the player and set it to null, timer ticks
                // that are still queued return here without touching it.
                if (mediaPlayer == null) return;
                if (mediaPlayer.isPlaying()) {
                    //已经开始播放
                    int current = mediaPlayer.getCurrentPosition();
                    seekbar.setProgress(current); //进度
                    tv_progress.setText(FunctionHelper.toTime(current)); //设置计数时间
                }
            }
        };
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("文章详情");
        voicemode = findViewById(R.id.voicemode);
        public_bottom_tv = findViewById(R.id.public_bottom_tv);
        public_bottom_tv.setText("发送给患者");
        findViewById(R.id.bottomLine).setVisibility(showSend ? View.VISIBLE : View.GONE);
        tv1 = findViewById(R.id.tv1); //标题
        tv2 = findViewById(R.id.tv2); //原创
        tv3 = findViewById(R.id.tv3); //作者
        tv4 = findViewById(R.id.tv4); //来源
        tv5 = findViewById(R.id.tv5); //时间
        tv6 = findViewById(R.id.tv6); //摘要
        tv7 = findViewById(R.id.tv7); //文章内容
        webView = findViewById(R.id.webView);
        keyword = findViewById(R.id.keyword); //关键字
        seekbar = findViewById(R.id.seekbar);
        seekbarparent = findViewById(R.id.seekbarparent);
        tv_progress = findViewById(R.id.tv_progress);
        tv_duration = findViewById(R.id.tv_duration);
        iv_playvoice = findViewById(R.id.iv_playvoice);
        iv_playvoice.setImageResource(R.drawable.voice_stop);
        iv_playvoice.setOnClickListener(this);
        iv_playvoice.setEnabled(false);
        public_bottom_tv.setOnClickListener(this);
        // Makes the seek bar easy to grab: any touch within 500 px above or below it is sent to
        // the bar, moved to its vertical centre, with x clamped to the bar's width. For example,
        // with a 600 px wide bar, a touch 700 px right of its left edge arrives as x = 600, the
        // end of the track.
        seekbarparent.setOnTouchListener((v, event) -> {
            Rect seekRect = new Rect();
            seekbar.getHitRect(seekRect);
            if ((event.getY() >= (seekRect.top - 500)) && event.getY() <= (seekRect.bottom + 500)) {
                float y = seekRect.top + seekRect.height() / 2;
                float x = event.getX() - seekRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                // The new event uses coordinates relative to the seek bar, because
                // SeekBar.onTouchEvent reads positions in its own space.
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return seekbar.onTouchEvent(me);
            }
            return false;
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖拽，跳转到拖动位置
                int current = seekBar.getProgress();
                // Seeks only while playing; drags made while paused are still applied through
                // onProgressChanged when fromUser is true.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(current);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int current, boolean fromUser) {
                if (mediaPlayer == null)
                    return;
                // Only drags by the user seek; the handler's own setProgress calls pass fromUser
                // as false, so each tick does not seek back into the audio.
                if (fromUser) {
                    mediaPlayer.seekTo(current);
                    // Reads the position back from the player after seeking, so the label shows
                    // where the player really is.
                    current = mediaPlayer.getCurrentPosition();
                    Log.d("thmos", "current---" + current + "--duration--" + mediaPlayer.getDuration());
                    tv_progress.setText(FunctionHelper.toTime(current)); //设置计数时间
                }
            }
        });
        videoView = findViewById(R.id.videoView);
    }

    //加载音频
    private void initMediaPlayer(String voiceUrl) {
        // Prepares the audio without starting it. prepareAsync returns at once, and the play
        // button stays disabled until onPrepared has set the seek bar maximum to the duration in
        // milliseconds.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.prepareAsync();
            // The listener is set after prepareAsync; it still runs because preparation finishes
            // later and reports back through the main looper.
            mediaPlayer.setOnPreparedListener(mp -> {
                int duration = mp.getDuration();
                seekbar.setMax(duration);
                String fen = FunctionHelper.toTime(duration);
                tv_duration.setText(fen);
                //音频加载结束，免得多次加载没有结束多次播放
                iv_playvoice.setEnabled(true);
            });

            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            });

            //播放完毕事件处理
            mediaPlayer.setOnCompletionListener(mp -> stopVoicePlay());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initMediaPlayer but starts playback once prepared; used by startVoicePlay when the
     * earlier player was released in onStop and the field is null.
     */
    private void initMediaPlayerAndPlay(String voiceUrl) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.prepareAsync(); //prepare之后自动播放
            mediaPlayer.setOnPreparedListener(mp -> {
                int duration = mp.getDuration();
                seekbar.setMax(duration);
                String fen = FunctionHelper.toTime(duration);
                tv_duration.setText(fen);
                //音频加载结束，免得多次加载没有结束多次播放
                iv_playvoice.setEnabled(true);
                mp.start();
            });

            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                }
            });

            //播放完毕事件处理
            mediaPlayer.setOnCompletionListener(mp -> stopVoicePlay());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_playvoice) {
            startVoicePlay();
        } else if (id == R.id.public_bottom_tv) { //发送给患者
            if (obj != null) {
                sendDrNewsNotice(pid, true);
            } else {
                // With no chat target, patients are chosen in SelPatientAty.
                startActivityForResult(new Intent(XHThis, SelPatientAty.class), REQ_PATIENT);
            }
        }
    }

    private void startVoicePlay() {
        // A second tap while audio plays is ignored, so taps cannot restart the audio or start a
        // second timer.
        if ((mediaPlayer != null && mediaPlayer.isPlaying()))
            return;
        // videoUrl holds the audio path saved by initUI for news type 1.
        if (mediaPlayer == null) {
            //初始化mediaPlayer 并且播放
            initMediaPlayerAndPlay(videoUrl);
        } else {
            mediaPlayer.start();
        }
        //每一秒执行一次这个任务
        if (timer != null)
            timer.cancel();
        // The old timer is cancelled first so that ticks never come from two timers. The period is
        // 1000 ms, so progress moves in steps of about one second.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                //通知handler更新进度
                handler.sendEmptyMessage(refresh_progress);
            }
        };
        timer.schedule(task, 0, 1000);
        iv_playvoice.setImageResource(R.drawable.animation_playvoice);
        // The drawable has to be read back after setImageResource, because the animation object
        // belongs to the image view's current drawable.
        voiceAnimation = (AnimationDrawable) iv_playvoice.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Runs when playback completes and resets the icon, the bar and the label to 0:00. The timer
     * keeps running, but the handler skips updates while nothing plays, so the bar stays at zero.
     */
    public void stopVoicePlay() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        iv_playvoice.setImageResource(R.drawable.voice_stop);
        seekbar.setProgress(0);
        tv_progress.setText("0:00");
    }

    //加载视频
    private void initVideoPlayer(String videoPath) {
        videoView.setUrl(videoPath);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);
        videoView.setVideoController(controller); //设置控制器
        // The video loops, so it has no completion state; it stops only through onPause or release
        // in onDestroy.
        videoView.setLooping(true); //是否循环播放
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

    /**
     * Frees the audio player whenever the activity leaves the screen; the next tap on play builds
     * a new player from videoUrl and starts it once prepared.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            // After release the object cannot be reused, so the field is set to null;
            // startVoicePlay and the handler both test for null.
            mediaPlayer.release();
            mediaPlayer = null;
            iv_playvoice.setImageResource(R.drawable.voice_stop);
            seekbar.setProgress(0);
            tv_progress.setText("0:00");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same teardown as onStop, for the case where the player still exists. The timer is also
        // cancelled here, so no more ticks reach the handler.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            iv_playvoice.setImageResource(R.drawable.voice_stop);
            seekbar.setProgress(0);
            tv_progress.setText("0:00");
        }
        if (timer != null)
            timer.cancel();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // Gives the video view the first chance to handle back; the activity closes only when the
        // view returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Runs the detail request inside BaseHttpUtils.goAuthorization with pid and type as
     * parameters. On success the bean is kept in detailBean, which the send flow later needs for
     * the chat message, and initUI draws the page; API errors show their message as a toast.
     */
    private void getNewsDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("pid", pid);
                params.put("type", type);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getNewsDetail(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ArticleDetailBean>(XHThis, false, "") {
                            @Override
                            public void onNext(ArticleDetailBean bean) {
                                super.onNext(bean);
                                // A null bean leaves the page blank and detailBean null, so a
                                // later send will skip the chat message.
                                if (bean != null) {
                                    detailBean = bean;
                                    initUI(bean);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String message = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    private void initUI(ArticleDetailBean bean) {
        tv1.setText(StringUtil.isEmpty(bean.getNewsTitle()) ? "" : bean.getNewsTitle());
        tv2.setVisibility(bean.isOriginal() ? View.VISIBLE : View.GONE);
        // Only the author is checked for empty; title and hospital name are appended as returned.
        tv3.setText("作者:" + (StringUtil.isEmpty(bean.getAuthor()) ? "" : bean.getAuthor()) + "  " + bean.getDrtitle() + "  " + bean.getHospitalName());
        tv4.setText("来源：" + (StringUtil.isEmpty(bean.getSource()) ? "" : bean.getSource()));
        tv5.setText(bean.getReleaseOn() + "        " + bean.getSclike() + "人看过");
        tv6.setText(StringUtil.isEmpty(bean.getSummary()) ? "" : bean.getSummary());
        HtmlFromUtils.setTextFromHtml(XHThis, tv7, bean.getContent());
        if (!StringUtil.isEmpty(bean.getTags())) {
            // Tags arrive as one string separated by spaces; for example "sleep diet" makes two
            // chips. Old chips are removed first, so a second response does not add them twice.
            String[] tags = bean.getTags().split(" ");
            keyword.removeAllViews();
            for (String tag : tags) {
                TextView textView = new TextView(XHThis);
                textView.setGravity(Gravity.CENTER);
                textView.setText(tag);
                textView.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                textView.setBackgroundColor(ContextCompat.getColor(XHThis, R.color.text_f567));
                textView.setTextSize(12);
                textView.setPadding(18, 4, 18, 4);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = 24;
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                keyword.addView(textView);
            }
        }
        // News type picks the media area: 0 text only, 1 audio bar, 2 video player. Any other
        // value leaves both areas as the layout defines them.
        switch (bean.getNewsType()) {
            case 0: //文字
                voicemode.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                break;
            case 1: //音频
                voicemode.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(bean.getFilePath())) {
                    // The path is saved so that startVoicePlay can rebuild the player after onStop
                    // has released it.
                    videoUrl = bean.getFilePath();
                    initMediaPlayer(videoUrl);
                }
                break;
            case 2: //视频
                voicemode.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(bean.getFilePath()))
                    initVideoPlayer(bean.getFilePath());
                break;
        }
    }

    /**
     * Builds the JSON body for the send request. If isIm is true it sends to obj's mid; otherwise
     * patientType picks labels, patient ids or recive_type 0. news_id is added in every case.
     */
    private void sendDrNewsNotice(String pid, boolean isIm) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject json = new JSONObject();
                    JSONArray mids = new JSONArray();
                    JSONArray labels = new JSONArray();
                    if (isIm) {
                        //直接指定某个人发送
                        mids.put(obj.getMid());
                        // For the chat target, recive_type is put as the string "1", while the
                        // picker branches below put it as the number 1 or 0.
                        json.put("is_attention", false);
                        json.put("mids", mids);
                        json.put("recive_type", "1");

                    } else if (patientType == 1) {
                        json.put("recive_type", 1);
                        // Every key in the application-wide label selection, presumably filled by
                        // the picker, is sent as a label id.
                        for (Map.Entry<Integer, Integer> entry : BWApplication.selectLabelHm.entrySet()) {
                            labels.put(entry.getKey());
                        }
                        json.put("label", labels);

                    } else if (patientType == 2) {
                        json.put("recive_type", 1);
                        // Every key in the application-wide patient selection is sent as a mid.
                        for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                            mids.put(entry.getKey());
                        }
                        json.put("mids", mids);

                    } else {
                        json.put("recive_type", 0);
                    }
                    json.put("news_id", pid);
                    // The body is sent as raw JSON with a UTF-8 content type rather than as form
                    // fields.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .SendDrNewsNotice(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(Object o) {
                                    // On success it shows a toast and posts ReFresh_Article so
                                    // that other screens can refresh. Only a direct chat send adds
                                    // the article message, and only when the detail has loaded.
                                    super.onNext(o);
                                    ViewHub.showivToast("发送成功");
                                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                    //发送成功 发送文章消息
                                    if (isIm && detailBean != null) {
                                        ChatUtls.sendArticleMsg(obj, String.valueOf(detailBean.getPkid()), detailBean.getNewsTitle(),
                                                String.valueOf(detailBean.getType()), String.valueOf(detailBean.getNewsType()));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                        String message = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                    } else if (e instanceof NullPointerException) {
                                        //成功 但是不返回data
                                        ViewHub.showivToast("发送成功");
                                        // A NullPointerException is handled as success here, with
                                        // the same steps as onNext: toast, refresh event and, for
                                        // a chat send, the article message.
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                        //发送成功 发送文章消息
                                        if (isIm && detailBean != null) {
                                            ChatUtls.sendArticleMsg(obj, String.valueOf(detailBean.getPkid()), detailBean.getNewsTitle(),
                                                    String.valueOf(detailBean.getType()), String.valueOf(detailBean.getNewsType()));
                                        }
                                    }
                                }
                            }));
                } catch (Exception e) {
                    // A JSON build failure is only logged, and no request is sent.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_PATIENT) {
            // The picker must return the extra "type"; it defaults to 0, which leads to a send
            // with recive_type 0.
            patientType = data.getIntExtra("type", 0); //1：按标签  2：按患者
            sendDrNewsNotice(pid, false);
        }
    }

    /**
     * Holds the audio file path for news type 1; it stays empty for the other types.
     */
    private String videoUrl = "";
    /**
     * Request code linking the patient picker started in onClick to its result in
     * onActivityResult.
     */
    final int REQ_PATIENT = 1987;
}
