/*
 * Shows the presenter's videos grouped by day in a seven-column vertical grid backed by
 * VideoPickByTimeAdapter. The lifecycle matches the flat-list fragment: onAttach keeps the
 * context, and onCreateView inflates the same layout and runs initViews. initViews wires the
 * adapter, span lookup and decoration before loadData hands the adapter the presenter's day
 * groups. The presenter must be set before the view is created.
 */
package com.lorravio.omsdk.modules.videomovie.videopick;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoPickByTimeAdapter;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickContract.PickPresenter;

public class LocalMusicGridFragment extends Fragment {

	RecyclerView recyclerView;
	VideoPickByTimeAdapter adapter;

	private Context context;
	private PickPresenter presenter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.om_fragment_local_music, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rcv_local_music);
		ButterKnife.bind(this, view);

		initViews();

		return view;
	}

	/**
	 * Unlike the flat list, only type 2 items get side gaps, while the bottom gap applies to any
	 * item type. That gap is zero everywhere except the last position, which gets thirty times
	 * spaceSize; all items get spaceSize on top.
	 */
	public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

		private int spaceSize;

		public GridSpaceDecoration(int spaceSize) {
			this.spaceSize = spaceSize;
		}

		@Override
		public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
			super.getItemOffsets(outRect, position, parent);
			// 2 为普通视频条目
			if (adapter.getItemViewType(position) == 2) {
				outRect.left = spaceSize;
				outRect.right = spaceSize;
			}
			outRect.top = spaceSize;
			if(position + 1 == adapter.getItemCount()) {
				outRect.bottom = spaceSize*30;
			} else {
				outRect.bottom = 0;
			}
		}
	}

	private void initViews() {
		int space = getResources().getDimensionPixelSize(R.dimen.space);
		int hotSpace = getResources().getDimensionPixelSize(R.dimen.hot_space);

		adapter = new VideoPickByTimeAdapter(context);

		GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
		// Type 1 items span all seven columns, so each sits on its own row, while other items fill
		// one column each, up to seven per row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int type = adapter.getItemViewType(position);
				// 类型 1 的条目占满一整行
				return type == 1 ? 7 : 1;
			}
		});

		recyclerView.setLayoutManager(layoutManager);

		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setHasFixedSize(true);

		recyclerView.addItemDecoration(new GridSpaceDecoration(hotSpace));
		recyclerView.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	public void setPresenter(PickPresenter presenter) {
		this.presenter = presenter;
	}

	private void loadData() {
        // The day grouping is recomputed by the activity from its scanned list on each call.
        adapter.setDays(presenter.getVideoInDays());
	}

	public VideoPickByTimeAdapter getAdapter() {
		return adapter;
	}
}
