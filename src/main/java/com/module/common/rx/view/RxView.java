/*
 * Builds click and long-press streams for a view. click forwards the view's click listener into an
 * emitter and passes on at most one click per time window; longTouch watches touches and emits the
 * view once a press has been held for the requested number of interval ticks. Each static call
 * creates a new RxView whose fields are shared only between its listener and the stream it
 * returns, and it replaces the listener already set on the view.
 */
package com.module.common.rx.view;

import android.view.MotionEvent;
import android.view.View;

import com.module.common.rx.DisposableObservable;
import com.module.common.utils.CLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

public class RxView<T> {

    //View事件
    protected View target;
    //是否开始长事件
    private boolean startClick = false;
    //按下序号
    private int touchId = 0;
    //长按时间
    private int longDuration = 1;
    //点击结果
    private ObservableEmitter<View> clickEmitter;

    /**
     * ViewClick
     */
    public static Observable<View> click(View view){
        // With the default 500 ms window, clicks at 0, 200 and 600 ms yield events at 0 and 600
        // ms.
        return click(view,500,TimeUnit.MILLISECONDS);
    }

    /**
     * 指定时间
     */
    public static Observable<View> click(View view, long windowDuration, TimeUnit unit){
        RxView rxView = new RxView();
        rxView.target = view;
        return  rxView.init(windowDuration,unit);
    }

    private Observable<View> init(long windowDuration,TimeUnit unit) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEmitter != null) {
                    clickEmitter.onNext(v);
                }
            }
        });

        return Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(ObservableEmitter<View> emitter) throws Throwable {
                clickEmitter = emitter;
            }
        }).throttleFirst(windowDuration, unit).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 长按事件
     * @param view
     * @param duration 触发事件
     */
    public static Observable<View> longTouch(View view, int duration) {
        CLog.print("touch longTouch");
        RxView rxView = new RxView();
        rxView.target = view;
        rxView.longDuration = duration;
        return rxView.intiLongTouch();
    }

    private Observable<View> intiLongTouch() {
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClick = true;
                        // Each press gets a new id, so an earlier press's interval stops at its
                        // next tick once a new press starts.
                        final int pressId = ++touchId;
                        //订阅，每秒检测是否长按
                        Observable.interval(1,TimeUnit.SECONDS).takeUntil(aLong -> !startClick || pressId != touchId)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObservable<Long>() {
                                    @Override
                                    public void onResult(Long aLong) {
                                        // interval emits 0 after one second, so a duration of 2
                                        // matches the tick valued 2, three seconds after DOWN.
                                        // takeUntil still passes its stopping tick through, which
                                        // is why the press flag and id are checked again here.
                                        if(startClick && pressId == touchId && aLong == longDuration){
                                            if (clickEmitter != null) {
                                                clickEmitter.onNext(target);
                                            }
                                            // Clearing the flag lets the next tick end the
                                            // interval through takeUntil.
                                            startClick = false;
                                        }
                                    }
                                });
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startClick = false;
                        break;
                }
                // Consuming every event keeps the view's own touch handling, including any click
                // listener, from running.
                return true;
            }
        });

        return  Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(ObservableEmitter<View> emitter) throws Throwable {
                clickEmitter = emitter;
            }
        }).throttleFirst(longDuration, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread());
    }

}
