/*
 * Callbacks for pressing, dragging and releasing a scale handle and for right and left turn taps,
 * each given touch coordinates; BaseActorFO implements them.
 */
package com.lorravio.omsdk.gdx.touch;

public interface TouchListener {

    void onScaleHandleDown(float handleX, float handleY, float x, float y, float stageX, float stageY);

    void onScaleHandleUp(float x, float y);

    void onScaleHandleDrag(float x, float y, float deltaX, float deltaY, float handleX, float handleY, float stageX, float stageY);

    void onTurnRightClick(float x, float y);

    void onTurnLeftClick(float x, float y);
}
