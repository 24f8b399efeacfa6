/*
 * Lets the user pick an album theme from a four-column grid and keeps the chosen effect-mode key
 * in theme. The starting key arrives as the "initTheme" argument set by newInstance, marks the
 * matching grid cell, and each selection overwrites the key. The host reads the result through
 * getTheme.
 */
package com.lorravio.omsdk.modules.albummovie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;

public class FigureFragment extends Fragment {
    RecyclerView recyclerView;
    com.lorravio.omsdk.modules.albummovie.adapter.ThemeAdapter adapter;
    private GridLayoutManager layoutManager;
    String theme = "";

    /**
     * Creating the fragment through this factory is required, because initViews reads "initTheme"
     * from the arguments.
     */
    public static FigureFragment newInstance(String theme) {
        FigureFragment fragment = new FigureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("initTheme", theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.om_fragment_figure, container, false);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_figure);
        // Four columns, scrolling vertically.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new com.lorravio.omsdk.modules.albummovie.adapter.ThemeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The key must not be null. Only the first four keys are compared, in order, and any other
        // value leaves no position set by this code.
        theme = getArguments().getString("initTheme");
        if (theme.equals(DesignActionPhotosModel.Effect_Mode_Keys[0])) {
            adapter.setSelectedPosition(0);
        } else if (theme.equals(DesignActionPhotosModel.Effect_Mode_Keys[1])) {
            adapter.setSelectedPosition(1);
        } else if (theme.equals(DesignActionPhotosModel.Effect_Mode_Keys[2])) {
            adapter.setSelectedPosition(2);
        } else if (theme.equals(DesignActionPhotosModel.Effect_Mode_Keys[3])) {
            adapter.setSelectedPosition(3);
        }
        // The adapter position indexes Effect_Mode_Keys directly, so the order of the grid cells
        // must match the key order; position 2 gives Effect_Mode_Keys[2].
        adapter.setListener(new com.lorravio.omsdk.modules.albummovie.adapter.ThemeAdapter.ThemeSelectListener() {
            @Override
            public void onThemeSelected(int position) {
                theme = DesignActionPhotosModel.Effect_Mode_Keys[position];
            }
        });
    }

    /**
     * Returns the starting key until the user selects a cell.
     */
    public String getTheme() {
        return theme;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
