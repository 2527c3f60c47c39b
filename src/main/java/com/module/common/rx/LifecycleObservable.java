/*
 * Ties an Observable to a lifecycle or to a caller's predicate: the transformers move work to the
 * io scheduler and results to the main thread, wrap the stream in a fresh instance, and record the
 * Disposable when it is subscribed. That instance then disposes the subscription either when the
 * LifecycleOwner reaches a chosen state or when OnDisposableObserver answers true on a later
 * notification. The Disposable, target state and observer are shared between the subscribe hook
 * and these checks.
 */
package com.module.common.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.module.common.utils.CLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.annotations.SchedulerSupport;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Rxjava绑定生命周期状态
 * @param <T>
 */
public class LifecycleObservable<T> implements Consumer<Disposable>, LifecycleEventObserver {

    /**
     * Only the most recent subscription is kept, so if the returned Observable is subscribed more
     * than once only the last one can be disposed.
     */
    private Disposable disposable;
    private Lifecycle.State mState = Lifecycle.State.STARTED;
    protected Observable<T> rxObservable;
    private OnDisposableObserver onDisposableObserver;


    @Override
    public void accept(Disposable disposable) throws Throwable {
        this.disposable = disposable;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The check uses the owner's current state, not the event, so a target of STARTED matches
        // both ON_START going up and ON_PAUSE going down. Events that arrive before subscription,
        // including the catch-up events addObserver sends, find disposable null and do nothing.
        if (disposable != null && source.getLifecycle().getCurrentState() == mState) {
            disposable.dispose();
        }
    }

    /**
     * 指定生命周期时，断开连接
     * 生命周期到达 state 时 dispose
     */
    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.CUSTOM)
    public Observable<T> disposableWhen(LifecycleOwner owner, Lifecycle.State state) {
        mState = state;
        if (owner != null && owner.getLifecycle() != null){
            // Registration happens when the chain is built, not when it is subscribed.
            owner.getLifecycle().addObserver(this);
        }
        return rxObservable.doOnSubscribe(this);
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.CUSTOM)
    public Observable<T> disposableWhen(OnDisposableObserver observer) {
        onDisposableObserver = observer;
        return rxObservable.doOnSubscribe(this).doOnEach(new Consumer<Notification<T>>() {
            @Override
            public void accept(Notification<T> notification) throws Throwable {
                // canDisposable is polled only when an item, error or completion passes through,
                // so a stream that emits nothing is not cancelled by it; clearing
                // onDisposableObserver makes the cancel happen once.
                if(onDisposableObserver != null && onDisposableObserver.canDisposable() && disposable != null){
                    disposable.dispose();
                    onDisposableObserver = null;
                    rxObservable = null;
                    disposable = null;
                    CLog.print("cancel reuquet");
                }
            }
        });
    }

    /**
     * 构建定时任务
     */
    @SchedulerSupport(SchedulerSupport.COMPUTATION)
    public static LifecycleObservable<Long> interval(long period, TimeUnit unit) {
        // Ticks are delivered on the main thread; rxObservable is protected, so callers in other
        // packages obtain the stream through disposableWhen.
        Observable<Long> longObservable = Observable.interval(period, unit).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());;
        LifecycleObservable<Long> lifecycle = new LifecycleObservable<>();
        lifecycle.rxObservable = longObservable;
        return lifecycle;
    }

    /**
     * 绑定生命周期管理
     * 默认在 Lifecycle.State.DESTROYED 时断开
     */
    public static<T> ObservableTransformer<T, T> requestDispose(LifecycleOwner owner){
        // DESTROYED is reached only after ON_DESTROY, so by default the request runs until the
        // owner is destroyed.
        return requestDispose(owner, Lifecycle.State.DESTROYED);
    }

    /**
     * 绑定状态观察者，开发者决定是否取消请求
     */
    public static<T> ObservableTransformer<T, T> requestDispose(OnDisposableObserver observer){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> rxObservable = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                // Each application builds its own instance, so every composed chain keeps its own
                // Disposable.
                LifecycleObservable<T> lifecycleObservable = new LifecycleObservable<>();
                lifecycleObservable.rxObservable = rxObservable;
                return lifecycleObservable.disposableWhen(observer);
            }
        };
    };

    /**
     * 绑定生命周期管理
     */
    public static<T> ObservableTransformer<T, T> requestDispose(LifecycleOwner owner, Lifecycle.State state){
       return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> rxObservable = upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                LifecycleObservable<T> lifecycleObservable = new LifecycleObservable<>();
                lifecycleObservable.rxObservable = rxObservable;
                return lifecycleObservable.disposableWhen(owner, state);
            }
        };
    };

}
