/*
 * Plays one draft segment of a locally stored movie in a YyPlayer view and reports completion to
 * the hosting activity, which must implement PlayListener. open() reuses a single static fragment:
 * it loads the movie's draft from file and selects the segment by id. The player view is looked up
 * in onCreateView. Each onResume wires the listeners, loads the segment and starts playback 300 ms
 * after the duration arrives. onPause ends and pauses playback, and onDestroyView releases the
 * player.
 */
package com.lorravio.omsdk.modules.localplayer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.YyFilmDraftModel;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.YyPlayer;

public class PlayerFragment extends Fragment {

    /**
     * Shared by every open() call, so each call returns the same fragment with its movie id and
     * segment overwritten.
     */
    private static PlayerFragment instance;
    YyPlayer player;

    private DidianDraftModel draftModel;

    private PlayListener playListener;
    private static String movieIdKey = "movieid";
    private String movieId;

    public static PlayerFragment open(String movieId, String didianId) {
        if (instance == null) {
            instance = new PlayerFragment();
        }
        instance.movieId = movieId;
        // Reads the draft from file on the calling thread; the segment chosen here is what
        // setupPlayer later loads.
        YyFilmDraftModel yyFilmDraftModel = YyFilmDraftModel.loadYyFilmDraftModelFromFile(movieId);
        instance.draftModel = yyFilmDraftModel.getDidianDraftModel(didianId);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    private void setupPlayer() {
        // Throws ClassCastException if the host activity does not implement PlayListener.
        playListener = (PlayListener) getActivity();
        player.setOnYyPlayerListener(new YyPlayer.PlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPausePlayback() {

            }

            @Override
            public void onProgress(long duration) {

            }

            @Override
            public void onComplete() {
                playListener.onPlayedDraftVideo();
            }
        });

        player.loadDraft(this.draftModel, 1);

        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                LogUtil.d("====duration:" + duration);
                // Handler() binds to the looper of the thread that delivers this callback.
                // Playback starts 300 ms later, with pause-after-draw switched off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.setIsPauseAfterDraw(false);
                        player.start();
                    }
                }, 300);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.om_fragment_video_player, container, false);
        player = (YyPlayer) view.findViewById(R.id.yy_player);
        LogUtil.d("====onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the listener is set again and the segment reloaded each time
        // the fragment comes back to the foreground.
        setupPlayer();
        LogUtil.d("====onResume");
        player.onResume();
    }

    @Override
    public void onDestroyView() {
        player.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        player.onPlaybackEnded();
        player.onPause();
        super.onPause();
    }


}
