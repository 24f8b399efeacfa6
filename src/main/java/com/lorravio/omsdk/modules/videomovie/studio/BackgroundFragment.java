/*
 * Hosts a three-column grid of background choices backed by BackgroundAdapter. onCreateView builds
 * the views and the adapter, and onResume then loads the list from Constants into it, so the list
 * is refreshed every time the fragment resumes. A tap is forwarded to the host activity, which
 * must implement VirtualStudioCallback. The adapter's highlight is then cleared by a full rebind.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.models.draft.VideoGSBgDraftModel;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {

RecyclerView recyclerView;
TextView emptyView;
private BackgroundAdapter adapter;
private GridLayoutManager layoutManager;
private int type;
/**
 * The same list object that loadData hands to the adapter, so a position reported by the adapter
 * indexes the model that cell showed.
 */
public List<VideoGSBgDraftModel> backgroundList = new ArrayList<>();
/**
 * Example: tapping position 2 passes backgroundList.get(2) to applyGreenBg; selection then becomes
 * -1 and every cell is rebound, so no cell keeps the border or highlight colour.
 */
private OnItemClickListener itemClickListener = new OnItemClickListener() {
    @Override
    public void onItemClick(int position) {
        ((VirtualStudioCallback) getActivity()).applyGreenBg(backgroundList.get(position));
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }
};

private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.rlv_backgroud);
    emptyView = (TextView) view.findViewById(R.id.tv_no_data_view);
    // The cast requires the RecyclerView's parent in this layout to be a FrameLayout.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
    // 10 dp converted to pixels for the current screen density, then used on all four sides.
    int margin = DisplayUtil.dip2px(getContext(), 10.0f);
    layoutParams.setMargins(margin, margin, margin, margin);
    recyclerView.setLayoutParams(layoutParams);
}


public static BackgroundFragment newInstance(int type) {
    BackgroundFragment f = new BackgroundFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    f.setArguments(bundle);
    return f;
}

/**
 * Captures type as the arguments are attached; newInstance does this before the fragment is shown,
 * so initRecyclerView can pass the value to the adapter.
 */
@Override
public void setArguments(Bundle args) {
    if (args != null) {
        if (args.containsKey("type")) {
            type = args.getInt("type");
        }
    }
    super.setArguments(args);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.om_fragment_background, container, false);
    initViews(view);
    initRecyclerView();
    return view;
}

@Override
public void onAttach(Context context) {
    super.onAttach(context);
    LogUtil.d("BackgroundRightFragment", "onAttach");
}

@Override
public void onResume() {
    super.onResume();
    // Reloads on each resume; the adapter already exists then, because onCreateView runs first.
    loadData();
}

public void initRecyclerView() {
    // Item spacing in pixels from the dimension resource, used by SpaceItemDecoration.
    int space = getResources().getDimensionPixelSize(R.dimen.dip_10);
    layoutManager = new GridLayoutManager(getActivity(), 3);
    layoutManager.setOrientation(GridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    SpaceItemDecoration decoration = new SpaceItemDecoration(space);
    recyclerView.addItemDecoration(decoration);
    adapter = new BackgroundAdapter(getActivity());
    adapter.setOnItemClickListener(itemClickListener);
    adapter.setType(type);
    recyclerView.setAdapter(adapter);
}

public void loadData() {
    backgroundList = Constants.getVideoGSBackgroundList();
    // Skips the hand-off if loadData runs before onCreateView has built the adapter.
    if (adapter != null) {
        adapter.setData(backgroundList);
    }

}


@Override
public void onDestroyView() {
    super.onDestroyView();
}


/**
 * Adds vertical space above each grid item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        super.getItemOffsets(outRect, position, parent);
        // Only the top offset is set; the superclass call zeroes the other sides. Example: a
        // spacing of 20 px gives 40 px above every item, including the first row.
        outRect.top = 2 * spacing;
    }
}
}
