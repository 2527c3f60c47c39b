/*
 * A base ViewModel that sends integer status codes to one page through LiveData and records the
 * lifecycle state of the owner it was registered with. register subscribes both this model and the
 * page's observer to the owner. Subclasses call notifyChange to push a status. onStateChanged
 * keeps the latest state for getLifecycleEvent. onCleared marks the model cleared and drops the
 * owner reference. The uid and login key are copied from UserInfoManager once, when the instance
 * is built.
 */
package com.module.common.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.module.common.user.UserInfoManager;

public class BaseModel extends ViewModel implements LifecycleEventObserver {

    /**
     * setValue is used on this LiveData, so notifyChange must run on the main thread.
     */
    private MutableLiveData<Integer> statusChange = new MutableLiveData<>();
    private LifecycleOwner lifecycleOwner;
    private boolean isCleared = false;
    private Lifecycle.State lifecycleEvent;

    /**
     * Read once in the field initializer, so a later login or logout does not change these values
     * for an existing model.
     */
    protected long mUid = UserInfoManager.getInstance().getUid(); //用户 uid
    protected String mLoginKey = UserInfoManager.getInstance().getLoginKey(); //秘钥或者 token


    /*注册监听
     * Register listener
     * */
    public void register(LifecycleOwner owner, Observer<Integer> notifyObserver) {
        owner.getLifecycle().addObserver(this);
        lifecycleOwner = owner;
        // LiveData removes this observer by itself when the owner reaches DESTROYED.
        statusChange.observe(owner, notifyObserver);
    }

    /*通知页面更新
     * notify UI update
     * */
    protected void notifyChange(int status) {
        if (statusChange != null) {
            statusChange.setValue(status);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        isCleared = true;
        lifecycleOwner = null;
    }

    protected boolean isCleared() {
        return isCleared;
    }


    /*Activity 或者 Fragment生命周期方法监听
    * Activity or Fragment lifecycle status listen.
    * */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Stores the owner's resulting state, not the event; for example, an ON_RESUME event is
        // stored as RESUMED.
        lifecycleEvent = source.getLifecycle().getCurrentState();
    }

    protected LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public Lifecycle.State getLifecycleEvent() {
        return lifecycleEvent;
    }
}
