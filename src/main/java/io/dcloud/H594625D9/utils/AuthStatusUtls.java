/*
 * Gates user actions on the doctor's certification state. checkAuthState first asks BWApplication
 * whether authentication is unpassed. If so, it runs goAuthorization with a callback that fetches
 * the doctor profile, saves the auth and check status to PreferenceUtils, and then calls
 * showAuthStausDialog. That method reads the saved check status back and either shows a prompt or
 * runs the GoNext callback. The save has to come before the dialog step because the dialog
 * decision reads those stored values. showSignDialog and the five-argument checkAuthState decide
 * from application flags alone and make no network call.
 */
package io.dcloud.H594625D9.utils;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.act.person.AuthProfessionActivity;
import io.dcloud.H594625D9.act.register.RegisterStep2Activity;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.base.BaseFragmentActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.DoctorInfoBean;
import io.dcloud.H594625D9.dialog.PublicDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;

public class AuthStatusUtls {
    /**
     * Only BaseActivity and BaseFragmentActivity subclasses take the refresh path, since the
     * request is registered through their addSubscribe. For any other Activity with unpassed
     * status, nothing happens and goNext is not run.
     */
    public static void checkAuthState(final Activity context, final String message, final GoNext goNext) {
        if (BWApplication.isNoPass_Auth_Status()) {
            if (context instanceof BaseActivity) {
                // The profile request is built inside onGo, so it starts only when goAuthorization
                // invokes the callback. onGo always returns null.
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        ((BaseActivity) context).addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("checkAuthState").
                                getDoctorFiles(BWApplication.getCurrentUserId())
                                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<DoctorInfoBean>(context) {
                                    @Override
                                    public void onNext(DoctorInfoBean bean) {
                                        super.onNext(bean);
                                        // A null bean leaves the earlier stored statuses
                                        // untouched, so the dialog step decides on whatever
                                        // PreferenceUtils already held.
                                        if (bean != null) {
                                            PreferenceUtils.getInstance().saveAuth_Status(bean.getAuth_status());
                                            PreferenceUtils.getInstance().saveCheckStatus(bean.getCheck_status());
                                        }
                                        // This runs after the two saves, so the dialog reads the
                                        // freshly fetched check status.
                                        showAuthStausDialog(context, message, goNext);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // A failed request still reaches the dialog step using the
                                        // cached check status, so the user gets either the prompt
                                        // or goNext rather than nothing.
                                        showAuthStausDialog(context, message, goNext);
                                    }
                                }));
                        return null;
                    }
                }, context);
            } else if (context instanceof BaseFragmentActivity) {
                // Same flow as the BaseActivity branch; only the activity type that owns the
                // subscription differs.
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        ((BaseFragmentActivity) context).addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("checkAuthState").
                                getDoctorFiles(BWApplication.getCurrentUserId())
                                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<DoctorInfoBean>(context) {
                                    @Override
                                    public void onNext(DoctorInfoBean bean) {
                                        super.onNext(bean);
                                        if (bean != null) {
                                            PreferenceUtils.getInstance().saveAuth_Status(bean.getAuth_status());
                                            PreferenceUtils.getInstance().saveCheckStatus(bean.getCheck_status());
                                        }
                                        showAuthStausDialog(context, message, goNext);

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        showAuthStausDialog(context, message, goNext);
                                    }
                                }));
                        return null;
                    }
                }, context);

            }
        } else {
            // When authentication is not flagged as unpassed, the action proceeds at once; a null
            // goNext is accepted and simply skipped.
            if (goNext != null)
                goNext.go();
        }
    }

    /**
     * A check status of 0 runs next directly. Any other value shows the prompt, and neither dialog
     * button runs next, so the original action is dropped. For example, status 2 shows the prompt
     * and clicking "go certify" opens AuthProfessionActivity.
     */
    public static void showAuthStausDialog(final Activity activity, String message, final GoNext next) {
        if (PreferenceUtils.getInstance().getCheckStatus() != 0) {
            PublicDialog.getInstance(activity)
                    .setType(PublicDialog.ONE_TYPE)
                    .setHasTittle(false)
                    .setTitle("")
                    .setMessage(message)
                    .setNegative("暂不认证 ", dialog -> {
                    })
                    .setPositive("去认证", dialog -> {
                        // The status is read again at click time, not captured when the dialog
                        // opened. Status 3 returns the user to RegisterStep2Activity; every other
                        // non-zero value opens AuthProfessionActivity.
                        if (PreferenceUtils.getInstance().getCheckStatus() == 3) {
                            activity.startActivity(new Intent(activity, RegisterStep2Activity.class));
                        } else {
                            activity.startActivity(new Intent(activity, AuthProfessionActivity.class));
                        }
                    })
                    .show();
        } else {
            if (next != null) {
                next.go();
            }
        }
    }

    /**
     * Uses the same unpassed-authentication flag as checkAuthState, but instead of refreshing the
     * profile it prompts the user to open the signing feature through OpenSignAty.
     */
    public static void showSignDialog(final Activity context, String message, final GoNext next) {
        if (BWApplication.isNoPass_Auth_Status()) {
            PublicDialog.getInstance(context)
                    .setType(PublicDialog.ONE_TYPE)
                    .setHasTittle(false)
                    .setTitle("")
                    .setMessage(message)
                    .setNegative("取消 ", new PublicDialog.PopDialogListener() {
                        @Override
                        public void onPopDialogButtonClick(int pos) {
                        }
                    }).setPositive("去开通", new PublicDialog.PopDialogListener() {
                @Override
                public void onPopDialogButtonClick(int pos) {
                    Intent intent = new Intent(context, OpenSignAty.class);
                    context.startActivity(intent);
                }
            })
                    .show();
        } else {
            if (next != null)
                next.go();
        }
    }

    /**
     * Callback holding the action to run once the user's status allows it.
     */
    public interface GoNext {
        void go();

    }

    /**
     * Gated by BWApplication.getCheckAuthStatus instead of the stored check status. On the prompt
     * path, from and the MaterialBean are forwarded to AuthProfessionActivity as extras named from
     * and obj. next is called without a null check, so callers must pass one whenever the gate can
     * pass.
     */
    public static void checkAuthState(final Activity activity, String message, final String from, final MaterialBean bean, final GoNext next) {
        if (!BWApplication.getCheckAuthStatus()) {
            PublicDialog.getInstance(activity)
                    .setType(PublicDialog.ONE_TYPE)
                    .setHasTittle(false)
                    .setTitle("")
                    .setMessage(message)
                    .setNegative("取消 ", dialog -> {
                    })
                    .setPositive("去认证", dialog -> {
                        // Status 3 still goes to RegisterStep2Activity, and the from and obj
                        // extras are not attached on that route.
                        if (PreferenceUtils.getInstance().getCheckStatus() == 3) {
                            activity.startActivity(new Intent(activity, RegisterStep2Activity.class));
                        } else {
                            activity.startActivity(new Intent(activity, AuthProfessionActivity.class)
                                    .putExtra("from", from)
                                    .putExtra("obj", bean));
                        }
                    })
                    .show();
        } else {
            next.go();
        }
    }

}
