/*
 * Looks up the required vp_guide view in the source and assigns it to the activity's ViewPager
 * field; unbind nulls that field again.
 */
package com.lorravio.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lorravio.app.R;

public class GuidePagesActivity$$ViewBinder<T extends GuidePagesActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.vp_guide, "field 'vpGuide'");
		target.vpGuide = finder.<ViewPager>castView(view, R.id.vp_guide, "field 'vpGuide'");
	}

	@Override public void unbind(T target) {
		target.vpGuide = null;
	}
}
