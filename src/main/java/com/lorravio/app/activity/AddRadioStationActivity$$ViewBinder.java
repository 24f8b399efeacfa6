/*
 * Connects AddRadioStationActivity to its layout: bind finds each required view by id, casts it
 * where the field has a narrower type, and assigns the activity's fields, then routes clicks on
 * the clear, back and search views to onBtnClick. unbind nulls the same five fields; the click
 * listeners stay on the views.
 */
package com.lorravio.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class AddRadioStationActivity$$ViewBinder<T extends AddRadioStationActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from the source, so every id looked up here
		// must exist in the activity's layout.
		view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
		target.etSearch = finder.<EditText>castView(view, R.id.et_search, "field 'etSearch'");
		view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onBtnClick'");
		target.ivClear = finder.<ImageView>castView(view, R.id.iv_clear, "field 'ivClear'");
		// The debouncing listener drops rapid repeat clicks before forwarding the view; onBtnClick
		// then tells the three sources apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onBtnClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.rlv_search_result, "field 'mRlvSearchResult'");
		target.mRlvSearchResult = finder.<RecyclerView>castView(view, R.id.rlv_search_result, "field 'mRlvSearchResult'");
		view = finder.findRequiredView(source, R.id.ll_nodata, "field 'noDataView'");
		// noDataView and viewCodeCipher are declared as plain View, so they are assigned without a
		// cast.
		target.noDataView = view;
		view = finder.findRequiredView(source, R.id.code_cipher, "field 'viewCodeCipher'");
		target.viewCodeCipher = view;
		view = finder.findRequiredView(source, R.id.iv_back, "method 'onBtnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onBtnClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_do_search, "method 'onBtnClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onBtnClick(view);
			}
		});
	}

	@Override public void unbind(T target) {
		target.etSearch = null;
		target.ivClear = null;
		target.mRlvSearchResult = null;
		target.noDataView = null;
		target.viewCodeCipher = null;
	}
}
