/*
 * Alerts on incoming messages in two steps. notifyXHJK posts one system notification and then
 * calls vibrateAndPlayTone. That method vibrates and plays the default notification sound unless
 * it already ran less than 2000 ms earlier. Both take the application context from BWApplication,
 * so neither needs an activity.
 */
package io.dcloud.H594625D9.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.EaseUI;
import io.dcloud.H594625D9.utils.FunctionHelper;

/**
 * Tells the doctor of new messages: a vibration and the notification sound (at most one every
 * two seconds), and a system notification with the message's text.
 */
public class EaseNotifier {
    private static final String CHANNEL_ID = "chat";
    /**
     * Every notification uses this id, so a new one replaces the one still shown instead of
     * stacking; it is also the pending intent's request code.
     */
    private static final int NOTIFY_ID = 341;
    private long lastNotifyTime;

    public synchronized void vibrateAndPlayTone(EMMessage message) {
        // lastNotifyTime starts at 0, so the first call plays; with calls at 0 ms and 1500 ms only
        // the first plays, and a third at 2100 ms plays again.
        if (System.currentTimeMillis() - lastNotifyTime < 2000) {
            return;
        }
        lastNotifyTime = System.currentTimeMillis();
        Context context = BWApplication.getInstance();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; -1 means the pattern does
            // not repeat.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * Posts a notification for a message from the server (the ext's "notifyText") that opens the
     * app; with isForce false it is skipped while a chat screen is open.
     */
    public void notifyXHJK(EMMessage message, boolean isForce) {
        if (!isForce && EaseUI.getInstance().hasForegroundActivies()) {
            return;
        }
        Context context = BWApplication.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating a channel that already
            // exists leaves it unchanged, so repeating this each call changes nothing.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFY_ID, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(FunctionHelper.getValueByKeyFromMap(message.ext(), "notifyText"))
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(NOTIFY_ID, b.build());
        // This runs after posting, so the 2-second limit can skip the sound while the notification
        // still shows.
        vibrateAndPlayTone(message);
    }
}
