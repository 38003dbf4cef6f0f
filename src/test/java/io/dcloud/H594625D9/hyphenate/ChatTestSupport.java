package io.dcloud.H594625D9.hyphenate;

import android.content.Intent;
import android.widget.PopupWindow;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.HxBean;
import io.dcloud.H594625D9.hyphenate.callkit.CallKitHelp;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the chat tests: the doctor logged in to the app (with the profile the main screen loads)
 * and, with the account user/HxUserInfo gives, to the IM stand-in, as the splash and main screens
 * do; and a patient's message pushed
 * by the IM server.
 */
public final class ChatTestSupport {
    private ChatTestSupport() {
    }

    public static void loginWithIm() {
        AppTestSupport.login();
        new UserApi().DoctorInfoGet(PreferenceUtils.getInstance().getUserObjId());
        HXUtls.getInstance().init(BWApplication.getInstance());
        DemoHelper.getInstance().init(BWApplication.getInstance());
        CallKitHelp.getInstance().init(BWApplication.getInstance());
        HxBean hx = HttpManager.getInstance().getPinHuoNoCacheApi("t").getHXUseInfo(BWApplication.getCurrentUserId())
                .compose(RxUtil.handleResult()).blockingFirst();
        PreferenceUtils.getInstance().saveHXUserId(hx.getUserid());
        PreferenceUtils.getInstance().saveHXUserPwd(hx.getPwd());
        EMClient.getInstance().login(hx.getUserid(), hx.getPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** A text of patient mid (seeded in chat.json) to the logged-in doctor, with its consultation's ext. */
    public static EMMessage patientSays(String hxId, int mid, String name, int buChatId, String text) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody(text));
        return patientSends(m, hxId, mid, name, buChatId, 0);
    }

    /** Delivers a received message with its body set, from the patient, with the given message type. */
    public static EMMessage patientSends(EMMessage m, String hxId, int mid, String name, int buChatId, int type) {
        m.setFrom(hxId);
        m.setTo(EMClient.getInstance().getCurrentUser());
        m.setAttribute("mid", mid);
        m.setAttribute("bu_chat_id", buChatId);
        m.setAttribute("hz_name", name);
        m.setAttribute("type", type);
        EMClient.getInstance().chatManager().deliver(m);
        return m;
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next activity started from the application context (the call kit starts its screen there). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
