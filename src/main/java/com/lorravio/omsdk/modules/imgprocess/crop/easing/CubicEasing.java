/*
 * Cubic easing curves that map elapsed time within a duration to a value moving from begin toward
 * begin plus change.
 */
package com.lorravio.omsdk.modules.imgprocess.crop.easing;

/**
 * A cubic easing method.
 */
public class CubicEasing implements Easing {

	@Override
	public double easeOut(double time, double begin, double change, double duration) {
		return change * ((time = time / duration - 1) * time * time + 1) + begin;
	}

	@Override
	public double easeInOut(double time, double begin, double change, double duration) {
		// Time is rescaled so the halfway point equals 1; for example time 3 with duration 4 gives
		// 1.5, so the decelerating branch returns begin plus 0.9375 of change.
		if ((time /= (duration / 2)) < 1) {
			return (change / 2 * time * time * time) + begin;
		} else {
			return (change / 2 * ((time -= 2) * time * time + 2)) + begin;
		}
	}

}
