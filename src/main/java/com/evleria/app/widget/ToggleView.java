/*
 * A tappable two-state switch built from toggle_view that shows open_view when open and close_view
 * when closed, and reports changes to an optional OpenListener. A tap flips the state and notifies
 * the listener. setOpen sets the state from code and also notifies, even if it did not change.
 * initClose forces the closed look without notifying. The state starts open, but until one of
 * these runs, which child shows depends on the layout.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evleria.app.R;

public class ToggleView extends LinearLayout {
    private boolean isOpen ;
    private View open_view,close_view;
    private OpenListener openListener;

    public OpenListener getOpenListener() {
        return openListener;
    }

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
        open_view.setVisibility(isOpen?VISIBLE:GONE);
        close_view.setVisibility(isOpen?GONE:VISIBLE);
        if (null!=openListener){
            openListener.isOpen(isOpen);
        }
    }

    public ToggleView(Context context) {
        super(context);
        init();
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    {
        // An instance initializer runs after super() and before the constructor calls init, so
        // isOpen is already true there.
        isOpen=true;
    }

    public void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toggle_view,this);
        open_view =findViewById(R.id.open_view);
        close_view =findViewById(R.id.close_view);

        // The listener is set on this view as a whole, not on open_view or close_view, and
        // notifies only after both visibilities are updated.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpen){
                    isOpen=false;
                    open_view.setVisibility(GONE);
                    close_view.setVisibility(VISIBLE);
                }else {
                    isOpen=true;
                    open_view.setVisibility(VISIBLE);
                    close_view.setVisibility(GONE);
                }
                if (null!=openListener){
                    openListener.isOpen(isOpen);
                }
            }
        });
    }
    /**
     * Unlike setOpen(false), this does not call openListener.
     */
    public void initClose(){
        isOpen = false;
        open_view.setVisibility(GONE);
        close_view.setVisibility(VISIBLE);
    }
    public interface OpenListener{
        void isOpen(boolean isOpen);
    }
}
