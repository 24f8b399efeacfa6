/*
 * Keeps one shared instance holding two lists, particle effects and subtitle text effects, which
 * two StickerManager callbacks walk on every combine progress update, passing the frame's time and
 * canvas. Because the callbacks read the lists live, anything added after init() is drawn from the
 * next update on. reset() also releases every text effect and leaves both lists empty.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;

import com.jallefen.effect.VideoEffectMeta;
import com.jallefen.filter.StickerManager;
import com.lorravio.omsdk.models.ETypeface;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.yytext.texteffect.TextEffectType;
import com.lorravio.yytext.texteffect.base.TextEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a draft's particle effects and subtitles to the combine: init() hooks them onto StickerManager, which draws
 * them into every exported frame at its progress; reset() drops them and unhooks.
 */
public class VideoCombineUtils {
    /**
     * Created on the first getInstance() call and kept in a static field that nothing here clears.
     */
    private static VideoCombineUtils sInstance;
    private final List<VideoEffectMeta> mEffects = new ArrayList<>();
    private final List<TextEffect> mTextEffects = new ArrayList<>();

    /**
     * Draws every particle effect at the given time in the order they were added, so later ones
     * paint over earlier ones.
     */
    private final StickerManager.OnCombineProgressUpdate mEffectDrawer = new StickerManager.OnCombineProgressUpdate() {
        @Override
        public void onCombineProgressUpdate(int progressTime, Canvas canvas) {
            for (VideoEffectMeta effect : mEffects) {
                effect.draw(progressTime, canvas);
            }
        }
    };

    /**
     * Same for subtitles; TextEffect.draw takes the canvas before the time, the reverse of
     * VideoEffectMeta.draw.
     */
    private final StickerManager.OnCombineProgressUpdate mTextDrawer = new StickerManager.OnCombineProgressUpdate() {
        @Override
        public void onCombineProgressUpdate(int progressTime, Canvas canvas) {
            for (TextEffect textEffect : mTextEffects) {
                textEffect.draw(canvas, progressTime);
            }
        }
    };

    public static VideoCombineUtils getInstance() {
        if (sInstance == null) {
            sInstance = new VideoCombineUtils();
        }
        return sInstance;
    }

    /**
     * Text effects are released before the list is cleared, since afterwards nothing here still
     * refers to them; particle effects are only dropped. Unhooking both listeners then stops
     * StickerManager from calling the drawers.
     */
    public void reset() {
        mEffects.clear();
        for (TextEffect textEffect : mTextEffects) {
            textEffect.release();
        }
        mTextEffects.clear();
        StickerManager.getInstance().setOnVideoEffectCombineProgressUpdateListener(null);
        StickerManager.getInstance().setOnVideoTextEffectCombineProgressUpdate(null);
    }

    /**
     * Registers the two drawers; calling it again only sets the same listeners once more.
     */
    public void init() {
        StickerManager.getInstance().setOnVideoEffectCombineProgressUpdateListener(mEffectDrawer);
        StickerManager.getInstance().setOnVideoTextEffectCombineProgressUpdate(mTextDrawer);
    }

    public void addVideoCombineParams(VideoEffectMeta effect) {
        mEffects.add(effect);
    }

    /**
     * One subtitle, drawn in the background at the export size: x, y, rotation and scale are in the editor's
     * coordinates; the handler is the UI thread's, which the effect needs to start its frames.
     */
    public void addVideoCombineParams(int start, int end, EVideoSubtitleStyle style, String text, float x, float y,
                                      float rotation, float scale, int color, Context context, Handler uiHandler, ETypeface typeface) {
        // The subtitle style picks the effect class; a null or unmapped style gives
        // TextEffectType.NULL.
        TextEffect textEffect = TextEffect.genEffectText(getTextEffectType(style));
        textEffect.init(text, TextEffect.DEFAULT_TEXT_SIZE, context);
        if (typeface != null) {
            textEffect.setTypeFace(typeface.getPath());
        }
        textEffect.setTextColor(color);
        textEffect.setStartEnd(start, end);
        textEffect.setBgDraw(true);
        textEffect.setUiHandler(uiHandler);
        textEffect.bgDrawInit(x, y, rotation, scale);
        // Appended, so subtitles added later draw over earlier ones.
        mTextEffects.add(textEffect);
    }

    /** The text effect each subtitle style shows as; no style (or none given) is plain text. */
    public static TextEffectType getTextEffectType(EVideoSubtitleStyle style) {
        if (style == null) {
            return TextEffectType.NULL;
        }
        // Each case maps one style; any constant without a case here falls to default and yields
        // NULL, the same as a null style.
        switch (style) {
            case style1:
                return TextEffectType.ANVIL;
            case style2:
                return TextEffectType.SCALE;
            case style3:
                return TextEffectType.TYPER;
            case style4:
                return TextEffectType.RAINBOW;
            case style6:
                return TextEffectType.STROKE;
            case style7:
                return TextEffectType.BOTHSIDES;
            case style8:
                return TextEffectType.UP;
            case style9:
                return TextEffectType.DOWN;
            case style10:
                return TextEffectType.BLACKBOARD;
            case style11:
                return TextEffectType.VIDEOCOLORBOARD;
            case style12:
                return TextEffectType.DYNAMIC_MAINTITLE;
            case style13:
                return TextEffectType.DYNAMIC_SUBTITLE;
            case style14:
                return TextEffectType.GRAFFITI;
            case style15:
                return TextEffectType.COLORFUL_MAINTITLE;
            case style16:
                return TextEffectType.COLORFUL_SUBTITLE;
            default:
                return TextEffectType.NULL;
        }
    }
}
