package io.dcloud.H594625D9.di.http;

import android.content.Context;

import com.google.gson.JsonParseException;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.utils.ViewHub;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Subscriber of the PinHuoApi calls. With isShowDialog the loading dialog shows msg from the
 * subscription until the first item, the error or the end. onError shows the message of network
 * and server failures and sends a rejected login (HTTP 401 or retcode 401) to the login screen;
 * any other ApiException is left to the subclass, which shows its getErrorMessage() where needed.
 */
public class CommonSubscriber<T> extends ResourceSubscriber<T> {
    /** retcode (or HTTP status) of a token the server no longer accepts. */
    public static final String CODE_TOKEN_INVALID = "401";

    private final Context mContext;
    private final boolean isShowDialog;
    private final String msg;

    public CommonSubscriber(Context context) {
        this(context, false, "");
    }

    public CommonSubscriber(Context context, boolean isShowDialog, String msg) {
        this.mContext = context;
        this.isShowDialog = isShowDialog;
        this.msg = msg;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isShowDialog && mContext != null) {
            LoadingDialog.getInstance(mContext).start(msg);
        }
    }

    @Override
    public void onNext(T t) {
        stopDialog();
    }

    @Override
    public void onError(Throwable e) {
        stopDialog();
        if (e instanceof ApiException) {
            if (CODE_TOKEN_INVALID.equals(((ApiException) e).getCode())) {
                showMessage(((ApiException) e).getErrorMessage());
                Utils.gotoLoginActivity(getContext());
            }
        } else if (e instanceof HttpException) {
            if (((HttpException) e).code() == 401) {
                if (!BWApplication.isPassExpiresIn()) {
                    Utils.gotoLoginActivity(getContext());
                }
            } else {
                showMessage("服务器异常");
            }
        } else if (e instanceof SocketTimeoutException) {
            showMessage("网络连接超时");
        } else if (e instanceof IOException) {
            showMessage("网络连接失败，请检查网络");
        } else if (e instanceof JsonParseException) {
            showMessage("解析异常");
        }
    }

    @Override
    public void onComplete() {
        stopDialog();
    }

    private void stopDialog() {
        if (isShowDialog && mContext != null) {
            LoadingDialog.getInstance(mContext).stop();
        }
    }

    private Context getContext() {
        return mContext != null ? mContext : BWApplication.getInstance();
    }

    private void showMessage(String text) {
        ViewHub.showShortToast(getContext(), text);
    }
}
