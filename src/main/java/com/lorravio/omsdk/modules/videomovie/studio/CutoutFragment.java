/*
 * Lets the user pick no colour or one of three colour cards and tune two slider values, and sends
 * every change to the host activity through VirtualStudioCallback. Choosing a card calls
 * setColorToReplace, swaps that card for its checked frame and resets the sliders to their
 * defaults, 0 and 77. A slider change recomputes two float parameters from the red and blue bars
 * and passes them to setTranslation. The reset text restores the same defaults. initViews looks up
 * and wires every view during onCreateView, and the host activity must implement
 * VirtualStudioCallback.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.LogUtil;

public class CutoutFragment extends Fragment {

private CardView noneCard, redCard, greenCard, blueCard;
private FrameLayout noneCheckFrame, redCheckFrame, greenCheckFrame, blueCheckFrame;
private SeekBar redSeekBar, blueSeekBar, greenSeekBar;
private TextView redProgressText, blueProgressText, greenProgressText, redLabel, blueLabel, greenLabel, resetText;

private int type;
/**
 * Shared by all four cards. It first restores the enabled look of every slider and label, then
 * lets the matching branch override that, so each branch only states its differences.
 */
private View.OnClickListener cutoutClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        VirtualStudioCallback studioCallback = (VirtualStudioCallback) getActivity();
        blueSeekBar.setVisibility(View.VISIBLE);
        redSeekBar.setVisibility(View.VISIBLE);
        greenSeekBar.setVisibility(View.VISIBLE);
        blueLabel.setTextColor(Color.parseColor("#FFFFFF"));
        greenLabel.setTextColor(Color.parseColor("#FFFFFF"));
        redLabel.setTextColor(Color.parseColor("#FFFFFF"));
        blueProgressText.setTextColor(Color.parseColor("#FFFFFF"));
        redProgressText.setTextColor(Color.parseColor("#FFFFFF"));
        greenProgressText.setTextColor(Color.parseColor("#FFFFFF"));

        int id = view.getId();
        // The none card passes -1, hides the sliders and greys the labels; INVISIBLE keeps the
        // sliders' space in the layout, so nothing shifts.
        if (id == R.id.cv_cutout_none_uncheck) {
            studioCallback.setColorToReplace(-1);
            showSelection(R.id.cv_cutout_none_uncheck);
            blueSeekBar.setVisibility(View.INVISIBLE);
            redSeekBar.setVisibility(View.INVISIBLE);
            greenSeekBar.setVisibility(View.INVISIBLE);
            blueLabel.setTextColor(Color.parseColor("#999999"));
            greenLabel.setTextColor(Color.parseColor("#999999"));
            redLabel.setTextColor(Color.parseColor("#999999"));
            blueProgressText.setTextColor(Color.parseColor("#999999"));
            redProgressText.setTextColor(Color.parseColor("#999999"));
            greenProgressText.setTextColor(Color.parseColor("#999999"));
        } else if (id == R.id.cv_cutout_red_uncheck) {
            // The red, green and blue cards pass 1, 2 and 3. The sliders are set after
            // setColorToReplace, so any resulting setTranslation call follows the new colour. A
            // SeekBar reports a programmatic change through onProgressChanged only when the value
            // actually changes, so a slider already at its default sends nothing.
            studioCallback.setColorToReplace(1);
            showSelection(R.id.cv_cutout_red_uncheck);
            redSeekBar.setProgress(0);
            blueSeekBar.setProgress(77);
        } else if (id == R.id.cv_cutout_green_uncheck) {
            studioCallback.setColorToReplace(2);
            showSelection(R.id.cv_cutout_green_uncheck);
            redSeekBar.setProgress(0);
            blueSeekBar.setProgress(77);
        } else if (id == R.id.cv_cutout_blue_uncheck) {
            studioCallback.setColorToReplace(3);
            showSelection(R.id.cv_cutout_blue_uncheck);
            redSeekBar.setProgress(0);
            blueSeekBar.setProgress(77);
        }
    }
};

/**
 * Updates the red number and recomputes both parameters from the current slider positions.
 */
private SeekBar.OnSeekBarChangeListener redSeekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        redProgressText.setText(progress + "");
        applyAdjustment();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
};

/**
 * The green slider only mirrors its progress in its label; applyAdjustment does not read it.
 */
private SeekBar.OnSeekBarChangeListener greenSeekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        greenProgressText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
};

/**
 * Works like the red listener, for the blue slider.
 */
private SeekBar.OnSeekBarChangeListener blueSeekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blueProgressText.setText(progress + "");
        applyAdjustment();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
};


/**
 * Reads both sliders instead of the value that changed, so either listener sends a consistent
 * pair.
 */
