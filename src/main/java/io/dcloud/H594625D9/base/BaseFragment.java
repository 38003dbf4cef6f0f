package io.dcloud.H594625D9.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment counterpart of BaseActivity: XHThis is the host activity from onAttach, requests added
 * with addSubscribe are disposed in onDestroy, and the fragment gets BusEvents on the main thread
 * while it exists.
 */
public class BaseFragment extends Fragment {
    public final static String TAG = "BaseFragment";
    protected Activity XHThis;
    protected CompositeDisposable mCompositeDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        XHThis = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /** Reloads what the fragment shows; MainActivity calls it on its tab's fragment. */
    public void refreshData() {
    }

    /**
     * The host activity already handles the notifications of each event; subclasses override this
     * for their own ids.
     */
    public void onEventMainThread(BusEvent msg) {
    }

    /**
     * As in BaseActivity: currentMsgCall gets the chat's state on success; on error InvalidChat
     * handles the code and the message is marked read.
     */
    public void getCurrentMsgIsClosed(String hz_name, String id, final CurrentMsgCall currentMsgCall) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .currentMsgIsClosed(id)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<XhMessageStatus>(XHThis, true, "加载中") {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        unSubscribe();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
