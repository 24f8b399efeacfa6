/*
 * Shows the film design's scenes in a draggable grid and forwards the user's actions to an
 * ILorraVioFragmentOpListener. The host must call setFragmentOperationListener and
 * setFilmDesignSceneBiz before the view is created, because onCreateView builds the
 * FilmSceneGridAdapter from both. Close, save and play taps go straight to the listener, and a tap
 * on the background leaves the adapter's edit mode. A grid tap maps the position to a didian model
 * from FilmDesignSceneBiz and asks the listener to switch to it.
 */
package com.lorravio.omsdk.modules.filmscene;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.modules.adapters.FilmSceneGridAdapter;
import com.lorravio.omsdk.views.draggridview.SceneDragGridView;

public class SceneFragment extends Fragment implements ILorraVioFragment{

    /**
     * Receives close, save, play and didian switches, and is also handed to the adapter.
     */
    private ILorraVioFragmentOpListener operationListener;
    SceneDragGridView dragGridView;
    private FilmSceneGridAdapter sceneAdapter;
    /**
     * Source of the grid data and of the didian models chosen on item click.
     */
    private FilmDesignSceneBiz filmDesignBiz;

    ImageView closeImage;
    ImageView playImage;
    ImageView saveImage;
    RelativeLayout backgroundLayout;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_close){
                operationListener.doFinish();
            }else if (R.id.iv_save == view.getId()){
                operationListener.doSave();
            }else if (view.getId() == R.id.iv_play){
                operationListener.doPlay();
            }else if (view.getId() == R.id.rly_bg){
                // The adapter is told to redraw so items leave edit mode at once.
                sceneAdapter.setEditMode(false);
                sceneAdapter.notifyDataSetChanged();
            }
        }
    };

    private void bindViews(View parentView) {
        closeImage = parentView.findViewById(R.id.iv_close);
        playImage = parentView.findViewById(R.id.iv_play);
        saveImage = parentView.findViewById(R.id.iv_save);
        dragGridView = parentView.findViewById(R.id.drag_grid_view);
        backgroundLayout = parentView.findViewById(R.id.rly_bg);
    }

    private void bindClickListeners(View parentView) {
        parentView.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        parentView.findViewById(R.id.iv_save).setOnClickListener(clickListener);
        parentView.findViewById(R.id.iv_play).setOnClickListener(clickListener);
        parentView.findViewById(R.id.rly_bg).setOnClickListener(clickListener);

    }

    /**
     * The framework recreates fragments through this constructor, and fields set by the setters
     * are not restored by that path.
     */
    public SceneFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.om_fragment_scene, container, false);
        bindViews(view);
        bindClickListeners(view);
        // Uses the listener and biz set earlier; setting them after this point does not reach the
        // adapter.
        sceneAdapter = new FilmSceneGridAdapter(getContext(), filmDesignBiz);
        sceneAdapter.setOpListener(operationListener);
        dragGridView.setAdapter(sceneAdapter);
        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The last grid position always opens the end didian.
                if (i == sceneAdapter.getCount() - 1){
                    operationListener.changeDidianFragment(filmDesignBiz.gainEndDidianModel());
                }else{
                    if (filmDesignBiz.gainTopDidianModel() == null){
                        // Grid positions are offset from the didian list by two when there is no
                        // top didian and by one otherwise: with a top didian, position 1 opens
                        // list item 0; without one, position 2 does.
                        operationListener.changeDidianFragment(filmDesignBiz.gainDidianList().get(i - 2));
                    }else{
                        operationListener.changeDidianFragment(filmDesignBiz.gainDidianList().get(i - 1));
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void setFragmentOperationListener(ILorraVioFragmentOpListener listener) {
        this.operationListener = listener;

    }

    @Override
    public void setFilmDesignSceneBiz(FilmDesignSceneBiz filmDesignSceneBiz) {
        this.filmDesignBiz = filmDesignSceneBiz;
    }

    @Override
    public DesignDiDianModel getmDidianModel() {
        return null;
    }

    @Override
    public String loadDidian(DesignDiDianModel model) {
        return null;
    }

    /**
     * The guide and right-view callbacks do nothing in this fragment.
     */
    @Override
    public void showGuide() {

    }

    @Override
    public void hideGuide() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRightViewShow() {

    }

    @Override
    public void onRightViewDismiss() {

    }
}
