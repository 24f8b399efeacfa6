/*
 * Shows the material library screen. initView binds the menu icon and the category labels from
 * om_fragment_sc, and click handlers open download screens for roles, scenes, music and props.
 * Scenes and props share SceneDownActivity and are told apart by a down_type extra. The menu icon
 * forwards to the IMainOpListener supplied through setIMainOpListener. The special effects, theme
 * and filter labels are bound but get no click handler.
 */
package com.lorravio.omsdk.modules.sourcematerial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.interfaces.IMenuFragment;
import com.lorravio.omsdk.modules.sourcematerial.music.MusicDownActivity;
import com.lorravio.omsdk.modules.sourcematerial.renwu.RenwuDownActivity;
import com.lorravio.omsdk.modules.sourcematerial.scene.SceneDownActivity;

/**
 * A simple {@link Fragment} subclass.
 * 素材库界面
 */
public class ScFragment extends Fragment implements IMenuFragment {

    /**
     * Supplied by the host through setIMainOpListener and read only when the menu icon is tapped,
     * so it must be set before that tap.
     */
    private IMainOpListener mIMainOpListener;

    ImageView ivMenu;
    /**
     * 素材库标题
     */
    TextView tvScTitle;
    /**
     * 角色
     */
    TextView tvRenwu;
    /**
     * 场景
     */
    TextView tvScene;
    /**
     * 音乐
     */
    TextView tvMusic;
    /**
     * 道具
     */
    TextView tvProp;
    /**
     * 特效
     */
    TextView tvSpecialEffects;
    /**
     * 主题
     */
    TextView tvTheme;
    /**
     * 滤镜
     */
    TextView tvFilter;

    /**
     * The system needs a public no-argument constructor to re-create the fragment.
     */
    public ScFragment() {
        // Required empty public constructor
    }

    /**
     * @param param1
     * @param param2
     * @return A new instance of fragment ScFragment.
     */
    public static ScFragment newInstance(String param1, String param2) {
        ScFragment fragment = new ScFragment();
        Bundle args = new Bundle();
        // An empty Bundle is attached, so getArguments in onCreate returns non-null but holds no
        // keys.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.om_fragment_sc, container, false);
        // Must run on the freshly inflated view before it is returned, since every field and click
        // handler is bound to its children.
        initView(view);

        return view;
    }

    private void initView(View view) {
        ivMenu = (ImageView) view.findViewById(R.id.iv_menu);
        tvScTitle = (TextView) view.findViewById(R.id.tv_sc_title);
        tvRenwu = (TextView) view.findViewById(R.id.tv_renwu);
        tvScene = (TextView) view.findViewById(R.id.tv_scene);
        tvMusic = (TextView) view.findViewById(R.id.tv_music);
        tvProp = (TextView) view.findViewById(R.id.tv_prop);
        tvSpecialEffects = (TextView) view.findViewById(R.id.tv_special_effects);
        tvTheme = (TextView) view.findViewById(R.id.tv_theme);
        tvFilter = (TextView) view.findViewById(R.id.tv_filter);

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The tap is handed to the host's listener, which decides how the menu opens or
               // closes.
               mIMainOpListener.togleMenu();
            }
        });

        tvRenwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Roles open their own download screen, with no down_type extra.
                startActivity(new Intent(getActivity(), RenwuDownActivity.class));
            }
        });
        tvScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SFL001 is the code ScListPresenter maps to the scene DAO.
                startActivity(new Intent(getActivity(), SceneDownActivity.class).putExtra("down_type", "SFL001"));
            }
        });
        tvMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MusicDownActivity.class));
            }
        });
        tvProp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SFL003 is the prop code in ScListPresenter, so props open the same activity as
                // scenes with a different down_type.
                startActivity(new Intent(getActivity(), SceneDownActivity.class).putExtra("down_type", "SFL003"));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setIMainOpListener(IMainOpListener listener) {
        // Stores the host's listener for later menu taps; calling it again replaces the previous
        // one.
        mIMainOpListener = listener;
    }
}
