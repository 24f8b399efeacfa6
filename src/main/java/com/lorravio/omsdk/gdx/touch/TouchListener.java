package com.lorravio.omsdk.gdx.touch;

public interface TouchListener {

    void onRelease(float startX, float startY, float endX, float endY, float totalDX, float totalDY);

    void onPress(float x, float y);

    /**
     * Arguments arrive by position; parameter names differ between declarations.
     */
    void onGestureEnd(float totalOf, float offsetY, float mx, float my, float startOfX, float startY, float x04, float y04);

    void onDrag(float dx, float dy);

    void onMove(float mLastX, float mLastY);
}
