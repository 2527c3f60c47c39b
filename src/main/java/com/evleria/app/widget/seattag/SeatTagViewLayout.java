/*
 * Builds a SeatTagView of the given size, hands it the seat models and adds it to a
 * caller-supplied RelativeLayout; removeAllViews clears that container. The touch listener has to
 * be set before createView, because it is attached only when the view is created.
 */
package com.evleria.app.widget.seattag;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 座位View
 */

public class SeatTagViewLayout {
    private static final String TAG = SeatTagViewLayout.class.getSimpleName();
    private RelativeLayout containerView;
    private SeatTagView seatTagView;
    private View.OnTouchListener seatTagViewLayoutListener;
    private Context ctx;

  public SeatTagViewLayout(Context ctx, RelativeLayout containerView) {
        this.ctx = ctx;
        this.containerView = containerView;
    }

    /**
     * 创建座位View
     * @param seatTagViewModelList
     * @param width
     * @param height
     */
  public void createView(List<SeatTagViewModel> seatTagViewModelList, int width, int height) {
        // Each call adds another view without removing earlier ones, and this field keeps only the
        // latest.
        seatTagView = new SeatTagView(ctx);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        seatTagView.setClickable(true);
        seatTagView.setLayoutParams(layoutParams);
        seatTagView.init(seatTagViewModelList);
        if (seatTagViewLayoutListener != null) {
            seatTagView.setOnTouchListener(seatTagViewLayoutListener);
        }
        containerView.addView(seatTagView);
    }

    public void setSeatTagViewLayoutListener(View.OnTouchListener seatTagViewLayoutListener) {
        this.seatTagViewLayoutListener = seatTagViewLayoutListener;
    }

    public void removeAllViews() {
        containerView.removeAllViews();
    }
}
