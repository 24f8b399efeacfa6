/*
 * Describes one particle effect tied to a progress window from start to end, and drives it in two
 * separate ways. play builds one or two ParticleSystem layers for the chosen effect and makes them
 * emit into a parent view. It tracks those layers in mParticleSystemList so that stop and pause
 * can reach them. draw builds its own layers the first time progress enters the window, then
 * updates them onto a supplied Canvas on each call. Both paths use buildParticleSystemList, which
 * sets the drawable, particle count and motion for each effect.
 */
package com.jallefen.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import com.jallefen.R;
import com.jallefen.effect.leonids.ParticleSystem;
import com.jallefen.effect.leonids.modifiers.AlphaModifier;
import com.jallefen.effect.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VideoEffectMeta {

	/**
	 * The window draw checks against, inclusive at both ends.
	 */
	public int start;
	public int end;
	public EYyVideoEffect eYyVideoEffect;

	/**
	 * Used to build particle systems only when no parent view is set.
	 */
	private Context mContext;
	private ViewGroup mParentView;

	public VideoEffectMeta() {
	}

	public VideoEffectMeta(int start, int end, EYyVideoEffect eYyVideoEffect) {
		super();
		this.start = start;
		this.end = end;
		this.eYyVideoEffect = eYyVideoEffect;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setParentView(ViewGroup parentView) {
		this.mParentView = parentView;
	}

	/**
	 * True from play until stop or pause; while it is true, play does nothing.
	 */
	public boolean isPlaying = false;
	private List<ParticleSystem> mParticleSystemList = new ArrayList<ParticleSystem>();
	/**
	 * Layers for the canvas path in draw. They are kept apart from mParticleSystemList, so stop
	 * and pause do not cancel them.
	 */
	private List<ParticleSystem> mDrawingList = new ArrayList<ParticleSystem>();
	/**
	 * A random UUID with its dashes removed, which gives 32 hex characters.
	 */
	public String id = UUID.randomUUID().toString().replace("-", "");

	public void play() {
		if (!isPlaying) {
			// Cancels layers left from an earlier play, for example after pause, so a replay
			// starts with fresh systems rather than adding to old ones.
			stop();
			switch (eYyVideoEffect) {
			case dust:
				dust();
				break;
			case stars:
				stars();
				break;
			case snow:
				snow();
				break;
			case love:
				love();
				break;
			case fallLeaf:
				fallLeaf();
				break;
			case rain:
				rain();
			default:
				break;
			}
			// Set even when mParentView is null and nothing was emitted, so later play calls do
			// nothing until stop or pause.
			isPlaying = true;
		}
	}

	/**
	 * Cancels and forgets every layer that play created; mDrawingList is left as it is.
	 */
	public void stop() {
		for (ParticleSystem ps : mParticleSystemList) {
			ps.cancel();
		}
		mParticleSystemList.clear();
		isPlaying = false;
	}

	/**
	 * Pauses the layers but keeps them listed, so the next play cancels them through stop and
	 * builds new ones.
	 */
	public void pause() {
		for (ParticleSystem ps : mParticleSystemList) {
			ps.pause();
		}
		isPlaying = false;
	}

	/**
	 * Each effect method rebuilds the layer list and emits from an edge of the parent view. Love,
	 * stars and dust use the bottom edge; snow, rain and leaves use the top. The third argument is
	 * 20 for love and stars, 8 for dust, snow and leaves, and 12 for rain.
	 */
	private void love() {
		if (mParentView != null) {
			mParticleSystemList = buildParticleSystemList(EYyVideoEffect.love);
			for (ParticleSystem ps : mParticleSystemList) {
				ps.emitWithGravity(mParentView, Gravity.BOTTOM, 20);
			}
		}
	}

	private void stars() {
		if (mParentView != null) {
			mParticleSystemList = buildParticleSystemList(EYyVideoEffect.stars);
			for (ParticleSystem ps : mParticleSystemList) {
				ps.emitWithGravity(mParentView, Gravity.BOTTOM, 20);
			}
		}
	}

	private void dust() {
		if (mParentView != null) {
			mParticleSystemList = buildParticleSystemList(EYyVideoEffect.dust);
			for (ParticleSystem ps : mParticleSystemList) {
				ps.emitWithGravity(mParentView, Gravity.BOTTOM, 8);
			}
		}
	}

	private void snow() {
		if (mParentView != null) {
			mParticleSystemList = buildParticleSystemList(EYyVideoEffect.snow);
			for (ParticleSystem ps : mParticleSystemList) {
				ps.emitWithGravity(mParentView, Gravity.TOP, 8);
			}
		}
	}

	private void rain() {
		if (mParentView != null) {
			mParticleSystemList = buildParticleSystemList(EYyVideoEffect.rain);
			for (ParticleSystem ps : mParticleSystemList) {
				ps.emitWithGravity(mParentView, Gravity.TOP, 12);
			}
		}
	}

	private void fallLeaf() {
		if (mParentView != null) {
			mParticleSystemList = buildParticleSystemList(EYyVideoEffect.fallLeaf);
			for (ParticleSystem ps : mParticleSystemList) {
				ps.emitWithGravity(mParentView, Gravity.TOP, 8);
			}
		}
	}

	/**
	 * Returns a new list on each call, with one layer for stars and dust and two for the other
	 * four constants. When mParentView is null, it uses the context constructor, which takes the
	 * same count, time value and drawable in a different order.
	 */
	private List<ParticleSystem> buildParticleSystemList(EYyVideoEffect yyVideoEffect) {
		List<ParticleSystem> particleSystemList = new ArrayList<ParticleSystem>();
		ParticleSystem firstLayer;
		ParticleSystem secondLayer;
		switch (yyVideoEffect) {
		case stars:
			if (mParentView != null) {
				firstLayer = new ParticleSystem(mParentView, 20, mParentView.getContext().getResources()
								.getDrawable(R.drawable.star), 3000);
			} else {
				firstLayer = new ParticleSystem(mContext, 20, 3000, mContext.getResources().getDrawable(
								R.drawable.star));
			}
			firstLayer.setIsPause(false);
			firstLayer.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f);
			firstLayer.setAcceleration(0.000003f, 90);
			firstLayer.setInitialRotationRange(0, 360);
			firstLayer.setRotationSpeed(120);
			firstLayer.setFadeOut(2000);
			firstLayer.addModifier(new ScaleModifier(0f, 1.5f, 0, 1500));

			particleSystemList.add(firstLayer);
			break;
		case dust:
			if (mParentView != null) {
				firstLayer = new ParticleSystem(mParentView, 4, mParentView.getContext().getResources()
								.getDrawable(R.drawable.dust), 3000);
			} else {
				firstLayer = new ParticleSystem(mContext, 4, 3000, mContext.getResources().getDrawable(
								R.drawable.dust));
			}
			firstLayer.setIsPause(false);
			firstLayer.setSpeedByComponentsRange(-0.025f, 0.025f, -0.06f, -0.08f);
			firstLayer.setAcceleration(0.00001f, 30);
			firstLayer.setInitialRotationRange(0, 360);
			firstLayer.addModifier(new AlphaModifier(0xFF, 0, 1000, 3000));
			firstLayer.addModifier(new ScaleModifier(0.5f, 8f, 0, 3000));

			particleSystemList.add(firstLayer);
			break;
		// The two snow layers differ only in drawable and in the upper angle bound, 165 versus
		// 135.
		case snow:
			if (mParentView != null) {
				firstLayer = new ParticleSystem(mParentView, 80, mParentView.getContext().getResources()
								.getDrawable(R.drawable.ve_snow01), 10000);
				secondLayer = new ParticleSystem(mParentView, 80, mParentView.getContext().getResources()
								.getDrawable(R.drawable.ve_snow_02), 10000);
			} else {
				firstLayer = new ParticleSystem(mContext, 80, 10000, mContext.getResources().getDrawable(
								R.drawable.ve_snow01));
				secondLayer = new ParticleSystem(mContext, 80, 10000, mContext.getResources().getDrawable(
								R.drawable.ve_snow_02));
			}
			firstLayer.setIsPause(false);
			firstLayer.setSpeedModuleAndAngleRange(0f, 0.1f, 90, 165);
			firstLayer.setRotationSpeed(50);
			firstLayer.setAcceleration(0.000047f, 90);

			secondLayer.setSpeedModuleAndAngleRange(0f, 0.1f, 90, 135);
			secondLayer.setRotationSpeed(50);
			secondLayer.setAcceleration(0.000047f, 90);

			particleSystemList.add(firstLayer);
			particleSystemList.add(secondLayer);
			break;
		// Both heart layers get identical settings and differ only in drawable.
		case love:
			if (mParentView != null) {
				firstLayer = new ParticleSystem(mParentView, 20, mParentView.getContext().getResources()
								.getDrawable(R.drawable.love_01), 3000);
				secondLayer = new ParticleSystem(mParentView, 20, mParentView.getContext().getResources()
								.getDrawable(R.drawable.love_02), 3000);
			} else {
				firstLayer = new ParticleSystem(mContext, 20, 3000, mContext.getResources().getDrawable(
								R.drawable.love_01));
				secondLayer = new ParticleSystem(mContext, 20, 3000, mContext.getResources().getDrawable(
								R.drawable.love_02));
			}
			firstLayer.setIsPause(false);
			firstLayer.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f);
			firstLayer.setAcceleration(0.000003f, 1);
			firstLayer.setInitialRotationRange(-45, 45);
			firstLayer.setRotationSpeed(20);
			firstLayer.setFadeOut(2000);
			firstLayer.addModifier(new ScaleModifier(0f, 1.5f, 0, 1500));

			secondLayer.setIsPause(false);
			secondLayer.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f);
			secondLayer.setAcceleration(0.000003f, 1);
			secondLayer.setInitialRotationRange(-45, 45);
			secondLayer.setRotationSpeed(20);
			secondLayer.setFadeOut(2000);
			secondLayer.addModifier(new ScaleModifier(0f, 1.5f, 0, 1500));

			particleSystemList.add(firstLayer);
			particleSystemList.add(secondLayer);
			break;
		// The leaf layers share all settings, including the 90 to 135 angle range, and differ only
		// in drawable.
		case fallLeaf:
			if (mParentView != null) {
				firstLayer = new ParticleSystem(mParentView, 80, mParentView.getContext().getResources()
								.getDrawable(R.drawable.fall_leaf_01), 10000);
				secondLayer = new ParticleSystem(mParentView, 80, mParentView.getContext().getResources()
								.getDrawable(R.drawable.fall_leaf_02), 10000);
			} else {
				firstLayer = new ParticleSystem(mContext, 80, 10000, mContext.getResources().getDrawable(
								R.drawable.fall_leaf_01));
				secondLayer = new ParticleSystem(mContext, 80, 10000, mContext.getResources().getDrawable(
								R.drawable.fall_leaf_02));
			}
			firstLayer.setIsPause(false);
			firstLayer.setSpeedModuleAndAngleRange(0f, 0.1f, 90, 135);
			firstLayer.setRotationSpeed(50);
			firstLayer.setAcceleration(0.000047f, 90);

			secondLayer.setSpeedModuleAndAngleRange(0f, 0.1f, 90, 135);
			secondLayer.setRotationSpeed(50);
			secondLayer.setAcceleration(0.000047f, 90);

			particleSystemList.add(firstLayer);
			particleSystemList.add(secondLayer);
			break;
		// Rain uses 180 particles per layer and a rotation speed of 0, so the drops do not spin.
		// The layers differ in drawable and in the upper angle bound.
		case rain:
			if (mParentView != null) {
				firstLayer = new ParticleSystem(mParentView, 180, mParentView.getContext().getResources()
								.getDrawable(R.drawable.rain_drop_01), 10000);
				secondLayer = new ParticleSystem(mParentView, 180, mParentView.getContext().getResources()
								.getDrawable(R.drawable.rain_drop_02), 10000);
			} else {
				firstLayer = new ParticleSystem(mContext, 180, 10000, mContext.getResources().getDrawable(
								R.drawable.rain_drop_01));
				secondLayer = new ParticleSystem(mContext, 180, 10000, mContext.getResources().getDrawable(
								R.drawable.rain_drop_02));
			}
			firstLayer.setIsPause(false);
			firstLayer.setSpeedModuleAndAngleRange(0f, 0.1f, 90, 165);
			firstLayer.setRotationSpeed(0);
			firstLayer.setAcceleration(0.000047f, 90);

			secondLayer.setSpeedModuleAndAngleRange(0f, 0.1f, 90, 135);
			secondLayer.setRotationSpeed(0);
			secondLayer.setAcceleration(0.000047f, 90);

			particleSystemList.add(firstLayer);
			particleSystemList.add(secondLayer);
			break;
		}
		return particleSystemList;
	}

	/**
	 * Draws only when curProgress is within start and end inclusive. For example, with start 1000
	 * and end 4000, progress 1000 and 4000 draw but 4001 does not. On each drawing call,
	 * curProgress is passed to onUpdate on every layer.
	 */
	public void draw(int curProgress, Canvas canvas) {
		Log.e("VideoEffectMeta", "VideoEffectMeta draw::curProgress:" + curProgress);
		if (curProgress >= start && curProgress <= end) {
			// An empty list means the layers have not started yet. This method never clears the
			// list, so leaving the window and coming back reuses the same layers.
			if (mDrawingList.size() == 0) {
				mDrawingList = buildParticleSystemList(eYyVideoEffect);
				for (ParticleSystem ps : mDrawingList) {
					// Uses the same edge for each effect as play does: bottom for stars, dust and
					// love, top for the rest.
					if (eYyVideoEffect == EYyVideoEffect.stars || eYyVideoEffect == EYyVideoEffect.dust
									|| eYyVideoEffect == EYyVideoEffect.love) {
						ps.startMyEmiting(20, canvas, Gravity.BOTTOM);
					} else {
						ps.startMyEmiting(20, canvas, Gravity.TOP);
					}
				}
			}
			for (ParticleSystem ps : mDrawingList) {
				ps.onUpdate(curProgress, canvas);
			}
		}
	}
}
