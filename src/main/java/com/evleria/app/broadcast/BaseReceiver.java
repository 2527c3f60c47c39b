/*
 * Wraps a BroadcastReceiver that registers itself on the stored context and, for each broadcast,
 * calls the listener first and then the overridable doReceive hook. The filter and single-action
 * constructors register at once; the two-argument constructor only stores its arguments, so one of
 * the register methods must be called before anything can arrive.
 */
package com.evleria.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BaseReceiver extends BroadcastReceiver {

    private BroadcastReceiveListener receiveListener;

    private Context context = null;


    public BaseReceiver(Context context, IntentFilter filter, BroadcastReceiveListener broadcastReceiveListener) {

        this.receiveListener = broadcastReceiveListener;

        this.context = context;

        register(filter);
    }


    public BaseReceiver(Context context, BroadcastReceiveListener broadcastReceiveListener) {
        this.receiveListener = broadcastReceiveListener;
        this.context = context;
    }


    public BaseReceiver(Context context, String action, BroadcastReceiveListener broadcastReceiveListener) {
        this.receiveListener = broadcastReceiveListener;
        this.context = context;

        // A single action is wrapped in a one-element array and goes through the same
        // filter-building path.
        register(new String[]{action});
    }



    @Override
    public final void onReceive(Context context, Intent intent) {
        // Called without a null check, so a listener must be set before the first broadcast;
        // doReceive runs only after it returns.
        receiveListener.onReceive(intent);

        doReceive(context, intent);
    }


    public void register(IntentFilter filter) {
        context.registerReceiver(this, filter);
    }


    /**
     * Registers with an empty filter, so no broadcast is received.
     */
    public void register() {
        register(new IntentFilter());
    }


    public void register(String[] actions) {

        IntentFilter filter = new IntentFilter();

        for (String action : actions) {
            filter.addAction(action);
        }

        register(filter);

    }


    public void setReceiveListener(BroadcastReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }


    /**
     * 接收广播后要做的事情（子类实现）
     * @param context
     * @param intent
     */
    public void doReceive(Context context, Intent intent){

    }




}
