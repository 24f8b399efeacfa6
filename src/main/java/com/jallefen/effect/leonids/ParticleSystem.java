/*
 * Runs a fixed pool of particles that are taken out at a steady rate, moved by elapsed
 * milliseconds and put back in the pool when their life ends. The setters queue initializers
 * (speed, acceleration, rotation), which run on each particle as it is emitted, and modifiers
 * (fade), which run on every update. Either emitWithGravity or startMyEmiting first calls
 * configure to set the emitting edge and rate. After that, update(ms) emits and moves particles,
 * and drawParticles paints the active list. In live mode a Timer thread calls update while the UI
 * thread draws, so both use mActiveParticles as their lock.
 */
package com.jallefen.effect.leonids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jallefen.effect.leonids.initializers.ParticleInitializer;
import com.jallefen.effect.leonids.initializers.RotationInitiazer;
import com.jallefen.effect.leonids.initializers.RotationSpeedInitializer;
import com.jallefen.effect.leonids.modifiers.AlphaModifier;
import com.jallefen.effect.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Particle emitter after Leonids. Live: emitWithGravity adds a drawing view to the parent and a timer advances it.
 * Export: startMyEmiting, then onUpdate(progress, canvas) advances to the progress time and draws onto the canvas.
 * Speeds are in dp per ms, accelerations in dp per ms², angles in degrees (0 along +x, 90 down).
 */
public class ParticleSystem {
    /**
     * Live tick in ms, about 30 updates a second. Each run also adds exactly this much to
     * mCurrentTime, so live time is the tick count times 33, not wall-clock time.
     */
    private static final long TIMER_TASK_INTERVAL = 33;