private void applyAdjustment() {

    VirtualStudioCallback studioCallback = (VirtualStudioCallback) getActivity();
    // Example: red progress 0 gives 0.1, and each step adds 0.001, so progress 100 gives 0.2.
    float similary = redSeekBar.getProgress() * 0.001f + 0.1f;
    // Example: the default blue progress of 77 gives 0.377.
    float smooth = blueSeekBar.getProgress() * 0.001f + 0.3f;
    studioCallback.setTranslation(similary, smooth);
}

/**
 * Resets all four cards to unchecked (card shown, check frame hidden), then swaps the selected
 * one; an id that matches no branch leaves all four unchecked.
 */
private void showSelection(int selectedId) {
    blueCheckFrame.setVisibility(View.GONE);
    greenCheckFrame.setVisibility(View.GONE);
    redCheckFrame.setVisibility(View.GONE);
    noneCheckFrame.setVisibility(View.GONE);
    noneCard.setVisibility(View.VISIBLE);
    redCard.setVisibility(View.VISIBLE);
    greenCard.setVisibility(View.VISIBLE);
    blueCard.setVisibility(View.VISIBLE);
    if (selectedId == R.id.cv_cutout_none_uncheck) {
        noneCheckFrame.setVisibility(View.VISIBLE);
        noneCard.setVisibility(View.GONE);
    } else if (selectedId == R.id.cv_cutout_red_uncheck) {
        redCheckFrame.setVisibility(View.VISIBLE);
        redCard.setVisibility(View.GONE);
    } else if (selectedId == R.id.cv_cutout_green_uncheck) {
        greenCheckFrame.setVisibility(View.VISIBLE);
        greenCard.setVisibility(View.GONE);
    } else if (selectedId == R.id.cv_cutout_blue_uncheck) {
        blueCheckFrame.setVisibility(View.VISIBLE);
        blueCard.setVisibility(View.GONE);
    }
}

private void initViews(View view) {
    noneCard = (CardView) view.findViewById(R.id.cv_cutout_none_uncheck);
    redCard = (CardView) view.findViewById(R.id.cv_cutout_red_uncheck);
    greenCard = (CardView) view.findViewById(R.id.cv_cutout_green_uncheck);
    blueCard = (CardView) view.findViewById(R.id.cv_cutout_blue_uncheck);
    noneCheckFrame = (FrameLayout) view.findViewById(R.id.fl_cutout_none_check);
    redCheckFrame = (FrameLayout) view.findViewById(R.id.fl_cutout_red_check);
    greenCheckFrame = (FrameLayout) view.findViewById(R.id.fl_cutout_green_check);
    blueCheckFrame = (FrameLayout) view.findViewById(R.id.fl_cutout_blue_check);
    blueSeekBar = (SeekBar) view.findViewById(R.id.sb_blue);
    greenSeekBar = (SeekBar) view.findViewById(R.id.sb_green);
    redSeekBar = (SeekBar) view.findViewById(R.id.sb_red);
    blueProgressText = (TextView) view.findViewById(R.id.tv_blue_pregress);
    greenProgressText = (TextView) view.findViewById(R.id.tv_green_progress);
    redProgressText = (TextView) view.findViewById(R.id.tv_red_progress);
    redLabel = (TextView) view.findViewById(R.id.tv_red);
    blueLabel = (TextView) view.findViewById(R.id.tv_blue);
    greenLabel = (TextView) view.findViewById(R.id.tv_green);
    resetText = (TextView) view.findViewById(R.id.tv_reset);
    noneCard.setOnClickListener(cutoutClickListener);
    redCard.setOnClickListener(cutoutClickListener);
    greenCard.setOnClickListener(cutoutClickListener);
    blueCard.setOnClickListener(cutoutClickListener);
    blueSeekBar.setOnSeekBarChangeListener(blueSeekListener);
    greenSeekBar.setOnSeekBarChangeListener(greenSeekListener);
    redSeekBar.setOnSeekBarChangeListener(redSeekListener);
    // Returning true consumes the touch so that ACTION_UP arrives; alpha 0.5 is press feedback
    // while the finger is down.
    resetText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    resetText.setAlpha(0.5f);

                    break;
                case MotionEvent.ACTION_UP:
                    resetText.setAlpha(1f);
                    // The same defaults a colour card applies; the slider listeners push the new
                    // values through applyAdjustment.
                    redSeekBar.setProgress(0);
                    blueSeekBar.setProgress(77);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetText.setAlpha(1f);
                    break;
            }
            return true;
        }
    });
}


public static CutoutFragment newInstance(int type) {
    CutoutFragment f = new CutoutFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    f.setArguments(bundle);
    return f;
}

/**
 * Captures type as newInstance attaches the arguments.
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
    View view = inflater.inflate(R.layout.om_fragment_vs_cutout, container, false);
    initViews(view);
    setupViews();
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
    // refresh runs on every resume.
    refresh();
}

public void setupViews() {

}

public void refresh() {


}


@Override
public void onDestroyView() {
    super.onDestroyView();

}


}
