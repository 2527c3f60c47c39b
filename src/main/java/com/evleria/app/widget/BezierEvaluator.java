/*
 * Computes points on a cubic Bezier curve for a value animator: the start and end points come from
 * each evaluate call, while the two control points are fixed at construction and reused for every
 * frame.
 */
package com.evleria.app.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        float timeLeft = (1.0f - time);
        PointF point = new PointF();//结果
        // The four weights always sum to 1; at time 0.5 they are 0.125, 0.375, 0.375 and 0.125, so
        // the midpoint is pulled toward the two control points.
        float a = timeLeft * timeLeft * timeLeft;
        float b = 3 * timeLeft * timeLeft * time;
        float c = 3 * timeLeft * time * time;
        float d = time * time * time;

        point.x = a * startValue.x + b * pointF1.x + c * pointF2.x + d * endValue.x;
        point.y = a * startValue.y + b * pointF1.y + c * pointF2.y + d * endValue.y;

        return point;
    }
}
