/*
 * Binds MyMovieActivity's view fields: each required view is looked up by id, cast into its field,
 * and the back button is wired to onViewClick. unbind nulls the same seven fields.
 */
package com.lorravio.app.mymovie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;
import com.lorravio.omsdk.views.ItemScaleListView;

public class MyMovieActivity$$ViewBinder<T extends MyMovieActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so a
    // layout missing any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.rlv_my_movie, "field 'rlvMyMovie'");
    target.rlvMyMovie = finder.castView(view, R.id.rlv_my_movie, "field 'rlvMyMovie'");
    view = finder.findRequiredView(source, R.id.ll_nodata, "field 'llNoDataView'");
    // llNoDataView is declared as a plain View, so it is assigned without a cast.
    target.llNoDataView = view;
    view = finder.findRequiredView(source, R.id.iv_tips, "field 'ivTips'");
    target.ivTips = finder.castView(view, R.id.iv_tips, "field 'ivTips'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.iv_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.iv_conver, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_conver, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_my_movie_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_my_movie_title, "field 'tvTitle'");
    // The description names both the field and the click method because this one view feeds both.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so rapid presses
    // reach onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listener set in bind stays attached to the back
   * view.
   */
  @Override public void unbind(T target) {
    target.rlvMyMovie = null;
    target.llNoDataView = null;
    target.ivTips = null;
    target.ivBg = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.ivBack = null;
  }
}
