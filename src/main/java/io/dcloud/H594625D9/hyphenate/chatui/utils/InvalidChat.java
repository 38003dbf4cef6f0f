/*
 * Turns a failed API call into feedback for a chat action. judeInvalidCode is the entry point for
 * error handlers: the not-following code leads to goInvalidChat, code "1" is ignored, and any
 * other code shows the server's error message as a toast. goInvalidChat can also be called
 * directly. It shows a dialog saying the user has unfollowed and asking whether to notify the
 * patient. Confirming passes a callback to BaseHttpUtils.goAuthorization, and that callback sends
 * the notify request for mid.
 */
package io.dcloud.H594625D9.hyphenate.chatui.utils;

import android.app.Activity;
import android.widget.Toast;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.base.BaseFragmentActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.CDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ViewHub;

public class InvalidChat {
    /**
     * Only ApiException is inspected; any other Throwable, or null, falls through the instanceof
     * check and produces no feedback at all.
     */
    public static void judeInvalidCode(final Activity activity, String userName, final String mid, int type, Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String code = apiException.getCode();
            if (code.equals(ConstData.CODE_NOT_FOCUS)) {
                goInvalidChat(activity, userName, mid, type);
            } else if (code.equals("1")) {
                // code "1": no message is shown
            } else {
                // Any code other than the not-following code and "1" surfaces the server-supplied
                // error text directly to the user.
                Toast.makeText(activity, apiException.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The type selects which blocked action the message names, for example 1 for replying, 2 for
     * sending a prescription and 4 for starting a video call. Any value outside 1 to 8, such as 0,
     * keeps the generic wording built on the first line.
     */
    public static void goInvalidChat(final Activity activity, String userName, final String mid, int type) {
        String message = "用户" + userName + "当前已取消了关注，您当前无法操作，是否通知患者重新关注?";
        if (type == 1) {
            message = "用户" + userName + "当前已取消了关注，您当前无法回复，是否通知患者重新关注?";
        } else if (type == 2) {
            message = "用户" + userName + "当前已取消了关注，您当前无法发送处方，是否通知患者重新关注?";
        } else if (type == 3) {
            message = "用户" + userName + "当前已取消了关注，您当前无法审核，是否通知患者重新关注?";
        } else if (type == 4) {
            message = "用户" + userName + "当前已取消了关注，您当前无法发起视频通话，是否通知患者重新关注?";
        } else if (type == 5) {
            message = "用户" + userName + "当前已取消了关注，您当前无法发送推送，是否通知患者重新关注?";
        } else if (type == 6) {
            message = "用户" + userName + "当前已取消了关注，您当前无法关闭，是否通知患者重新关注?";
        } else if (type == 7) {
            message = "用户" + userName + "当前已取消了关注，您当前无法视频通话，是否通知患者重新关注?";
        } else if (type == 8) {
            message = "用户" + userName + "当前已取消了关注，您当前无法开启会话，是否通知患者重新关注?";
        }

        // Closes whatever CDialog.getInstance currently shows before the same call chain
        // reconfigures and shows the new prompt.
        CDialog.getInstance(activity).closeDialog();
        CDialog.getInstance(activity)
                .setHasTittle(true)
                .setTitle("通知患者提示")
                .setMessage(message)
                .setPositive("确定", new CDialog.PopDialogListener() {
                    @Override
                    public void onPopDialogButtonClick(int which) {
                        // The notify request is only built inside the onGo callback, which is
                        // handed to goAuthorization together with the activity.
                        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                            @Override
                            public Object onGo() {

                                // The activity must be a BaseFragmentActivity or a BaseActivity so
                                // the subscription can be registered through its addSubscribe. For
                                // any other Activity, nothing is sent and no toast appears.
                                if (activity instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity) activity).addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("")
                                            .sendScanShortMsgToMember(mid)
                                            .compose(RxUtil.rxSchedulerHelper())
                                            .compose(RxUtil.handleResult())
                                            .subscribeWith(new CommonSubscriber<Object>(activity, true, "加载中") {
                                                @Override
                                                public void onNext(Object o) {
                                                    // Calls the CommonSubscriber handling first, and
                                                    // only then shows the success toast.
                                                    super.onNext(o);
                                                    ViewHub.showShortToast(activity, "发送成功");
                                                }
                                            }));
                                } else if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("")
                                            .sendScanShortMsgToMember(mid)
                                            .compose(RxUtil.rxSchedulerHelper())
                                            .compose(RxUtil.handleResult())
                                            .subscribeWith(new CommonSubscriber<Object>(activity, true, "加载中") {
                                                @Override
                                                public void onNext(Object o) {
                                                    // Same flow as the fragment-activity branch. Only
                                                    // the cast used to reach addSubscribe differs.
                                                    super.onNext(o);
                                                    ViewHub.showShortToast(activity, "发送成功");
                                                }
                                            }));
                                }
                                return null;
                            }
                        }, activity);

                    }
                })
                .setNegative("取消", null)
                .show();
    }
}
