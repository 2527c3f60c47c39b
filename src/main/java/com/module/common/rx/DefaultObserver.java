/*
 * Base observer for RxJava streams whose subclasses write only onNext. Subscription and completion
 * are ignored, and errors are only logged with their message through CLog.
 */
package com.module.common.rx;

import com.module.common.utils.CLog;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 只需实现 onNext 的观察者
 */
public abstract class DefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        CLog.print("onError", e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
