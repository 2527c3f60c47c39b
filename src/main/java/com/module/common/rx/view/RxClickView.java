/*
 * Turns touches on a view into a stream of ViewEvent values: a short press emits one event on
 * release, while holding the view fires timed long-click events, once or repeatedly, counted in
 * curTimes. subscribe installs the touch listener and captures the emitter; ACTION_DOWN starts an
 * interval through clickDown, each tick emits through that emitter, and ACTION_UP or ACTION_CANCEL
 * cancels the interval and resets the shared ViewEvent. The same ViewEvent object is reused for
 * every emission, so an observer that keeps it sees later changes.
 */
package com.module.common.rx.view;

import android.view.MotionEvent;
import android.view.View;

import com.module.common.rx.DefaultObserver;
import com.module.common.rx.DisposableObservable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

/**
 * Rx连续点击事件
 */
public class RxClickView {

    //View事件
    protected View target;
    private ViewEvent viewEvent = new ViewEvent();

    //是否开始长事件
    private boolean startClick = false;
    //重复时间间隔
    private long period = 500;
    //时间单位
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    //第一次延时
    private long delay = 0;
    //是否重复
    private boolean repeat = false;
    //重复次数
    private int repeatTimes = 1;
    //点击结果
    private ObservableEmitter<ViewEvent> clickEmitter;
    private Observable<Long> observable;
    private DisposableObservable<Long> disposableObservable;

    /**
     * 设置控件
     */
    public static RxClickView view(View view) {
        RxClickView clickView = new RxClickView();
        clickView.target = view;
        clickView.viewEvent.target = view;
        return clickView;
    }

    /**
     * 设置时间间隔
     */
    public RxClickView period(long duration, TimeUnit timeUnit) {
        //默认毫秒
        if (timeUnit != TimeUnit.MILLISECONDS) {
            // Any other unit is converted to milliseconds, e.g. period(2, SECONDS) stores 2000.
            duration = timeUnit.toMillis(duration);
        }
        this.period = duration;
        return this;
    }

    /**
     * 延迟开始
     */
    public RxClickView firstDelay(long ts) {
        delay = ts;
        return this;
    }

    /**
     * 循环点击
     */
    public RxClickView repeat() {
        repeat = true;
        // Integer.MAX_VALUE makes the count unreachable in practice, so ticks continue until
        // release.
        repeatTimes = Integer.MAX_VALUE;
        return this;
    }

    /**
     * 指定重复次数
     */
    public RxClickView repeat(int times) {
        repeat = true;
        // A times of 0 or 1 stops after the first tick, since the stop test is times >=
        // repeatTimes.
        repeatTimes = times;
        return this;
    }

    /**
     * 开始订阅
     */
    public void subscribe(DefaultObserver<ViewEvent> observable) {
        if (target == null) {
            // target is set only by view(), so an instance built any other way fails here.
            throw new NullPointerException("target view is null");
        }
        // Replaces any touch listener already on the view.
        intiTouch();
        Observable.create(new ObservableOnSubscribe<ViewEvent>() {
            @Override
            public void subscribe(ObservableEmitter<ViewEvent> emitter) throws Throwable {
                // clickEmitter is set when this subscription runs on the main thread; touches
                // handled before that find it null and emit nothing.
                clickEmitter = emitter;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(observable);
    }

    private void intiTouch() {
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        target.setPressed(true);
                        clickDown();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        // isLongClick is still false only when no interval tick fired during this
                        // press, which marks a short tap.
                        if (!viewEvent.isLongClick && clickEmitter != null) {
                            clickEmitter.onNext(viewEvent);
                        }
                        // 抬起与取消共用后续重置
                    case MotionEvent.ACTION_CANCEL:
                        if (disposableObservable != null) {
                            disposableObservable.cancel();
                            disposableObservable = null;
                        }
                        viewEvent.isLongClick = false;
                        viewEvent.curTimes = 0;
                        target.setPressed(false);
                        break;
                }
                // Returning true consumes every event, so the view's own touch handling, including
                // its click listener and pressed state, does not run; pressed state is therefore
                // set by hand.
                return true;
            }
        });
    }


    private void clickDown() {

        // A DOWN arriving before the previous press was reset still cancels the earlier interval
        // first.
        if (disposableObservable != null) {
            disposableObservable.cancel();
        }

        disposableObservable = new DisposableObservable<Long>() {
            // A fresh observer per press restarts the count at 1.
            int times = 1;

            @Override
            public void onResult(Long aLong) {
                viewEvent.isLongClick = true;
                viewEvent.curTimes = times;
                //点击事件流
                if (clickEmitter != null) {
                    clickEmitter.onNext(viewEvent);
                }
                //是否中断
                if (!repeat || times >= repeatTimes) {
                    startClick = false;
                    // The field still holds this observer afterwards; the cancel on release then
                    // disposes the DISPOSED marker and has no effect.
                    cancel();
                }
                times++;
            }
        };

        // First tick comes the first delay plus one period after DOWN, e.g. 500 ms by default,
        // then one every period.
        Observable.interval(delay + period,period,timeUnit).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObservable);
    }

}
