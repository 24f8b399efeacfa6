/*
 * Contract for easing curves: each method maps time within duration to begin plus a share of
 * change.
 */
package com.lorravio.omsdk.modules.imgprocess.crop.easing;

public interface Easing {

	double easeOut(double time, double begin, double change, double duration);

	double easeInOut(double time, double begin, double change, double duration);
}
