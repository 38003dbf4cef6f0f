/*
 * Shows download progress as a status-bar notification while the APK downloads elsewhere in the
 * app. It downloads nothing itself: a handler loop polls BWApplication.loading_process, redraws
 * the notification whenever the value grows, rechecks every 500 ms when it does not, and cancels
 * the notification and stops the service once the value passes 99. onCreate starts the loop and
 * onDestroy removes any pending loop messages.
 */
package io.dcloud.H594625D9.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;

public class UVersionService extends Service {
    /**
     * One id is shared by notify and both cancel calls so they all address the same notification.
     */
    private final int DOWNLOAD_APP_NOTIFY = 10010;
    private NotificationManager notificationMrg = null; //通知框
    /**
     * Last percent drawn; a redraw happens only when the shared value exceeds it, so nothing is
     * shown while progress is still 0.
     */
    private int old_process = 0;    //上一个下载比例
    /**
     * True until the helper thread clears it after the first redraw; it makes that first
     * notification sound and vibrate on the legacy path.
     */
    private boolean isFirstStart = false;
    String CHANNEL_ID = "xhjk_docter";
    String CHANNEL_NAME = "xhjk_docter";

    public UVersionService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isFirstStart = true;
        notificationMrg = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Calls the handler directly and synchronously for the first check; later checks arrive as
        // queued messages.
        mHandler.handleMessage(new Message());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the 500 ms polling loop once the service is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        try {
            notificationMrg.cancel(DOWNLOAD_APP_NOTIFY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void displayNotificationMessage(int process) {
        // Tapping the notification sends a start intent back to this same service.
        Intent mIntent = new Intent(this, this.getClass());
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getService(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification mNotification = new Notification(R.drawable.small_icon, "升级", System.currentTimeMillis());

        // Sound and vibration are added on the first notification and near the end, e.g. at 98 or
        // above.
        if (isFirstStart || BWApplication.loading_process > 97) {
            mNotification.defaults |= Notification.DEFAULT_SOUND;
            mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.u_notification_version);
        contentView.setTextViewText(R.id.n_title, "升级提示");
        contentView.setTextViewText(R.id.n_text, "当前进度：" + process + "% ");
        contentView.setProgressBar(R.id.n_progress, 100, process, false);
        mNotification.contentView = contentView;
        mNotification.contentIntent = pIntent;

        // From Android 8.0 a notification needs a channel, and creating one whose id already
        // exists adds no second channel. The notification is then rebuilt with the builder,
        // reusing the custom view and tap intent but not the sound and vibrate defaults set above;
        // ongoing is set again through setOngoing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID ,CHANNEL_NAME ,NotificationManager.IMPORTANCE_LOW);
            notificationMrg.createNotificationChannel(notificationChannel);
            mNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.small_icon)
                    .setCustomContentView(contentView)
                    .setContentIntent(pIntent)
                    .setOngoing(true)
                    .build();
        }
        notificationMrg.notify(DOWNLOAD_APP_NOTIFY, mNotification);
    }

    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A value above 99 means the download handler reported 100, so the notification is
            // removed and the service stops itself.
            if (BWApplication.loading_process > 99) {
                notificationMrg.cancel(DOWNLOAD_APP_NOTIFY);
                UVersionService.this.stopSelf();
            } else {
                // Example: shared 40 and old 35 gives a redraw at 40, old becomes 40 and the next
                // check follows at once; if the shared value stays 40, the next check waits 500
                // ms.
                if (BWApplication.loading_process > old_process) {
                    displayNotificationMessage(BWApplication.loading_process);
                    // The helper thread clears isFirstStart and queues the next check without
                    // delay; that message is handled only after this method returns, so it already
                    // sees the updated old_process.
                    new Thread() {
                        public void run() {
                            isFirstStart = false;
                            Message ms = mHandler.obtainMessage();
                            mHandler.sendMessage(ms);
                        }
                    }.start();
                    old_process = BWApplication.loading_process;
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    };
}
