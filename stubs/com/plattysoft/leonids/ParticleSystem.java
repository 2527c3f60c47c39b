// Stand-in for com.plattysoft.leonids.ParticleSystem (Leonids particle library, not served by any
// registry): emits images from the centre of a view, drawn on an overlay in the activity's content view.
// Speeds are in dp per ms, acceleration in dp per ms squared, rotation speeds in degrees per second.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float minScale = 1f;
    private float maxScale = 1f;
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private float accelerationX;
    private float accelerationY;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;
    private View view;

    private static class Particle {
        float x;
        float y;
        float vx;
        float vy;
        float scale;
        float rotation;
        float rotationSpeed;
        long startTime;
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRedId);
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.minSpeed = speedMin * density;
        this.maxSpeed = speedMax * density;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        accelerationX = (float) (acceleration * density * Math.cos(radians));
        accelerationY = (float) (acceleration * density * Math.sin(radians));
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        fadeOutMillis = millisecondsBeforeEnd;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /**
     * Keeps emitting particlesPerSecond from the centre of emitter while the activity is shown.
     */
    public void emit(View emitter, int particlesPerSecond) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] contentLocation = new int[2];
        int[] emitterLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float emitX = emitterLocation[0] - contentLocation[0] + emitter.getWidth() / 2f;
        float emitY = emitterLocation[1] - contentLocation[1] + emitter.getHeight() / 2f;
        view = new ParticleView(activity, emitX, emitY, 1000L / Math.max(1, particlesPerSecond));
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stops emitting and takes the particles off the screen.
     */
    public void cancel() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        particles.clear();
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private class ParticleView extends View {
        private final float emitX;
        private final float emitY;
        private final long emitInterval;
        private long lastEmit;
        private long lastFrame;

        ParticleView(Context context, float emitX, float emitY, long emitInterval) {
            super(context);
            this.emitX = emitX;
            this.emitY = emitY;
            this.emitInterval = emitInterval;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            long dt = lastFrame == 0 ? 0 : now - lastFrame;
            lastFrame = now;
            // At most one particle is added per frame, so in this stub a rate above the frame rate
            // is capped; Leonids itself activates as many particles in each update as the time
            // since emitting began calls for, up to maxParticles.
            if (now - lastEmit >= emitInterval && particles.size() < maxParticles) {
                lastEmit = now;
                particles.add(newParticle(now));
            }
            int halfW = drawable.getIntrinsicWidth() / 2;
            int halfH = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-halfW, -halfH, halfW, halfH);
            Iterator<Particle> iterator = particles.iterator();
            while (iterator.hasNext()) {
                Particle p = iterator.next();
                long age = now - p.startTime;
                if (age > timeToLive) {
                    iterator.remove();
                    continue;
                }
                p.vx += accelerationX * dt;
                p.vy += accelerationY * dt;
                p.x += p.vx * dt;
                p.y += p.vy * dt;
                p.rotation += p.rotationSpeed * dt / 1000f;
                float alpha = 1f;
                long left = timeToLive - age;
                if (fadeOutMillis > 0 && left < fadeOutMillis) {
                    float fraction = 1f - (float) left / fadeOutMillis;
                    alpha = 1f - (fadeOutInterpolator == null ? fraction : fadeOutInterpolator.getInterpolation(fraction));
                }
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation);
                canvas.scale(p.scale, p.scale);
                drawable.setAlpha((int) (255 * alpha));
                drawable.draw(canvas);
                canvas.restore();
            }
            postInvalidateOnAnimation();
        }

        private Particle newParticle(long now) {
            Particle p = new Particle();
            p.x = emitX;
            p.y = emitY;
            double angle = Math.toRadians(range(minAngle, maxAngle));
            float speed = range(minSpeed, maxSpeed);
            p.vx = (float) (speed * Math.cos(angle));
            p.vy = (float) (speed * Math.sin(angle));
            p.scale = range(minScale, maxScale);
            // Each particle starts at a random angle from 0 to 359 degrees in this stub, while
            // Leonids starts particles at 0 unless setInitialRotationRange is called.
            p.rotation = random.nextInt(360);
            p.rotationSpeed = range(minRotationSpeed, maxRotationSpeed);
            p.startTime = now;
            return p;
        }
    }
}
