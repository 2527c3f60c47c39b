package com.module.common.rx;

import com.module.common.base.CommonOpt;
import com.module.common.utils.CLog;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.util.EndConsumerHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Rx请求观察者
 * @param <T>
 */
public abstract class RequestObserver<T> implements Observer<T> {

    private Disposable upstream;

    @Override
    public void onSubscribe(Disposable d) {
        // A second onSubscribe is disposed and rejected, so onStart runs once.
        if (EndConsumerHelper.validate(this.upstream, d, getClass())) {
            this.upstream = d;
            onStart();
        }
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        // getMessage can be null.
        CLog.print("onError",e.getMessage());
        // Every failure is broadcast as CommonOpt(type_cancel_loading) on the default EventBus; an override
        // that skips super drops that broadcast, and onResult never sees errors.
        EventBus.getDefault().post(new CommonOpt(CommonOpt.type_cancel_loading));
    }

    @Override
    public void onComplete() {

    }

    /**
     * 结果回调
     */
    public abstract void onResult(T t);

    /**
     * 开始请求
     */
    protected void onStart(){}

}
