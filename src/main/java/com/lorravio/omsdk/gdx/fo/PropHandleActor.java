/*
 * Draws the edit overlay for one target actor: a frame image, a scale button and two turn buttons,
 * plus an outline of the target's polygons. Touches on the buttons go to a TouchListener handler,
 * which setTarget sets to the target itself. setTarget and setHandlesVisible reorder the stage's
 * root children so the frame sits just below the target and the buttons sit on top. draw calls
 * updateLayout on every frame, so the handles follow the target's hit area, rotation and camera
 * zoom.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.touch.TouchListener;

import java.util.List;

public class PropHandleActor extends BaseActorFO {

    //边框
    private Texture frameTexture;
    private Image frameImage;
    //放大缩小
    private Texture scaleTexture;
    private Image scaleButton;
    private Texture turnRightTexture;
    private Image turnRightButton;
    private Texture turnLeftTexture;
    private Image turnLeftButton;

    /**
     * May be null. updateLayout and the outline in draw do nothing until a target is set.
     */
    private BaseActorFO target;

    private TouchListener handler;

    /**
     * Only gates the polygon outline and the extra scale-button draw in draw. The frame image's
     * own visibility is set apart in setHandlesVisible.
     */
    private boolean outlineVisible = false;

    public void setHandler(TouchListener handler) {
        this.handler = handler;
    }

    /**
     * pan passes the pointer in stage coordinates as the last two arguments of onScaleHandleDrag.
     */
    private ActorGestureListener scaleListener = new ActorGestureListener() {
        // Reused for each event, so it holds the last touch point converted to stage coordinates.
        Vector2 pos = new Vector2(0, 0);

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (handler != null) {
                pos.set(x, y);
                scaleButton.localToStageCoordinates(pos);
                handler.onScaleHandleDown(scaleButton.getX(), scaleButton.getY(), x, y, pos.x, pos.y);
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (handler != null) {
                handler.onScaleHandleUp(x, y);
            }
        }

        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            if (handler != null) {
                // The button follows the finger itself, and updateLayout later snaps it back to
                // the target's corner.
                scaleButton.moveBy(deltaX, deltaY);
                pos.set(x, y);
                scaleButton.localToStageCoordinates(pos);
                handler.onScaleHandleDrag(x, y, deltaX, deltaY, scaleButton.getX(), scaleButton.getY(), pos.x, pos.y);
            }
        }
    };

    private ClickListener turnLeftListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (handler != null) {
                handler.onTurnLeftClick(x, y);
            }
        }
    };

    private ClickListener turnRightListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (handler != null) {
                handler.onTurnRightClick(x, y);
            }
        }
    };


    public PropHandleActor(Stage stageFO, Point screenSize, BaseActorFO.ActorListener listener) {
        super(stageFO, screenSize, listener);
        createHandles();
    }

    private void createHandles() {
        frameTexture = new Texture(Gdx.files.internal("data/actor_frame.png"));
        TextureRegionDrawable outlineDrawable = new TextureRegionDrawable(new TextureRegion(frameTexture));
        frameImage = new Image(outlineDrawable);

        scaleTexture = new Texture(Gdx.files.internal("data/prop_scale.png"));
        scaleButton = new Image(scaleTexture);
        scaleButton.setPosition(0, 0);
        scaleButton.addListener(scaleListener);
        scaleButton.setScale(0.7f,0.7f);

        turnLeftTexture = new Texture(Gdx.files.internal("data/actor_btn_turn_left.png"));
        turnLeftButton = new Image(turnLeftTexture);
        turnLeftButton.setPosition(0, 0);
        turnLeftButton.addListener(turnLeftListener);

        turnRightTexture = new Texture(Gdx.files.internal("data/actor_btn_turn_right.png"));
        turnRightButton = new Image(turnRightTexture);
        // Starting positions only; updateLayout replaces them once a target is set and the buttons
        // are visible.
        turnRightButton.setPosition(120, 120);
        turnRightButton.addListener(turnRightListener);

        // Runs before any target is set, so the scale button simply takes the false flag and
        // updateLayout does nothing.
        setHandlesVisible(false, false, false);

        addHandlesToStage();
    }

    public void addHandlesToStage() {
        stage.addActor(frameImage);
        stage.addActor(scaleButton);
        stage.addActor(turnLeftButton);
        stage.addActor(turnRightButton);
    }

    public void setHandlesVisible(boolean outlineVisible, boolean rotateVisible, boolean scaleVisible) {
        frameImage.setVisible(outlineVisible);
        turnRightButton.setVisible(rotateVisible);
        turnLeftButton.setVisible(rotateVisible);
        //目标有排队动作时隐藏缩放按钮
        if (target != null && target.hasQueuedActions()) {
            scaleButton.setVisible(false);
        } else {
            scaleButton.setVisible(scaleVisible);
        }
        // Removing and re-adding the turn buttons moves them to the end of the root's children, so
        // they draw last and get hit first.
        if (turnRightButton.isVisible()) {
            stage.getRoot().removeActor(turnRightButton);
            stage.getRoot().removeActor(turnLeftButton);
            stage.getRoot().addActor(turnRightButton);
            stage.getRoot().addActor(turnLeftButton);
        }
        updateLayout();
    }

    public void hideHandles() {
        setHandlesVisible(false, false, false);
        // hideHandles also clears the outline flag, which setHandlesVisible leaves alone.
        setOutlineVisible(false);
    }

    public void setOutlineVisible(boolean visible) {
        this.outlineVisible = visible;
    }

    public void setTarget(BaseActorFO target) {
        this.target = target;
        // The target must implement TouchListener, or the cast throws. A null target gives a null
        // handler, and the listeners then do nothing.
        setHandler((TouchListener) this.target);
        updateLayout();
        if (this.target != null && this.target.getActor() != null) {
            stage.getRoot().removeActor(frameImage);
            int prevIndex = stage.getRoot().getChildren().indexOf(this.target.getActor(), true);
            //没找到或在最下方
            if (prevIndex <= 0) {
                stage.addActor(frameImage);
            } else {
                stage.getRoot().addActorBefore(this.target.getActor(), frameImage);
            }
            stage.getRoot().removeActor(scaleButton);
            // The scale button is moved to the top after the frame is re-inserted.
            stage.getRoot().addActor(scaleButton);
        }
    }

    @Override
    public void onUpdate() {
        scaleButton.setTouchable(Touchable.enabled);
        turnRightButton.setTouchable(Touchable.enabled);
        turnLeftButton.setTouchable(Touchable.enabled);
    }

    @Override
    public void draw(Batch batch, ShapeRenderer shapeRenderer) {
        updateLayout();
        if (target != null && outlineVisible) {
            List<Vector2[]> poly = target.getPolygons();
            if (poly != null) {
                // The renderer's colour is saved and restored after the outline is drawn.
                Color color = shapeRenderer.getColor();
                shapeRenderer.setColor(defaultColor);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                for (int i = 0; i < poly.size(); i++) {
                    Vector2 v[] = poly.get(i);
                    // Each polygon must have exactly four points and is drawn as a closed quad.
                    // Other entries are skipped.
                    if (v == null || v.length != 4) {
                        continue;
                    }
                    shapeRenderer.line(v[0].x, v[0].y, v[1].x, v[1].y);
                    shapeRenderer.line(v[1].x, v[1].y, v[2].x, v[2].y);
                    shapeRenderer.line(v[2].x, v[2].y, v[3].x, v[3].y);
                    shapeRenderer.line(v[3].x, v[3].y, v[0].x, v[0].y);
                }
                shapeRenderer.end();
                shapeRenderer.setColor(color);
            }
            if (scaleButton.isVisible()){
                //单独绘制缩放按钮
                batch.begin();
                scaleButton.draw(batch, 1f);
                batch.end();
            }
        }
    }

    private void updateLayout() {
        if (target != null) {
            if (frameImage.isVisible()) {
                // getHitAreaMax supplies the frame's size, not a corner.
                Vector2 v = target.getHitAreaMax();
                frameImage.setSize(v.x, v.y);
                v = target.getHitAreaMin();
                frameImage.setPosition(v.x, v.y);
                frameImage.setOrigin(frameImage.getWidth() / 2, frameImage.getHeight() / 2);
                frameImage.setRotation(target.getActor().getRotation());
            }
            if (scaleButton.isVisible()) {
                //如果是ActorFO，不缩放图标，否则按相机缩放
                if (!(target instanceof ActorFO) && stage.getCamera() instanceof OrthographicCamera) {
                    float s = ((OrthographicCamera) stage.getCamera()).zoom;
                    scaleButton.setScale(0.7f * s, s  * 0.7f);
                } else {
                    scaleButton.setScale(1f, 1f);
                }
                Vector2 v = target.getZeroOffset();
                // Centres the scaled button on the target's zero offset. Example: a 64 px button
                // at scale 0.7 is shifted by 22.4.
                scaleButton.setPosition(v.x - (scaleButton.getWidth()*scaleButton.getScaleX()) / 2,
                        v.y - scaleButton.getHeight()*scaleButton.getScaleX() / 2);
            }
            if (turnLeftButton.isVisible() || turnRightButton.isVisible()) {
                float off = target.getScaledHeight() * 0.4f / turnLeftButton.getHeight();
                // Centres the buttons vertically against the frame's image height. turnLeftButton
                // goes just past the frame's right edge and turnRightButton just before its left
                // edge, 2 px lower and higher.
                float iOffY = frameImage.getImageHeight() / 2 - turnLeftButton.getHeight () / 2;
                turnLeftButton.setPosition(frameImage.getX() + frameImage.getWidth(), frameImage.getY() - 2 + iOffY);
                turnRightButton.setPosition(frameImage.getX() - turnRightButton.getWidth(), frameImage.getY() + 2 + iOffY);
            }
        }
    }
}
