/*
 * Lists the transition effects offered between video clips, each with a display label.
 * getInnerTransitionType maps each one to the matching VideoPlayerGLSurfaceView transition type,
 * so callers can pass it to the player.
 */
package com.lorravio.omsdk.models.draft.enumerate;

import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * 视频转场效果
 */
public enum EVideoTransitions {

    style0("无"),
    style1("淡入"),
    style2("推入"),
    style3("闪黑"),
    style4("圈出");

    private String mName;

    EVideoTransitions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Starts from eNull, so style0 and any constant not tested below give no transition. style1 to
     * style4 map to alpha fade, push, flash-black and circle-in, in that order.
     */
    public VideoPlayerGLSurfaceView.EVideoTransitionType getInnerTransitionType() {
        VideoPlayerGLSurfaceView.EVideoTransitionType innerTransitionType = VideoPlayerGLSurfaceView.EVideoTransitionType.eNull;
        if (this == style1) innerTransitionType = VideoPlayerGLSurfaceView.EVideoTransitionType.eAlpha;
        else if (this == style2) innerTransitionType = VideoPlayerGLSurfaceView.EVideoTransitionType.ePush;
        else if (this == style3) innerTransitionType = VideoPlayerGLSurfaceView.EVideoTransitionType.eFlashBlack;
        else if (this == style4) innerTransitionType = VideoPlayerGLSurfaceView.EVideoTransitionType.eCircleIn;
        return innerTransitionType;
    }

    /**
     * Builds a new mutable list in declaration order on every call, so a caller can change its
     * copy without affecting any other caller.
     */
    public static List<EVideoTransitions> getAllEVideoTransitions() {
        List<EVideoTransitions> list = new ArrayList<>();
        list.add(EVideoTransitions.style0);
        list.add(EVideoTransitions.style1);
        list.add(EVideoTransitions.style2);
        list.add(EVideoTransitions.style3);
        list.add(EVideoTransitions.style4);
        return list;
    }

}
