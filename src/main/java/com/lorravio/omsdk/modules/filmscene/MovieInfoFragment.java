/*
 * Edit screen for the movie's name, actor description and director, stored in the
 * DesignConfigModel of the FilmDesignSceneBiz that the host passes in. Each onResume refills the
 * three fields from that config through setupInputs, which attaches text watchers the first time
 * for each new view. The watchers strip emoji and characters matched by StringUtils.regEx as they
 * are typed. The done button writes trimmed values back into the config only after
 * validateMovieName passes, then either saves and finishes through the host or returns to the
 * "scene" fragment depending on saveAndFinish.
 */
package com.lorravio.omsdk.modules.filmscene;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.design.DesignConfigModel;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.utils.KeyBoardUtils;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.dialog.EditTextDiloag;

public class MovieInfoFragment extends Fragment implements ILorraVioFragment {

  EditText authorEdit, movieInfoEdit, movieNameEdit;
  ImageView clearAuthorIcon, clearMovieNameIcon, clearActorsIcon;

  private ILorraVioFragmentOpListener opListener;
  private FilmDesignSceneBiz sceneBiz;
  /**
   * Remembers which authorEdit the watchers belong to; a recreated view has a new EditText, so the
   * watchers are added once to the new fields.
   */
  private EditText watchedEdit;

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.iv_close) {
        // Close returns to "scene" when the biz already holds at least one location and to
        // "create" when it holds none.
        LogUtil.d("mFilmDesignSceneBiz.gainDidianList().size()========" + sceneBiz.gainDidianList()
            .size());
        if (sceneBiz.gainDidianList().size() > 0) {
          opListener.changeFragment("scene");
        } else {
          opListener.changeFragment("create");
        }
      } else if (R.id.tv_done == id) {
        if (validateMovieName()) {
          // The config object is changed in place, so the host sees the new values through the
          // same biz.
          DesignConfigModel configModel = sceneBiz.getMetadataModel().config;
          configModel.movieName = movieNameEdit.getText().toString().trim();
          configModel.actordesc = movieInfoEdit.getText().toString().trim();
          configModel.director = authorEdit.getText().toString().trim();
          // true hands off to the host's saveToSdAndDBThenFinish; false switches to the "scene"
          // fragment.
          if (saveAndFinish) {
            opListener.saveToSdAndDBThenFinish();
          } else {
            opListener.changeFragment("scene");
          }
        }
      } else if (id == R.id.iv_clear_movie_name) {
        movieNameEdit.setText("");
      } else if (id == R.id.iv_clear_actors) {
        movieInfoEdit.setText("");
      } else if (id == R.id.iv_clear_author) {
        authorEdit.setText("");
      } else if (id == R.id.ll_body) {
        closeKeyboards();
      }
      // Runs after every handled click, so any tap on these views dismisses the keyboard for all
      // three fields.
      closeKeyboards();
    }
  };

  private void findViews(View rootView) {
    authorEdit = rootView.findViewById(R.id.et_author);
    movieInfoEdit = rootView.findViewById(R.id.et_movie_info);
    movieNameEdit = rootView.findViewById(R.id.et_movie_name);
    clearAuthorIcon = rootView.findViewById(R.id.iv_clear_author);
    clearMovieNameIcon = rootView.findViewById(R.id.iv_clear_movie_name);
    clearActorsIcon = rootView.findViewById(R.id.iv_clear_actors);
  }

  private void bindClickListeners(View view) {
    view.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.tv_done).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.iv_clear_movie_name).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.iv_clear_actors).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.iv_clear_author).setOnClickListener(mOnClickListener);
    view.findViewById(R.id.ll_body).setOnClickListener(mOnClickListener);
  }

  private void closeKeyboards() {
    KeyBoardUtils.closeKeybord(authorEdit, getActivity());
    KeyBoardUtils.closeKeybord(movieInfoEdit, getActivity());
    KeyBoardUtils.closeKeybord(movieNameEdit, getActivity());
  }

  /**
   * Public flag set by the caller and read on each done click; it defaults to false.
   */
  public boolean saveAndFinish;

  /**
   * Rejects a name that is empty after trimming, contains a special character, or matches the
   * movie_name of another movie's row. Each failure shows its own toast.
   */
  private boolean validateMovieName() {
    String mMovieName = movieNameEdit.getText().toString().trim();
    if (StringUtils.isEmpty(mMovieName)) {
      ToastUtils.shortShow(getActivity(), "片名不能为空");
      return false;
    }
    if (EditTextDiloag.hasInValidCharacter(mMovieName)) {
      ToastUtils.shortShow(getActivity(), "不能输入特殊字符");
      return false;
    }

    MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
    // sceneBiz must be set here; its movie id is what keeps this movie's own row from counting as
    // a duplicate.
    if (movieDao.isMovieNameRepeat(sceneBiz.getMovieId(), mMovieName)) {
      ToastUtils.longShow(getContext(), "影片名称重复");
      return false;
    }
    return true;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.om_activity_movie_info, container, false);
    findViews(view);
    bindClickListeners(view);
    return view;
  }

  private void filterInput(EditText e) {
    String mContent = e.getText().toString();
    // Index of the character just before the cursor, usually the one just typed: after typing "ab"
    // the cursor is at 2, so index 1 ("b") is checked.
    int editStart = e.getSelectionStart() - 1;

    // Skips the check when the cursor is at the start (editStart is -1) or when editStart is past
    // the end of the text.
    if (!(editStart < 0 || editStart >= mContent.length())) {

      if (EditTextDiloag.isEmojiCharacter(mContent.charAt(editStart))) {
        // Deleting from the Editable fires the watcher's afterTextChanged again, so the filter
        // runs once more on the shortened text.
        e.getText().delete(editStart, editStart + 1);
      }
      if (StringUtils.regEx(String.valueOf(mContent.charAt(editStart)))) {
        e.getText().delete(editStart, editStart + 1);
      }
    }
  }

  /**
   * Attaches watchers, once per created view, that filter input and show or hide each clear icon.
   * It then fills the fields
   * from the saved config.
   */
  private void setupInputs() {
    // On the first call watchedEdit is null, so the watchers are added; later resumes with the
    // same view skip this block, so edits don't fire a second set of watchers.
    if (watchedEdit != authorEdit) {
    watchedEdit = authorEdit;
    authorEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        filterInput(authorEdit);
        if (StringUtils.isEmpty(authorEdit.getText().toString().trim())) {
          clearAuthorIcon.setVisibility(View.INVISIBLE);
        } else {
          clearAuthorIcon.setVisibility(View.VISIBLE);
        }
      }
    });

    movieNameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        filterInput(movieNameEdit);
        if (StringUtils.isEmpty(movieNameEdit.getText().toString().trim())) {
          clearMovieNameIcon.setVisibility(View.INVISIBLE);
        } else {
          clearMovieNameIcon.setVisibility(View.VISIBLE);
        }
      }
    });

    movieInfoEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        filterInput(movieInfoEdit);
        if (StringUtils.isEmpty(movieInfoEdit.getText().toString().trim())) {
          clearActorsIcon.setVisibility(View.INVISIBLE);
        } else {
          clearActorsIcon.setVisibility(View.VISIBLE);
        }
      }
    });
    }

    // Clearing first makes each field show only the saved value, or stay empty when that value is
    // empty; each setText also fires the watchers, which updates the clear icons.
    movieNameEdit.setText("");
    movieInfoEdit.setText("");
    authorEdit.setText("");
    // sceneBiz must be set before the first resume, because it is dereferenced here without a null
    // check.
    DesignConfigModel configModel = sceneBiz.getMetadataModel().config;
    if (!StringUtils.isEmpty(configModel.movieName)) {
      movieNameEdit.setText(configModel.movieName);
    }
    if (!StringUtils.isEmpty(configModel.actordesc)) {
      movieInfoEdit.setText(configModel.actordesc);
    }
    if (!StringUtils.isEmpty(configModel.director)) {
      authorEdit.setText(configModel.director);
    }
  }

  @Override
  public String loadDidian(DesignDiDianModel dn) {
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

  @Override
  public void setFilmDesignSceneBiz(FilmDesignSceneBiz filmDesignSceneBiz) {
    sceneBiz = filmDesignSceneBiz;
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

  @Override
  public void onResume() {
    super.onResume();
    // setupInputs runs on every resume, so edits not yet confirmed with done are replaced by the
    // config values when the screen comes back.
    setupInputs();
  }
}
