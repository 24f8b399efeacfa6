package com.jallefen.effect.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.jallefen.effect.leonids.modifiers.ParticleModifier;

import java.util.List;

/**
 * One sprite of a ParticleSystem. Its position follows speed and acceleration from the moment it was
 * activated; the initializers set the starting values and the modifiers change scale and alpha over its life.
 */
public class Particle {
    public float mCurrentX;
    public float mCurrentY;
    public float mScale = 1f;
    public int mAlpha = 255;
    public float mInitialRotation = 0f;
    public float mRotationSpeed = 0f;
    public float mSpeedX;
    public float mSpeedY;
    public float mAccelerationX;
    public float mAccelerationY;

    private final Bitmap mImage;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint();
    private float mInitialX;
    private float mInitialY;
    private float mRotation;
    private long mTimeToLive;
    private long mStartingMilisecond;
    private List<ParticleModifier> mModifiers;

    public Particle(Bitmap image) {
        mImage = image;
    }

    /** Back to the defaults before the initializers run. */
    public void init() {
        mScale = 1f;
        mAlpha = 255;
    }

    /** Centres the sprite on the emitter point. */
    public void configure(long timeToLive, float emiterX, float emiterY) {
        mInitialX = emiterX - mImage.getWidth() / 2f;
        mInitialY = emiterY - mImage.getHeight() / 2f;
        mCurrentX = mInitialX;
        mCurrentY = mInitialY;
        mTimeToLive = timeToLive;
    }

    public void activate(long startingMilisecond, List<ParticleModifier> modifiers) {
        mStartingMilisecond = startingMilisecond;
        mModifiers = modifiers;
    }

    /** Moves the particle to the given system time; false once its life is over. */
    public boolean update(long miliseconds) {
        long t = miliseconds - mStartingMilisecond;
        if (t > mTimeToLive) {
            return false;
        }
        mCurrentX = mInitialX + mSpeedX * t + mAccelerationX * t * t;
        mCurrentY = mInitialY + mSpeedY * t + mAccelerationY * t * t;
        mRotation = mInitialRotation + mRotationSpeed * t / 1000;
        for (ParticleModifier modifier : mModifiers) {
            modifier.apply(this, t);
        }
        return true;
    }

    public void draw(Canvas canvas) {
        float halfW = mImage.getWidth() / 2f, halfH = mImage.getHeight() / 2f;
        mMatrix.reset();
        mMatrix.postRotate(mRotation, halfW, halfH);
        mMatrix.postScale(mScale, mScale, halfW, halfH);
        mMatrix.postTranslate(mCurrentX, mCurrentY);
        mPaint.setAlpha(mAlpha);
        canvas.drawBitmap(mImage, mMatrix, mPaint);
    }
}
