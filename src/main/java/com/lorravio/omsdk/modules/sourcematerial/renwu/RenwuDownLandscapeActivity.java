/*
 * Landscape picker that pages through "SFL002017" search results in a four-column grid, downloads
 * a tapped item and hands a chosen local role back to the caller. canLoadMore and page control the
 * requests sent from scrolling, and both advance only on non-empty replies. The presenter and the
 * adapter both have the "use" option switched on. Tapping "use" looks the item up in RoleDao and
 * obtains its motion model through LocalDataManager. It then finishes with RESULT_OK and puts the
 * role id in the result Intent.
 */
package com.lorravio.omsdk.modules.sourcematerial.renwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RoleDao;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SourceMaterialPresenterImpl;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 横屏的人物下载界面
 */
public class RenwuDownLandscapeActivity extends Activity implements SearchContract.SearchDataListener {
    /**
     * Code used for every search here; items under this code also get their id's last character
     * dropped before the local role lookup.
     */
    private String scCode = "SFL002017";

    private SearchContract.SearchItemListener presenter;

    private ScDownloadAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Cleared before each scroll-triggered request and set again only by a non-empty reply, which
     * stops duplicate page requests.
     */
    private boolean canLoadMore = true;
    private int page = 1;
    /**
     * Holds every loaded page in order; the click handlers use tile positions as indices into it.
     */
    private List<SearchScBean.DataListBean> dataList;

    ImageView ivClose;
    RecyclerView rcvRenwu;
    TextView tvNull;
    Button btnAgain;
    RelativeLayout rlFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.om_activity_renwu_down_lanscape);
        ActivityManager.getInstance().addActivity(this);
        initViews();
	}

    private void initViews() {
        ivClose = (ImageView) findViewById(R.id.imgv_close);
        rcvRenwu = (RecyclerView) findViewById(R.id.rcv_renwu);
        tvNull = (TextView) findViewById(R.id.tv_null);
        btnAgain = (Button) findViewById(R.id.btn_again);
        rlFail = (RelativeLayout) findViewById(R.id.rl_fail);

        ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        btnAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtils.checkNet(RenwuDownLandscapeActivity.this, new NetworkUtils.canUpLoadListener() {
                    @Override
                    public void onCanUpLoad(boolean canUpload) {
                        if (canUpload) {
							// Retries with the unchanged page number, since page advances only
							// after a non-empty reply.
							presenter.search(scCode, null, null, page);
                        }
                    }
                });
			}
		});
        presenter = new SourceMaterialPresenterImpl(this);
        // Turns on the presenter's use option, which matches setShowUseLabel(true) on the adapter
        // at the end of initViews.
        presenter.setShowUse(true);
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rcvRenwu.setLayoutManager(layoutManager);
        // The spacing is 20 dp converted to pixels, so the gaps keep their size across screen
        // densities.
        rcvRenwu.addItemDecoration(new GridSpacingDecoration(4, DisplayUtil.dip2px(this, 20.0F), true));
        rcvRenwu.setHasFixedSize(true);
        adapter = new ScDownloadAdapter(this);
        rcvRenwu.setAdapter(adapter);
        dataList = new ArrayList<>();
		presenter.search(scCode, null, null, page);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The final adapter position fills all four columns; for example, with 9 items,
                // position 8 gets span 4.
                if (position + 1 == adapter.getItemCount()) {
                    return 4;
                }
                return 1;
            }
        });
        rcvRenwu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) rcvRenwu.getLayoutManager();
                int lastPosition = manager.findLastVisibleItemPosition();
                // Once the last position is visible, canLoadMore is cleared before the request so
                // further scroll events do not send the same page again before a reply.
                if (lastPosition + 1 == adapter.getItemCount()) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        adapter.setFooterVisible(true);
                        adapter.notifyDataSetChanged();
						presenter.search(scCode, null, null, page);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter.setItemListener(new ScDownloadAdapter.ScItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tile positions index dataList directly, just as in the use handler below.
                presenter.download(view, dataList.get(position), false);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onUseClick(View view, int position) {
                RoleDao roleDao = LocalDataManager.getInstance().getRoleDao();
                SearchScBean.DataListBean dataListBean = dataList.get(position);
				// A one-element array holds the lookup id so that the code-specific trim below can
				// replace it.
				String[] ids = {dataListBean.id};
                // 编码为SFL002017时，本地人物id为去掉最后一位的id
                if (dataListBean.sc_code.get(0).equalsIgnoreCase("SFL002017")) {
                    ids[0] = dataListBean.id.substring(0, dataListBean.id.length() - 1);
                }
                final RoleScModel roleModel = roleDao.querById(ids[0]);
                if (roleModel != null) {
                    // A non-null return value returns the role at once; the callback passed here
                    // also calls returnRole when LocalDataManager invokes it.
                    if (LocalDataManager.getInstance().getRoleMotionModelByRoleId(FilePathManager.MATERIAL_PATH + roleModel.getDownloadPath(), roleModel.getId(), new LocalDataManager.OnGetRoleMotionModel() {
                        @Override
                        public void onGetRoleMotionModel(RoleMotionModel roleMotionModel) {
                            returnRole(roleModel);
                        }
                    }) != null) {
                        returnRole(roleModel);
                    }
                } else {
                    // When no local role matches, a short toast appears and the screen stays open.
                    ToastUtils.shortShow(RenwuDownLandscapeActivity.this, "RoleScModel is null");
                }
            }
        });
        adapter.setShowUseLabel(true);
    }

    /**
     * Puts the role id under the extra key "RoleScModelID", sets RESULT_OK and closes the screen,
     * so the caller gets the id in its activity result.
     */
    private void returnRole(RoleScModel roleModel) {
        Intent intent = new Intent();
        intent.putExtra("RoleScModelID", roleModel.getId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
	public void onDataReceived(SearchScBean.DataBean data) {
        LogUtil.d("==== total:  " + data.total + "  start: " + data.start);
        rlFail.setVisibility(View.GONE);
        rcvRenwu.setVisibility(View.VISIBLE);
        // Example: replies with 12, 12 and then 0 items leave dataList at 24, page at 3 and
        // canLoadMore false, so later scrolls only refresh the grid.
        if (data.list != null && data.list.size() > 0) {
            dataList.addAll(data.list);
            adapter.setItems(dataList);
            page++;
            canLoadMore = true;
        } else {
            canLoadMore = false;
        }
        adapter.setFooterVisible(false);
	}

	@Override
	public void onSearchFailed() {
        // The grid is hidden behind rlFail, and its retry button requests the unchanged page.
        rlFail.setVisibility(View.VISIBLE);
        rcvRenwu.setVisibility(View.GONE);
    }
}
