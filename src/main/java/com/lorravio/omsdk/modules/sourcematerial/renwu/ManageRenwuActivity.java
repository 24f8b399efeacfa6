/*
 * Shows the locally stored items of code "SFL002" in a two-column grid and lets the user pick
 * several of them and delete them. ScListPresenter loads the list and reports back through
 * onListLoaded and the delete callbacks. RenwuAdapter keeps the picked items and reports their
 * count, and that count shows or hides the cancel link and the delete bar. onCreate must bind the
 * views before initList runs, because initList uses the bound grid.
 */
package com.lorravio.omsdk.modules.sourcematerial.renwu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.presenter.ListContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.ScListPresenter;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.List;

/**
 * Description: 人物管理界面
 */
public class ManageRenwuActivity extends Activity implements ListContract.ListCallback {
    ImageView ivBack;
    TextView tvCancel;
    RecyclerView rlvRenwu;
    RelativeLayout rlTitle;
    LinearLayout llDel;
    TextView tvCount;
    ImageButton ibtnDel;
    RelativeLayout rlFail;
    private ScListPresenter presenter;
    private GridLayoutManager layoutManager;
    private RenwuAdapter adapter;
    /**
     * Created on the first delete start and reused for later deletes, so this screen holds at most
     * one loading dialog.
     */
    private MDLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_manage_renwu);
        ActivityManager.getInstance().addActivity(this);
        initViews();
        initList();
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		rlvRenwu = (RecyclerView) findViewById(R.id.rlv_renwu);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		llDel = (LinearLayout) findViewById(R.id.ll_del);
		tvCount = (TextView) findViewById(R.id.tv_count);
		ibtnDel = (ImageButton) findViewById(R.id.ibtn_del);
		rlFail = (RelativeLayout) findViewById(R.id.rl_fail);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving selection mode hides the cancel link and the delete bar, then clears the
				// adapter's picked set so every tile is drawn unchecked again.
				tvCancel.setVisibility(View.INVISIBLE);
				llDel.setVisibility(View.GONE);
				adapter.clearSelection();
			}
		});
		ibtnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion starts only from the dialog's confirm callback; cancel does nothing and
				// keeps the current selection.
				new TipsDialog(ManageRenwuActivity.this, "温馨提示",
						"确认要删除选中的对象？",
						new TipsDialog.TipsDialogListener() {
							@Override
							public void onConfirm() {
								// Passes the adapter's own selection map, keyed by item id, with
								// the same category code that was used for loading.
								presenter.deleteDownloads("SFL002",adapter.getSelected());
							}

							@Override
							public void onCancel() {

							}
						}).show();
			}
		});
	}

	private void initList() {
		presenter = new ScListPresenter(this);
		// Two columns; the spacing decoration below uses the same column count of 2 and a spacing
		// value of 40.
		layoutManager = new GridLayoutManager(this,2);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		rlvRenwu.setLayoutManager(layoutManager);
		rlvRenwu.addItemDecoration(new GridSpacingDecoration(2,40,true));
		rlvRenwu.setHasFixedSize(true);
        adapter = new RenwuAdapter(this);
        rlvRenwu.setAdapter(adapter);
        presenter.loadList("SFL002");
		// RenwuAdapter attaches tile click handlers only when a listener is set at bind time, so
		// this listener must be in place for taps to select tiles.
		adapter.setSelectionListener(new RenwuAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(int count) {
				// Example: picking a third tile gives count 3, so the bar text becomes tv_sc_del
				// formatted with 3; dropping back to 0 hides the cancel link and the bar again.
				if (count > 0) {
					tvCancel.setVisibility(View.VISIBLE);
					llDel.setVisibility(View.VISIBLE);
					tvCount.setText(String.format(getResources().getString(R.string.tv_sc_del), count));
				} else {
					tvCancel.setVisibility(View.INVISIBLE);
					llDel.setVisibility(View.GONE);
				}
			}
		});
	}

    @Override
    public void onDeleteStart() {
        // Lazily created so that no dialog is built until a delete actually starts.
        if (loadingDialog == null) {
            loadingDialog = new MDLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDeleteFinished() {
        // Guarded because a finish call could arrive before any start call has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onListLoaded(List<ScModel> list) {
        // setItems also empties the adapter's selection, so the cancel link and delete bar are
        // hidden here to match it.
        adapter.setItems(list);
        tvCancel.setVisibility(View.INVISIBLE);
        llDel.setVisibility(View.GONE);
        // An empty list replaces the grid with the rlFail placeholder.
        if (list.size() == 0) {
            rlFail.setVisibility(View.VISIBLE);
            rlvRenwu.setVisibility(View.GONE);
        }
    }
}
