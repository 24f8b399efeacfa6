/*
 * Lets the user choose how long each photo is shown, using a ruler counted in whole seconds, and
 * keeps the choice as a string of milliseconds. newInstance passes the starting value, the ruler
 * is set to it, and getTime returns the latest value.
 */
package com.lorravio.omsdk.modules.albummovie;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.RulerView;

public class PhotoIntervalFragment extends Fragment {
    RulerView rulerView;
    /**
     * Holds milliseconds as text, for example "3000".
     */
    String time = "";

    public static PhotoIntervalFragment newInstance(String time) {
        PhotoIntervalFragment fragment = new PhotoIntervalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("initTime", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.om_fragment_photo_interval, container, false);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        rulerView = (RulerView) rootView.findViewById(R.id.ruler_view);
        rulerView.setIndicateWidth(1);
        rulerView.setOnScaleListener(new RulerView.OnScaleListener() {
            @Override
            public void onScale(int scale) {
                // Seconds become milliseconds by adding three zeros: scale 5 gives "5000".
                time = scale + "000";
                LogUtil.d("PhotoIntervalFragment------->" + scale);
            }
        });
        // initTime must be an integer string, or valueOf throws. Integer division drops the
        // remainder, so "3000" becomes 3 and "3500" also becomes 3.
        time = getArguments().getString("initTime");
        final Integer seconds = Integer.valueOf(time) / 1000;
        // The ruler value is posted on a Handler of the creating thread and applied 100 ms later;
        // until then time keeps the starting string.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rulerView.setValue(seconds);
            }
        }, 100);
    }

    public String getTime() {
        return time;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
