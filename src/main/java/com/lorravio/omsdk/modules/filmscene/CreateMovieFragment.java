/*
 * Start screen of the film-scene editor that turns three button clicks into calls on the host's
 * ILorraVioFragmentOpListener or, for one dialog option, on a ChangeDiDianThumbnail. The host must
 * call setFragmentOperationListener before any click, because the click handler dereferences
 * opListener without a null check. Adding a scene opens an AddSceneDialog whose four options map
 * to a new GDX location or to onAddScene with "fm", "album" or "video".
 */
package com.lorravio.omsdk.modules.filmscene;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ChangeDiDianThumbnail;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.views.dialog.AddSceneDialog;

/**
 * Start screen that only routes clicks. The scene-editing methods of ILorraVioFragment do nothing
 * here, and loadDidian and getmDidianModel always return null.
 */
public class CreateMovieFragment extends Fragment implements ILorraVioFragment {

  private ILorraVioFragmentOpListener opListener;
  private ChangeDiDianThumbnail thumbnailListener;

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Close asks the host to finish, the info button switches to the "movie_info" fragment and
      // the add button opens the scene-type dialog; any other id does nothing.
      int viewId = view.getId();
      if (viewId == R.id.iv_close) {
        opListener.doFinish();

      } else if (R.id.tv_movie_info == viewId) {
        opListener.changeFragment("movie_info");

      } else if (viewId == R.id.tv_add_scene) {
        AddSceneDialog addSceneDialog = new AddSceneDialog(getActivity(),
            new AddSceneDialog.OnViewClickListener() {
              @Override
              public void onGdxScene() {
                thumbnailListener.onNewDidian("");
              }

              @Override
              public void onFmScene() {
                opListener.onAddScene("fm");
              }

              @Override
              public void onAlbumScene() {
                opListener.onAddScene("album");
              }

              @Override
              public void onVideoScene() {
                opListener.onAddScene("video");
              }
            });

        addSceneDialog.show();
      }
    }
  };

  /**
   * One shared listener serves all three buttons and tells them apart by view id.
   */
  private void bindClickListeners(View view) {
    view.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.tv_movie_info).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.tv_add_scene).setOnClickListener(mOnClickListener);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.om_fragment_create_movie, container, false);
    bindClickListeners(view);
    return view;
  }

  @Override
  public String loadDidian(DesignDiDianModel designDiDianModel) {
    return null;
  }

  @Override
  public DesignDiDianModel getmDidianModel() {
    return null;
  }

  @Override
  public void setFragmentOperationListener(ILorraVioFragmentOpListener listener) {
    opListener = listener;
  }

  /**
   * Ignored, since nothing on this screen reads scene data.
   */
  @Override
  public void setFilmDesignSceneBiz(FilmDesignSceneBiz mFilmDesignSceneBiz) {

  }

  @Override
  public void showGuide() {

  }

  @Override
  public void hideGuide() {

  }

  @Override
  public void onRightViewShow() {

  }

  @Override
  public void onRightViewDismiss() {

  }
  /**
   * This is not part of ILorraVioFragment. The host must call it before the dialog's GDX option can
   * be chosen.
   */
  public void setThumbnailListener(ChangeDiDianThumbnail thumbnailListener){
    this.thumbnailListener = thumbnailListener;
  }
}
