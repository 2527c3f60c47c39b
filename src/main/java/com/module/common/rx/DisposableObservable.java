/*
 * Observer that forwards each item to onResult, ignores errors and completion, and keeps its
 * upstream Disposable so cancel can end the subscription.
 */
package com.module.common.rx;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.EndConsumerHelper;

public abstract class DisposableObservable<T> implements Observer<T> {

    private Disposable upstream;

    @Override
    public void onSubscribe(Disposable d) {
        // validate accepts only the first subscription; a second one, or one arriving after
        // cancel, is disposed and onStart does not run again.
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

    }

    @Override
    public void onComplete() {

    }

    /**
     * 结果回调
     */
    public abstract void onResult(T t);

    /**
     * 主动与被观察者断开
     */
    public final void cancel() {
        // cancel needs a prior onSubscribe, since upstream is null before it; a second call
        // disposes the DISPOSED marker, which does nothing.
        Disposable s = upstream;
        upstream = DisposableHelper.DISPOSED;
        s.dispose();
    }

    /**
     * 开始请求
     */
    protected void onStart(){}

}
