/*
 * Shows a list of radio stations in a full-screen, untitled dialog with a transparent window
 * background. onCreate sets up the window, binds views with Butter Knife, and then builds the
 * list, handing the stations and the position callback to RationDialogAdapter. A one-column grid
 * lays the items out vertically. An item decoration leaves a 1 px gap under each item and paints a
 * grey line in it. Tapping the cancel view dismisses the dialog.
 */
package com.lorravio.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravio.app.R;
import com.lorravio.app.favorite.contract.OnPositionListener;
import com.lorravio.app.radio.RationDialogAdapter;
import com.lorravio.omsdk.db.model.RadioStationModel;

import java.util.List;

public class RadioListDialog extends Dialog {
    private Context context;
    private OnPositionListener callback;
    @Bind(R.id.iv_cancel)
    ImageView ivCancel;
    @Bind(R.id.rlv_radio)
    RecyclerView rlvRadio;
    private List<RadioStationModel> stations;

    public RadioListDialog(Context context, List<RadioStationModel> stations, OnPositionListener callback) {
        super(context);
        this.context = context;
        this.stations = stations;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_radion_list);
        // Binding needs the inflated layout, so it follows setContentView; ivCancel and rlvRadio
        // are null until here, which is why setupList runs last.
        ButterKnife.bind(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Both dimensions are MATCH_PARENT so the window fills the screen instead of wrapping the
        // layout.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setupList();
    }

    private void setupList() {
        // 设置透明背景
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // One span makes the grid act as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlvRadio.setLayoutManager(gridLayoutManager);
        rlvRadio.setHasFixedSize(true);
        RationDialogAdapter adapter  = new RationDialogAdapter(context, stations, callback);
        rlvRadio.setAdapter(adapter);
        rlvRadio.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                final int left = parent.getPaddingLeft();
                final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The line sits just below the child and its bottom margin, in the 1 px slot
                    // from getItemOffsets. A child ending at y 120 with no margin gets a line from
                    // 120 to 121 across the padded width.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + 1;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.parseColor("#cccccc"));
                    paint.setStyle(Paint.Style.FILL);
                    c.drawRect(left, top, right, bottom, paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // set replaces whatever super wrote, so every item, the last one included, gets
                // exactly a 1 px bottom offset and no other.
                outRect.set(0, 0, 0, 1);
            }
        });
    }

    @OnClick({R.id.iv_cancel})
    void setClick(View view) {
        this.dismiss();
    }

}
