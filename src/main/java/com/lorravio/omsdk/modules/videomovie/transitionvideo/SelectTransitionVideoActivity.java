/*
 * Shows a four-column grid of six transition themes. Tapping a theme opens
 * TitleTransitionVideoActivity with the tapped position as "videoId", under request code 1. When
 * that screen returns RESULT_OK, this activity waits 200 ms, puts the same "data" list of
 * VideoModel into its own result, and finishes. The caller therefore receives the chosen video
 * list as if this screen had produced it.
 */
package com.lorravio.omsdk.modules.videomovie.transitionvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;

import java.util.ArrayList;

/**
 * 选择过渡视频
 */

public class SelectTransitionVideoActivity extends Activity {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TransitionThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_select_transition_video);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rcv_video);
        // Four columns with the adapter's six items give two rows, laid out as 4 + 2.
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TransitionThemeAdapter(this);
        adapter.setOnItemClickListener(new TransitionThemeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SelectTransitionVideoActivity.this, TitleTransitionVideoActivity.class);
                // The position doubles as the theme index, which the title screen maps to assets
                // in cases 0-5.
                intent.putExtra("videoId", position);
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return (back pressed on the title screen) leaves this screen open, so the
        // user can pick another theme.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The relay runs 200 ms later on a Handler bound to the main looper; `data` is final
            // so the runnable can capture it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is passed on unchanged under the same "data" key.
                    ArrayList<VideoModel> videoModel = (ArrayList<VideoModel>) data.getSerializableExtra("data");
                    Intent intent = new Intent();
                    intent.putExtra("data", videoModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            },200);
        }
    }
}
