/*
 * Shows a four-column grid of effect themes for either the top or the bottom segment and tracks
 * which theme is chosen. newInstance stores the starting theme and the top flag in the arguments.
 * initViews reads them back, builds the adapter, and preselects the cell whose key matches the
 * starting theme. The selection listener rewrites the theme field, and the host reads that field
 * through getTheme.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.ThemeAdapter;

public class FigureFragment extends Fragment {

    RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    com.lorravio.omsdk.modules.cartoonmovie.adapter.ThemeAdapter adapter;

    String theme = "";
    /**
     * Passed through the bundle as 1 for true and 0 for false; a missing key reads as 1, so the
     * grid defaults to top.
     */
    boolean isTop = true;//top or bottom

    public static FigureFragment newInstance(String theme, boolean isTop) {
        FigureFragment mFragment = new FigureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("initTheme", theme);
        bundle.putInt("isTop", isTop ? 1 : 0);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_figure, container, false);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.rlv_figure);
        // This expects arguments set through newInstance, since the theme and the flag are read
        // straight from them.
        theme = getArguments().getString("initTheme");
        isTop = getArguments().getInt("isTop",1)==1;

        layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new com.lorravio.omsdk.modules.cartoonmovie.adapter.ThemeAdapter(getActivity(),isTop);
        recyclerView.setAdapter(adapter);

        // Only the first four keys are checked, and position i is selected for key i; for example
        // a theme equal to key 2 selects position 2. A theme that matches none leaves nothing
        // preselected.
        if (theme.equals(DesignActionTopModel.Effect_Mode_Keys[0])) {
            adapter.setSelectedPosition(0);
        } else if (theme.equals(DesignActionTopModel.Effect_Mode_Keys[1])) {
            adapter.setSelectedPosition(1);
        } else if(theme.equals(DesignActionTopModel.Effect_Mode_Keys[2])){
            adapter.setSelectedPosition(2);
        } else if (theme.equals(DesignActionTopModel.Effect_Mode_Keys[3])) {
            adapter.setSelectedPosition(3);
        }

        adapter.setOnThemeSelectListener(new ThemeAdapter.OnThemeSelectListener() {
            @Override
            public void onThemeSelected(int index) {
                // The index from the adapter is mapped back into the same key array, so the field
                // holds the key of the latest pick.
                theme = DesignActionTopModel.Effect_Mode_Keys[index];
            }
        });
    }

    /**
     * Until the user picks a cell, this returns the starting theme from the arguments.
     */
    public String getTheme() {
        return theme;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
