/*
 * Gives FragmentActivity subclasses the same RxJava subscription tracking, EventBus forwarding to
 * ChatUtls and authorized message requests as BaseActivity, without the window, orientation or
 * receiver setup. onCreate registers with EventBus and AppManager, and onDestroy undoes both and
 * disposes every pending subscription. Requests started by getMsgAttachmentById and
 * getCurrentMsgIsClosed go into that composite, so they end with the activity. JPush is resumed in
 * onResume and paused in onPause.
 */
package io.dcloud.H594625D9.base;

import android.app.ActivityManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.AppManager;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.XHMesssage;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
    String TAG = "BaseFragmentActivity";
    /**
     * Set to this in onCreate and used as the context for dialogs, toasts and requests.
     */
    protected BaseFragmentActivity XHThis;
    protected CompositeDisposable mCompositeDisposable;

    public void unSubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }


    /**
     * Creates the composite on first use, so unSubscribe tolerates its being null.
     */
    public void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(disposable);
    }


    private void registerEventBus() {
        if (EventBus.getDefault() != null && (!EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }


    private void unRegisterEventBus() {
        if (EventBus.getDefault() != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Follows EventBus 2's naming for main-thread delivery and forwards each BusEvent to ChatUtls,
     * as BaseActivity does.
     */
    public void onEventMainThread(BusEvent msg) {
        ChatUtls.setHXNotify(msg, this, -1);
        ChatUtls.setNetChang(msg, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XHThis = this;
        registerEventBus();
        try {
            String className = getClass().getName();
            // Unlike BaseActivity, no class is excluded, and the catch adds the activity even when
            // reading the name fails.
            if (!StringUtil.isEmpty(className)) {
                AppManager.getInstance().addActivity(this);
            }
        } catch (Exception e) {
            AppManager.getInstance().addActivity(this);
        }
    }

    /**
     * Fetches the attachment body of message id and passes it to msgCall together with the
     * unchanged emMessages, so the caller can match the body to its EMMessage. Both paths stop the
     * LoadingDialog explicitly. On error msgCall is not called, and only a NullPointerException
     * adds a toast.
     */
    public void getMsgAttachmentById(String id, EMMessage emMessages, final MsgCall msgCall) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getMsgAttachmentById(id)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<XHMesssage.BodyBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(XHMesssage.BodyBean bean) {
                                super.onNext(bean);
                                LoadingDialog.getInstance(XHThis).stop();


                                if (msgCall != null) {
                                    msgCall.call(bean, emMessages);
                                }
                            }


                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LoadingDialog.getInstance(XHThis).stop();
                                if (e instanceof NullPointerException) {
                                    ViewHub.showShortToast(XHThis, "数据为空");
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Same flow as in BaseActivity with a different loading text: on error the callback is
     * skipped, InvalidChat handles the error and the message is marked read.
     */
    public void getCurrentMsgIsClosed(String hz_name, String id, final CurrentMsgCall currentMsgCall) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .currentMsgIsClosed(id)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<XhMessageStatus>(XHThis, true, "获取患者信息中") {
                            @Override
                            public void onNext(XhMessageStatus bean) {
                                super.onNext(bean);
                                if (currentMsgCall != null) {
                                    currentMsgCall.call(bean);
                                }
                            }


                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                InvalidChat.judeInvalidCode(XHThis, hz_name, id, 1, e);
                                ChatUtls.setMsgReaded(id);
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    /**
     * Skips index 0, the most recent task, and brings forward the first of up to 30 remaining
     * tasks whose top activity comes from this package.
     */
    public void moveAppToFront() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(30);
        list.remove(0);

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // Disposing here stops pending request callbacks from reaching this destroyed activity.
        unSubscribe();
        unRegisterEventBus();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs JPush resume and pause with this activity's own lifecycle, using the application
        // context.
        JPushInterface.resumePush(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }
}