    private ViewGroup mParentView;
    private final long mTimeToLive;
    private final float mDpToPx;
    private final Random mRandom = new Random();
    /**
     * Idle pool. Particles leave from the front when emitted and come back at the end when they
     * expire, so the two lists together always hold the maxParticles particles.
     */
    private final List<Particle> mParticles = new ArrayList<>();
    /**
     * Particles now in flight. This list is also the lock that guards both lists between the timer
     * thread and drawing.
     */
    private final List<Particle> mActiveParticles = new ArrayList<>();
    private final List<ParticleModifier> mModifiers = new ArrayList<>();
    private final List<ParticleInitializer> mInitializers = new ArrayList<>();
    private int mEmiterXMin, mEmiterXMax, mEmiterY;
    private float mParticlesPerMilisecond;
    /**
     * Count of particles emitted since the last configure. It is compared with rate × elapsed ms
     * to decide how many more to emit.
     */
    private int mActivatedParticles;
    private long mCurrentTime;
    /**
     * -1 means export time has not started; the next onUpdate takes its progress value as time
     * zero.
     */
    private long mStartTime = -1;
    private boolean mIsPause;
    private View mDrawingView;
    private Timer mTimer;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this(parentView.getContext(), maxParticles, timeToLive, drawable);
        mParentView = parentView;
    }

    public ParticleSystem(Context context, int maxParticles, long timeToLive, Drawable drawable) {
        mTimeToLive = timeToLive;
        // Display density turns the dp-based speed and acceleration values into pixels.
        mDpToPx = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are drawn once into a bitmap at their intrinsic size, at least 1×1
            // since such drawables can report -1. Every particle shares this one bitmap.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        // The pool size is fixed here. Emission never creates particles; it waits for expired ones
        // to return.
        for (int i = 0; i < maxParticles; i++) {
            mParticles.add(new Particle(bitmap));
        }
    }

    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
    }

    public void setSpeedByComponentsRange(final float minX, final float maxX, final float minY, final float maxY) {
        mInitializers.add((p, r) -> {
            // Each component is drawn uniformly from its range and then scaled to px. With density
            // 2 and x in 0.1..0.3 dp/ms, mSpeedX lands in 0.2..0.6 px/ms.
            p.mSpeedX = (r.nextFloat() * (maxX - minX) + minX) * mDpToPx;
            p.mSpeedY = (r.nextFloat() * (maxY - minY) + minY) * mDpToPx;
        });
    }

    public void setSpeedModuleAndAngleRange(final float minSpeed, final float maxSpeed, final int minAngle, final int maxAngle) {
        mInitializers.add((p, r) -> {
            float speed = (r.nextFloat() * (maxSpeed - minSpeed) + minSpeed) * mDpToPx;
            // Equal bounds fix the angle. Otherwise nextInt picks a whole degree from minAngle up
            // to maxAngle - 1.
            double angle = Math.toRadians(minAngle == maxAngle ? minAngle : r.nextInt(maxAngle - minAngle) + minAngle);
            p.mSpeedX = (float) (speed * Math.cos(angle));
            p.mSpeedY = (float) (speed * Math.sin(angle));
        });
    }

    public void setAcceleration(float acceleration, int angle) {
        // The conversion is done once, so every particle gets the same acceleration vector. Angle
        // 90 puts it, up to float rounding, all on +y, which pulls downward.
        final float value = acceleration * mDpToPx;
        final double radians = Math.toRadians(angle);
        mInitializers.add((p, r) -> {
            p.mAccelerationX = (float) (value * Math.cos(radians));
            p.mAccelerationY = (float) (value * Math.sin(radians));
        });
    }

    public void setInitialRotationRange(int minAngle, int maxAngle) {
        mInitializers.add(new RotationInitiazer(minAngle, maxAngle));
    }

    public void setRotationSpeed(float rotationSpeed) {
        // Passing the value as both bounds gives every particle the same rotation speed.
        mInitializers.add(new RotationSpeedInitializer(rotationSpeed, rotationSpeed));
    }

    /** Fades each particle out over the last milisecondsBeforeEnd of its life. */
    public void setFadeOut(long milisecondsBeforeEnd) {
        // The fade window ends with the particle's life. With timeToLive 1000 and 300 passed here,
        // alpha falls from 255 to 0 between 700 and 1000 ms.
        mModifiers.add(new AlphaModifier(255, 0, mTimeToLive - milisecondsBeforeEnd, mTimeToLive));
    }

    public void addModifier(ParticleModifier modifier) {
        // Particles keep a reference to this same list, so a modifier added now also acts on
        // particles already in flight.
        mModifiers.add(modifier);
    }

    /** Emits along the top or bottom edge of the emitter view into a drawing view over the parent. */
    public void emitWithGravity(View emiter, int gravity, int particlesPerSecond) {
        int[] location = new int[2], parentLocation = new int[2];
        emiter.getLocationInWindow(location);
        // mParentView is only set by the ViewGroup constructor, so live emission needs that
        // constructor.
        mParentView.getLocationInWindow(parentLocation);
        // The emitter position is taken relative to the parent, because the drawing view added
        // below covers the parent from its top-left corner.
        int x = location[0] - parentLocation[0], y = location[1] - parentLocation[1];
        // Only BOTTOM selects the lower edge of the emitter; any other vertical gravity emits from
        // its top edge.
        boolean bottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        configure(x, x + emiter.getWidth(), bottom ? y + emiter.getHeight() : y, particlesPerSecond);
        final View field = new View(mParentView.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawParticles(canvas);
            }
        };
        mDrawingView = field;
        // A full-size overlay whose onDraw paints the active particles.
        mParentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentTime = 0;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While paused, time stops and nothing is emitted or moved, but the timer keeps
                // firing until cancel.
                if (!mIsPause) {
                    update(mCurrentTime);
                    mCurrentTime += TIMER_TASK_INTERVAL;
                    // postInvalidate is used because this runs on the Timer thread, not the UI
                    // thread.
                    field.postInvalidate();
                }
            }
        }, 0, TIMER_TASK_INTERVAL);
    }

    /** Stops emitting and keeps the particles where they are. */
    public void pause() {
        mIsPause = true;
    }

    public void cancel() {
        // The timer and the view are set to null after cleanup, so a second cancel skips these
        // steps.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mDrawingView != null) {
            mParentView.removeView(mDrawingView);
            mDrawingView = null;
        }
        // Particles in flight go back to the pool under the lock, so update and draw, which take
        // the same lock, see the lists only before or after the move.
        synchronized (mActiveParticles) {
            mParticles.addAll(mActiveParticles);
            mActiveParticles.clear();
        }
    }

    /** Export: emits along the top or bottom edge of the canvas; time starts at the first onUpdate. */
    public void startMyEmiting(int particlesPerSecond, Canvas canvas, int gravity) {
        boolean bottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        // Only the canvas size is used here; the emitting edge spans the full width.
        configure(0, canvas.getWidth(), bottom ? canvas.getHeight() : 0, particlesPerSecond);
        // Resetting the start makes the next onUpdate time zero, so progress can begin anywhere. A
        // first progress of 5000 followed by 5330 runs update(330).
        mStartTime = -1;
    }

    public void onUpdate(int progressMs, Canvas canvas) {
        if (mStartTime < 0) {
            mStartTime = progressMs;
        }
        update(progressMs - mStartTime);
        drawParticles(canvas);
    }

    private void configure(int xMin, int xMax, int y, int particlesPerSecond) {
        mEmiterXMin = xMin;
        // Clamped so the random bound in update is at least 1; a zero-width emitter always uses
        // xMin.
        mEmiterXMax = Math.max(xMin, xMax);
        mEmiterY = y;
        // Rate per ms: 100 per second gives 0.1, so by 330 ms up to 33 particles are out, if the
        // pool holds that many.
        mParticlesPerMilisecond = particlesPerSecond / 1000f;
        mActivatedParticles = 0;
    }

    private void update(long miliseconds) {
        synchronized (mActiveParticles) {
            // The target grows with elapsed time, so one call emits every particle owed since the
            // last call. When the pool runs dry, the backlog is emitted as soon as expired
            // particles return.
            while (!mParticles.isEmpty() && mActivatedParticles < mParticlesPerMilisecond * miliseconds) {
                Particle p = mParticles.remove(0);
                // Scale and alpha are reset first because pooled particles keep the values from
                // their last life.
                p.init();
                // Initializers run in the order the setters were called, so a later speed setter
                // overwrites an earlier one's values.
                for (ParticleInitializer initializer : mInitializers) {
                    initializer.initParticle(p, mRandom);
                }
                // The x is random across the emitter edge, both ends included; the particle
                // centres its sprite on that x.
                p.configure(mTimeToLive, mEmiterXMin + mRandom.nextInt(mEmiterXMax - mEmiterXMin + 1), mEmiterY);
                // The emission time is the current time, so the loop below updates the new
                // particle at t = 0.
                p.activate(miliseconds, mModifiers);
                mActiveParticles.add(p);
                mActivatedParticles++;
            }
            for (Iterator<Particle> it = mActiveParticles.iterator(); it.hasNext(); ) {
                Particle p = it.next();
                // update returns false once the particle's elapsed time passes its life; the
                // particle then returns to the end of the pool.
                if (!p.update(miliseconds)) {
                    it.remove();
                    mParticles.add(p);
                }
            }
        }
    }

    private void drawParticles(Canvas canvas) {
        // Same lock as update, so the UI thread does not draw while the timer thread changes the
        // list.
        synchronized (mActiveParticles) {
            for (Particle p : mActiveParticles) {
                p.draw(canvas);
            }
        }
    }
}
