/*
 * Holds the app-wide IM state as a lazily created singleton. init registers one connection
 * listener and one message listener with the application context, then raises
 * BWApplication.setHXCMDSTart. The remaining methods hand out the chat model, notifier, profile
 * manager and robot map, store the IM user name and wrap logout. Three disconnect codes each
 * restart MainActivity with a boolean extra named by a Constant; of the message callbacks, only
 * command messages are acted on.
 */
package io.dcloud.H594625D9.hyphenate.chatui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.hyphenate.chatui.domain.RobotUser;
import io.dcloud.H594625D9.hyphenate.easeui.EaseUI;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseUser;
import io.dcloud.H594625D9.hyphenate.easeui.model.EaseNotifier;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the IM client: it listens to the client for the whole app. Command messages
 * from the server (reminders, new patients...) go out as event 2 for ChatUtls.setHXNotify; losing
 * the login to another device (206) or a removed or forbidden account opens the main screen with
 * the matching extra, which shows the logged-out dialog.
 */
public class DemoHelper {
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static DemoHelper instance;
    /**
     * Null until init runs; init also uses it as its once-only guard.
     */
    private Context appContext;
    private Handler handler;
    private final DemoModel model = new DemoModel();
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private final Map<String, RobotUser> robotList = new HashMap<>();

    /**
     * synchronized so two threads calling at the same moment still share one instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /** Once for the app: later calls change nothing. */
    public synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        // Keeping the application context rather than the caller's means listeners that outlive a
        // screen do not hold on to that screen.
        appContext = context.getApplicationContext();
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Codes map one each: 206 to ACCOUNT_CONFLICT, 207 to ACCOUNT_REMOVED, 305 to
                // ACCOUNT_FORBIDDEN; any other code changes nothing here.
                if (error == 206) {
                    showLoggedOut(Constant.ACCOUNT_CONFLICT);
                } else if (error == 207) {
                    showLoggedOut(Constant.ACCOUNT_REMOVED);
                } else if (error == 305) {
                    showLoggedOut(Constant.ACCOUNT_FORBIDDEN);
                }
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // Each message is posted as its own event, so a batch of three gives three
                // HX_PUSH_NOTIFY events in list order.
                for (EMMessage message : messages) {
                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.HX_PUSH_NOTIFY, message));
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
        // Set only after both listeners are added; a second init returns before this line and
        // leaves the flag untouched.
        BWApplication.setHXCMDSTart = true;
    }

    private void showLoggedOut(String reason) {
        // appContext is an application context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP drops any activities above an existing MainActivity in
        // its task.
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The reason string is the extra's key and true its value, so the receiver tells the cases
        // apart by which key is present.
        intent.putExtra(reason, true);
        appContext.startActivity(intent);
    }

    /** Handler on the looper of the main screen, for work posted from the client's callbacks. */
    public void initHandler(Looper looper) {
        // Calling again replaces the earlier handler.
        handler = new Handler(looper);
    }

    public DemoModel getModel() {
        return model;
    }

    public EaseNotifier getNotifier() {
        return EaseUI.getInstance().getNotifier();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * The live map, empty at start; entries put by any caller are shared app-wide.
     */
    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }

    /**
     * Only stores the id through PreferenceUtils.saveHXUserId; the client's login is not touched.
     */
    public void setCurrentUserName(String username) {
        PreferenceUtils.getInstance().saveHXUserId(username);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // unbindDeviceToken is passed to the client unchanged.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Only success clears the cached user, so after an error the old profile stays.
                userProfileManager.currentUser = null;
                // callback may be null; each outcome is forwarded only when one was given.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /** The logged-in doctor as a chat party. */
    public static class UserProfileManager {
        /**
         * Null until asyncGetCurrentUserInfo runs, and again after a successful logout.
         */
        private EaseUser currentUser;

        /** Takes the doctor's name the app saved at login. */
        public void asyncGetCurrentUserInfo() {
            // Builds the user at once on the calling thread from the client's current user name
            // and the saved nickname, replacing any earlier one.
            EaseUser user = new EaseUser(EMClient.getInstance().getCurrentUser());
            user.setNickname(PreferenceUtils.getInstance().getNickName());
            currentUser = user;
        }
    }
}
