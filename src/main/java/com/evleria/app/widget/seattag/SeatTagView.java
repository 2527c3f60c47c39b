/*
 * Custom view that draws a floating tag for each seat model: a rounded translucent box with the
 * seat number, an idle or occupied status and a price line, above the model's bitmap. init stores
 * the model list and starts an endless reversing animator whose value lifts every tag upward,
 * repainting on each frame. onDraw writes each tag's box bounds back into its model, so other code
 * can read them after a draw. The animator is cancelled on detach and started again on attach if
 * it exists and is not running.
 */
package com.evleria.app.widget.seattag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evleria.app.R;
import com.evleria.app.utils.DisplayUtils;

import java.util.List;

public class SeatTagView extends View {
    private static final String TAG = SeatTagView.class.getSimpleName();
    private Context context;
    private List<SeatTagViewModel> seatTagViewModelList;

    /**
     * Animation offset between 0 and 30, subtracted from every y coordinate in onDraw so the tags
     * bob up and down.
     */
    private int animateX = 0, animateY = 0;

    private ValueAnimator valueAnimation;

  public SeatTagView(Context context) {
        super(context);
        this.context = context;
    }

    public SeatTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public SeatTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until init has supplied a list and the view has a non-zero width.
        if (seatTagViewModelList != null && this.getWidth() > 0) {
            Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.trans_bf));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(5f);

      TextPaint paint2 = new TextPaint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setStrokeWidth(5f);
            int textSize = DisplayUtils.dip2px(context, 15);
            paint2.setTextSize(textSize);
            paint2.setColor(Color.WHITE);

      for (SeatTagViewModel model : seatTagViewModelList) {
                // Rotation is about the model's anchor point and is undone at the end of the loop,
                // so later tags are drawn unrotated.
                if (model.getDegree() != 0) {
                    canvas.rotate(model.getDegree(), model.getX(), model.getY());
                }
                int width = model.getPicWidth();
                int height = model.getPicHeight();
                // Box bounds, e.g. x=100, y=200, picWidth=40, picHeight=40, textSize=45 px,
                // animateY=10: left 80, top 200-45-10-80=65, right 100+40-2.5+15=152.5, bottom
                // 200+40+5-2.5-10=232.5.
                float left = model.getX() - 20;
                float top = model.getY() - textSize - animateY - 80;
                float right = model.getX() + width - 2.5f + 15;
                float bottom = model.getY() + height + 5 - 2.5f - animateY;
                // The float-coordinate drawRoundRect needs API 21, so older devices get square
                // corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(left, top, right, bottom, 20, 20, paint);
                } else {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                // The stored bounds are in unrotated coordinates.
                model.setLeft(left);
                model.setRight(right);
                model.setBottom(bottom);
                model.setTop(top);

        String seatStr = model.getSeat() + "P";
                canvas.drawText(seatStr, model.getX(), model.getY() - textSize * 1.5f - animateY, paint2);


        // Status 0 means idle in green and any other value occupied in yellow; hasClick == 1
        // overrides both with a smaller red 12dp label.
        String status = model.getStatus() == 0 ? "空闲中" : "占用中";
                if (model.getStatus() == 0) {
                    paint2.setColor(Color.GREEN);
                } else {
                    paint2.setColor(Color.YELLOW);
                }
                if (model.getHasClick() == 1) {
                    paint2.setTextSize(DisplayUtils.dip2px(context, 12));
                    paint2.setColor(Color.RED);
                    status = "您的位置";
                }
                canvas.drawText(status, model.getX() + textSize + textSize / 3, model.getY() - textSize * 1.5f - animateY, paint2);

        // Reset to white and 15dp, because the status step may have left green, yellow or red
        // and 12dp.
        paint2.setColor(Color.WHITE);
                paint2.setTextSize(textSize);
                canvas.drawText(model.getPrice() + " 倍场", model.getX() + textSize / 2, model.getY() - textSize * 0.3f - animateY, paint2);
                canvas.drawBitmap(model.getBgBmp(), model.getX(), model.getY() - animateY, null);
                if (model.getDegree() != 0) {
                    canvas.rotate(-model.getDegree(), model.getX(), model.getY());
                }
            }
        }
    }

    public void init(List<SeatTagViewModel> seatTagViewModelList) {
        this.seatTagViewModelList = seatTagViewModelList;
        // Each init replaces the previous animator, which animator() cancels first so two never
        // run at once.
        animator();
    }

    public void animator() {

        if (valueAnimation != null) {
            valueAnimation.cancel();
        }
        // Animates toward 30 over one second; with INFINITE repeats and REVERSE mode it rises and
        // falls without end.
        valueAnimation = ValueAnimator.ofInt(30);
        valueAnimation.setDuration(1000);
        valueAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer ds = (Integer) animation.getAnimatedValue();
                animateY = animateX = ds;
                invalidate();
            }
        });
        valueAnimation.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimation.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes an animator that was cancelled when the view left its window.
        if (valueAnimation != null && !valueAnimation.isStarted()) {
            valueAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the per-frame invalidate calls while the view is off screen.
        if (valueAnimation != null) {
            valueAnimation.cancel();
        }
        super.onDetachedFromWindow();
    }
}
