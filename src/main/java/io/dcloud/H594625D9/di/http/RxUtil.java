package io.dcloud.H594625D9.di.http;

import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers chained after every PinHuoApi call: the request runs on the io scheduler and the
 * subscriber is called on the main thread; handleResult unwraps the envelope.
 */
public class RxUtil {

    public static <T> FlowableTransformer<PinHuoResponse<T>, PinHuoResponse<T>> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as rxSchedulerHelper, for the calls that keep the whole envelope (handle2Result).
     */
    public static <T> FlowableTransformer<PinHuoResponse<T>, PinHuoResponse<T>> rx2SchedulerHelper() {
        return rxSchedulerHelper();
    }

    /**
     * retcode 0 emits data; any other retcode fails with ApiException(retmsg, retcode). A success
     * without data fails with RxJava's NullPointerException ("onNext called with null"), which
     * callers treat as a success without body.
     */
    public static <T> FlowableTransformer<PinHuoResponse<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            if (response.getRetcode() == 0) {
                return createData(response.getData());
            }
            return Flowable.error(new ApiException(response.getRetmsg(), String.valueOf(response.getRetcode())));
        });
    }

    /**
     * Passes the whole envelope on (retcode, retmsg, data and pageinfo), whatever the retcode:
     * its callers check the retcode themselves.
     */
    public static <T> FlowableTransformer<PinHuoResponse<T>, PinHuoResponse<T>> handle2Result() {
        return upstream -> upstream.flatMap(RxUtil::createData);
    }

    private static <T> Flowable<T> createData(final T t) {
        return Flowable.create(emitter -> {
            emitter.onNext(t);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }
}
