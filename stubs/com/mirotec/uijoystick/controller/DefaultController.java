// Stand-in for com.mirotec.uijoystick.controller.DefaultController (UI joystick library, not served by
// any registry): one joystick, a pad with a ball that follows the finger, centred in the given layout.
// Its images and size are the resources named by com.mirotec.uijoystick.R.
package com.mirotec.uijoystick.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirotec.uijoystick.R;
import com.mirotec.uijoystick.listener.JoystickTouchViewListener;

/**
 * Builds one joystick view centred in the given RelativeLayout and keeps it hidden until
 * showOneController(); calling createOneController() again replaces the earlier joystick. The
 * inner view draws the pad over its whole bounds and a ball whose radius is a fifth of the smaller
 * side. It keeps the finger offset inside the pad's edge and reports it to the listener scaled to
 * -1..1, with y flipped so that up is positive. On release it recentres the ball and calls
 * onActionUp and then onReset.
 */
public class DefaultController {
    private final Context context;
    private final RelativeLayout container;
    private JoystickView rightJoystick;
    private JoystickTouchViewListener rightTouchViewListener;

    public DefaultController(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
    }

    public void createOneController() {
        if (rightJoystick != null) {
            container.removeView(rightJoystick);
        }
        rightJoystick = new JoystickView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.ui_joystick_pad_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightJoystick.setVisibility(View.GONE);
        container.addView(rightJoystick, params);
    }

    public void showOneController() {
        if (rightJoystick != null) {
            rightJoystick.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTouchViewListener(JoystickTouchViewListener listener) {
        rightTouchViewListener = listener;
    }

    private class JoystickView extends View {
        private final Drawable pad;
        private final Drawable ball;
        private float ballX;
        private float ballY;

        JoystickView(Context context) {
            super(context);
            pad = context.getResources().getDrawable(R.drawable.ui_pic_joystick_right_pad);
            ball = context.getResources().getDrawable(R.drawable.ui_pic_joystick_control_ball);
        }

        private float ballRadius() {
            return Math.min(getWidth(), getHeight()) / 5f;
        }

        private float maxOffset() {
            return Math.min(getWidth(), getHeight()) / 2f - ballRadius();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            pad.setBounds(0, 0, getWidth(), getHeight());
            pad.draw(canvas);
            float cx = getWidth() / 2f + ballX;
            float cy = getHeight() / 2f + ballY;
            float r = ballRadius();
            ball.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
            ball.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (rightTouchViewListener != null) {
                        rightTouchViewListener.onActionDown();
                    }
                    moveBall(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveBall(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ballX = 0;
                    ballY = 0;
                    invalidate();
                    if (rightTouchViewListener != null) {
                        rightTouchViewListener.onActionUp();
                        rightTouchViewListener.onReset();
                    }
                    break;
            }
            return true;
        }

        private void moveBall(MotionEvent event) {
            float max = maxOffset();
            if (max <= 0) {
                return;
            }
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            float distance = (float) Math.hypot(dx, dy);
            if (distance > max) {
                dx = dx * max / distance;
                dy = dy * max / distance;
            }
            ballX = dx;
            ballY = dy;
            invalidate();
            if (rightTouchViewListener != null) {
                rightTouchViewListener.onTouch(dx / max, -dy / max);
            }
        }
    }
}
